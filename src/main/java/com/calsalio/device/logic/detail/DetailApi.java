/*
 * Builds HTTP requests for device details, rooms and firmware upgrades and returns them as Rx
 * Observables. getApi hands out one shared instance, created lazily under a class lock, and
 * rebuilds its Retrofit service on every call. Each method assembles a path, fills parameters
 * through HetParamsMerge, requests https, access token and timestamp handling, calls the matching
 * service method and composes the result with the shared scheduler transformer. Paths are built
 * either from the configured HTTP version or from fixed v5x paths.
 */
package com.calsalio.device.logic.detail;

import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.utils.DeviceBizConfigPath;

import java.util.List;

import rx.Observable;

public class DetailApi {
    /**
     * Shared instance, created on the first getApi call under the class lock.
     */
    private static DetailApi api;
    /**
     * Set by createapi, so a request uses the service built by the most recent getApi call.
     */
    private DeviceDetailApi apiService;

    private void createapi() {
        // The OkHttpTag carries this class's name into the Retrofit lookup.
        this.apiService = RetrofitManager.getRetrofit(new OkHttpTag(DetailApi.class.getName())).create(DeviceDetailApi.class);
    }

    public static DetailApi getApi() {
        if(api == null) {
            synchronized(DetailApi.class) {
                if(api == null) {
                    api = new DetailApi();
                }
            }
        }

        // Runs outside the lock on every call, not only on first creation, so each getApi replaces
        // the service with a fresh one from RetrofitManager.
        api.createapi();
        return api;
    }

    public Observable<String> addRoom(String roomName, String familyId) {
        // The prefix comes from AppDelegate.getHttpVersion(); the same string is both the request
        // path and the value given to setPath.
        String apiName = "/" + AppDelegate.getHttpVersion() + "/user/room/add";
        HetParamsMerge merge = new HetParamsMerge();
        // Empty or null values are left out rather than sent blank; familyId travels under the key
        // "houseId".
        if(!TextUtils.isEmpty(roomName)) {
            merge.add("roomName", roomName);
        }

        if(!TextUtils.isEmpty(familyId)) {
            merge.add("houseId", familyId);
        }

        // Signing is on here; among these calls only the device-info and room-list requests turn
        // it off.
        return this.apiService.addRoom(apiName, merge.setPath(apiName).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    public Observable<FirmwareUpdateBean> checkFirewareVerion(String deviceId) {
        String apiName = "/" + AppDelegate.getHttpVersion() + "/device/upgrade/check";
        return this.apiService.checkFirewareVerion(apiName, (new HetParamsMerge()).add("deviceId", deviceId).setPath(apiName).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    public Observable<FirmwareUpdateBean> checkFirewareVerionNew(String deviceId) {
        // Fixed v5x path that does not depend on the configured HTTP version, unlike the older
        // check above.
        String apiName = "/v5x/app/api/firmware/upgrade/device/check";
        return this.apiService.checkFirewareVerionNew(apiName, (new HetParamsMerge()).add("deviceId", deviceId).setPath(apiName).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    public Observable<ApiResult> confirmUpdate(String did, String deviceVersionId, String deviceVersionName) {
        String apiName = "/v5x/app/api/firmware/upgrade/device/confirm";
        // Goes through the version-check service method with the confirm path; deviceVersionType
        // is filled from deviceVersionId and deviceVersionId from deviceVersionName, and the
        // io_main transformer is typed explicitly for ApiResult.
        return this.apiService.checkFirewareVerion(apiName, (new HetParamsMerge()).add("deviceId", did).add("deviceVersionType", deviceVersionId).add("deviceVersionId", deviceVersionName).setPath(apiName).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult>io_main());
    }

    public Observable<String> deleteRoom(String roomId) {
        String apiName = "/" + AppDelegate.getHttpVersion() + "/user/room/delete";
        HetParamsMerge merge = new HetParamsMerge();
        if(!TextUtils.isEmpty(roomId)) {
            merge.add("roomId", roomId);
        }

        return this.apiService.deleteRoom(apiName, merge.setPath(apiName).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    public Observable<String> firewareConfirmSuccess(String deviceId, String deviceVersionId) {
        String apiName = "/" + AppDelegate.getHttpVersion() + "/device/upgrade/confirmSuccess";
        return this.apiService.firewareConfirmSuccess(apiName, (new HetParamsMerge()).add("deviceId", deviceId).add("deviceVersionId", deviceVersionId).setPath(apiName).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    public Observable<FirewareUpdateProgressBean> firewareUpdateProgress(String deviceId, String deviceVersionId) {
        String apiName = "/" + AppDelegate.getHttpVersion() + "/device/upgrade/progress";
        // The deviceVersionId argument is sent under the key "deviceVersionType".
        return this.apiService.firewareUpdateProgress(apiName, (new HetParamsMerge()).add("deviceId", deviceId).add("deviceVersionType", deviceVersionId).setPath(apiName).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    public Observable<DeviceBean> getDeviceInfo(String didString) {
        String apiName = "/" + AppDelegate.getHttpVersion() + "/device/getDeviceInfo";
        // Sends the fixed values version "1.1" and appType "1", with signing turned off.
        return this.apiService.getDeviceInfo(apiName, (new HetParamsMerge()).add("deviceId", didString).add("version", "1.1").add("appType", "1").setPath(apiName).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    public Observable<DeviceBean> getDeviceInfoNew(String didString) {
        String apiName = "/v5x/app/api/device/getDeviceInfo";
        // The v5x variant drops the version parameter but keeps appType "1" and stays unsigned.
        return this.apiService.getDeviceInfoNew(apiName, (new HetParamsMerge()).add("deviceId", didString).add("appType", "1").setPath(apiName).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    public Observable<List<RoomBean>> getRoomList(String familyId, String houseId) {
        String apiName = "/" + AppDelegate.getHttpVersion() + "/user/room/list";
        HetParamsMerge merge = new HetParamsMerge();
        // Both filters are optional; when both are empty, no filter key is added.
        if(!TextUtils.isEmpty(familyId)) {
            merge.add("familyId", familyId);
        }

        if(!TextUtils.isEmpty(houseId)) {
            merge.add("houseId", houseId);
        }

        return this.apiService.getRoomList(apiName, merge.setPath(apiName).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    public Observable<String> unbind(String didString) {
        String apiName = "/" + AppDelegate.getHttpVersion() + "/device/unbind";
        return this.apiService.unbind(apiName, (new HetParamsMerge()).add("deviceId", didString).setPath(apiName).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    public Observable<String> unbindNew(String didString) {
        String apiName = "/v5x/app/api/device/unbind";
        return this.apiService.unbindNew(apiName, (new HetParamsMerge()).add("deviceId", didString).setPath(apiName).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    public Observable<String> unsharebind(String didString, String accountId) {
        // The path comes from DeviceBizConfigPath instead of being built here, and deviceId is the
        // only parameter sent.
        String apiName = DeviceBizConfigPath.DeviceControl.DEL;
        return this.apiService.del(apiName, (new HetParamsMerge()).add("deviceId", didString).setPath(apiName).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    public Observable<String> update(String deviceId, String deviceName, String roomId) {
        String apiName = "/" + AppDelegate.getHttpVersion() + "/device/update";
        // deviceName and roomId are added without the empty checks that the room calls apply.
        return this.apiService.update(apiName, (new HetParamsMerge()).add("deviceId", deviceId).add("deviceName", deviceName).add("roomId", roomId).setPath(apiName).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    public Observable<FirmwareUpdateBean> checkFirewareVerion(String deviceId, String networkTypetype) {
        String apiName = "/" + AppDelegate.getHttpVersion() + "/device/upgrade/check";
        // Overload of the version check that also sends networkTypetype under the key "version".
        return this.apiService.checkFirewareVerion(apiName, (new HetParamsMerge()).add("deviceId", deviceId).add("version", networkTypetype).setPath(apiName).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }
}
