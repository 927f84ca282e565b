/*
 * Caches the current sign-in period as an ActiveAndroid row in the SignModel table, together with
 * its SignDayStatus day rows. saveSqlite replaces everything stored before on a background thread,
 * and deleteSignInfo clears both tables. getSigninDays returns the in-memory day list or, when
 * none was set, loads the days linked to this row. Only fields annotated @Column are stored, so
 * eggTitle, eggCoveUrl and eggId live only in the object that was saved.
 */
package com.calsalio.sleep.dolphin.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;

import java.io.Serializable;
import java.util.List;

@Table(name = "SignModel")
public class SignModel extends Model implements Serializable {

    /**
     * signStatus : 0
     * eggTitle : 活动期间
     * eggId : 22
     * point : 7
     * signDay : 0
     * startDate : 2015-10-19
     * endDate : 2015-10-25
     */
    @Column
    private int signStatus;
    private String eggTitle;
    private String eggCoveUrl;
    private int eggId;
    @Column
    private int point;
    @Column
    private int signDay;
    @Column
    private String startDate;
    @Column
    private String endDate;
    @Column
    private String signinUrl;

    /**
     * Not a column: it holds the day list in memory, filled by setSigninDays or lazily by
     * getSigninDays.
     */
    private List<SignDayStatus> signinDays;

    /**
     * Returns at once, because the deletes and saves run on a new thread. A caller that reads the
     * tables right after this call may see the old rows, no rows or the new ones.
     */
    public static void saveSqlite(final SignModel model) {
        new Thread() {
            @Override
            public void run() {
                // Clearing both tables first leaves the SignModel table holding only the model
                // saved on the next line.
                deleteSignInfo();
                //存储签到模型信息
                model.save();

                /*存储签到天数信息*/
                List<SignDayStatus> signinDays = model.getSigninDays();

                if (signinDays != null && signinDays.size() > 0) {
                    // The transaction commits the day inserts together. If a save throws,
                    // endTransaction runs without setTransactionSuccessful and rolls them back,
                    // while the model saved above stays stored.
                    ActiveAndroid.beginTransaction();
                    try {
                        //先删除之前缓存的签到数据
                        new Delete().from(SignDayStatus.class).execute();

                        for (SignDayStatus status : signinDays) {
                            // Linking before the save gives each day row the parent's id, which
                            // getSigninDays later matches on.
                            status.setSignModel(model);
                            status.save();
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                }


            }
        }.start();

    }


    /**
     * 清除签到信息
     */
    public static void deleteSignInfo() {
        new Delete().from(SignDayStatus.class).execute();
        new Delete().from(SignModel.class).execute();
    }

    public String getEggCoveUrl() {
        return eggCoveUrl;
    }

    public int getEggId() {
        return eggId;
    }

    public String getEggTitle() {
        return eggTitle;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getPoint() {
        return point;
    }

    public int getSignDay() {
        return signDay;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public List<SignDayStatus> getSigninDays() {
        if (signinDays == null) {
            signinDays = getMany(SignDayStatus.class, "mSignModel");
        }
        return signinDays;
    }

    public String getSigninUrl() {
        return signinUrl;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setEggCoveUrl(String eggCoveUrl) {
        this.eggCoveUrl = eggCoveUrl;
    }

    public void setEggId(int eggId) {
        this.eggId = eggId;
    }

    public void setEggTitle(String eggTitle) {
        this.eggTitle = eggTitle;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setSignDay(int signDay) {
        this.signDay = signDay;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public void setSigninDays(List<SignDayStatus> signinDays) {
        this.signinDays = signinDays;
    }

    public void setSigninUrl(String signinUrl) {
        this.signinUrl = signinUrl;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    @Override
    public String toString() {
        return "SignModel{" +
                "signStatus=" + signStatus +
                ", point=" + point +
                ", signDay=" + signDay +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", signinUrl='" + signinUrl + '\'' +
                ", signinDays=" + signinDays +
                '}';
    }
}
