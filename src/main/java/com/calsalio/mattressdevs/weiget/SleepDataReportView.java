package com.calsalio.mattressdevs.weiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * 床垫报告曲线（心率、呼吸率、翻身），画法见 {@link SleepDataReportView1}
 */
public class SleepDataReportView extends SleepDataReportView1 {

    public SleepDataReportView(Context context) {
        super(context);
    }

    public SleepDataReportView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SleepDataReportView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置曲线数据，showMarkers 为 true 时画标记（无数据时的默认坐标用）
     */
    public void setChartData(String[] timeLabels, String[] scoreLabels, String[] dataTimes, String[] dataValues,
                             String startTime, String endTime, int scoreRangeMax, int scoreRangeStep,
                             boolean showMarkers) {
        setDataWithFlag(timeLabels, scoreLabels, dataTimes, dataValues, startTime, endTime,
                scoreRangeMax, scoreRangeStep, showMarkers);
    }

    public void setChartData(String[] timeLabels, String[] scoreLabels, String[] dataTimes, String[] dataValues,
                             String startTime, String endTime, int scoreRangeMax, int scoreRangeStep) {
        setData(timeLabels, scoreLabels, dataTimes, dataValues, startTime, endTime, scoreRangeMax, scoreRangeStep);
    }

    /**
     * 设置历史数据曲线
     */
    public void setHistoryData(String[] timeLabels, String[] scoreLabels, String[] dataTimes, String[] dataValues,
                               String startTime, String endTime, int scoreRangeMax, int scoreRangeStep) {
        setData(timeLabels, scoreLabels, dataTimes, dataValues, startTime, endTime, scoreRangeMax, scoreRangeStep);
    }
}
