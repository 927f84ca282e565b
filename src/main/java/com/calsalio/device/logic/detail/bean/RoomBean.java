package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 房间列表接口返回的家庭
 */
public class RoomBean implements Serializable {

    private String familyId;
    private String familyName;
    private List<HousesEntity> houses;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public List<HousesEntity> getHouses() {
        return houses;
    }

    public void setHouses(List<HousesEntity> houses) {
        this.houses = houses;
    }

    @Override
    public String toString() {
        return "RoomBean{" +
                "familyId='" + familyId + '\'' +
                ", familyName='" + familyName + '\'' +
                ", houses=" + houses +
                '}';
    }
}
