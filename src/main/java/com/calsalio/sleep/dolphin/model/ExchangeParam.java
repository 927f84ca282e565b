/*
 * Collects six values for an exchange: phone, receiver, area, address, an address id and a goods
 * id. Each is set separately through its setter, with no validation.
 */
package com.calsalio.sleep.dolphin.model;

public class ExchangeParam {

    /**
     * phone : string
     * receiver : string
     * area : string
     * address : string
     * addressId : 0
     * goodsId : string
     */

    private String phone;
    private String receiver;
    private String area;
    private String address;
    /**
     * An int, so it reads 0 when never set, which can't be told apart from an explicit 0.
     */
    private int addressId;
    /**
     * Held as a String, unlike the int addressId, so the two ids are not interchangeable without
     * conversion.
     */
    private String goodsId;
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }


}
