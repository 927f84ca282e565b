package com.calsalio.device.logic.detail;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;

import java.util.List;

import rx.Observable;

/**
 * 设备详情：房间、名称、解绑与固件升级
 */
public interface DeviceDetailContract {

    interface Model extends BaseModel {
        Observable<ApiResult<String>> addRoom(String roomName, String houseId);

        Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(String deviceId);

        Observable<ApiResult> confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId);

        Observable<ApiResult<String>> deleteRoom(String roomId);

        Observable<ApiResult> firewareConfirmSuccess(String deviceId, String deviceVersionId);

        Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(String deviceId, String deviceVersionId);

        Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceId);

        Observable<ApiResult<List<RoomBean>>> getRoomList(String familyId, String houseId);

        Observable<ApiResult> unbind(String deviceId);

        Observable<ApiResult> unsharebind(String deviceId, String userId);

        Observable<ApiResult> update(String deviceid, String deviceName, String roomId);

        Observable<ApiResult<FirmwareUpdateBean>> upgradeWiFiCheck(String deviceId);

        Observable<ApiResult> upgradeWiFiConfirm(String deviceId, String deviceVersionId);
    }

    interface View extends BaseView {
        void tips(String msg);
    }

    abstract class Presenter extends BasePresenter<Model, View> {

        /**
         * 当前升级的界面回调
         */
        protected IDeviceUpgrade deviceUpgrade;

        public abstract void addRoom(String roomName, String houseId);

        public abstract void checkFirewareVerion(String deviceId);

        public abstract void confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId);

        public abstract void deleteRoom(String roomId);

        public abstract void firewareConfirmSuccess(String deviceId, String deviceVersionId);

        public abstract void firewareUpdateProgress(String deviceId, String deviceVersionId);

        public abstract void getDeviceInfo(String deviceId);

        public abstract void getRoomList(String familyId, String houseId);

        public abstract void unbind(String deviceId);

        public abstract void unsharebind(String deviceId, String userId);

        public abstract void update(String deviceid, String deviceName, String roomId);

        public abstract void upgradeWiFiCheck(String deviceId);

        public abstract void upgradeWiFiConfirm(String deviceId, String deviceVersionId);

        @Override
        public void onStart() {
        }
    }
}
