/*
 * Opens the control screen for a device, either through the app's router or through an H5 page
 * bundle fetched by the plugin SDK. The H5 path is taken for one product id, or when the router
 * fails. The open methods store the history flag and query date in shared fields, then either
 * navigate or start the download. The download callback later reads those fields to build the
 * local page URL and picks a BLE or Wi-Fi web activity. A loading dialog is shown and hidden
 * through a Handler driven by the SDK's download events.
 */
package com.calsalio.sleep.dolphin.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrivia.library.basecore.lib.router.Router;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.communitybase.DeviceJumpInterceptor;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.h5.sdk.biz.WebCacheManager;
import com.calsalio.h5.sdk.down.bean.H5DownBean;
import com.calsalio.h5.sdk.ui.H5ComBle3AControlActivity;
import com.calsalio.h5.sdk.ui.H5ComWifiControlActivity;
import com.calsalio.library.hfive.IH5DownListener;
import com.calsalio.library.hfive.IHFiveSDK;
import com.calsalio.library.hfive.IHeTHFiveSDK;
import com.calsalio.library.hfive.callback.ActivityCallback;
import com.calsalio.library.hfive.callback.HFiveCallback;
import com.calsalio.log.Logc;
import com.calsalio.sdk.LibraryRegistry;
import com.calsalio.sleep.dolphin.callback.IDeviceJumpListener;
import com.calsalio.basemodule.view.LoadingDialog;
import com.tencent.smtt.sdk.CookieManager;

import java.io.File;

/**
 * 这是H5的管理类，是把所有有关H5的东西都放到了这里来封装实现
 * 如果H5有更新包，则控制集成库自己内部去更新
 */

public class H5JumpManager {
    private static volatile H5JumpManager instance = null;
    /**
     * These fields are set on every open call but read later inside the success callback. The
     * values in force when the download completes are the ones used.
     */
    private boolean showHistory = false;
    private String queryDate;

    private H5JumpManager() {
    }

    public static H5JumpManager getInstance() {
        if (instance == null) {
            synchronized (H5JumpManager.class) {
                if (instance == null) {
                    instance = new H5JumpManager();
                }
            }
        }
        return instance;
    }

    /**
     * 跳转到设备页面
     * 1.首先拿到设备信息DeviceBean
     * 2.判断设备是否H5的设备，如果是，则进入H5的逻辑
     * 3.如果不是，则打开原生的产品页
     * 4.如果原生的产品页打开失败，则进行H5的跳转
     */
    public void openDevice(DeviceBean device, Activity activity) {
        openDeviceInMode(device, activity, false);
    }

    /**
     * Passing null as the query date gives URLs without a queryDate parameter.
     */
    public void openDeviceInMode(DeviceBean device, Activity activity, boolean isHistory) {
        openDeviceWithQuery(device, activity, isHistory, null);
    }

    public void openDeviceWithQuery(DeviceBean device, final Activity activity, boolean isHistory, String queryDate) {
        showHistory = isHistory;
        this.queryDate = queryDate;
        // This product id skips the router and always uses the H5 page.
        if (device.getProductId() == 8238) {
            startH5Download(activity, device);
        } else {
            // The device is passed as the router tag. When the interceptor reports that no native
            // page could be opened, the H5 download runs instead, using the device it reports.
            Router.getInstance(activity).setTag(device).addInterceptor(new DeviceJumpInterceptor(new IDeviceJumpListener() {
                @Override
                public void onDeviceJumpFail(DeviceBean deviceBean) {
                    startH5Download(activity, deviceBean);
                }
            })).navigate();
        }
    }

    /**
     * 启动H5下载
     */
    public void startH5Download(final Activity activity, final DeviceBean deviceBean) {
        startH5DownloadFlagged(activity, deviceBean, -1);
    }

    public void startH5DownloadFlagged(final Activity activity, final DeviceBean deviceBean, final int flag) {
        // Clears any earlier subscription to the local-URL event for this product before a new
        // download begins.
        unregisterLocalUrlListener(deviceBean);
        // Without a network the user gets a toast, and neither the dialog nor the download is
        // started.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showShortToast(activity, "网络不给力");
            return;
        }
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        // Message 0 shows the dialog and message 1 hides it. The download listener posts these
        // messages, so the dialog is touched on the thread that created this Handler, whatever
        // thread the listener is called on.
        @SuppressLint("HandlerLeak") final Handler myHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    loadingDialog.show();
                } else if (msg.what == 1) {
                    loadingDialog.dismiss();
                }
            }
        };
        final HFiveCallback<H5DownBean> callback = new HFiveCallback<H5DownBean>(activity) {
            @Override
            public void onSuccess(IHFiveSDK<H5DownBean> data) {

                loadingDialog.dismiss();
                Logc.print("H5Onsuccess...");
                H5DevicePageMessBean h5DevicePageMessBean = data.getDownBean()
                        .getDevicePageMessBean();
                // If the page description is missing, the flow ends silently after the dialog has
                // been closed.
                if (h5DevicePageMessBean != null) {
                    String libversion = h5DevicePageMessBean.getLibVersion();
                    String h5Url = h5DevicePageMessBean.getH5LocalPathUrl();
                    Uri uri = Uri.fromFile(new File(h5Url));
                    String h5UrlLocal = uri.toString();

                    String h5OpenUrl;
                    // The query date is only appended when one was given; history mode always
                    // routes to the history hash page, e.g. ".../index.html#/history?queryDate="
                    // followed by the date.
                    if (queryDate != null) {
                        if (showHistory) {
                            h5OpenUrl = h5UrlLocal + "/index.html#/history?queryDate=" + queryDate;
                        } else {
                            h5OpenUrl = h5UrlLocal + "/index.html?queryDate=" + queryDate;
                        }
                    } else {
                        h5OpenUrl = h5UrlLocal + (showHistory ? "/index.html#/history" : "/index.html");
                    }

                    H5PackParamBean h5PackParamBean = new H5PackParamBean();
                    h5PackParamBean.setDeviceBean(deviceBean);
                    h5PackParamBean.setH5OpenUrl(h5OpenUrl);
                    // With no library version, only devices passing the type check open, always on
                    // the Wi-Fi activity; any other device gets no screen. With a version, the
                    // module id picks the activity.
                    if (TextUtils.isEmpty(libversion)) {
                        if (DeviceTypeUtil.isType14Sub3Product63(deviceBean)) {
                            H5ComWifiControlActivity.launch(activity, h5PackParamBean);
                        }
                    } else {
                        launchH5Control(activity, h5PackParamBean);
                    }


                }
            }
            @Override
            public void onError(int code, String message) {
                // On failure the SDK's message is shown as-is in a toast after the dialog closes.
                Logc.print("H5Failed" + "code" + code + "信息" + message);
                loadingDialog.dismiss();
                ToastUtil.showShortToast(activity, message);
            }
        };

        // Each new plugin version is accepted at once by running the supplied callback, with no
        // prompt to the user.
        callback.setListener(new IH5DownListener<JsDeviceVersionBean>() {
            @Override
            public void onNewVersion(JsDeviceVersionBean jsDeviceVersionBean, ActivityCallback callback) {
                callback.execute();
            }

            @Override
            public void onComplete() {
                Logc.print( "h5开始更新完成");
                myHandler.sendEmptyMessage(1);
            }

            @Override
            public void onProgress(float progress) {
                Logc.print( "h5开始更新插件更新进度" + progress);
            }

            @Override
            public void onStart() {
                Logc.print( "h5开始更新插件");
                myHandler.sendEmptyMessage(0);
            }
        });

        // If no plugin SDK is registered, the method returns with no download and no feedback.
        IHeTHFiveSDK plugSDK = LibraryRegistry.getService(IHeTHFiveSDK.class);
        if (plugSDK != null) {
            plugSDK.loadDevHFivePlug(deviceBean, callback);
        }
    }



    /**
     * The event name ends with the product id, so only that product's subscription is removed. For
     * example, product 8238 gives HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS8238.
     */
    public void unregisterLocalUrlListener(DeviceBean deviceBean) {
        RxManage.getInstance().unregister("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS" + deviceBean
                .getProductId());
    }

    private void launchH5Control(Activity activity, H5PackParamBean packParamBean) {

        // Module id 1 opens the BLE activity. Any other id first enables cookies and the web
        // cache, then opens the Wi-Fi activity, so those settings change only on that path.
        if (packParamBean.getDeviceBean()
                .getModuleId() == 1) {
            H5ComBle3AControlActivity.launch(activity, packParamBean);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
            WebCacheManager.getInstance().setEnabled(true);
            H5ComWifiControlActivity.launch(activity, packParamBean);
        }
    }

}
