package com.calsalio.device.logic.detail;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;

import java.util.List;

import rx.Observable;

/**
 * 设备详情的数据层，请求经 DevUpgradeApi 发出
 */
public class DeviceDetailModel implements DeviceDetailContract.Model {

    @Override
    public Observable<ApiResult<String>> addRoom(String roomName, String houseId) {
        return DevUpgradeApi.getInstance().addRoom(roomName, houseId);
    }

    @Override
    public Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(String deviceId) {
        return DevUpgradeApi.getInstance().checkFirewareVerion(deviceId);
    }

    @Override
    public Observable<ApiResult> confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId) {
        return DevUpgradeApi.getInstance().confirmUpdate(deviceId, deviceVersionType, deviceVersionId);
    }

    @Override
    public Observable<ApiResult<String>> deleteRoom(String roomId) {
        return DevUpgradeApi.getInstance().deleteRoom(roomId);
    }

    @Override
    public Observable<ApiResult> firewareConfirmSuccess(String deviceId, String deviceVersionId) {
        return DevUpgradeApi.getInstance().firewareConfirmSuccess(deviceId, deviceVersionId);
    }

    @Override
    public Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(String deviceId, String deviceVersionId) {
        return DevUpgradeApi.getInstance().firewareUpdateProgress(deviceId, deviceVersionId);
    }

    @Override
    public Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceId) {
        return DevUpgradeApi.getInstance().getDeviceInfo(deviceId);
    }

    @Override
    public Observable<ApiResult<List<RoomBean>>> getRoomList(String familyId, String houseId) {
        return DevUpgradeApi.getInstance().getRoomList(familyId, houseId);
    }

    @Override
    public Observable<ApiResult> unbind(String deviceId) {
        return DevUpgradeApi.getInstance().unbind(deviceId);
    }

    @Override
    public Observable<ApiResult> unsharebind(String deviceId, String userId) {
        return DevUpgradeApi.getInstance().unsharebind(deviceId, userId);
    }

    @Override
    public Observable<ApiResult> update(String deviceid, String deviceName, String roomId) {
        return DevUpgradeApi.getInstance().update(deviceid, deviceName, roomId);
    }

    @Override
    public Observable<ApiResult<FirmwareUpdateBean>> upgradeWiFiCheck(String deviceId) {
        return DevUpgradeApi.getInstance().upgradeWiFiCheck(deviceId);
    }

    @Override
    public Observable<ApiResult> upgradeWiFiConfirm(String deviceId, String deviceVersionId) {
        return DevUpgradeApi.getInstance().upgradeWiFiConfirm(deviceId, deviceVersionId);
    }
}
