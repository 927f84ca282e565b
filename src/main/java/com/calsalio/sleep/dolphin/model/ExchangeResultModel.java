/*
 * Holds an exchange result: points spent and points left, both as strings, plus an OrderInfo with
 * the order's details. Both the outer class and OrderInfo are Serializable, which Java needs
 * across the whole object graph. A non-serializable changeInfo would make writing the result throw
 * NotSerializableException.
 */
package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;

public class ExchangeResultModel implements Serializable {

    /**
     * Point amounts are strings, so any arithmetic needs parsing by the caller, and a non-numeric
     * value only fails there.
     */
    private String pointCost;
    private String pointRest;
    private OrderInfo changeInfo;

    public String getPointCost() {
        return pointCost;
    }

    public void setPointCost(String pointCost) {
        this.pointCost = pointCost;
    }

    public String getPointRest() {
        return pointRest;
    }

    public void setPointRest(String pointRest) {
        this.pointRest = pointRest;
    }

    public OrderInfo getChangeInfo() {
        return changeInfo;
    }

    public void setChangeInfo(OrderInfo changeInfo) {
        this.changeInfo = changeInfo;
    }

    /**
     * A static nested class, so it holds no reference to an outer instance and can be created and
     * serialized on its own.
     */
    public static class OrderInfo implements Serializable {

        private String orderNum;
        private String goodName;
        private String goodPoint;
        private String orderTime;
        private String receiver;
        private String address;
        private String phone;
        /**
         * A plain int that defaults to 0; this class gives its values no meaning.
         */
        private int type;

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public String getGoodName() {
            return goodName;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public String getGoodPoint() {
            return goodPoint;
        }

        public void setGoodPoint(String goodPoint) {
            this.goodPoint = goodPoint;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getReceiver() {
            return receiver;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
