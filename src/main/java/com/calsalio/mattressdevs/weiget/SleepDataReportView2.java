package com.calsalio.mattressdevs.weiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * 3A床垫、枕头与WiFi床垫的报告曲线，画法见 {@link SleepDataReportView1}；
 * 翻身曲线可带纵坐标的自定义标签（如“强”、“弱”）
 */
public class SleepDataReportView2 extends SleepDataReportView1 {

    public SleepDataReportView2(Context context) {
        super(context);
    }

    public SleepDataReportView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SleepDataReportView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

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

    public void setChartDataWithState(String[] timeLabels, String[] scoreLabels, String[] dataTimes,
                                      String[] dataValues, String startTime, String endTime,
                                      int scoreRangeMax, int scoreRangeStep, boolean showMarkers) {
        setDataWithFlag(timeLabels, scoreLabels, dataTimes, dataValues, startTime, endTime,
                scoreRangeMax, scoreRangeStep, showMarkers);
    }

    /**
     * 心率、呼吸率曲线
     */
    public void setRateChartData(String[] timeLabels, String[] scoreLabels, String[] dataTimes, String[] dataValues,
                                 String startTime, String endTime, int scoreRangeMax, int scoreRangeStep) {
        setData(timeLabels, scoreLabels, dataTimes, dataValues, startTime, endTime, scoreRangeMax, scoreRangeStep);
    }

    public void setChartValues(String[] timeLabels, String[] scoreLabels, String[] dataTimes, String[] dataValues,
                               String startTime, String endTime, int scoreRangeMax, int scoreRangeStep) {
        setData(timeLabels, scoreLabels, dataTimes, dataValues, startTime, endTime, scoreRangeMax, scoreRangeStep);
    }

    /**
     * 带纵坐标自定义标签的曲线
     */
    public void setLegendChartData(String[] timeLabels, String[] scoreLabels, String[] dataTimes,
                                   String[] dataValues, String[] legendLabels, String startTime, String endTime,
                                   int scoreRangeMax, int scoreRangeStep, boolean showMarkers) {
        setDataWithLabels(timeLabels, scoreLabels, dataTimes, dataValues, legendLabels, startTime, endTime,
                scoreRangeMax, scoreRangeStep, showMarkers);
    }
}
