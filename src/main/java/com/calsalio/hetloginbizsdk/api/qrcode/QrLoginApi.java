/*
 * Builds and sends the two QR-login POST requests through the Retrofit service that BaseRetrofit
 * provides. Each request's form fields come from a HetParamsMerge set for HTTPS, signing, access
 * token and timestamp. scanQrcode adds the user id to the scan path, while scanLogin adds the
 * device code as "uuid" and the account value as "accessToken". Both methods first register a
 * progress message for the stored activity, then return an Observable switched to the io and main
 * threads.
 */
package com.calsalio.hetloginbizsdk.api.qrcode;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.communitybase.ApiPaths;

import rx.Observable;

/**
 * Wraps QrLoginService for the two-step QR login: scanQrcode first, then scanLogin to confirm.
 */
public class QrLoginApi extends BaseRetrofit<QrLoginService> {
    private Activity activity;

    /**
     * The activity is kept because both request methods pass it to setProgressMessage, and
     * setContext gives it to the base class as well.
     */
    public QrLoginApi(Activity context) {
        activity = context;
        setContext(activity);
    }

    /**
     * 扫描二维码
     */
    public Observable<ApiResult<String>> scanQrcode(String content, String userId) {
        // The user id becomes the last path segment: a userId of "42" yields SCAN_QRCODE + "/42".
        // The same string is used both as the URL and as the path given to the parameter builder.
        String path = ApiPaths.QrLogin.SCAN_QRCODE + "/" + userId;
        setProgressMessage(activity, content, path);
        return api.scanQrcode(path, buildParams(path, true, true, true, true).getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 提交到服务器确认登陆
     */
    public Observable<ApiResult<String>> scanLogin(String content, String deviceCode, String userAccount) {
        String path = ApiPaths.QrLogin.SCAN_LOGIN;
        setProgressMessage(activity, content, path);
        // The caller's userAccount argument is sent under the "accessToken" field name, next to
        // the device code sent as "uuid".
        HetParamsMerge hetParamsMerge = buildParams(path, true, true, true, true).add("uuid", deviceCode).add("accessToken", userAccount);
        return api.scanLogin(path, hetParamsMerge.getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * Returns the merge object before any request-specific fields are added, so callers can chain
     * add calls. Both callers pass true for all four flags.
     */
    private HetParamsMerge buildParams(@NonNull String path, boolean isHttps, boolean isOpenSign, boolean isOpenAccessToken, boolean isOpenTimeStamp) {
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge.setPath(path).isHttps(isHttps).sign(isOpenSign).accessToken(isOpenAccessToken).timeStamp(isOpenTimeStamp);
        return hetParamsMerge;
    }
}
