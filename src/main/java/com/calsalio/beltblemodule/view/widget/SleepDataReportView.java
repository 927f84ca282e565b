package com.calsalio.beltblemodule.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * 睡眠带报告曲线，画法见 {@link com.calsalio.mattressdevs.weiget.SleepDataReportView1}
 */
public class SleepDataReportView extends com.calsalio.mattressdevs.weiget.SleepDataReportView {

    public SleepDataReportView(Context context) {
        super(context);
    }

    public SleepDataReportView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SleepDataReportView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void drawChart(String[] timeLabels, String[] scoreLabels, String[] dataTimes, String[] dataValues,
                          String startTime, String endTime, int scoreRangeMax, int scoreRangeStep,
                          boolean showMarkers) {
        setDataWithFlag(timeLabels, scoreLabels, dataTimes, dataValues, startTime, endTime,
                scoreRangeMax, scoreRangeStep, showMarkers);
    }
}
