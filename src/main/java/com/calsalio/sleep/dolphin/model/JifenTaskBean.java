/*
 * An ActiveAndroid table row named JifenTaskBean. It holds a String value and four task flags:
 * phone bound, info complete, signed and schedule set. Each field carries @Column, so
 * ActiveAndroid maps it to a column of the same name. Saving and loading go through the inherited
 * Model methods.
 */
package com.calsalio.sleep.dolphin.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "JifenTaskBean")
public class JifenTaskBean extends Model implements Serializable {
    /**
     * The fields are package-private, so classes in this package can read or set them without the
     * accessors.
     */
    @Column
    String value;
    @Column
    boolean isBindPhone;
    @Column
    boolean isInfoAll;
    @Column
    boolean isSigned;
    @Column
    boolean isSetSchedule;

    /**
     * An empty no-argument constructor. ActiveAndroid uses it to create instances when it reads
     * rows back.
     */
    public JifenTaskBean() {

    }

    public String getValue() {
        return value;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public boolean isInfoAll() {
        return isInfoAll;
    }

    public boolean isSetSchedule() {
        return isSetSchedule;
    }

    public boolean isSigned() {
        return isSigned;
    }

    /**
     * The boolean setters drop the "is" prefix of their fields. setSetSchedule keeps "Set" because
     * its field is isSetSchedule.
     */
    public void setBindPhone(boolean bindPhone) {
        isBindPhone = bindPhone;
    }

    public void setInfoAll(boolean infoAll) {
        isInfoAll = infoAll;
    }

    public void setSetSchedule(boolean setSchedule) {
        isSetSchedule = setSchedule;
    }

    public void setSigned(boolean signed) {
        isSigned = signed;
    }

    /**
     * Stores the String as given. Nothing here checks it for null or empty.
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "JifenTaskBean{" +
                "value='" + value + '\'' +
                ", isBindPhone=" + isBindPhone +
                ", isInfoAll=" + isInfoAll +
                ", isSigned=" + isSigned +
                ", isSetSchedule=" + isSetSchedule +
                '}';
    }
}
