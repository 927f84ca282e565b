package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;

/**
 * 房间
 */
public class RoomsEntity implements Serializable {

    private int roomId;
    private String roomName;
    /**
     * 界面上是否选中
     */
    private boolean chooseRoom;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public boolean isChooseRoom() {
        return chooseRoom;
    }

    public void setChooseRoom(boolean chooseRoom) {
        this.chooseRoom = chooseRoom;
    }
}
