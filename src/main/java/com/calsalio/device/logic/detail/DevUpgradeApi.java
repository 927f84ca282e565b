/*
 * Builds the device-detail and firmware-upgrade HTTP requests and returns RxJava Observables of
 * decoded ApiResult values without subscribing to them. Every method follows the same path. It
 * picks an endpoint path and copies each non-empty argument into a fresh HetParamsMerge. It then
 * sets the path plus the HTTPS, signature, access-token and timestamp flags on that object.
 * Finally it passes the resulting params and a Gson TypeToken type to a new HeTHttpApi, using the
 * host from AppGlobalHost. Each call builds its own parameter and client objects, so the only
 * state shared between calls is the singleton field.
 */
package com.calsalio.device.logic.detail;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.utils.DeviceBizConfigPath;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;

/**
 * Keeps no per-request fields, so one lazily created instance can serve every caller.
 */
public class DevUpgradeApi {
    private static DevUpgradeApi instance;

    /**
     * The first null check skips the lock once the instance exists; the second check, inside the
     * lock, stops two threads that both passed the first check from each creating an instance.
     */
    public static DevUpgradeApi getInstance() {
        if (instance == null) {
            synchronized (DevUpgradeApi.class) {
                if (instance == null) {
                    instance = new DevUpgradeApi();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private DevUpgradeApi() {
    }

    /**
     * 添加房间
     *
     * @param roomName 添加房间名称
     * @param houseId  房屋id
     */
    public Observable<ApiResult<String>> addRoom(String roomName, String houseId) {

        String path = DeviceBizConfigPath.DevDetail.DEV_ROOM_ADD;

        HetParamsMerge merge = new HetParamsMerge();
        // TextUtils.isEmpty is true for both null and "", so a missing name leaves the roomName
        // key out entirely rather than sending a blank value; every optional argument in this
        // class follows the same rule.
        if (!TextUtils.isEmpty(roomName)) {
            merge.add("roomName", roomName);
        }
        if (!TextUtils.isEmpty(houseId)) {
            merge.add("houseId", houseId);
        }

        HeTHttpApi httpApi = new HeTHttpApi();

        // The anonymous TypeToken subclass keeps the generic argument at runtime, which
        // ApiResult.class alone could not, so the client can decode the body as ApiResult<String>.
        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();


        // isHttps, accessToken and timeStamp are true in every method, while sign is true only for
        // addRoom, deleteRoom, unbind, unsharebind and update; setPath must receive the same path
        // that is passed to get, so change both together.
        return httpApi.get(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Sends deviceId by GET to DEV_UPGRADE_CHECK and decodes the data into a FirmwareUpdateBean;
     * an empty deviceId still sends the request, just without that key.
     */
    public Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(String deviceId) {


        String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_CHECK;

        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId)) {
            merge.add("deviceId", deviceId);
        }


        HeTHttpApi httpApi = new HeTHttpApi();

        Type type = new TypeToken<ApiResult<FirmwareUpdateBean>>() {
        }.getType();

        return httpApi.get(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);

    }

    public Observable<ApiResult> confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId) {


        // The path is a string literal rather than a DeviceBizConfigPath constant, so editing the
        // config class does not move this endpoint.
        String path = "/v5x/app/api/firmware/upgrade/device/confirm";

        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId)) {
            merge.add("deviceId", deviceId);
        }
        // A type of "0" is dropped along with null and empty, so ("d1", "0", "v9") sends only
        // deviceId=d1 and deviceVersionId=v9, while ("d1", "2", "v9") also sends
        // deviceVersionType=2.
        if (!TextUtils.isEmpty(deviceVersionType) && !"0".equals(deviceVersionType)) {
            merge.add("deviceVersionType", deviceVersionType);
        }
        if (!TextUtils.isEmpty(deviceVersionId)) {
            merge.add("deviceVersionId", deviceVersionId);
        }


        HeTHttpApi httpApi = new HeTHttpApi();

        // Raw ApiResult with no type argument, so the reply's data is not decoded into a specific
        // bean.
        Type type = new TypeToken<ApiResult>() {
        }.getType();

        return httpApi.post(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);

    }

    /**
     * 移除房间
     */
    public Observable<ApiResult<String>> deleteRoom(String roomId) {
        String path = DeviceBizConfigPath.DevDetail.DEV_ROOM_DEL;

        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(roomId)) {
            merge.add("roomId", roomId);
        }


        HeTHttpApi httpApi = new HeTHttpApi();

        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();

        return httpApi.get(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);

    }

    /**
     * Posts both ids to DEV_UPGRADE_CONFIRM_SUCCESS; the presenter treats a reply with non-null
     * data as a successful upgrade.
     */
    public Observable<ApiResult> firewareConfirmSuccess(String deviceId, String deviceVersionId) {


        String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_CONFIRM_SUCCESS;

        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId)) {
            merge.add("deviceId", deviceId);
        }
        if (!TextUtils.isEmpty(deviceVersionId)) {
            merge.add("deviceVersionId", deviceVersionId);
        }


        HeTHttpApi httpApi = new HeTHttpApi();

        Type type = new TypeToken<ApiResult>() {
        }.getType();

        return httpApi.post(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);

    }


    /**
     * Takes the same two ids as the confirm call, sent by POST; the returned
     * FirewareUpdateProgressBean supplies the progress value the presenter forwards to the upgrade
     * callback.
     */
    public Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(String deviceId, String deviceVersionId) {


        String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_PROGRESS;

        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId)) {
            merge.add("deviceId", deviceId);
        }
        if (!TextUtils.isEmpty(deviceVersionId)) {
            merge.add("deviceVersionId", deviceVersionId);
        }


        HeTHttpApi httpApi = new HeTHttpApi();

        Type type = new TypeToken<ApiResult<FirewareUpdateProgressBean>>() {
        }.getType();

        return httpApi.post(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);

    }


    public Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceId) {


        String path = DeviceBizConfigPath.DevDetail.DEV_DETAIL;

        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId)) {
            merge.add("deviceId", deviceId);
        }

        // version and appType are added on every call, even when deviceId is empty, so the request
        // always carries these two fixed values.
        merge.add("version", "1.1");

        merge.add("appType", "1");


        HeTHttpApi httpApi = new HeTHttpApi();

        Type type = new TypeToken<ApiResult<DeviceBean>>() {
        }.getType();


        return httpApi.get(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 获取房间列表
     */
    public Observable<ApiResult<List<RoomBean>>> getRoomList(String familyId, String houseId) {

        String path = DeviceBizConfigPath.DevDetail.DEV_ROOM_LIST;

        HetParamsMerge merge = new HetParamsMerge();
        // Either filter may be empty; when both are, no filter key is added at all.
        if (!TextUtils.isEmpty(familyId)) {
            merge.add("familyId", familyId);
        }
        if (!TextUtils.isEmpty(houseId)) {
            merge.add("houseId", houseId);
        }

        HeTHttpApi httpApi = new HeTHttpApi();

        Type type = new TypeToken<ApiResult<List<RoomBean>>>() {
        }.getType();


        return httpApi.get(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 设备解绑
     */
    public Observable<ApiResult> unbind(String deviceId) {

        String path = DeviceBizConfigPath.DevDetail.DEV_UNBIND;

        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId)) {
            merge.add("deviceId", deviceId);
        }

        HeTHttpApi httpApi = new HeTHttpApi();

        Type type = new TypeToken<ApiResult>() {
        }.getType();


        return httpApi.post(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 设备解绑
     */
    public Observable<ApiResult> unsharebind(String deviceId, String userId) {

        // Unlike every other method here, the path comes from DeviceBizConfigPath.DeviceControl
        // rather than DevDetail, and userId is sent alongside deviceId.
        String path = DeviceBizConfigPath.DeviceControl.DEL;

        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId)) {
            merge.add("deviceId", deviceId);
        }
        if (!TextUtils.isEmpty(userId)) {
            merge.add("userId", userId);
        }

        HeTHttpApi httpApi = new HeTHttpApi();

        Type type = new TypeToken<ApiResult>() {
        }.getType();


        return httpApi.post(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);

    }

    /**
     * 修改设备名字，位置
     */
    public Observable<ApiResult> update(String deviceid, String deviceName, String roomId) {
        // This posts deviceName and roomId to rename or move the device.
        String path = DeviceBizConfigPath.DevDetail.DEV_UPDATE;

        HetParamsMerge merge = new HetParamsMerge();
        // Each of the three keys is added independently, so renaming with an empty roomId sends
        // deviceId and deviceName only.
        if (!TextUtils.isEmpty(deviceid)) {
            merge.add("deviceId", deviceid);
        }
        if (!TextUtils.isEmpty(deviceName)) {
            merge.add("deviceName", deviceName);
        }
        if (!TextUtils.isEmpty(roomId)) {
            merge.add("roomId", roomId);
        }


        HeTHttpApi httpApi = new HeTHttpApi();

        Type type = new TypeToken<ApiResult>() {
        }.getType();


        return httpApi.post(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);

    }


    /**
     * Same request shape and response type as checkFirewareVerion, but aimed at
     * DEV_UPGRADE_WIFI_CHECK.
     */
    public Observable<ApiResult<FirmwareUpdateBean>> upgradeWiFiCheck(String deviceId) {


        String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_WIFI_CHECK;

        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId)) {
            merge.add("deviceId", deviceId);
        }


        HeTHttpApi httpApi = new HeTHttpApi();

        Type type = new TypeToken<ApiResult<FirmwareUpdateBean>>() {
        }.getType();

        return httpApi.get(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);

    }

    /**
     * Same parameters and POST method as firewareConfirmSuccess, aimed at
     * DEV_UPGRADE_WIFI_CONFIRM.
     */
    public Observable<ApiResult> upgradeWiFiConfirm(String deviceId, String deviceVersionId) {


        String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_WIFI_CONFIRM;

        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId)) {
            merge.add("deviceId", deviceId);
        }
        if (!TextUtils.isEmpty(deviceVersionId)) {
            merge.add("deviceVersionId", deviceVersionId);
        }


        HeTHttpApi httpApi = new HeTHttpApi();

        Type type = new TypeToken<ApiResult>() {
        }.getType();

        return httpApi.post(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);

    }


}
