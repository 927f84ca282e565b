/*
 * Mutable weather reading with a hand-written toString; the getters come first and the setters
 * after, each touching one field with no checks. The numeric fields are ints or a long, so they
 * default to 0 and cannot hold fractions, while the string fields default to null. The class does
 * not implement Serializable.
 */
package com.calsalio.communitybase.bean.product;

public class WeatherInfoBean {
    /**
     * Three separate temperature ints; nothing is computed from them, so no order such as temp1 <=
     * temp <= temp2 is enforced.
     */
    private int temp;
    private int temp1;
    private int temp2;
    private String wtext;
    private String bgIcon;
    private String weatherBigIcon;
    private String weatherSmallIcon;
    private int pm25;
    private int humidity;
    /**
     * rays and pollutionLevel are text while hydratingIndex and uvRating are ints, so only the
     * latter two can be compared numerically without parsing.
     */
    private String rays;
    private String pollutionLevel;
    private int hydratingIndex;
    private int uvRating;
    /**
     * This long defaults to 0, so an unset reading prints updateTime=0 in toString.
     */
    private long updateTime;


    public int getTemp() {
        return temp;
    }

    public int getTemp1() {
        return temp1;
    }

    public int getTemp2() {
        return temp2;
    }

    public String getWtext() {
        return wtext;
    }

    public String getBgIcon() {
        return bgIcon;
    }

    public String getWeatherBigIcon() {
        return weatherBigIcon;
    }

    public String getWeatherSmallIcon() {
        return weatherSmallIcon;
    }

    public int getPm25() {
        return pm25;
    }

    public int getHumidity() {
        return humidity;
    }

    public String getRays() {
        return rays;
    }

    public String getPollutionLevel() {
        return pollutionLevel;
    }

    public int getHydratingIndex() {
        return hydratingIndex;
    }

    public int getUvRating() {
        return uvRating;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public void setTemp1(int temp1) {
        this.temp1 = temp1;
    }

    public void setTemp2(int temp2) {
        this.temp2 = temp2;
    }

    public void setWtext(String wtext) {
        this.wtext = wtext;
    }

    public void setBgIcon(String bgIcon) {
        this.bgIcon = bgIcon;
    }

    public void setWeatherBigIcon(String weatherBigIcon) {
        this.weatherBigIcon = weatherBigIcon;
    }

    public void setWeatherSmallIcon(String weatherSmallIcon) {
        this.weatherSmallIcon = weatherSmallIcon;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setRays(String rays) {
        this.rays = rays;
    }

    public void setPollutionLevel(String pollutionLevel) {
        this.pollutionLevel = pollutionLevel;
    }

    public void setHydratingIndex(int hydratingIndex) {
        this.hydratingIndex = hydratingIndex;
    }

    public void setUvRating(int uvRating) {
        this.uvRating = uvRating;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Lists every field in declaration order and puts the String fields in single quotes. With
     * temp=21, temp1=18, temp2=25 and wtext "Sunny", the text starts WeatherInfoBean{temp=21,
     * temp1=18, temp2=25, wtext='Sunny', and ends with updateTime and a closing brace.
     */
    @Override
    public String toString() {
        // Concatenation turns a null String field into the text null, so wtext='null' appears both
        // when wtext is null and when it holds the word null.
        return "WeatherInfoBean{" +
                "temp=" + temp +
                ", temp1=" + temp1 +
                ", temp2=" + temp2 +
                ", wtext='" + wtext + '\'' +
                ", bgIcon='" + bgIcon + '\'' +
                ", weatherBigIcon='" + weatherBigIcon + '\'' +
                ", weatherSmallIcon='" + weatherSmallIcon + '\'' +
                ", pm25=" + pm25 +
                ", humidity=" + humidity +
                ", rays='" + rays + '\'' +
                ", pollutionLevel='" + pollutionLevel + '\'' +
                ", hydratingIndex=" + hydratingIndex +
                ", uvRating=" + uvRating +
                ", updateTime=" + updateTime +
                '}';
    }
}
