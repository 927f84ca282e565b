/*
 * Builds the request parameters for the four share-device endpoints with HetParamsMerge and
 * returns each Retrofit call as an Observable composed with RxSchedulers.apply_io_main. Every
 * request sends the access token and a timestamp over https, and only delete and invite are
 * signed. Delete, the unshared-list query and invite also register a progress message for their
 * path through setProgressMessage on the inherited activity.
 */
package com.calsalio.hetfriendlibrary.ui.share;

import android.text.TextUtils;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.communitybase.ArrayStringUtil;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.api.FriendApi;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;

import java.util.List;

import rx.Observable;

public class ShareDeviceModel extends BaseRetrofit<FriendApi> implements ShareDeviceConstract.Model {
    @Override
    public Observable<ApiResult> deviceAuthDel(String deviceId, String userId) {
        // The deleting text is registered under this endpoint's path string.
        setProgressMessage(activity, activity.getResources().getString(R.string.common_friend_deleting)
                , "/v1/device/auth/del");
        String url = "/v1/device/auth/del";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.setPath(url)//接口
                .isHttps(true)//是否是https
                .sign(true)//是否需要签名
                .accessToken(true)//是否传送accessToken、userId、familyId、flag
                .timeStamp(true);//是否需要当前时间戳
        paramsMerge.add("deviceId", deviceId);
        // userId is optional; the shared-list screen passes an empty string, so its deletes send
        // only deviceId.
        if (!TextUtils.isEmpty(userId)) {
            paramsMerge.add("userId", userId);
        }
        return api.deviceAuthDel(url, paramsMerge.getParams()).compose(RxSchedulers.apply_io_main());
    }

    @Override
    public Observable<ApiResult<List<AuthDeviceBean>>> getAuthFriendDevice(String friendId) {
        // Unlike the other three calls, the shared-list query registers no progress message.
        String url = "/v1/device/auth/getAuthFriendDevice";

        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.add("friendId", friendId).setPath(url)//接口
                .isHttps(true)//是否是https
                .sign(false)//是否需要签名
                .accessToken(true)//是否传送accessToken、userId、familyId、flag
                .timeStamp(true);//是否需要当前时间戳

        return api.getAuthFriendDevice(url, paramsMerge.getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    @Override
    public Observable<ApiResult<List<AuthDeviceBean>>> getNotAuthFriendDevice(String friendId) {
        setProgressMessage(activity, "", "/v1/device/auth/getNotAuthFriendDevice");
        String url = "/v1/device/auth/getNotAuthFriendDevice";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.add("friendId", friendId).setPath(url)//接口
                .isHttps(true)//是否是https
                .sign(false)//是否需要签名
                .accessToken(true)//是否传送accessToken、userId、familyId、flag
                .timeStamp(true);//是否需要当前时间戳

        return api.getAuthFriendDevice(url, paramsMerge.getParams()).compose(RxSchedulers.apply_io_main());
    }

    @Override
    public Observable<ApiResult> multiDeviceInvite(String[] deviceIds, String account) {
        // The id array is flattened into one deviceIds value by ArrayStringUtil.arrayToString, and
        // that utility sets the separator.
        String deviceidstr = ArrayStringUtil.arrayToString(deviceIds);
        setProgressMessage(activity, "", "/v1/device/auth/multiInvite");
        String url = "/v1/device/auth/multiInvite";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        // account receives the friend id passed from the invite screen.
        paramsMerge.add("deviceIds", deviceidstr).add("account", account).setPath(url)//接口
                .isHttps(true)//是否是https
                .sign(true)//是否需要签名
                .accessToken(true)//是否传送accessToken、userId、familyId、flag
                .timeStamp(true);//是否需要当前时间戳
        return api.getAuthFriendDevice(url, paramsMerge.getParams()).compose(RxSchedulers.apply_io_main());
    }
}
