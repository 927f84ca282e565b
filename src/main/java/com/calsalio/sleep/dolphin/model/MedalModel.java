package com.calsalio.sleep.dolphin.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * A user's medal, with its type, number, sign status, points and an int encryptUserId. Its natural
 * order follows medalType ascending, so sorting a list of medals groups them by type.
 */
public class MedalModel implements Comparable<MedalModel>, Serializable {

    private int encryptUserId;
    private int signStatus;
    private int medalType;
    private int medalNumber;

    /**
     * The point value is held as a plain int with no checks.
     */
    private int point;

    public int getEncryptUserId() {
        return encryptUserId;
    }

    public int getMedalNumber() {
        return medalNumber;
    }

    public int getMedalType() {
        return medalType;
    }

    public int getPoint() {
        return point;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setEncryptUserId(int encryptUserId) {
        this.encryptUserId = encryptUserId;
    }

    public void setMedalNumber(int medalNumber) {
        this.medalNumber = medalNumber;
    }

    public void setMedalType(int medalType) {
        this.medalType = medalType;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    @Override
    public int compareTo(@NonNull MedalModel o) {
        // Subtracts the types. Types 2 and 5 give -3, so type 2 sorts first. Equal types give 0
        // even when the other fields differ. A null argument throws NullPointerException at
        // o.getMedalType().
        return this.getMedalType() - o.getMedalType();
    }
}
