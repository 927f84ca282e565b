/*
 * Holds one label as three strings (id, name, image URL) and implements Parcelable so it can
 * travel inside an Android Parcel, for example in an Intent or Bundle.
 */
package com.calsalio.sleep.dolphin.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SleepLabelModel implements Parcelable {

    private String labelId;
    private String labelName;
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order labelId, labelName, imgUrl must match the read order in the Parcel
        // constructor. Changing one side without the other silently mixes up the fields.
        dest.writeString(this.labelId);
        dest.writeString(this.labelName);
        dest.writeString(this.imgUrl);
    }

    public SleepLabelModel() {
    }

    private SleepLabelModel(Parcel in) {
        this.labelId = in.readString();
        this.labelName = in.readString();
        this.imgUrl = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild objects from a Parcel,
     * so it must keep that name and type.
     */
    public static final Parcelable.Creator<SleepLabelModel> CREATOR = new Parcelable.Creator<SleepLabelModel>() {
        @Override
        public SleepLabelModel createFromParcel(Parcel source) {
            return new SleepLabelModel(source);
        }

        @Override
        public SleepLabelModel[] newArray(int size) {
            return new SleepLabelModel[size];
        }
    };
}
