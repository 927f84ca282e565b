/*
 * Runs plugin downloads and version checks on the IntentService worker thread and reports each
 * step as an H5StatusBean dispatched through H5PlugDownloadManager. Static start methods pack an
 * action, a Serializable payload and an event id into an intent. onHandleIntent reads the current
 * user and routes the action to handleAction, which calls H5PlugDownloadHelper. Every status it
 * dispatches is stamped with the event id the request was sent with. For device plugins the common
 * plugin is checked first whenever it is not ready for the user.
 */
package com.calsalio.h5.sdk.down.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.communitybase.H5PlugDownloadManager;
import com.calsalio.communitybase.H5PlugUtils;
import com.calsalio.h5.sdk.bean.DevPluginBean;
import com.calsalio.h5.sdk.bean.H5UserBean;
import com.calsalio.h5.sdk.down.bean.H5StatusBean;
import com.calsalio.h5.sdk.manager.LoginStateManager;
import com.calsalio.log.Logc;

import java.io.Serializable;

import rx.functions.Action1;

public class H5PlugDownloadIntentService extends IntentService {
    /**
     * Created in onCreate, so it exists before any intent is handled.
     */
    private H5PlugDownloadHelper downloader;
    /**
     * Refreshed from LoginStateManager for each intent; its user id decides whether the common
     * plugin counts as ready.
     */
    private H5UserBean userBean;
    /**
     * Static and reset by sendIntent, so logged durations run from the most recently sent request,
     * not from when the current intent started.
     */
    private static long startTime = System.currentTimeMillis();
    public H5PlugDownloadIntentService() {
        super("H5PlugDownloadIntentService");
        Logc.debug("H5PlugDownloadIntentService...");
    }
    /**
     * 启动服务，下载插件
     *
     * @param context Context
     */
    public static void startDevPlugDownload(Context context, Serializable data, int eventId) {
        // handleAction acts on this action only when the payload is a DeviceBean.
        sendIntent(context, "down_dev_plug", data, eventId);
    }

    public static void startNewDevPlugDownload(Context context, Serializable data, int eventId) {
        // Expects a DevPluginBean, whose version bean and device bean are downloaded directly
        // without any common-plugin check.
        sendIntent(context, "down_dev_new_plug", data, eventId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logc.debug("onCreate...");
        downloader = new H5PlugDownloadHelper(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logc.debug("onDestroy -> Thread: " + Thread.currentThread().getName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The keys match those written by sendIntent; a missing event id becomes -1.
        Serializable extra = intent.getSerializableExtra("data_type");
        String action = intent.getAction();
        int intExtra = intent.getIntExtra("event_id", -1);


        // Read per intent, before handleAction, because the readiness checks below use its user
        // id.
        userBean = LoginStateManager.getInstance().getUserBean();
        handleAction(action, extra, intExtra);
    }

    public H5UserBean getUserBean() {
        return userBean;
    }

    private static void sendIntent(Context context, String action, Serializable data, int eventId) {
        Intent intent;
        // Resetting the shared start time at send time means the logged duration covers queueing
        // as well as the download work.
        startTime = System.currentTimeMillis();
        intent = new Intent(context, H5PlugDownloadIntentService.class);
        intent.setAction(action);
        intent.putExtra("data_type", data);
        intent.putExtra("event_id", eventId);
        // IntentService queues intents and handles them one at a time, so requests run in the
        // order they were sent.
        context.startService(intent);
    }

    public static void startCheckDevVersion(Context context, Serializable data, int eventId) {
        sendIntent(context, "check_dev_version", data, eventId);
    }

    public static void startCommPlugDownload(Context context, int eventId) {
        // No payload is needed; the common plugin is not tied to a device.
        sendIntent(context, "down_comm_plug", null, eventId);
    }

    private void handleAction(String action, Serializable data, final int eventId) {
        // Unknown actions fall through every branch and do nothing.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equalsIgnoreCase("down_dev_plug")) {
            if (data == null) {
                return;
            }
            if (data instanceof DeviceBean) {//下载设备插件， 先判断是否要下载基础插件
                // The start event for main event 100002 goes out before anything else, so
                // listeners see onStart even when the common plugin must be checked first.
                H5StatusBean statusBean1 = new H5StatusBean();
                statusBean1.setEventId(eventId);
                statusBean1.setMainEvent(100002);
                statusBean1.setSubEvent(200000);
                H5PlugDownloadManager.getInstance().dispatchDownloadEvent(statusBean1);
                final DeviceBean deviceBean = (DeviceBean) data;
                // If the common plugin is ready for this user id, the device plugin downloads at
                // once. Otherwise checkCommonVersion runs, and only its result decides whether the
                // device download follows.
                if (H5PlugUtils.isCommonPlugReady(this, userBean.getUserId())){//直接下载设备插件
                    downloader.startDevicePlug(deviceBean, new Action1<H5StatusBean>() {
                        @Override
                        public void call(H5StatusBean statusBean) {
                            logDownloadDuration(statusBean);
                            statusBean.setEventId(eventId);
                            H5PlugDownloadManager.getInstance().dispatchDownloadEvent(statusBean);
                        }
                    });
                }else {
                    //先检测底板
                    downloader.checkCommonVersion(new Action1<H5StatusBean>() {
                                @Override
                                public void call(H5StatusBean statusBean) {
                                    if (statusBean == null){
                                        return;
                                    }
                                    statusBean.setEventId(eventId);
                                    // Sub event 200001 from the common check starts the device
                                    // download and 200002 is relabelled as a device-plugin
                                    // failure. Any other status from the check is not dispatched.
                                    if (statusBean.getSubEvent() == 200001) {
                                        downloader.startDevicePlug(deviceBean, new Action1<H5StatusBean>() {
                                            @Override
                                            public void call(H5StatusBean statusBean) {
                                                logDownloadDuration(statusBean);
                                                statusBean.setEventId(eventId);
                                                H5PlugDownloadManager.getInstance().dispatchDownloadEvent(statusBean);
                                            }
                                        });
                                    } else if (statusBean.getSubEvent() == 200002) {
                                        statusBean.setMainEvent(100002);//上报失败的是设备插件
                                        H5PlugDownloadManager.getInstance().dispatchDownloadEvent(statusBean);
                                    }
                                }
                            });

                }
            }
        }else if (action.equalsIgnoreCase("down_comm_plug")) {//下载基础插件
            // Here the start event uses main event 100001, so an OnPlugDownloadListener, which
            // handles only 100002, does not react to it. Every status from the check below is
            // forwarded without filtering.
            H5StatusBean statusBean = new H5StatusBean();
            statusBean.setEventId(eventId);
            statusBean.setMainEvent(100001);//底板插件下载
            statusBean.setSubEvent(200000);
            H5PlugDownloadManager.getInstance().dispatchDownloadEvent(statusBean);
            downloader.checkCommonVersion(new Action1<H5StatusBean>() {
                @Override
                public void call(H5StatusBean statusBean) {
                    statusBean.setEventId(eventId);
                    H5PlugDownloadManager.getInstance().dispatchDownloadEvent(statusBean);
                }
            });
        }else if (action.equalsIgnoreCase("down_dev_new_plug")) {//下载最新版本的设备插件
            // Any other payload type, including null, is ignored without dispatching anything.
            if (data instanceof DevPluginBean) {
                H5StatusBean statusBean3 = new H5StatusBean();
                statusBean3.setEventId(eventId);
                statusBean3.setMainEvent(100002);
                statusBean3.setSubEvent(200000);
                H5PlugDownloadManager.getInstance().dispatchDownloadEvent(statusBean3);
                final DevPluginBean devPluginBean = (DevPluginBean) data;
                downloader.downloadDevicePlug(devPluginBean.getJsDeviceVersionBean(), devPluginBean.getDeviceBean(), new Action1<H5StatusBean>() {
                    @Override
                    public void call(H5StatusBean statusBean) {
                        logDownloadDuration(statusBean);
                        statusBean.setEventId(eventId);
                        H5PlugDownloadManager.getInstance().dispatchDownloadEvent(statusBean);
                    }
                });
            }
        }else if (action.equalsIgnoreCase("check_dev_version")) {
            if (data == null) {
                return;
            }
            // Unlike down_dev_plug, no start event is dispatched before the version check.
            if (data instanceof DeviceBean) {//检查设备插件版本， 先判断是否要下载基础插件
                final DeviceBean deviceBean = (DeviceBean) data;
                if (H5PlugUtils.isCommonPlugReady(this, userBean.getUserId())){//直接检查设备插件版本
                    downloader.checkDeviceVersion(deviceBean, new Action1<H5StatusBean>() {
                        @Override
                        public void call(H5StatusBean statusBean) {
                            logDownloadDuration(statusBean);
                            statusBean.setEventId(eventId);
                            H5PlugDownloadManager.getInstance().dispatchDownloadEvent(statusBean);
                        }
                    });
                }else {
                    //先检测底板
                    downloader.checkCommonVersion(new Action1<H5StatusBean>() {
                                @Override
                                public void call(H5StatusBean statusBean) {
                                    if (statusBean == null){
                                        return;
                                    }
                                    statusBean.setEventId(eventId);
                                    // Only a successful common check leads to the device version
                                    // check; a failed check dispatches nothing here.
                                    if (statusBean.getSubEvent() == 200001) {
                                        downloader.checkDeviceVersion(deviceBean, new Action1<H5StatusBean>() {
                                            @Override
                                            public void call(H5StatusBean statusBean) {
                                                logDownloadDuration(statusBean);
                                                statusBean.setEventId(eventId);
                                                H5PlugDownloadManager.getInstance().dispatchDownloadEvent(statusBean);
                                            }
                                        });
                                    }
                                }
                            });

                }
            }
        }
    }

    /**
     * Logs only on sub event 200001. For example, a request sent at 1000 ms that succeeds at 3500
     * ms logs 2500.
     */
    private void logDownloadDuration(H5StatusBean statusBean){
        if(statusBean.getSubEvent()==200001){
            long es=System.currentTimeMillis()-startTime;
            Logc.info("===下载解压H5耗时:"+es+"毫秒");
        }
    }
}
