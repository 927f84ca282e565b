/*
 * Shows a weekday label and an optional "X<points>" badge, styled by an int status code. The
 * constructor reads the text, status and isHome attributes and applies the normal or the home
 * style. setStatus(Status) maps the enum to codes 0 to 4 and applies the home or normal style.
 * setStatus(int) stores the code directly and uses the transparent home variant instead. setHome
 * and setPoints only store their values; they take effect the next time setStatus is called.
 */
package com.calsalio.basemodule.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calsalio.basemodule.R;

@SuppressLint("AppCompatCustomView")
public class ScheduleStatusView extends LinearLayout {


    public enum Status {
        DEFAULT,
        COMPLETED,
        UNCOMPLETED,
        SCHEDULING,

        UNSTART,
        DOUBLE
    }
    private TextView tvPoints;
    private TextView tvWeek;
    private Context context;
    private int status;
    private String text;
    private String points;

    private boolean home;

    public ScheduleStatusView(Context context) {
        this(context, null);
    }

    public ScheduleStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScheduleStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated without a root and added only after styling, so the style methods work on the
        // child views before they are attached.
        View view = LayoutInflater.from(context).inflate(R.layout.schedule_status_view_layout, null);
        tvWeek =  view.findViewById(R.id.tv_status_week);
        tvPoints =view.findViewById(R.id.tv_status_jifen);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScheduleStatusView);
        text = typedArray.getString(R.styleable.ScheduleStatusView_text);
        status = typedArray.getInt(R.styleable.ScheduleStatusView_status, 0);
        // points is still null here, so a home style applied now always hides the badge.
        home = typedArray.getBoolean(R.styleable.ScheduleStatusView_isHome, false);

        if (!home) {
            applyNormalStyle();
        } else {
            applyHomeStyle();
        }
        addView(view);
        typedArray.recycle();
    }

    /**
     * Codes 1 to 3 each get their own background; code 3 gets white text, and code 0 or any
     * unknown code gets the default background with grey text. The text is 16sp. The points badge
     * is not touched in this style.
     */
    private void applyNormalStyle() {
        int textColor = 0xff093f4f;
        int drawable = 0;

        switch (status) {
            case 1:
                drawable = R.drawable.schedule_bg_completed;
                break;
            case 2:
                drawable = R.drawable.schedule_bg_uncompleted;
                break;
            case 3:
                drawable = R.drawable.schedule_bg_scheduling;
                textColor = 0xffffffff;
                break;
            case 0:
            default:
                drawable = R.drawable.schedule_bg_default;
                textColor = 0xff799097;
                break;
        }
        tvWeek.setBackgroundResource(drawable);
        tvWeek.setTextColor(textColor);
        tvWeek.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setGravity(Gravity.CENTER);
        tvWeek.setText(text);
        invalidate();
    }

    private void applyHomeStyle() {
        int textColor;
        int drawable;
        switch (status) {
            case 1:
                drawable = R.drawable.schedule_home_bg_completed;
                textColor = getContext().getResources().getColor(R.color.home_status_textcolor1C273E);
                break;
            case 2:
                drawable = R.drawable.schedule_home_bg_uncompleted;
                textColor = getContext().getResources().getColor(R.color.home_status_textcolor1C273E);
                break;
            case 3:
                drawable = R.drawable.schedule_home_bg_scheduling;
                textColor = getContext().getResources().getColor(R.color.home_status_color759CEB);
                break;
            case 4:
                // Code 4 uses the double background only when points is set; with no points it
                // falls back to the unstart background.
                drawable  = TextUtils.isEmpty(points) ? R.drawable.schedule_bg_unstart : R.drawable.schedule_home_bg_double;
                textColor  = getContext().getResources().getColor(R.color.home_status_textcolor1C273E);
                break;
            case 0:
                drawable = R.drawable.schedule_home_bg_default;
                textColor = getContext().getResources().getColor(R.color.home_status_textcolorC9CBD1);
                break;
            default:
                drawable = R.drawable.schedule_bg_unstart;
                textColor = getContext().getResources().getColor(R.color.home_status_textcolor1C273E);
                break;
        }
        tvWeek.setBackgroundResource(drawable);
        tvWeek.setTextColor(textColor);
        tvWeek.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setGravity(Gravity.CENTER);
        tvWeek.setText(text);
        // The badge shows "X" plus the points, e.g. points "2" shows "X2"; null or empty points
        // hide it completely.
        if (!TextUtils.isEmpty(points)) {
            tvPoints.setVisibility(VISIBLE);
            tvPoints.setText("X" + points);
        } else {
            tvPoints.setVisibility(GONE);
        }
        requestLayout();
    }

    /**
     * Same as applyHomeStyle for codes 1 to 3, but codes 0 and 4 and any unknown code get a
     * transparent background; code 4 gets dark text and the rest white text.
     */
    private void applyHomeTransparentStyle() {
        int textColor;
        int drawable;
        switch (status) {
            case 1:
                drawable = R.drawable.schedule_home_bg_completed;
                textColor = getContext().getResources().getColor(R.color.home_status_textcolor1C273E);
                break;
            case 2:
                drawable = R.drawable.schedule_home_bg_uncompleted;
                textColor = getContext().getResources().getColor(R.color.home_status_textcolor1C273E);
                break;
            case 3:
                drawable = R.drawable.schedule_home_bg_scheduling;
                textColor = getContext().getResources().getColor(R.color.home_status_color759CEB);
                break;
            case 4:
                drawable  = R.color.transparent;
                textColor  = getContext().getResources().getColor(R.color.color_FF4C5872);
                break;
            case 0:
            default:
                drawable = R.color.transparent;
                textColor = getContext().getResources().getColor(R.color.white);
                break;
        }
        tvWeek.setBackgroundResource(drawable);
        tvWeek.setTextColor(textColor);
        tvWeek.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setGravity(Gravity.CENTER);
        tvWeek.setText(text);
        if (!TextUtils.isEmpty(points)) {
            tvPoints.setVisibility(VISIBLE);
            tvPoints.setText("X" + points);
        } else {
            tvPoints.setVisibility(GONE);
        }
        requestLayout();
    }

    public TextView getTvJifen() {
        return tvPoints;
    }

    public TextView getTvWeek() {
        return tvWeek;
    }


    public Context getmContext() {
        return context;
    }


    public void setHome(boolean home) {
        this.home = home;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setStatus(@NonNull Status status) {
        switch (status) {
            case COMPLETED:
                this.status = 1;
                break;
            case UNCOMPLETED:
                this.status = 2;
                break;
            case SCHEDULING:
                this.status = 3;
                break;
            case DEFAULT:
                this.status = 0;
                break;
            case DOUBLE:
                this.status = 4;
                break;
            // UNSTART has no code, so the stored status is kept and the current style is applied
            // again.
            default:
                break;

        }
        if (home) {
            applyHomeStyle();
        } else {
            applyNormalStyle();
        }
    }

    public void setStatus(@NonNull int status) {
        this.status = status;
        if (home) {
            // The int overload uses the transparent home variant, while the enum overload uses
            // applyHomeStyle.
            applyHomeTransparentStyle();
        } else {
            applyNormalStyle();
        }
    }

    /**
     * Only the TextView changes and the text field stays the same, so a later setStatus call puts
     * the attribute text back.
     */
    public void setText(String text) {
        if (getTvWeek() != null) {
            getTvWeek().setText(text);
        }
    }

}
