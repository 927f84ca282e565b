/*
 * A compound view that shows a sign-in status label and an optional egg badge. The constructor
 * inflates a child layout and reads the label text, status and home flag from the
 * ScheduleStatusView attributes. refreshView then styles the label, both here and on every status
 * change. setEggType sets the badge's look, and tapping the badge opens LotteryH5Activity with the
 * URL, title, id and cover given to the setters, unless setClickListener installs another handler.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.calsalio.communitybase.DensityUtil;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.view.activity.LotteryH5Activity;

@SuppressLint("AppCompatCustomView")
public class SignStatusView extends LinearLayout implements View.OnClickListener {

    /**
     * These are the badge kinds setEggType accepts; any other value, including EGG_NONE, hides the
     * badge.
     */
    public static final int EGG_GOLD = 1;
    public static final int EGG_SILVER = 2;
    public static final int EGG_CU = 3;
    public static final int EGG_NONE = 0;


    private Context context;
    private TextView tvWeek;
    private TextView tvSignDay;
    private TextView tvJifen;
    private boolean home;
    /**
     * refreshView treats only 1 as signed and draws every other value as not signed.
     */
    private int status;//0：未签到、1：已签到
    private String points;
    private String eggCover;
    private int eggId;
    private String eggCoverUrl;
    private String eggTitle;
    private String defaultText;
    private OnClickListener clickListener;


    public SignStatusView(Context context) {
        this(context, null);
    }

    public SignStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }


    public SignStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The layout is inflated with no parent, so the XML root's layout params are not applied;
        // it is added to this view after setup.
        View headView = LayoutInflater.from(context).inflate(R.layout.sign_status_view_layout, null);
        tvWeek = headView.findViewById(R.id.tv_sign_status);
        tvSignDay = headView.findViewById(R.id.tv_sign_day);
        tvJifen = headView.findViewById(R.id.tv_sign_egg);


        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScheduleStatusView);
        // The indices follow the attribute order in the ScheduleStatusView styleable: 0 is the
        // home flag, 1 the status and 2 the default label text, which may be null.
        defaultText = a.getString(2);
        status = a.getInt(1, 0);
        home = a.getBoolean(0, false);
        tvJifen.setOnClickListener(this);
        // This works before addView because it uses tvWeek from the inflated tree.
        refreshView();
        addView(headView);

        a.recycle();
    }

    public void setEggType(int type) {
        if (tvJifen == null) {
            return;
        }
        switch (type) {
            case EGG_GOLD:
                tvJifen.setVisibility(VISIBLE);
                tvJifen.setBackgroundResource(R.drawable.dp_sign_gold_egg);
                tvJifen.setText(getResources().getString(R.string.sign_gold_egg));
                break;

            case EGG_SILVER:
                tvJifen.setVisibility(VISIBLE);
                tvJifen.setBackgroundResource(R.drawable.dp_sign_silver_egg);
                tvJifen.setText(getResources().getString(R.string.sign_silver_egg));
                break;

            case EGG_CU:
                tvJifen.setVisibility(VISIBLE);
                tvJifen.setBackgroundResource(R.drawable.dp_sign_cu_egg);
                tvJifen.setText(getResources().getString(R.string.sign_cu_egg));
                break;

            default:
                tvJifen.setVisibility(GONE);
                break;
        }

        // Padding is set after setBackgroundResource because a new background can replace the
        // view's padding. It gives 5 dp on three sides and 2 dp at the bottom, even when the badge
        // is hidden.
        tvJifen.setPadding(DensityUtil.dip2px(context,5), DensityUtil.dip2px(context,5),DensityUtil.dip2px(context,5), DensityUtil.dip2px(context,2));
    }

    public TextView getTvJifen() {
        return tvJifen;
    }

    public TextView getTvSignDay() {
        return tvSignDay;
    }

    public TextView getTvWeek() {
        return tvWeek;
    }

    public Context getmContext() {
        return context;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until setEggCoveUrl supplies a non-empty URL. The context must be an
        // Activity, or the cast throws ClassCastException.
        if (!TextUtils.isEmpty(eggCoverUrl)) {
            LotteryH5Activity.start((Activity) context, eggCoverUrl, eggTitle, eggId,eggCover);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        // A null listener is ignored. A non-null one replaces this view as the badge's handler, so
        // the lottery launch in onClick no longer runs.
        if (clickListener != null && tvJifen != null) {
            tvJifen.setOnClickListener(clickListener);
            this.clickListener = clickListener;
        }
    }

    public void setEggCoveUrl(String eggCoveUrl) {
        this.eggCoverUrl = eggCoveUrl;
    }

    public void setEggTitle(String eggTitle) {
        this.eggTitle = eggTitle;
    }

    public void setHome(boolean home) {
        this.home = home;
    }

    /**
     * Writes into the status label rather than a separate view, and the next refreshView
     * overwrites it.
     */
    public void setPoints(String points) {
        this.points = points;

        if (tvWeek != null) {
            tvWeek.setText(points);
        }
    }

    public void setStatus(@NonNull Status status) {
        // DEFAULT and UNSIGNED both map to 0. A null argument throws NullPointerException at the
        // switch.
        switch (status) {
            case SIGNED:
                this.status = 1;
                break;
            case UNSIGNED:
            case DEFAULT:
                this.status = 0;
                break;
        }
        refreshView();
    }

    public void setText(String text) {
        if (getTvWeek() != null) {
            getTvWeek().setText(text);
        }
    }

    public void setmEggCover(String mEggCover) {
        this.eggCover = mEggCover;
    }

    public void setmEggId(int mEggId) {
        this.eggId = mEggId;
    }


    public void setStatus(@NonNull int status) {
        this.status = status;
        refreshView();
    }

    private void refreshView() {
        int bgResId, textColorResId;

        if (status != 1) {
            bgResId = R.drawable.sign_status_bg_scheduling;
            // getColor resolves the value, so textColorResId holds a color, not an id.
            textColorResId = getContext().getResources().getColor(R.color.home_status_color759CEB_50P);
        } else { //已签到
            bgResId = R.drawable.sign_status_bg_signed;
            textColorResId = getContext().getResources().getColor(R.color.home_status_textcolor1C273E);
        }
        tvWeek.setBackgroundResource(bgResId);
        tvWeek.setTextColor(textColorResId);
        tvWeek.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        // Resets the label to the XML default text, so text from setPoints or setText is lost on
        // every status change.
        tvWeek.setText(defaultText);
        requestLayout();
    }


    public enum Status {
        DEFAULT,
        SIGNED/*已签到*/,
        UNSIGNED/*未签到*/;
    }


}
