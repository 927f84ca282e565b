/*
 * Checks, downloads and installs H5 plugin zip packages for a device's product and for a shared
 * common package, and reports progress and results to the caller as H5StatusBean values through an
 * optional Action1 callback. On the device path, startDevicePlug or checkDeviceVersion reads the
 * stored version and page URL from shared preferences keyed by product id and queries
 * JsVersionApi; a download then runs through downloadDevicePlug, whose completion calls
 * extractDevicePlug to install the zip under the per-user H5 root and record the new version, size
 * and page URL. On the common path, checkCommonVersion compares the version stored under the app
 * sign key with the server's and calls downloadCommonPlug, which installs and records in the same
 * way. Every context, application and user lookup goes through the service given to the
 * constructor.
 */
package com.calsalio.h5.sdk.down.service;

import android.net.Uri;
import android.text.TextUtils;

import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.DebugConfig;
import com.calsalio.communitybase.H5CacheUtil;
import com.calsalio.communitybase.H5PageFileUtils;
import com.calsalio.communitybase.JsVersionApi;
import com.calsalio.communitybase.JsVersionHelper;
import com.calsalio.h5.sdk.bean.DevPluginBean;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.bean.H5UserBean;
import com.calsalio.h5.sdk.bean.JsCommVersionBean;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.h5.sdk.bean.JsVersionBean;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.down.bean.H5DownBean;
import com.calsalio.h5.sdk.down.bean.H5StatusBean;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.IOException;

import rx.functions.Action1;

public class H5PlugDownloadHelper {

    private final String tag = H5SdkManager.SDK_TAG + H5PlugDownloadHelper.class.getSimpleName();

    /**
     * Supplies the application context, the application and the current user bean to every method;
     * each method dereferences it, so it must be non-null before any call.
     */
    private H5PlugDownloadIntentService service = null;

    public H5PlugDownloadHelper(H5PlugDownloadIntentService service) {
        this.service = service;
    }

    /**
     * 检查设备插件包是否需要升级
     */
    public void checkDeviceVersion(final DeviceBean model1, final Action1<H5StatusBean> callback) {

        // The product id keys every preference entry this class reads or writes for a device
        // package; the device id is only sent along with the version query.
        final String productId = String.valueOf(model1.getProductId());
        final String deviceId = String.valueOf(model1.getDeviceId());

        String tempUrl = null;
        // A stored page URL is used only when H5CacheUtil reports the product page as cached;
        // otherwise downloadUrl stays null, and that null later decides whether server error codes
        // are reported as failures.
        if (H5CacheUtil.isProductPageCached(service.getApplicationContext(), productId)) {
            tempUrl = SharePreferencesUtil.getString(service.getApplication(), "H5_PRODUCTID_URL_DEV" + productId);
        }

        // When nothing is stored, the query sends "0" as the local version, so a product that was
        // never installed is queried as version 0.
        String tempVersion = SharePreferencesUtil.getString(service.getApplicationContext(), "H5_PRODUCTID_VERSION" + productId);
        Logc.i("===3>本地H5包版本：" + tempVersion);
        if (TextUtils.isEmpty(tempVersion)) {
            tempVersion = "0";
        }

        // Anonymous classes can only capture effectively final locals, and tempUrl is reassigned
        // above, so this final copy is what the handlers below capture.
        final String downloadUrl = tempUrl;

        JsVersionApi.getJsDeviceVersion(productId, deviceId, tempVersion)
                .subscribe(new Action1<ApiResult<JsDeviceVersionBean>>() {
                    @Override
                    public void call(ApiResult<JsDeviceVersionBean> result) {

                        // With a cached page URL and a result code of 100022707 or 100022700, this
                        // check returns without sending any status at all, unlike startDevicePlug,
                        // which sends 200003 in the same case.
                        if (result != null && !TextUtils.isEmpty(downloadUrl) && (result.getCode() == 100022707 || result.getCode() == 100022700))
                            return;

                        // Any other non-zero code is reported as status 200002 with detail 300001
                        // and a message of the form "msg,code".
                        if (0 != result.getCode()) {
                            if (null != callback)
                                callback.call(new H5StatusBean(100002, 200002, result.getMsg() + "," + result.getCode(), 300001));
                            return;
                        }

                        JsDeviceVersionBean versionBean = result.getData();

                        String newVersion = versionBean.getMainVersion();
                        // Re-reads the stored version instead of using the "0" default sent above,
                        // so a product with no stored version never matches here and goes on to
                        // the status check.
                        String tempVersion = SharePreferencesUtil.getString(service.getApplicationContext(), "H5_PRODUCTID_VERSION" + productId);

                        Logc.i("===4>本地H5包版本：" + tempVersion + ",服务器版本：" + versionBean.toString());
                        //设备pb没有改变
                        if (!TextUtils.isEmpty(tempVersion) && !TextUtils.isEmpty(newVersion) && newVersion.equalsIgnoreCase(tempVersion)) {
                            // Equal versions, compared without case, are only logged and no
                            // callback fires; for example a stored "12" with a server "12" ends
                            // here silently.
                            Logc.i("===5>升级有误：" + tempVersion + ",服务器版本：" + versionBean.toString());
                        } else {
                            // The server status is parsed as an int, so a null or non-numeric
                            // status throws NumberFormatException here. Status 2 starts a
                            // download; any other value sends three statuses in order: 200005
                            // carrying a DevPluginBean built from the device and the server
                            // version, then 200003, then 200006.
                            if (Integer.parseInt(versionBean.getStatus()) == 2) {
                                downloadDevicePlug(versionBean, model1, callback);

                            } else {
                                if (null != callback)
                                    callback.call(new H5StatusBean(100002, 200005, new DevPluginBean(model1, versionBean)));
                                if (null != callback)
                                    callback.call(new H5StatusBean(100002, 200003));
                                if (null != callback)
                                    callback.call(new H5StatusBean(100002, 200006));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // ApiException codes decide the outcome: 100022707 always reports 200003;
                        // 100022700 reports 200003 only when a cached page URL exists and fails
                        // with detail 300002 otherwise; every other code fails with detail 300002.
                        if (null != throwable && throwable instanceof ApiException) {
                            ApiException e = (ApiException) throwable;
                            int code = e.getCode();
                            if (e.getCode() == 100022707) {
                                Logc.d(tag, e.toString());

                                if (null != callback)
                                    callback.call(new H5StatusBean(100002, 200003));
                            } else if (code == 100022707 || code == 100022700) {
                                // This branch is reached only with code 100022700, because code
                                // 100022707 is taken by the branch above.
                                if (!TextUtils.isEmpty(downloadUrl)) {
                                    if (null != callback)
                                        callback.call(new H5StatusBean(100002, 200003));
                                } else {
                                    if (null != callback)
                                        callback.call(new H5StatusBean(100002, 200002, "get h5 path failed" + e.getMessage(), 300002));
                                }

                            } else {
                                if (null != callback)
                                    callback.call(new H5StatusBean(100002, 200002, "get h5 path failed" + e.getMessage(), 300002));

                            }
                        } else {
                            // Errors that are not ApiException are reported, with detail 300003,
                            // only when no cached page URL exists; with a cached URL they are just
                            // logged.
                            Logc.d(tag + "get h5 plug error" + (throwable == null ? "" : throwable.toString()));
                            if (TextUtils.isEmpty(downloadUrl)) {
                                if (null != callback)
                                    callback.call(new H5StatusBean(100002, 200002, "get h5 path failed:" + (throwable != null ? throwable.getMessage() : ""), 300003));
                            }
                        }

                    }
                });

    }

    /**
     * 启动设备H5插件包
     */
    public void startDevicePlug(final DeviceBean deviceBean, final Action1<H5StatusBean> callback) {
        // A missing user maps to the directory name "0", so packages installed before login share
        // one folder.
        final H5UserBean user = service.getUserBean();
        String userId = "0";
        if (user == null) {
            userId = "0";
        } else {
            userId = service.getUserBean().getUserId();
        }
        // Appending the separator makes the user id a directory prefix; for example, user id "42"
        // gives cacheDir equal to the H5 root followed by "42/".
        userId += File.separator;

        final String userid = userId;
        final String cacheDir = H5PageFileUtils.getH5RootDir(service.getApplicationContext()) + userid;

        // May be null when no version record exists under the user's directory; the success
        // handler checks this before adding the device entry.
        final JsVersionBean jsVersionBean = JsVersionHelper.parseJsVersion(cacheDir);

        String url = null;
        final String productId = String.valueOf(deviceBean.getProductId());
        final String deviceId = String.valueOf(deviceBean.getDeviceId());

        // When the product page is cached and a URL is stored, status 200001 with the page bean is
        // sent right away, before the version query, so the caller gets the cached page even if
        // the query fails. buildDownBean can return null, and the status is sent anyway.
        if (H5CacheUtil.isProductPageCached(service.getApplicationContext(), productId)) {
            url = SharePreferencesUtil.getString(service.getApplication(), "H5_PRODUCTID_URL_DEV" + productId);
            if (!TextUtils.isEmpty(url)) {
                if (null != callback)
                    callback.call(new H5StatusBean(100002, 200001, buildDownBean(url, deviceBean)));
            }
        }

        // An empty stored version is sent to the server as "0", as in checkDeviceVersion.
        String defaultVersion = "";
        defaultVersion = SharePreferencesUtil.getString(service.getApplicationContext(), "H5_PRODUCTID_VERSION" + productId);
        Logc.i("===1>本地H5包版本：" + defaultVersion);
        if (TextUtils.isEmpty(defaultVersion)) {
            defaultVersion = "0";
        }

        final String downloadUrl = url;

        JsVersionApi.getJsDeviceVersion(productId, deviceId, defaultVersion)
                .subscribe(new Action1<ApiResult<JsDeviceVersionBean>>() {
                    @Override
                    public void call(ApiResult<JsDeviceVersionBean> result) {
                        // A cached page URL combined with code 100022707 or 100022700 is treated
                        // as success, and 200003 is sent.
                        if (result != null && !TextUtils.isEmpty(downloadUrl) && (result.getCode() == 100022707 || result.getCode() == 100022700)) {
                            if (null != callback)
                                callback.call(new H5StatusBean(100002, 200003));
                            return;
                        }

                        if (0 != result.getCode()) {
                            if (null != callback)
                                callback.call(new H5StatusBean(100002, 200002, result.getMsg() + "," + result.getCode(), 300001));
                            return;
                        }
                        JsDeviceVersionBean versionBean = result.getData();

                        String newVersion = null;
                        // Despite its name, this holds the locally stored version, not the server
                        // version.
                        newVersion = SharePreferencesUtil.getString(service.getApplicationContext(), "H5_PRODUCTID_VERSION" + productId);
                        Logc.i("===2>本地H5包版本：" + newVersion + ",服务器返回：" + (versionBean != null ? versionBean.toString() : ""));

                        // A download starts only when no version is stored; any stored version
                        // sends 200003 without looking at the server version, and in the code
                        // shown, version comparison happens only in checkDeviceVersion.
                        if (TextUtils.isEmpty(newVersion)) {
                            downloadDevicePlug(versionBean, deviceBean, callback);

                            // The version record is updated as soon as the download is requested,
                            // whatever the download's outcome later reported through its listener;
                            // without an existing record, a new one holding just this device entry
                            // is saved.
                            if (jsVersionBean != null) {
                                jsVersionBean.addDevice(versionBean);
                                JsVersionHelper.saveJsVersion(cacheDir, jsVersionBean);
                            } else {
                                JsVersionBean buildDevice = new JsVersionBean();
                                JsVersionHelper.saveJsVersion(cacheDir, buildDevice.addDevice(versionBean));
                            }
                        } else {
                            if (null != callback)
                                callback.call(new H5StatusBean(100002, 200003));
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Because && binds tighter than ||, the middle branch fails whenever the
                        // code is neither 100022707 nor 100022700, or no cached URL exists. For
                        // example, code 100022700 with a cached URL makes that condition false, so
                        // the last branch reports 200003.
                        if (null != throwable && throwable instanceof ApiException) {
                            ApiException e = (ApiException) throwable;
                            int code = e.getCode();
                            if (e.getCode() == 100022707) {
                                Logc.d(tag, e.toString());
                                if (null != callback)
                                    callback.call(new H5StatusBean(100002, 200003));
                            } else if (code != 100022707 && code != 100022700 || TextUtils.isEmpty(downloadUrl)) {
                                if (null != callback)
                                    callback.call(new H5StatusBean(100002, 200002, "get h5 path failed" + e.getMessage(), 300002));
                            } else {
                                if (null != callback)
                                    callback.call(new H5StatusBean(100002, 200003));
                            }
                        } else {
                            // As in checkDeviceVersion, other errors fail with detail 300003 only
                            // when there is no cached page URL.
                            Logc.d(tag + "get h5 plug error" + (throwable == null ? "" : throwable.toString()));
                            if (TextUtils.isEmpty(downloadUrl)) {
                                if (null != callback)
                                    callback.call(new H5StatusBean(100002, 200002, "get h5 path failed:" + (throwable != null ? throwable.getMessage() : ""), 300003));
                            }
                        }

                    }
                });
    }

    /**
     * Shared by both device entry points. The zip goes into the application's cache directory, and
     * installation happens only in the completion callback; an empty server URL fails at once with
     * detail 300004.
     */
    public void downloadDevicePlug(final JsDeviceVersionBean versionBean, final DeviceBean deviceBean, final Action1<H5StatusBean> callback) {
        final String dir = service.getApplication().getCacheDir().toString();
        final String url = versionBean.getUrl();
        if (!TextUtils.isEmpty(url)) {

            Logc.i("===>开始下载H5包" + url + "," + dir);
            Api.getInstance()
                    .download(url, dir, new DownloadProgressListener() {

                        @Override
                        public void update(final long currentBytes, final long totalBytes, boolean collect) {
                            // Progress is sent only for updates where collect is false.
                            if (!collect) {
                                if (currentBytes >= 0 && totalBytes >= 0
                                        && totalBytes >= currentBytes) {
                                    // The float share is sent only when both byte counts are
                                    // non-negative and current does not exceed total; for example,
                                    // 512 of 1024 bytes gives 50.0.
                                    final float percent = (currentBytes / (float) totalBytes) * 100;
                                    if (null != callback)
                                        callback.call(new H5StatusBean(100002, 200004, Float.valueOf(percent)));
                                }
                                // The second progress value is always sent when collect is false,
                                // even when the guarded percentage above was skipped; it is the
                                // received share as a whole percentage, and the cap only limits
                                // values above 100.
                                final int tempPercent = (int) (currentBytes * 100f / totalBytes);
                                // For that same 512 of 1024 update, a second 200004 status carries
                                // Integer 50, so a listener gets two progress statuses per update
                                // and can tell them apart by the value's type.
                                if (null != callback)
                                    callback.call(new H5StatusBean(100002, 200004, Integer.valueOf(tempPercent > 100 ? 100 : tempPercent)));
                            }
                        }

                        @Override
                        public void onStart() {
                            Logc.d(tag + "download h5 plug", "onStart");
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            Logc.e(tag + "download h5 plug " + (throwable == null ? "" : throwable.toString()));
                            // A failed transfer reports 200002 with detail 300006 and the
                            // throwable's text.
                            if (null != callback)
                                callback.call(new H5StatusBean(100002, 200002, "get h5 path failed：" + (throwable == null ? "" : throwable.toString()), 300006));
                        }

                        @Override
                        public void onComplete(String resultUrl) {
                            // The path of the downloaded file is handed to extraction, together
                            // with the server version data and the device.
                            extractDevicePlug(resultUrl, versionBean, deviceBean, callback);
                        }
                    });
        } else {
            if (null != callback)
                callback.call(new H5StatusBean(100002, 200002, "get h5 path failed", 300004));
        }
    }

    /**
     * 解压设备插件包
     */
    private void extractDevicePlug(String resultUrl, JsDeviceVersionBean versionBean, DeviceBean deviceBean, Action1<H5StatusBean> callback) {
        try {
            // Installation needs both the downloaded file path and the server's MD5; if either is
            // empty, the result is a failure with detail 300004.
            String zipMd5 = versionBean.getFileMd5();
            if (!TextUtils.isEmpty(resultUrl) && !TextUtils.isEmpty(zipMd5)) {
                // The user prefix is built here the same way as in startDevicePlug, so the
                // installed page lands in the same per-user directory that is parsed for the
                // version record.
                H5UserBean bean = service.getUserBean();

                String prefix = "0";
                if (bean == null) {
                    prefix = "0";
                } else {
                    prefix = service.getUserBean().getUserId();
                }
                prefix += File.separator;
                // installPageToDir receives the zip, the user prefix and the MD5, and its result
                // is used as a path relative to the prefix; prepending the prefix makes it
                // relative to the H5 root, for example "42/" plus "abc" gives "42/abc".
                String filePath = H5PageFileUtils.installPageToDir(service.getApplicationContext(), resultUrl, prefix, zipMd5);

                filePath = prefix + filePath;

                if (!TextUtils.isEmpty(filePath)) {
                    String destFilePath = H5PageFileUtils.getH5RootDir(service.getApplicationContext()) + filePath;

                    // When the server gives a product id, the installed directory is renamed by
                    // appending "_productId_<id>_version_<mainVersion>", for example
                    // ".../42/abc_productId_7_version_3", and the path returned by renameFile is
                    // used from here on.
                    if (!TextUtils.isEmpty(versionBean.getProductId())) {
                        if (DebugConfig.isDebug) {
                            destFilePath = H5PageFileUtils.renameFile(destFilePath, destFilePath + "_productId_" + versionBean.getProductId() + "_version_" + versionBean.getMainVersion());
                        } else {
                            destFilePath = H5PageFileUtils.renameFile(destFilePath, destFilePath + "_productId_" + versionBean.getProductId() + "_version_" + versionBean.getMainVersion());
                        }
                    }

                    // The installed size is stored under "H5_PRODUCTID_SIZE" plus the product id.
                    long size = H5PageFileUtils.getSize(service.getApplicationContext(), destFilePath);
                    SharePreferencesUtil.putLong(service.getApplicationContext(), "H5_PRODUCTID_SIZE" + versionBean.getProductId(), size);

                    // The page to open lives in the "page" subdirectory of the installed package.
                    String devUrl = destFilePath + "/page";

                    // These two keys are the ones startDevicePlug and checkDeviceVersion read
                    // back, so the stored version and page URL are what make a later start use the
                    // cache and skip downloading.
                    SharePreferencesUtil.putString(service.getApplicationContext(), "H5_PRODUCTID_VERSION" + versionBean.getProductId(), versionBean.getMainVersion());
                    SharePreferencesUtil.putString(service.getApplicationContext(), "H5_PRODUCTID_URL_DEV" + versionBean.getProductId(), devUrl);

                    // On success, the caller first gets 200001 with the page bean, then 200003.
                    if (null != callback)
                        callback.call(new H5StatusBean(100002, 200001, buildDownBean(devUrl, deviceBean)));

                    if (null != callback)
                        callback.call(new H5StatusBean(100002, 200003));
                } else {
                    if (null != callback)
                        callback.call(new H5StatusBean(100002, 200002, "get h5 path failed", 300004));
                }

            } else {
                if (null != callback)
                    callback.call(new H5StatusBean(100002, 200002, "get h5 path failed", 300004));
            }
        } catch (IOException e) {
            // An IOException during installation reports detail 300005.
            Logc.e(tag + e.getMessage());
            if (null != callback)
                callback.call(new H5StatusBean(100002, 200002, "get h5 path failed" + e.getMessage(), 300005));
        }
        // Runs after success and after every handled failure, so 200006 is the last status of each
        // extraction attempt.
        if (null != callback)
            callback.call(new H5StatusBean(100002, 200006));
    }

    /**
     * 检查公共插件包版本号
     */
    public void checkCommonVersion(final Action1<H5StatusBean> callback) {
        // A missing user maps to "0", as on the device path.
        H5UserBean bean = service.getUserBean();
        String userId = "0";
        if (bean == null) {
            userId = "0";
        } else {
            userId = service.getUserBean().getUserId();
        }

        final String userid = userId + File.separator;
        final String cacheDir = H5PageFileUtils.getH5RootDir(service.getApplicationContext()) + userid;

        // An existing record is parsed only to decide whether a new one must be created after a
        // first download.
        final JsVersionBean jsVersionBean = JsVersionHelper.parseJsVersion(cacheDir);

        // The app sign read here is both the common version query key and the preference key that
        // holds the stored common version.
        String appKey = SharePreferencesUtil.getString(service.getApplicationContext(), "CURRENT_APP_SIGN");
        // Clears the common cache for this app sign and user before the check; it gets the bare
        // user id, without the trailing separator.
        H5CacheUtil.clearProductCommonCache(service.getApplicationContext(), appKey, userId);

        String defaultVersion;
        defaultVersion = SharePreferencesUtil.getString(service.getApplicationContext(), appKey);

        final String localVersion = defaultVersion;

        //检测是否需要升级
        JsVersionApi.getJsCommVersion(appKey)
                .subscribe(new Action1<ApiResult<JsCommVersionBean>>() {
                    @Override
                    public void call(ApiResult<JsCommVersionBean> result) {
                        // A non-zero result code reports 200002 with detail 300001 and a first
                        // value of 100001, which every common-package status uses.
                        if (0 != result.getCode()) {
                            Logc.e(tag, "get h5 common error:" + result.getMsg());

                            if (null != callback)
                                callback.call(new H5StatusBean(100001, 200002, result.getMsg() + "," + result.getCode(), 300001));
                            return;
                        }
                        JsCommVersionBean data = result.getData();

                        // A null data payload ends the check without any callback.
                        if (data != null) {
                            String tempVersion = null;
                            tempVersion = localVersion;
                            // With no stored version, the package is downloaded, and a new record
                            // holding the common entry is saved only when no record exists yet; an
                            // existing record is left unchanged.
                            if (TextUtils.isEmpty(tempVersion)) {
                                downloadCommonPlug(data, callback);
                                if (jsVersionBean == null) {
                                    JsVersionHelper.saveJsVersion(cacheDir, new JsVersionBean().addCommon(data));
                                }
                            } else {
                                // Both versions are parsed as ints, so non-numeric values throw
                                // NumberFormatException. For example, server "5" against stored
                                // "3" downloads, while an equal or lower server version ends
                                // without any callback.
                                int newVersion = Integer.parseInt(data.getMainVersion());
                                int oldVersion = Integer.parseInt(tempVersion);

                                if (newVersion > oldVersion) {
                                    downloadCommonPlug(data, callback);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Code 100022707 reports 200003; other ApiException codes fail with detail
                        // 300002 only when no local version is stored, and with one they are
                        // ignored silently. Errors that are not ApiException always fail with
                        // detail 300003.
                        if (null != throwable && throwable instanceof ApiException) {
                            ApiException e = (ApiException) throwable;
                            if (e.getCode() == 100022707) {
                                Logc.d(tag, e.toString());
                                if (null != callback)
                                    callback.call(new H5StatusBean(100001, 200003));
                            } else if (TextUtils.isEmpty(localVersion)) {
                                if (null != callback)
                                    callback.call(new H5StatusBean(100001, 200002, "get h5 path failed,code:" + e.getCode(), 300002));
                            }
                        } else {
                            Logc.e(tag + "get h5 plug error" + (throwable == null ? "" : throwable.toString()));
                            if (null != callback)
                                callback.call(new H5StatusBean(100001, 200002, "get h5 path failed" + (throwable != null ? throwable.getMessage() : ""), 300003));
                        }
                    }
                });
    }

    /**
     * 下载公共插件
     */
    private void downloadCommonPlug(final JsCommVersionBean data, final Action1<H5StatusBean> callback) {
        // Like the device zip, the common zip is downloaded into the application cache directory.
        final String dir = service.getApplication().getCacheDir().toString();
        String url = data.getUrl();

        // An empty URL ends here without any callback, unlike downloadDevicePlug, which reports a
        // failure.
        if (!TextUtils.isEmpty(url)) {
            Api.getInstance()
                    .download(url, dir, new DownloadProgressListener() {
                        @Override
                        public void update(final long currentBytes, final long totalBytes, boolean collect) {
                            if (!collect) {
                                // Only the guarded float percentage is sent here; there is no
                                // second integer value as on the device path.
                                if (currentBytes >= 0 && totalBytes >= 0
                                        && totalBytes >= currentBytes) {
                                    final float percent = (currentBytes / (float) totalBytes) * 100;
                                    if (null != callback)
                                        callback.call(new H5StatusBean(100001, 200004, Float.valueOf(percent)));//进度
                                }
                            }
                        }

                        @Override
                        public void onStart() {
                            Logc.d(tag + "on start download common zip");
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            Logc.e("return url is " + (throwable == null ? "" : throwable.toString()));
                            // A failed transfer reports detail 300006.
                            if (null != callback)
                                callback.call(new H5StatusBean(100001, 200002, "get h5 path failed" + (throwable == null ? "" : throwable.toString()), 300006));
                        }

                        @Override
                        public void onComplete(String resultUrl) {
                            Logc.d(tag + "on finish download common zip");

                            try {
                                // Both the downloaded path and the server MD5 are required; a
                                // missing one clears the stored version and fails with detail
                                // 300004.
                                String zipMd5 = data.getFileMd5();
                                if (!TextUtils.isEmpty(resultUrl) && !TextUtils.isEmpty(zipMd5)) {
                                    H5UserBean bean = service.getUserBean();
                                    String prefix = "0";
                                    if (bean == null) {
                                        prefix = "0";
                                    } else {
                                        prefix = service.getUserBean().getUserId();
                                    }
                                    prefix += File.separator;
                                    // Installs under the same per-user prefix used in
                                    // checkCommonVersion, and the prefix is then prepended to make
                                    // the path relative to the H5 root.
                                    String filePath = H5PageFileUtils.installPageToDir(service.getApplicationContext(), resultUrl, prefix, zipMd5);

                                    filePath = prefix + filePath;

                                    if (!TextUtils.isEmpty(filePath)) {
                                        String destFilePath = H5PageFileUtils.getH5RootDir(service.getApplicationContext()) + filePath;
                                        // The size is stored under "H5_COMMON_SIZE" plus the app
                                        // sign, and the version under the bare app sign key that
                                        // checkCommonVersion reads.
                                        long size = H5PageFileUtils.getSize(service.getApplicationContext(), destFilePath);
                                        SharePreferencesUtil.putLong(service.getApplicationContext(), "H5_COMMON_SIZE" + data.getAppSign(), size);

                                        // After the version is recorded, the caller receives
                                        // 200001 carrying the installed directory path itself,
                                        // with no "/page" suffix and no page bean; the Object cast
                                        // selects that constructor overload.
                                        SharePreferencesUtil.putString(service.getApplicationContext(), data.getAppSign(), data.getMainVersion());//更新插件包的版本号

                                        //通知调用者传递H5插件包地址
                                        if (null != callback)
                                            callback.call(new H5StatusBean(100001, 200001, (Object) destFilePath));
                                    } else {
                                        // Writes null as the stored version under the app sign
                                        // key; checkCommonVersion downloads again whenever that
                                        // stored value reads back empty.
                                        SharePreferencesUtil.putString(service.getApplicationContext(), data.getAppSign(), null);//更新插件包的版本号
                                        if (null != callback)
                                            callback.call(new H5StatusBean(100001, 200002, "get h5 path failed", 300004));
                                    }

                                } else {
                                    SharePreferencesUtil.putString(service.getApplicationContext(), data.getAppSign(), null);//更新插件包的版本号
                                    if (null != callback)
                                        callback.call(new H5StatusBean(100001, 200002, "get h5 path failed", 300004));
                                }
                            } catch (IOException e) {
                                // An IOException reports detail 300005 and, unlike the two
                                // branches above, leaves the stored version unchanged.
                                Logc.e(tag + e.toString());
                                if (null != callback)
                                    callback.call(new H5StatusBean(100001, 200002, "get h5 path failed" + e.getMessage(), 300005));
                            }
                        }
                    });
        }
    }

    /**
     * Builds the bean used in status 200001 from the page message stored with the installed page;
     * if none can be read it returns null, and callers still send the status.
     */
    private H5DownBean buildDownBean(String indexUrl, DeviceBean deviceBean) {
        H5DevicePageMessBean bean = H5PageFileUtils.readPageMessage(indexUrl);
        if (bean == null) {
            return null;
        }
        H5DownBean downBean = new H5DownBean();
        downBean.setDevicePageMessBean(bean);

        String path = bean.getH5LocalPathUrl();
        path = Uri.fromFile(new File(path)).toString();
        indexUrl = path + "/index.html";

        H5PackParamBean packParamBean = new H5PackParamBean();
        // The same index URL goes into both the parameter bean and the down bean, together with
        // the device.
        packParamBean.setDeviceBean(deviceBean);
        packParamBean.setH5OpenUrl(indexUrl);
        downBean.setPackParamBean(packParamBean);
        downBean.setUrl(indexUrl);

        // Logs the parameter bean as JSON.
        Logc.i("dev.json:"+GsonUtil.getInstance().toJson(packParamBean));

        return downBean;
    }

}
