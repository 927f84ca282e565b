/*
 * Describes one exchange record from the points mall. It holds the good's name, point cost and
 * image, the order number and time, the delivery state as display text, the courier name and
 * tracking number, and the recipient's name, phone and address. Every field except goodPoint is a
 * String, so none of them is parsed or checked here. The class does not implement Serializable,
 * unlike several beans in this package, so it cannot be passed through Java serialization as they
 * can.
 */
package com.calsalio.sleep.dolphin.model;

public class IntegralExchageRecordModel {

    /**
     * The id is a String here, while other models in this package use int ids.
     */
    private String id;
    private String orderNum;
    private String goodName;
    /**
     * The only numeric field. The setter stores any int, including zero or a negative value.
     */
    private int goodPoint;
    private String goodUrl;
    /**
     * Kept as a String, so its format is whatever the producer supplies; nothing here parses it
     * into a date.
     */
    private String orderTime;
    /**
     * Already a display text rather than a code, so this class has no mapping from status values.
     */
    private String deliveryStatusStr;
    private String expressName;
    /**
     * The tracking number is a String, so leading zeros survive.
     */
    private String expressOrder;
    /**
     * The recipient name, phone and address are stored verbatim. The phone format is not
     * validated.
     */
    private String receiver;
    private String phone;
    private String address;
    private String remark;
    /**
     * A free String. No constants in this class restrict its values.
     */
    private String type;

    public String getAddress() {
        return address;
    }

    public String getDeliveryStatusStr() {
        return deliveryStatusStr;
    }

    public String getExpressName() {
        return expressName;
    }

    public String getExpressOrder() {
        return expressOrder;
    }

    public String getGoodName() {
        return goodName;
    }

    public int getGoodPoint() {
        return goodPoint;
    }

    public String getGoodUrl() {
        return goodUrl;
    }

    public String getId() {
        return id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getRemark() {
        return remark;
    }

    public String getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDeliveryStatusStr(String deliveryStatusStr) {
        this.deliveryStatusStr = deliveryStatusStr;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public void setExpressOrder(String expressOrder) {
        this.expressOrder = expressOrder;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public void setGoodPoint(int goodPoint) {
        this.goodPoint = goodPoint;
    }

    public void setGoodUrl(String goodUrl) {
        this.goodUrl = goodUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(String type) {
        this.type = type;
    }
}
