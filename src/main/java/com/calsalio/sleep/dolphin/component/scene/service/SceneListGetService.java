/*
 * Fetches the cloud scene list for one scene type, either whole or one page at a time, and merges
 * the response into the local SleepingSceneModel table before notifying
 * SceneListGetListenerManager. Callers start the service through requestSceneList or
 * startScenePage. onStartCommand reads the intent extras, drops any earlier request of the same
 * kind for that scene type and subscribes a new SceneListSubscriber to the SceneModel call.
 * Whole-list and paged requests are tracked in separate maps keyed by scene type, so one kind
 * never cancels the other. On success the subscriber runs resolveScenes, which keeps the download
 * state of known scenes, restarts downloads of updated ones and, for whole lists only, deletes
 * stored scenes the server no longer returns.
 */
package com.calsalio.sleep.dolphin.component.scene.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.calsalio.communitybase.ChineseDateTimeUtils;
import com.calsalio.communitybase.NetworkUtils2;
import com.calsalio.communitybase.SleepingSceneManager;
import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.component.scene.api.SceneModel;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.sleep.dolphin.event.SceneEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

/**
 * des : 获取云端场景数据
 */

public class SceneListGetService extends Service {

    /**
     * Intent extra keys read by onStartCommand; a missing KEY_TYPE means TYPE_LIST and a missing
     * KEY_SCENE_TYPE means scene type 1.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_PAGE = "page";
    public static final String KEY_ROWS = "rows";
    public static final String KEY_SCENE_TYPE = "scenetype";
    private static final String TAG = "SceneListGetService";
    /**
     * Request kinds; onStartCommand handles any value other than TYPE_LIST as a paged request.
     */
    public static final int TYPE_LIST = 1;
    public static final int TYPE_PAGE = 2;

    private Context context;
    private SceneModel sceneModel;
    /**
     * Live whole-list subscription and its subscriber per scene type; each key holds at most one
     * of each, replaced by every new request.
     */
    private Map<Integer, Subscription> subscriptions;
    private Map<Integer, SceneListSubscriber> subscribers;
    /**
     * Same bookkeeping for paged requests, kept apart so a paged fetch and a whole-list fetch of
     * one scene type can run at the same time.
     */
    private Map<Integer, Subscription> pagedSubscriptions;
    private Map<Integer, SceneListSubscriber> pagedSubscribers;

    /**
     * Stops the stream for key only if it is still running; a missing key or an already finished
     * subscription is ignored.
     */
    private void unsubscribe(Map<Integer, Subscription> maps,  Integer key) {
        Subscription subscription = maps.get(key);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is handed to each subscriber it creates.
        context = getApplicationContext();
        subscriptions = new HashMap<>();
        subscribers = new HashMap<>();
        pagedSubscriptions = new HashMap<>();
        pagedSubscribers = new HashMap<>();
        sceneModel = new SceneModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each stream is unsubscribed and each subscriber flagged cancelled, so success and
        // failure stop notifying listeners once the service is gone; the maps are then emptied.
        for (Integer type : subscriptions.keySet()) {
            unsubscribe(subscriptions, type);
        }
        subscriptions.clear();
        for (Integer type : subscribers.keySet()) {
            cancelSubscriber(subscribers, type);
        }
        subscribers.clear();

        for (Integer type : pagedSubscriptions.keySet()) {
            unsubscribe(pagedSubscriptions, type);
        }
        pagedSubscriptions.clear();
        for (Integer type : pagedSubscribers.keySet()) {
            cancelSubscriber(pagedSubscribers, type);
        }
        pagedSubscribers.clear();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Start-only service: binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart a killed service and pass a null intent; there
        // is nothing to fetch then.
        if (intent == null) {
            return START_STICKY;
        }
        int  type = intent.getIntExtra(KEY_TYPE, TYPE_LIST);
        int sceneType = intent.getIntExtra(KEY_SCENE_TYPE, 1);
        if (type == TYPE_LIST) {
            // Replaces any earlier whole-list request for this scene type: its stream is stopped
            // and its subscriber flagged, so only the newest response reaches the listeners.
            unsubscribe(subscriptions, sceneType);
            cancelSubscriber(subscribers, sceneType);
            SceneListSubscriber subscriber = new SceneListSubscriber(context, sceneType, TYPE_LIST);
            Subscription subscription = sceneModel.getSceneList("", sceneType).subscribe(subscriber);
            subscriptions.put(sceneType, subscription);
            subscribers.put(sceneType, subscriber);
        } else {
            // Defaults to page 1 with 20 rows when the caller leaves them out.
            int page = intent.getIntExtra(KEY_PAGE, 1);
            int rows = intent.getIntExtra(KEY_ROWS, 20);
            Logc.log(TAG, "page:" + page + ";rows:" + rows);
            unsubscribe(pagedSubscriptions, sceneType);
            cancelSubscriber(pagedSubscribers, sceneType);
            SceneListSubscriber subscriber = new SceneListSubscriber(context, sceneType, TYPE_PAGE);
            Subscription subscription = sceneModel.getPagedSceneList("", sceneType, page, rows).subscribe(subscriber);
            pagedSubscriptions.put(sceneType, subscription);
            pagedSubscribers.put(sceneType, subscriber);
        }
        return START_STICKY;
    }

    private void cancelSubscriber(Map<Integer, SceneListSubscriber> maps, Integer key) {
        SceneListSubscriber subscriber = maps.get(key);
        if (subscriber != null) {
            subscriber.cancel();
        }
    }

    /**
     * This sends a request only when the network is connected.
     */
    public static void requestSceneList(Context context, int sceneType) {
        if (!NetworkUtils2.isNetworkConnected(context)) {
            return;
        }
        Intent intent = new Intent(context, SceneListGetService.class);
        intent.putExtra(KEY_TYPE, TYPE_LIST);
        intent.putExtra(KEY_SCENE_TYPE, sceneType);
        context.startService(intent);
    }

    /**
     * Whole-list form: stored scenes missing from the response are removed.
     */
    private static List<SleepingSceneModel> resolveScenes(Context context,
                                                          int sceneType,
                                                          List<SleepingSceneModel> sleepingSceneModels) {
        return resolveScenes(context, sceneType, sleepingSceneModels, true);
    }

    /**
     * removeMissing is false for a page result, so stored scenes outside that page are kept.
     */
    private static List<SleepingSceneModel> resolveScenes(Context context,
                                                          int sceneType,
                                                          List<SleepingSceneModel> sleepingSceneModels,
                                                          boolean removeMissing) {

        // All row changes below share one transaction; if any step throws, the exception is
        // printed, the transaction is never marked successful and endTransaction rolls the row
        // changes back.
        ActiveAndroid.beginTransaction();
        // Set when the response differs from storage (an empty response over stored rows, or a
        // server scene with no stored row); it chooses which list is returned at the end.
        boolean needDeleteLocalData = false;
        try {
            List<SleepingSceneModel> localData = new Select().from(SleepingSceneModel.class).where("sceneType = ? ", sceneType).orderBy("saveTime desc").execute();
            //网络数据为空
            if ((sleepingSceneModels == null || sleepingSceneModels.size() == 0)) {
                // An empty or null response wipes this scene type: each stored scene's download
                // task is removed and all its rows are deleted.
                if (localData != null && localData.size() > 0) {//本地数据不为空
                    needDeleteLocalData = true;
                    for (SleepingSceneModel item : localData) {
                        DownLoaderManager.getInstance().removeTaskById(item.getTaskId());
                    }
                    new Delete().from(SleepingSceneModel.class).where("sceneType = ? ", sceneType).execute();//删除本地所有数据
                }
            } else {
                //网络数据不为空
                if (localData == null || localData.size() == 0) {
                    //本地数据为空
                    for (SleepingSceneModel item : sleepingSceneModels) {
                        // With nothing stored, only published scenes (status "1") are saved, each
                        // stamped with the current time.
                        if (TextUtils.equals(item.getPublishStatus(), "1")) {
                            item.setSaveTime(System.currentTimeMillis());
                            item.save();
                        }
                    }
                } else {  // 网络数据不为空的情况下，需要同步网络数据和数据库
                    // Merge: for each server scene, look for the stored row with the same sceneId.
                    for (SleepingSceneModel item : sleepingSceneModels) {
                        int sceneId = item.getSceneId();
                        String publishStatus = item.getPublishStatus();
                        boolean hasLocalData = false;
                        for (SleepingSceneModel localItem : localData) {


                            // Only logs stored scenes still downloading; it runs for every
                            // server/stored pair, so one such row is logged once per server scene.
                            if (localItem.getStatue() == DownLoaderManager.DownloadStatus.START.value()
                                    || localItem.getStatue() == DownLoaderManager.DownloadStatus.DOWNLOADING.value()) {
                                Logc.log(TAG, "localData statue is downloading:" + localItem.toString());
                            }

                            // On a match the server copy takes over the stored download state
                            // (status, progress, task id and flags), so saving it keeps the
                            // download, and the old row is deleted further down.
                            if (localItem.getSceneId() == sceneId) {
                                item.setStatue(localItem.getStatue());
                                item.setProgress(localItem.getProgress());
                                item.setStartDownLoad(localItem.isStartDownLoad());
                                item.setCheck(localItem.isCheck());
                                item.setSaveTime(System.currentTimeMillis());
                                item.setTaskId(localItem.getTaskId());
                                item.setNew(localItem.isNew());
                                hasLocalData = true;

                                // A scene whose download has started, whose remote update time is
                                // after the local one and which is published is marked new. Its progress and
                                // task id are reset to 0 so it downloads from scratch.
                                if (localItem.isStartDownLoad() //已经开始下载
                                        && ChineseDateTimeUtils.isFirstDateTimeAfter(item.getUpdateTime(), localItem.getUpdateTime())
                                        && "1".equals(publishStatus)//已经发布
                                        ) {

                                    item.setNew(true);  //标志场景有更新
                                    item.setProgress(0);
                                    item.setTaskId(0);

                                    // The event carries the stored model, not the server one; its
                                    // callback is cancelled before the restart is posted with a
                                    // 500 ms delay on a Handler bound to the current thread's
                                    // Looper.
                                    EventBus.getDefault().post(new SceneEvent(localItem));

                                    SceneDataDownloadService.cancelCallback(localItem);  //取消回调通知

                                    final SleepingSceneModel fLocalItem = localItem;
                                    new Handler().postDelayed(new Runnable() { //重新下载更新
                                        @Override
                                        public void run() {
                                            SceneDataDownloadService.restartDownload(context, fLocalItem);
                                        }
                                    }, 500);


                                }
                                // The matched old row is deleted whether or not the server copy is
                                // saved below, so a matched scene that is neither published nor
                                // fully downloaded leaves storage.
                                localItem.delete();
                            }
                        }
                        // A server scene with no stored row is flagged new and makes the server
                        // list the returned result.
                        if (!hasLocalData) {

                            Logc.log(TAG, "hasLocalData " + item.getSceneId() + ";name:" + item.getSceneName());
                            needDeleteLocalData = true;
                            item.setNew(true);
                        }
                        // 已发布，或未发布但已下载完成的场景才保存
                        boolean case4 = "0".equals(publishStatus) && DownLoaderManager.DownloadStatus.COMPLETE.value() == item.getStatue();
                        if ("1".equals(publishStatus) || case4) {
                            item.save();
                        }
                    }

                    // 1.更新或新增数据 2.清除未更新或新增数据
                    List<SleepingSceneModel> savedData = new Select().from(SleepingSceneModel.class).where("sceneType = ? ", sceneType).orderBy("saveTime desc").execute();
                    // Second pass over what is now stored: a row whose sceneId is absent from the
                    // response loses its download task and its row, but only when removeMissing is
                    // set. Example: stored 1 and 3, server returns published 1 and 2; a list
                    // request ends with 1 and 2, a page request with 1, 2 and 3.
                    for (SleepingSceneModel item : savedData) {
                        boolean hasRemoteData = false;
                        int sceneId = item.getSceneId();
                        for (SleepingSceneModel remoteItem : sleepingSceneModels) {
                            if (sceneId == remoteItem.getSceneId()) {
                                hasRemoteData = true;
                            }
                        }
                        if (!hasRemoteData && removeMissing) {
                            DownLoaderManager.getInstance().removeTaskById(item.getTaskId());
                            item.delete();
                        }
                    }

                }

            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }


        List<SleepingSceneModel> size = new ArrayList<>();
        // When storage differed, the published server scenes are returned (in the example above, 1
        // and 2; an empty response gives an empty list); otherwise the list SleepingSceneManager
        // gives for this scene type is returned.
        if (needDeleteLocalData) {//  服务器数据 本地数据 需要同步
            if (sleepingSceneModels != null && sleepingSceneModels.size() > 0) {

                for (SleepingSceneModel item : sleepingSceneModels) {
                    if (TextUtils.equals(item.getPublishStatus(), "1")) {
                        size.add(item);
                    }
                }
            }
        } else {
            List<SleepingSceneModel> localData = SleepingSceneManager.getScenesByType(sceneType);
            size.addAll(localData);
        }

        return size;
    }

    /**
     * Starts a paged fetch; unlike requestSceneList it does not check the network first.
     */
    public static void startScenePage(Context context, int sceneType, int page, int rows) {
        Intent intent = new Intent(context, SceneListGetService.class);
        intent.putExtra(KEY_TYPE, TYPE_PAGE);
        intent.putExtra(KEY_SCENE_TYPE, sceneType);
        intent.putExtra(KEY_PAGE, page);
        intent.putExtra(KEY_ROWS, rows);
        context.startService(intent);
    }

    public static class SceneListSubscriber extends BaseSubscriber<List<SleepingSceneModel>> {

        /**
         * Set by cancel; once true, late success or failure callbacks do nothing.
         */
        private boolean cancelled;
        private int requestType;
        private int sceneType;

        public SceneListSubscriber(Context context, int sceneType, int requestType) {
            super(context);
            this.sceneType = sceneType;
            this.requestType = requestType;
        }

        @Override
        public void success(List<SleepingSceneModel> sleepingSceneModels) {
            if (!cancelled) {
                // Only whole-list results remove stored scenes missing from the response, because
                // a page covers just part of the list; the merge runs before the logging below.
                SceneListGetListenerManager.getInstance().notifySuccess(requestType, sceneType, resolveScenes(context, sceneType, sleepingSceneModels, requestType == TYPE_LIST));

                if (sleepingSceneModels == null) {
                    Logc.log(TAG,"sleepingSceneModels is null");
                } else {
                    Logc.log(TAG,"sleepingSceneModels size:" + sleepingSceneModels.size());
                    for (SleepingSceneModel item : sleepingSceneModels) {
                        Logc.log(TAG,"sleepingSceneModels model:" + item.getSceneId());
                    }
                }
            }
        }

        @Override
        public void failure(Throwable throwable) {
            if (!cancelled) {
                SceneListGetListenerManager.getInstance().notifyFailure(requestType, sceneType, throwable);
            }
        }


        /**
         * Only sets the flag and does not unsubscribe; the service pairs it with unsubscribe on
         * the stored Subscription.
         */
        public void cancel() {
            cancelled = true;
        }
    }
}
