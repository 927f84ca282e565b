/*
 * A bound service that moves itself to the foreground with a low-importance notification when
 * created, and creates three MediaPlayers. Clients bind and reach the instance through
 * LocalBinder. On API 18 and above it also starts InnerService, which posts a notification with
 * the same id in the foreground. About 100 ms later, InnerService drops its foreground state,
 * cancels that id and stops itself. The handler loop hands playback between the first and second
 * players near the end of a track, as ScenePlayer does. applyScene shows a failure toast for a
 * null model.
 */
package com.calsalio.sleep.dolphin.component.scene;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.zalrivia.library.basecore.utils.HandlerUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.sleep.dolphin.component.scene.view.SceneWidgetView;
import com.calsalio.sleep.dolphin.view.widget.DolphinVideoView;

/**
 * 睡眠场景
 */

public class SceneService extends Service {
    /**
     * Once a MSG_SYNC_PLAYBACK message is posted, each tick reschedules the next one
     * SYNC_INTERVAL_MS later.
     */
    private static final int MSG_SYNC_PLAYBACK = 110;
    private static final int SYNC_INTERVAL_MS = 1000;
    private static final int MSG_RESERVED = 112;

    public static final int MODE_DEFAULT = 0;

    public static final int INVALID_ID = -1;

    /**
     * Shared by this service and InnerService, so the cancel in InnerService targets the
     * notification with this id.
     */
    public static final int NOTIFICATION_ID = 17;

    private DolphinVideoView  videoView;
    private MediaPlayer firstPlayer;
    private MediaPlayer secondPlayer;
    private MediaPlayer thirdPlayer;

    private HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SYNC_PLAYBACK:
                    // Relies on firstPlayer and secondPlayer being non-null; initPlayers sets both
                    // during onCreate.
                    syncPlayback(firstPlayer, secondPlayer);
                    handler.sendEmptyMessageDelayed(MSG_SYNC_PLAYBACK, SYNC_INTERVAL_MS);
                    break;
                default:
                    break;
            }
        }
    };

    private HandlerUtil.StaticHandler handler = new HandlerUtil.StaticHandler(messageListener);

    /**
     * Returned for every bind; clients cast it to LocalBinder to get this service.
     */
    public final IBinder binder = new LocalBinder();


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void initPlayers() {
        thirdPlayer = new MediaPlayer();
        firstPlayer = new MediaPlayer();
        secondPlayer = new MediaPlayer();
    }

    /**
     * 开启前台通知
     */
    private void startForegroundNotice() {
        // Both branches post the same notification; only API 18 and above also start InnerService.
        if (android.os.Build.VERSION.SDK_INT < 18) {
            startForeground(NOTIFICATION_ID, buildNotification(this));
        } else {

            startForeground(NOTIFICATION_ID, buildNotification(this));

            Intent innerIntent = new Intent(this, InnerService.class);
            this.startService(innerIntent);
        }
    }

    /**
     * Builds the notification shown in the foreground. On Android O and above it first registers a
     * low-importance channel, because notifications there require one. Repeating
     * createNotificationChannel for an existing id does not add a second channel. Below O,
     * NotificationCompat with default priority 0 is used.
     */
    public static Notification buildNotification(Context context) {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Android 8.0 及以上需要通知渠道
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("com.calsalio.sleep.dolphin", "dolphin.sleep", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("dolphin.sleep");

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.TRANSPARENT);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder notificationBuilder = new Notification.Builder(context, "com.calsalio.sleep.dolphin")
                    .setSmallIcon(R.mipmap.dolphin_logo)
                    .setContentTitle(context.getResources().getString(R.string.notication_title))
                    .setContentText(context.getResources().getString(R.string.notication_text));
            notification = notificationBuilder.build();
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setPriority(0);
            notificationBuilder.setSmallIcon(R.mipmap.dolphin_logo);
            notificationBuilder.setContentTitle(context.getResources().getString(R.string.notication_title));
            notificationBuilder.setContentText(context.getResources().getString(R.string.notication_text));
            notification = notificationBuilder.build();
        }
        return notification;
    }

    /**
     * 设置两个mediaplayer的同步播放
     */
    private void syncPlayback(MediaPlayer firstPlayer, MediaPlayer secondPlayer) {
        boolean firstIsPlaying = firstPlayer.isPlaying();
        boolean secondIsPlaying = secondPlayer.isPlaying();
        int duration = firstPlayer.getDuration();
        if (!firstIsPlaying && !secondIsPlaying) {
            firstPlayer.start();
            return;
        }
        int firstProgress = firstPlayer.getCurrentPosition();
        int secondProgress = secondPlayer.getCurrentPosition();
        boolean firstNeedPause = firstIsPlaying && duration - firstProgress <= 1500;
        boolean secondNeedPause = secondIsPlaying && duration - secondProgress <= 1500;
        if (!firstNeedPause && !secondNeedPause) return;
        if (firstIsPlaying) {
            secondPlayer.start();
            return;
        }
        if (secondIsPlaying) {
            firstPlayer.start();
        }
    }

    /**
     * Enters the foreground before creating the players.
     */
    private void initialize() {
        startForegroundNotice();
        initPlayers();

    }

    /**
     * A null model shows the change-failure toast and returns; a non-null model changes no state
     * here.
     */
    public void applyScene(SleepingSceneModel model) {
        if (model == null) {
            ToastHelper.showMessageRes(this, R.string.dp_change_scene_failure);
            return;
        }

        if (!TextUtils.isEmpty(model.getVideoUrl())) {
        }
    }


    public void attachWidget(SceneWidgetView view) {
    }

    public class LocalBinder extends Binder {
        public SceneService getService() {
            return SceneService.this;
        }
    }

    /*
     * 内部Service，以同一通知提升为前台service后随即移除
     */
    public static class InnerService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // Posts under the same NOTIFICATION_ID. After 100 ms on the main looper, it leaves the
            // foreground removing its notification, cancels that id through NotificationManager,
            // and stops itself.
            startForeground(NOTIFICATION_ID, buildNotification(this));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    mNM.cancel(NOTIFICATION_ID);

                    stopSelf();

                }
            }, 100);
        }
    }


}
