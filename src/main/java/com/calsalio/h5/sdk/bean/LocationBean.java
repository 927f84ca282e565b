package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * userLocation 回给 H5 的位置
 */
public class LocationBean implements Serializable {

    private String name;
    private String address;
    private String city;
    private double latitude;
    private double longitude;

    public LocationBean() {
    }

    public LocationBean(UserLocationBean bean) {
        if (bean != null) {
            this.name = bean.getName();
            this.address = bean.getAddress();
            this.city = bean.getCityName();
            this.latitude = bean.getLatitude();
            this.longitude = bean.getLongitude();
        }
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "LocationBean{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", city='" + city + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
