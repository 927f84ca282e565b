/*
 * Runs as a started service that downloads the details of one message per start request, retrying
 * until it succeeds or gives up. Each start names a message id, and the service queues at most one
 * FetchTask per id, running it on a Handler. On each failure the task is posted again after a
 * fixed delay. Results reach the callback registered for that id in MessageDetailGetManager, and
 * each finished task stops the service with its own start id.
 */
package com.calsalio.sleep.dolphin.manager.notification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.log.Logc;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.sleep.dolphin.biz.api.MessageApi2;
import com.calsalio.sleep.dolphin.manager.notification.model.MessageDetailModel;

import java.util.HashMap;

import rx.Observer;

public class MessageDetailGetService extends Service {

    private static final String LOG_TAG = "MessageDetailManager";

    public static final String EXTRA_MESSAGE_ID = "messageid";

    /**
     * The delay between retries, in milliseconds.
     */
    public static final long RETRY_DELAY_MS = 5000;
    /**
     * This is the total number of attempts, counting the first. retryCount reaches 10 on the tenth
     * failure, which ends the task; with the delay above, that means nine waits of about 45
     * seconds in total.
     */
    public static final int MAX_RETRY_COUNT = 10;

    /**
     * Created in onCreate without a Looper argument, so it runs tasks on the service's main
     * thread.
     */
    private Handler handler;
    private Context appContext;

    /**
     * Tracks tasks still in progress, keyed by message id. It is used to drop duplicate requests
     * and is cleared when a task ends.
     */
    private HashMap<String, FetchTask> pendingTasks = new HashMap<>();


    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        handler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // After a START_STICKY restart the intent may be null; there is then nothing to fetch.
        if (intent == null) {
            stopSelf(startId);
            return START_STICKY;
        }
        String messageId = intent.getStringExtra(EXTRA_MESSAGE_ID);
        enqueueTask(messageId, startId);
        return START_STICKY;

    }

    private void enqueueTask(String messageId, int startId) {

        if (!pendingTasks.containsKey(messageId)) {
            FetchTask fetchTask = new FetchTask(messageId, startId);
            pendingTasks.put(messageId, fetchTask);
            handler.post(fetchTask);
        } else {
            //任务队列中已存在该id，此时的startservice是无用的，直接终止
            stopSelf(startId);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class FetchTask implements Runnable {

        private String messageId;
        private int startId;
        /**
         * Counts failed attempts. It starts at zero and carries over between runs because the same
         * task object is posted again.
         */
        private int retryCount;

        public FetchTask(String messageId, int startId) {
            this.messageId = messageId;
            this.startId = startId;
        }

        @Override
        public void run() {
            if (NetworkUtil.isNetworkAvailable(appContext)) {
                MessageApi2 messageApi2 = new MessageApi2();
                messageApi2.getMessage(messageId).subscribe(new Observer<MessageBean>() {
                    @Override
                    public void onCompleted() {
                        Logc.log(LOG_TAG,"MessageDetailGetService MyRunnable onCompleted:" + retryCount);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logc.log(LOG_TAG,"MessageDetailGetService MyRunnable onError:" + retryCount);
                        retry();
                    }

                    @Override
                    public void onNext(MessageBean messageBean) {
                        Logc.log(LOG_TAG,"MessageDetailGetService MyRunnable onNext:" + retryCount);

                        // A null body is treated like a failed request and uses up one attempt.
                        if (messageBean != null) {
                            Logc.log(LOG_TAG,"MessageDetailGetService MyRunnable onNext messageBean:" + messageBean.getDescription());
                            MessageDetailModel model = new MessageDetailModel(messageBean);
                            model.setMessageId(messageId);
                            notifySuccess(model);
                            // The entry is cleared only after the listener has been called, so a
                            // request for the same id made during delivery is still dropped as a
                            // duplicate.
                            removeTask(startId);
                        } else {
                            retry();
                        }
                    }
                });
            } else {
                // Without a network no request is made, but the check still uses up one attempt.
                Logc.log(LOG_TAG,"MessageDetailGetService MyRunnable no network retryTimes:" + retryCount);
                retry();
            }
        }

        /**
         * The listener is looked up at delivery time, so the callback registered when the result
         * arrives is the one called. With none registered, the result is dropped.
         */
        private void notifySuccess( MessageDetailModel messageBean) {

            MessageDetailGetManager manager = MessageDetailGetManager.getInstance(appContext);
            MessageDetailGetManager.DetailListener listener = manager.getListener(messageId);
            if (listener != null) {
                listener.onSuccess(messageId, messageBean);
            }
        }

        private void notifyFailed() {
            MessageDetailGetManager manager = MessageDetailGetManager.getInstance(appContext);
            MessageDetailGetManager.DetailListener listener = manager.getListener(messageId);
            if (listener != null) {
                listener.onFailed(messageId);
            }
        }

        private void retry() {

            // retryCount is pre-incremented. After the first failure it is 1 and the task is
            // reposted; after the tenth it is 10, so the failure callback runs instead.
            if (++retryCount < MAX_RETRY_COUNT) {
                handler.postDelayed(this, RETRY_DELAY_MS);
            } else {
                notifyFailed();
                removeTask(startId);
            }
        }

        /**
         * stopSelf with a start id stops the service only if that id is the latest one received,
         * so tasks started later keep it running.
         */
        private void removeTask(int id) {
            pendingTasks.remove(messageId);
            stopSelf(id);
        }

    }
}
