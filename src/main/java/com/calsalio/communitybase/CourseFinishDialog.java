/*
 * Dialog that shows the progress of a course when a day or the whole course is finished: an icon,
 * a title, a tip, days done out of the total, a percent bar and a count. Callers first store the
 * data with showDailyFinish, showAllFinish or setCourseFinishData and then show the dialog.
 * onCreate, which runs when the dialog is first shown, binds the views and fills them once from
 * the stored fields. The one button opens the main activity on tab 3.
 */
package com.calsalio.communitybase;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;

public class CourseFinishDialog extends Dialog implements View.OnClickListener {

    TextView toSleepButton;
    ImageView courseFinishIcon;
    TextView finishCountText;
    TextView finishTitleText;
    TextView finishTipText;
    TextView finishDaysText;
    TextView finishPercentText;
    ProgressBar finishProgress;
    ImageView courseFinishDaysIcon;

    /**
     * The fields from here on are written by setCourseFinishData and read only by updateViews; if
     * they are never set, the ints stay 0 and the strings stay null.
     */
    int iconResId;
    String titleText;
    String tipText;
    int totalDays;
    int finishedDays;
    int progressPercent;
    int finishCount;

    /**
     * Uses the R.style.AlarmDialog theme by default.
     */
    public CourseFinishDialog(Context context) {
        this(context, R.style.AlarmDialog);
    }

    public CourseFinishDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Unlike the other two constructors, this one passes no theme and lets the platform choose the
     * default dialog theme.
     */
    public CourseFinishDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onClick(View v) {
        // Opens the main activity on tab 3; the dialog does not dismiss itself here.
        DolphinMainActivity.startWithTab(getContext(), 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound after setContentView, and updateViews runs last so that every view
        // exists before it is filled.
        setContentView(R.layout.dp_course_dialog_layout);
        toSleepButton = findViewById(R.id.tv_to_sleep);
        toSleepButton.setOnClickListener(this);
        courseFinishIcon = findViewById(R.id.iv_course_finish);
        courseFinishDaysIcon = findViewById(R.id.iv_course_finish_days);
        finishCountText = findViewById(R.id.tv_course_finish_count);
        finishTitleText = findViewById(R.id.tv_course_finish_title);
        finishTipText = findViewById(R.id.tv_course_finish_tip);
        finishDaysText = findViewById(R.id.tv_course_finish_days);
        finishPercentText = findViewById(R.id.tv_course_finish_percent);
        finishProgress = findViewById(R.id.pb_course_finish);
        updateViews();
    }

    /**
     * Called only from onCreate, so data stored after the dialog has been created does not reach
     * the views.
     */
    private void updateViews() {
        courseFinishIcon.setImageResource(iconResId);
        finishTitleText.setText(titleText);
        finishTipText.setText(tipText);
        // The format string gets finishedDays first and totalDays second, so the resource must
        // take its arguments in that order.
        finishDaysText.setText(String.format(getContext().getString(R.string.course_finish_days), finishedDays, totalDays));
        finishProgress.setProgress(progressPercent);
        // The percent value is shown as it is stored, so a progressPercent of 40 fills the bar to
        // 40 and displays "40%".
        finishPercentText.setText(progressPercent + "%");
        finishCountText.setText(String.format(getContext().getString(R.string.course_finish_count), finishCount));
        // drawable looked up by name for the finished day
        int finisheDayIconRes = getContext().getResources().getIdentifier("icon_course_finished_day_" + finishedDays, "drawable", getContext().getPackageName());
        // getIdentifier returns 0 when no drawable has that name; the day icon then keeps the
        // image set in the layout.
        if (finisheDayIconRes != 0) {
            courseFinishDaysIcon.setImageResource(finisheDayIconRes);
        }
    }

    /**
     * Stores the data only, with the daily icon and the "today finished" title; the caller still
     * has to show the dialog.
     */
    public void showDailyFinish(int totalDays, int finishedDays, int progressPercent, int finishCount, String tipText) {
        setCourseFinishData(R.drawable.icon_course_finish_daily, getContext().getString(R.string.tip_today_course_finished),
                tipText, totalDays, finishedDays, progressPercent, finishCount);
    }

    /**
     * Works like showDailyFinish but uses the all-finished icon and title.
     */
    public void showAllFinish(int totalDays, int finishedDays, int progressPercent, int finishCount, String tipText) {
        setCourseFinishData(R.drawable.icon_course_finish_all, getContext().getString(R.string.tip_all_course_finished),
                tipText, totalDays, finishedDays, progressPercent, finishCount);
    }

    /**
     * Only stores the values; they take effect only if this is called before the dialog is first
     * shown.
     */
    public void setCourseFinishData(int iconResId, String titleText, String tipText,
                                    int totalDays, int finishedDays, int progressPercent, int finishCount) {
        this.iconResId = iconResId;
        this.titleText = titleText;
        this.tipText = tipText;
        this.totalDays = totalDays;
        this.finishedDays = finishedDays;
        this.progressPercent = progressPercent;
        this.finishCount = finishCount;
    }
}
