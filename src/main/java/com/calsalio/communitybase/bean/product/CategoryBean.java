/*
 * Holds one selectable category: its id, its name and a checked flag. It can be copied two ways:
 * as a Parcelable in Android parcels and bundles, or through Java serialization.
 */
package com.calsalio.communitybase.bean.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CategoryBean implements Parcelable ,Serializable {

    private long categoryId;
    private String categoryName;
    /**
     * The checked flag is written by writeToParcel and is also part of Java serialization. A
     * selection therefore survives either form of copying.
     */
    private boolean isChecked;

    public CategoryBean() {
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is long, string, byte. The Parcel constructor must read in exactly this
        // order; a parcel stores no field names, so swapping two calls would misread every field
        // after them.
        dest.writeLong(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    protected CategoryBean(Parcel in) {
        this.categoryId = in.readLong();
        this.categoryName = in.readString();
        // Any nonzero byte reads as true, so the 1 written for true and the 0 written for false
        // round-trip correctly.
        this.isChecked = in.readByte() != 0;
    }

    /**
     * Android finds CREATOR by this exact public static field name when it rebuilds an instance
     * from a parcel. newArray returns an array of the given size with every slot null.
     */
    public static final Parcelable.Creator<CategoryBean> CREATOR = new Parcelable.Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel source) {
            return new CategoryBean(source);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };
}
