/*
 * Describes one card by title, description, a resource id, a type and a state. The type is meant
 * to be one of the CARD_TYPE constants and the state either STATE_NORMAL or STATE_NEW. Nothing
 * checks that either value falls in those ranges.
 */
package com.calsalio.sleep.dolphin.model;

public class SleepCardInfo {

    public static final int CARD_TYPE_COURSE = 1;//睡眠课程
    public static final int CARD_TYPE_SLEEP = 2;//睡眠计划
    public static final int CARD_TYPE_JIFEN_SHOPPING = 3;//积分商城
    public static final int CARD_TYPE_DOLPHIN_SHOPPING = 4;//海豚商城
    public static final int CARD_TYPE_CBEAUTY = 5;//美容
    public static final int CARD_TYPE_FM = 6;//听FM

    public static final int STATE_NORMAL = 0;
    public static final int STATE_NEW = 1;


    private String title;
    private String desc;
    private int resId;
    private int state;
    private int type;


    public String getDesc() {
        return desc;
    }

    public int getResId() {
        return resId;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SleepCardInfo{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", resId=" + resId +
                ", state=" + state +
                ", type=" + type +
                '}';
    }

    /**
     * Takes no state and sets it to STATE_NORMAL, so a card is new only when the five-argument
     * constructor or setState says so.
     */
    public SleepCardInfo(String title, String desc, int resId, int type) {
        this.title = title;
        this.desc = desc;
        this.resId = resId;
        this.type = type;
        this.state = STATE_NORMAL;
    }

    public SleepCardInfo(String title, String desc, int resId, int state, int type) {
        this.title = title;
        this.desc = desc;
        this.resId = resId;
        this.state = state;
        this.type = type;
    }

    /**
     * Fields keep their defaults: null text, and 0 for state and type. A state of 0 is
     * STATE_NORMAL, but a type of 0 matches no CARD_TYPE constant, since those run from 1 to 6.
     */
    public SleepCardInfo() {
    }
}
