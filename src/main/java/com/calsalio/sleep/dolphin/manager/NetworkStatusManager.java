/*
 * Watches connectivity as a single process-wide instance. When on mobile data with pending
 * resource or course downloads, it asks listeners over RxBus to show a download dialog.
 * Construction registers the receiver, and each change that is not offline resumes resource
 * downloads, clears the course check flag, cancels a queued delayed check and rechecks at once. A
 * change that lands on Wi-Fi first cancels any pending show and posts a close event.
 * startNetworkCheck runs the same check after ten seconds, and a positive check posts the show
 * event half a second later.
 */
package com.calsalio.sleep.dolphin.manager;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.calsalio.basemodule.receiver.NetStatusChangeReceiver;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.ResourceDownloadHelper;
import com.calsalio.sleep.dolphin.component.course.download.CourseDataDownloadManager;

public class NetworkStatusManager {
    private Context context;
    private Handler handler;
    private NetStatusChangeReceiver netStatusReceiver;
    private volatile static NetworkStatusManager instance;
    
    private Runnable networkCheckTask = new Runnable() {
        @Override
        public void run() {
            checkAndShowDownloadDialog();
        }
    };

    private Runnable showDownloadDialogTask = new Runnable() {
        @Override
        public void run() {
            postShowDownloadDialog();
        }
    };

    private NetworkStatusManager(Context context) {
        this.context = context;
        // A Handler built with no arguments binds to the calling thread's Looper, so the first
        // getInstance must run on a Looper thread.
        this.handler = new Handler();
        registerNetReceiver();
    }

    /**
     * Double-checked locking on a volatile field. Only the first caller's context is kept, and
     * later context arguments are ignored.
     */
    public static NetworkStatusManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkStatusManager.class) {
                if (instance == null) {
                    instance = new NetworkStatusManager(context);
                }
            }
        }
        return instance;
    }

    private void checkAndShowDownloadDialog() {
        boolean hasResourceDownloads = ResourceDownloadHelper.getInstance(context).hasPendingDownloads();
        // Both queries run before the network test, so checkAndStart is called even on Wi-Fi.
        boolean hasCourseDownloads = CourseDataDownloadManager.getInstance(context).checkAndStart();

        if (isOnMobileData() && (hasResourceDownloads || hasCourseDownloads)) {
            // The 500 ms delay lets a switch to Wi-Fi in that window cancel the show through
            // removeCallbacks.
            handler.postDelayed(showDownloadDialogTask, 500);
        }
    }

    private void postCloseDownloadDialog() {
        RxBus.getInstance().post("EVENT_CLOSE_DOWNLOAD_DIALOG_WEHEN_NETWORK_CHANGE_CANCELCLICK", true);
    }

    private void postShowDownloadDialog() {
        RxBus.getInstance().post("EVENT_SHOW_DOWNLOAD_DIALOG_WHEN_NETWORK_CHANGE", true);
    }

    public boolean isOnMobileData() {
        return NetworkUtil.isNetworkAvailable(context) && !NetworkUtil.isWifi(context);
    }

    public void registerNetReceiver() {
        netStatusReceiver = new NetStatusChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered at the highest intent-filter priority.
        filter.setPriority(Integer.MAX_VALUE);
        netStatusReceiver.setNetStatusListener(new NetStatusChangeReceiver.INetStatus() {
            @Override
            public void netStatus(NetStatusChangeReceiver.NetStatus netStatus) {
                // Offline events return early, so nothing is resumed or rechecked until a network
                // appears.
                if (netStatus == NetStatusChangeReceiver.NetStatus.NET_NO) {
                    return;
                }

                if (NetworkUtil.isWifi(context)) {
                    handler.removeCallbacks(showDownloadDialogTask);
                    postCloseDownloadDialog();
                }
                ResourceDownloadHelper.getInstance(context).resumeDownloads();

                CourseDataDownloadManager.getInstance(context).clearCheckFlag();
                // Drops a pending delayed check, because the check below runs now.
                handler.removeCallbacks(networkCheckTask);

                checkAndShowDownloadDialog();
            }
        });

        NetStatusChangeReceiver.registerReceiver(context, netStatusReceiver);
    }


    public void unregisterNetReceiver() {
        NetStatusChangeReceiver.unregisterReceiver(context, netStatusReceiver);
    }

    public void startNetworkCheck() {
        // One delayed check per call; calling again before it fires queues another.
        handler.postDelayed(networkCheckTask, 10000);
    }
}
