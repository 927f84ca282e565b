/*
 * Stores one day of a sign-in period as an ActiveAndroid row in the SignDayStatus table, linked to
 * its parent SignModel. SignModel.saveSqlite sets that link and saves each day, and
 * SignModel.getSigninDays reads the days back through the link.
 */
package com.calsalio.sleep.dolphin.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "SignDayStatus")
public class SignDayStatus extends Model implements Serializable {


    /**
     * dayOn : 1
     * dayName : 第1天
     * dayPoint : 2
     * extraObtain : 0
     * daySignStatus : 2
     */
    @Column
    private int dayOn;
    @Column
    private String dayName;
    @Column
    private int dayPoint;
    @Column
    private int extraObtain;
    @Column
    private int daySignStatus;
    /**
     * 关联的签到模型
     */
    @Column(name = "mSignModel")
    private SignModel mSignModel;

    public String getDayName() {
        return dayName;
    }

    public int getDayOn() {
        return dayOn;
    }

    public int getDayPoint() {
        return dayPoint;
    }

    public int getDaySignStatus() {
        return daySignStatus;
    }

    public int getExtraObtain() {
        return extraObtain;
    }

    public SignModel getSignModel() {
        return mSignModel;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public void setDayOn(int dayOn) {
        this.dayOn = dayOn;
    }

    public void setDayPoint(int dayPoint) {
        this.dayPoint = dayPoint;
    }

    public void setDaySignStatus(int daySignStatus) {
        this.daySignStatus = daySignStatus;
    }

    public void setExtraObtain(int extraObtain) {
        this.extraObtain = extraObtain;
    }

    /**
     * The column is named mSignModel explicitly because SignModel.getSigninDays passes that exact
     * name to getMany, so renaming either side breaks the lookup of a model's days. ActiveAndroid
     * stores the referenced model by its row id, so the parent must be saved before this row, as
     * saveSqlite does.
     */
    public void setSignModel(SignModel mSignModel) {
        this.mSignModel = mSignModel;
    }

    @Override
    public String toString() {
        return "SignDayStatus{" +
                "dayOn=" + dayOn +
                ", dayName='" + dayName + '\'' +
                ", dayPoint=" + dayPoint +
                ", extraObtain=" + extraObtain +
                ", daySignStatus=" + daySignStatus +
                ", mSignModel=" + mSignModel +
                '}';
    }
}
