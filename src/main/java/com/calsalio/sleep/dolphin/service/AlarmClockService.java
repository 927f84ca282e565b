/*
 * A started service that keeps the alarms armed. Each start command first moves it to the
 * foreground on API 26 and up, then starts GrayInnerService. It then re-arms the bedtime alarm
 * (type 0) and the wake-up alarm (type 1) through AlarmClockManager, taking the times from the
 * intent extras "0" and "1" or else from the first stored AlarmClockModel row. Finally it
 * registers a KeepLiveReciver for unlock and screen on/off broadcasts, which onDestroy
 * unregisters.
 */
package com.calsalio.sleep.dolphin.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.activeandroid.query.Select;
import com.calsalio.communitybase.BroadcastRegistry;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.manager.AlarmClockManager;
import com.calsalio.sleep.dolphin.model.AlarmClockModel;
import com.calsalio.sleep.dolphin.reciver.KeepLiveReciver;

import java.util.List;

public class AlarmClockService extends Service {

    public static int notificationId = 1;
    /**
     * Set on the first registration and cleared in onDestroy; while it is non-null, the receiver
     * is registered with BroadcastRegistry.
     */
    private KeepLiveReciver keepLiveReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService from O on, so it must go to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, buildNotification(this));
        }

        // GrayInnerService is started from API 18 up and stops itself at once. A failure to start
        // it is printed and does not stop the alarm setup.
        if (Build.VERSION.SDK_INT >= 18) {
            try {
                startService(new Intent(this, GrayInnerService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The intent is null when the system restarts the service after killing it. In that case
        // alarm setup is skipped, while the foreground notification and receiver registration
        // still happen.
        if (intent != null) {
            // Loads every AlarmClockModel row, but only the first one is used as the fallback.
            List<AlarmClockModel> results = new Select().from(AlarmClockModel.class).execute();

            //睡前闹钟
            int[] alarmClock1 = intent.getIntArrayExtra(String.valueOf(0));
            //起床闹钟
            int[] alarmClock2 = intent.getIntArrayExtra(String.valueOf(1));

            //睡前
            if (alarmClock1 != null) {
                AlarmClockManager.getInstance().setAlarm(this, alarmClock1, 0);
            } else if ((results != null && results.size() > 0) && (results.get(0).getSleepHour() != -1 && results.get(0).getSleepMin() != -1)) {
                // Without an extra "0", the bedtime alarm is rebuilt from the stored row unless
                // its hour or minute is -1. For example, a row with sleep 23 and 30 calls
                // setAlarm(this, {23, 30}, 0).
                AlarmClockManager.getInstance().setAlarm(this, new int[]{results.get(0).getSleepHour(), results.get(0).getSleepMin()}, 0);
            }
            //起床
            if (alarmClock2 != null) {
                AlarmClockManager.getInstance().setAlarm(this, alarmClock2, 1);
            } else if ((results != null && results.size() > 0) && (results.get(0).getWakeupHour() != -1 && results.get(0).getWakeupMin() != -1)) {
                // The same rule applies to the wake-up alarm, type 1, using the stored wake-up
                // hour and minute.
                AlarmClockManager.getInstance().setAlarm(this, new int[]{results.get(0).getWakeupHour(), results.get(0).getWakeupMin()}, 1);
            }
        }
        // Registration is guarded by the field, so repeated start commands register the receiver
        // only once.
        registerKeepLiveReceiver(this);
        return super.onStartCommand(intent, 1, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Needs only a Context. On API 26 and up it first creates the low-importance channel the
     * notification posts to; creating a channel whose ID already exists does not add a second one.
     * Below that, NotificationCompat builds it with priority 0, the default. Both paths use the
     * same icon, title and text.
     */
    public static Notification buildNotification(Context context) {
        Notification.Builder builder;
        Notification notification;
        if (android.os.Build.VERSION.SDK_INT >= 26) {

            String CHANNEL_ID = "com.calsalio.sleep.dolphin";
            String CHANNEL_NAME = "dolphin.sleep";
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

            // IMPORTANCE_LOW keeps the persistent foreground notification silent.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(CHANNEL_NAME);
            channel.enableLights(true);
            channel.setLightColor(Color.TRANSPARENT);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.dolphin_logo)
                    .setContentTitle(context.getResources().getString(R.string.notication_title))
                    .setContentText(context.getResources().getString(R.string.notication_text));
            notification = builder.build();

        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setPriority(0);
            mBuilder.setSmallIcon(R.mipmap.dolphin_logo);
            mBuilder.setContentTitle(context.getResources().getString(R.string.notication_title));
            mBuilder.setContentText(context.getResources().getString(R.string.notication_text));
            notification = mBuilder.build();
        }

        return notification;
    }


    //注册屏幕广播
    private void registerKeepLiveReceiver(Context context) {
        if (null == keepLiveReceiver) {
            keepLiveReceiver = new KeepLiveReciver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            BroadcastRegistry.getInstance(context).registerReceiver(keepLiveReceiver, filter);
        }

    }


    @Override
    public void onDestroy() {
        // Unregistering and nulling the field lets a later start register a fresh receiver.
        if (null != keepLiveReceiver) {
            BroadcastRegistry.getInstance(this).unregisterReceiver(keepLiveReceiver);
            keepLiveReceiver = null;
        }

        super.onDestroy();
    }


    /**
     * Stops itself as soon as it is started and offers no binding.
     */
    public static class GrayInnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

}
