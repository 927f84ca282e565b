/*
 * Holds one selectable effect: its id, its name and a checked flag. It is built the same way as
 * CategoryBean, so it can travel as a Parcelable or through Java serialization.
 */
package com.calsalio.communitybase.bean.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EffectBean implements Parcelable,Serializable {

    private long effectId;
    private String effectName;
    private boolean isChecked;

    public EffectBean() {
    }

    public long getEffectId() {
        return effectId;
    }

    public String getEffectName() {
        return effectName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setEffectId(long effectId) {
        this.effectId = effectId;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel writes long, string, byte. The Parcel constructor must read the fields
        // back in that same order, because a parcel carries no field names.
        dest.writeLong(this.effectId);
        dest.writeString(this.effectName);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    protected EffectBean(Parcel in) {
        this.effectId = in.readLong();
        this.effectName = in.readString();
        // A nonzero byte becomes true, which matches the 1 and 0 that writeToParcel writes for
        // true and false.
        this.isChecked = in.readByte() != 0;
    }

    /**
     * Android looks up CREATOR by name when it unparcels an instance. newArray returns an array of
     * the given size with every slot null.
     */
    public static final Parcelable.Creator<EffectBean> CREATOR = new Parcelable.Creator<EffectBean>() {
        @Override
        public EffectBean createFromParcel(Parcel source) {
            return new EffectBean(source);
        }

        @Override
        public EffectBean[] newArray(int size) {
            return new EffectBean[size];
        }
    };
}
