/*
 * One good in the points mall: id, name, point price, type, picture URL, detail text, store count,
 * sortNum and an exchangeTime string. It is Serializable, with plain accessors and no checks.
 */
package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;

public class MallGoodsModel implements Serializable {

    private String id;
    private String name;
    /**
     * The point price as an int. The setter accepts any value.
     */
    private int point;
    private int type;
    private String picUrl;
    private String detail;
    /**
     * Any int is stored, so zero or a negative count passes through unchanged.
     */
    private int store;
    /**
     * Held for ordering, but this class does not sort by it; it does not implement Comparable.
     */
    private int sortNum;
    /**
     * Kept as a String, so no date parsing happens here.
     */
    private String exchangeTime;

    public String getDetail() {
        return detail;
    }

    public String getExchangeTime() {
        return exchangeTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getPoint() {
        return point;
    }

    public int getSortNum() {
        return sortNum;
    }

    public int getStore() {
        return store;
    }

    public int getType() {
        return type;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setExchangeTime(String exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public void setStore(int store) {
        this.store = store;
    }

    public void setType(int type) {
        this.type = type;
    }
}
