/*
 * ActiveAndroid table row for one month of sleep plan cells. monthText is the key MonthDayAdapter
 * selects and updates by, monthDatas holds the cells as JSON, and dataFrom records whether plans
 * were merged into them.
 */
package com.calsalio.sleepplanmodule.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * <pre>
 *     Describe: 用户当月的睡眠详情
 * </pre>
 */
@Table(name = "SleepMonthModel")
public class SleepMonthModel extends Model {

    @Column
    private String monthText;

    /**
     * 当月每天的 {@link SleepPlanModel} 列表的JSON数据
     */
    @Column
    private String monthDatas;

    /**
     * -1 until set; MonthDayAdapter writes 0 for a built grid and 1 after merging plans, and
     * needsRefresh treats anything but 1 as stale.
     */
    @Column
    private int dataFrom = -1;

    @Column
    private int year;

    @Column
    private int month;

    @Column
    private String mark;

    public int getDataFrom() {
        return dataFrom;
    }

    public String getMark() {
        return mark;
    }

    public int getMonth() {
        return month;
    }

    public String getMonthDatas() {
        return monthDatas;
    }

    public String getMonthText() {
        return monthText;
    }

    public int getYear() {
        return year;
    }

    public void setDataFrom(int dataFrom) {
        this.dataFrom = dataFrom;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setMonthDatas(String monthDatas) {
        this.monthDatas = monthDatas;
    }

    public void setMonthText(String monthText) {
        this.monthText = monthText;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Includes the whole JSON, so the string grows with the month's cell count.
     */
    @Override
    public String toString() {
        return "SleepMonthModel{" +
                "monthText='" + monthText + '\'' +
                ", monthDatas='" + monthDatas + '\'' +
                ", dataFrom=" + dataFrom +
                ", year=" + year +
                ", month=" + month +
                ", mark='" + mark + '\'' +
                '}';
    }
}
