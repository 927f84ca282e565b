/*
 * Data holder for one row of a contact list, which may be a header, a friend or a phone contact as
 * marked by beanType. Besides name and number, it can hold a decoded photo bitmap and the name and
 * avatar URL of the app the entry comes from.
 */
package com.calsalio.sleep.dolphin.component.invitation.bean;

import android.graphics.Bitmap;

/**
 * 联系人bean
 */

public class ContactBean {

    /**
     * Row type values kept in beanType. Because the field defaults to 0, any bean built without a
     * type, whether through the empty or the three-value constructor, reads as TYPE_HEADER until
     * setBeanType is called.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FRIEND = 1;
    public static final int TYPE_CONTACT = 2;

    private int beanType;
    private String name;
    private String number;
    /**
     * The bitmap itself is stored in the bean, not a path or a URL, so it stays in memory as long
     * as the bean does.
     */
    private Bitmap bitmap;
    private String appName;//接入方名称
    private String appAvatarUrl;//接入方头像URL

    public ContactBean() {
    }

    /**
     * Sets only the name, number and bitmap; beanType keeps its default of 0 and both app fields
     * stay null.
     */
    public ContactBean(String name, String number, Bitmap bitmap) {
        this.name = name;
        this.number = number;
        this.bitmap = bitmap;
    }

    public String getAppAvatarUrl() {
        return appAvatarUrl;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Builds a bean that carries only a row type, with every other field left null.
     */
    public ContactBean(int beanType) {
        this.beanType = beanType;
    }

    public int getBeanType() {
        return beanType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setAppAvatarUrl(String appAvatarUrl) {
        this.appAvatarUrl = appAvatarUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBeanType(int beanType) {
        this.beanType = beanType;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String toString() {
        // The bitmap is printed through Bitmap.toString, which shows the object's identity, not
        // the image content.
        return "ContactBean{" +
                "beanType=" + beanType +
                ", name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", bitmap=" + bitmap +
                ", appName='" + appName + '\'' +
                ", appAvatarUrl='" + appAvatarUrl + '\'' +
                '}';
    }
}
