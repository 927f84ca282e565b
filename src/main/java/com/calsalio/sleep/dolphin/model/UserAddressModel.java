/*
 * Plain mutable holder for one delivery address entry: an int id, a receiver and phone, area text,
 * a street address and an int flag named appoint. It defines no equals or hashCode, so two
 * instances with the same consigneeInfoId are still unequal and a Set will not merge them.
 */
package com.calsalio.sleep.dolphin.model;

public class UserAddressModel {

    private int consigneeInfoId;
    private String receiver;
    private String phone;
    /**
     * areaAddress, area and address are stored independently, and no setter combines or checks
     * them, so keeping them consistent is up to the caller.
     */
    private String areaAddress;
    private String address;
    private String area;
    private int appoint;

    public String getAddress() {
        return address;
    }

    public int getAppoint() {
        return appoint;
    }

    public String getArea() {
        return area;
    }

    public String getAreaAddress() {
        return areaAddress;
    }

    public int getConsigneeInfoId() {
        return consigneeInfoId;
    }

    public String getPhone() {
        return phone;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppoint(int appoint) {
        this.appoint = appoint;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreaAddress(String areaAddress) {
        this.areaAddress = areaAddress;
    }

    public void setConsigneeInfoId(int consigneeInfoId) {
        this.consigneeInfoId = consigneeInfoId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
}
