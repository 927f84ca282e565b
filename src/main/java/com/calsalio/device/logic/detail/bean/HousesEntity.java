package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 家庭下的一处房屋及其房间
 */
public class HousesEntity implements Serializable {

    private String houseId;
    private String houseName;
    private List<RoomsEntity> rooms;

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public List<RoomsEntity> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomsEntity> rooms) {
        this.rooms = rooms;
    }
}
