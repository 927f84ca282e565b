/*
 * Holds five strings (province, city, night detail, sex and avatar) with getters, setters and a
 * toString; nothing is validated or derived.
 */
package com.calsalio.sleep.dolphin.model;

public class GoodNightModel {
    private String province;
    private String city;
    private String nightDetail;
    /**
     * Stored as a String, so any value is accepted.
     */
    private String sex;
    private String avatar;
    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNightDetail() {
        return nightDetail;
    }

    public void setNightDetail(String nightDetail) {
        this.nightDetail = nightDetail;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }


    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Wraps every field in single quotes except sex. A null sex prints as null, while a null city
     * prints as 'null'.
     */
    @Override
    public String toString() {
        return "GoodNightModel{" +
                "province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", nightDetail='" + nightDetail + '\'' +
                ", sex=" + sex +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
