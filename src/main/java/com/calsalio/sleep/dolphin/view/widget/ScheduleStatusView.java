/*
 * A centred TextView that shows a fixed label in one of four schedule states, each with its own
 * background drawable and text color. The state is stored as an int from 0 to 3, set either from
 * XML or through setStatus. applyStyle turns that state into the background, color, 16sp size and
 * label text.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.calsalio.sleep.dolphin.R;

@SuppressLint("AppCompatCustomView")
public class ScheduleStatusView extends TextView {
    private Context context;
    private int status = 0;
    private String label;

    public void setStatus(@NonNull Status status) {
        // This enum-to-int mapping must match the cases in applyStyle and the status values used
        // in XML.
        switch (status) {
            case DEFAULT:
                this.status = 0;
                break;
            case COMPLETED:
                this.status = 1;
                break;
            case UNCOMPLETED:
                this.status = 2;
                break;
            case SCHEDULING:
                this.status = 3;
                break;
        }

        applyStyle();
    }

    public ScheduleStatusView(Context context) {
        this(context, null);
    }

    public ScheduleStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, - 1);
    }

    public ScheduleStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScheduleStatusView);
        // Attributes are read by index, so entries 0 and 1 of the ScheduleStatusView styleable
        // must be the label and the status, in that order.
        label = a.getString(0);
        status = a.getInt(1, 0);
        applyStyle();
        a.recycle();
    }

    private void applyStyle() {

        int colorBg;
        int colorText = 0xFF093F4F;
        switch (status) {
            case 1:
                colorBg = R.drawable.schedule_bg_completed;
                break;
            case 2:
                colorBg = R.drawable.schedule_bg_uncompleted;
                break;
            case 3:
                colorBg = R.drawable.schedule_bg_scheduling;
                colorText = 0xFFFFFFFF;
                break;
            // Covers status 0 and any out-of-range number from XML.
            default:
                colorBg = R.drawable.schedule_bg_default;
                colorText = 0xFF799097;
                break;
        }

        this.setBackgroundResource(colorBg);
        setTextColor(colorText);
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

        setGravity(Gravity.CENTER);
        // Re-applies the XML label on every style change, so any text set elsewhere is replaced
        // whenever setStatus runs.
        setText(label);
        invalidate();
    }

    public enum Status{
        DEFAULT,COMPLETED,UNCOMPLETED,SCHEDULING
    }
}
