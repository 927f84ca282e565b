/*
 * Mutable holder for a user's point and check-in record: total points, login and sign counts, the
 * last login and sign times, a today flag and a text list of per-day points. Getters and setters
 * are its only behavior, and nothing keeps the counts and times in step, so code that raises
 * signCount has to set lastSignTime and todaySign itself.
 */
package com.calsalio.sleep.dolphin.model;

public class UserPointModel {

    /**
     * id : 4
     * point : 50
     * loginCount : 0
     * lastLoginTime : 0
     * signCount : 1
     * lastSignTime : 1503382106961
     * todaySign : 1
     * dayPoints : 1,2,3,4
     */

    private int id;
    private String userId;
    private String platformCode;
    private int point;
    private int loginCount;
    /**
     * Times are long because the sample lastSignTime above exceeds the int maximum of 2147483647.
     * An unset time reads 0, the same value the sample shows for lastLoginTime.
     */
    private long lastLoginTime;
    private int signCount;
    private long lastSignTime;
    /**
     * todaySign is a plain int flag; the sample pairs todaySign 1 with signCount 1.
     */
    private int todaySign;
    /**
     * dayPoints stays a comma-separated string, as in the sample 1,2,3,4, which splits on ',' into
     * four entries; converting them to numbers is left to callers.
     */
    private String dayPoints;

    public String getDayPoints() {
        return dayPoints;
    }

    public int getId() {
        return id;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public long getLastSignTime() {
        return lastSignTime;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public int getPoint() {
        return point;
    }

    public int getSignCount() {
        return signCount;
    }

    public int getTodaySign() {
        return todaySign;
    }

    public String getUserId() {
        return userId;
    }

    public void setDayPoints(String dayPoints) {
        this.dayPoints = dayPoints;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLastSignTime(long lastSignTime) {
        this.lastSignTime = lastSignTime;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public void setTodaySign(int todaySign) {
        this.todaySign = todaySign;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
