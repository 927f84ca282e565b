/*
 * Handles alarm, boot and alarm-notification broadcasts for the sleep plan. Alarm broadcasts with
 * flag 2 post a MidnightAlarmEvent and restart the alarm service; the rest go to handleAlarm.
 * handleAlarm either shows a dialog, when the app is marked foreground, or plays a sound for 30
 * seconds and posts a notification, and then has the service schedule the next alarm. The
 * notification's click and delete intents come back to this receiver, which stops the sound and
 * cancels the shared timer. Below API 26 the alarm service is started directly; from API 26 on,
 * AlarmServiceStarter is used.
 */
package com.calsalio.sleep.dolphin.reciver;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.activeandroid.query.Select;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.AlarmServiceStarter;
import com.calsalio.communitybase.SleepPreferences;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.event.MidnightAlarmEvent;
import com.calsalio.sleep.dolphin.manager.SleepPlanPlayer;
import com.calsalio.sleep.dolphin.model.AlarmClockModel;
import com.calsalio.sleep.dolphin.model.AlarmConstant;
import com.calsalio.sleep.dolphin.service.AlarmClockService;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;
import com.calsalio.sleep.dolphin.view.activity.AlarmDialogActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class AlarmReciver extends BroadcastReceiver {

    private NotificationManager notificationManager;
    private final String logTag = AlarmReciver.class.getSimpleName();
    /**
     * These are static because a manifest receiver gets a new instance for each broadcast. A later
     * click or cancel broadcast still has to reach the timer started by an earlier alarm.
     */
    private static Timer sleepTimer;
    private static TimerTask sleepTimerTask;

    @Override
    public void onReceive(final Context context, Intent mIntent) {
        Logc.debug(logTag, "进来了" + mIntent.getAction());
        String action = mIntent.getAction();
        // Switching on a String compares with equals, and actions not listed are ignored.
        switch (action) {
            case "com.calsalio.sleep.dolphin.alarmReciver":
                Logc.debug(logTag, "闹钟响起");
                int alarmClockFlag = mIntent.getIntExtra("alarmClock_flag", 0);
                if(alarmClockFlag == 2){  //到12点了，将闹钟控制表释放
                    Logc.debug(logTag, "12点了");
                    // The event is posted before the alarm service is started.
                    EventBus.getDefault().post(new MidnightAlarmEvent());
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        Intent mAlarmService = new Intent();
                        mAlarmService.setClass(context, AlarmClockService.class);
                        // The extra key is the text "2", and its value is the hour and minute pair
                        // {12, 0}.
                        mAlarmService.putExtra(String.valueOf(2), new int[]{12, 0});
                        context.startService(mAlarmService);
                    }else{
                        AlarmServiceStarter.start(context, null, null);
                    }

                }else{
                    handleAlarm(context, mIntent);
                }



                break;

            case Intent.ACTION_BOOT_COMPLETED:
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    //开机启动service，恢复闹钟
                    Intent mAlarmService = new Intent();
                    mAlarmService.setClass(context, AlarmClockService.class);
                    mAlarmService.putExtra(String.valueOf(2), new int[]{12, 0});
                    // Boot also sets setalarmall to true, on top of the extras used in the flag 2
                    // case.
                    mAlarmService.putExtra("setalarmall", true);
                    context.startService(mAlarmService);
                }else {
                    AlarmServiceStarter.start(context, null, null);
                }
                break;

            case "com.calsalio.sleep.dolphin.notificationclick":
                // Any pending stop timer is cancelled and the sound is released first, so a tap
                // ends the sound at once.
                if (sleepTimer != null) {
                    sleepTimer.cancel();
                    sleepTimer = null;
                }
                if (sleepTimerTask != null) {
                    sleepTimerTask.cancel();
                    sleepTimerTask = null;
                }
                SleepPlanPlayer.getInstance().release();
                // passContent holds the time the notification was built. A value of -1 means the
                // extra is missing, and then nothing happens beyond stopping the sound.
                long passContent = mIntent.getLongExtra("passContent", -1);
                if (passContent != -1) {
                    int flag = mIntent.getIntExtra("passContent2", -1);
                    // Example: a notification built at T and tapped at T + 200 s gives 200000 ms >
                    // 180000, so over3Min is true. A tap at T + 60 s shows the alarm dialog
                    // instead.
                    boolean over3Min = (System.currentTimeMillis() - passContent) > 180_000L;
                    Logc.info(logTag, "over3Min = " + over3Min + ",flag = " + flag);
                    if (over3Min) {
                        if (flag == AlarmConstant.WAKEUPFLAG) {
                            // For a wake-up alarm, the first of up to 100 running tasks whose top
                            // activity belongs to this package is brought to the front, and the
                            // method returns without opening anything else.
                            ActivityManager activityManager = (ActivityManager)
                                    context.getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.RunningTaskInfo> runningTaskInfos
                                    = activityManager.getRunningTasks(100);
                            for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
                                if (taskInfo.topActivity
                                        .getPackageName().equals(context.getPackageName())) {
                                    activityManager.moveTaskToFront(
                                            taskInfo.id, 0);
                                    return;
                                }
                            }
                        }
                        // This runs for every other late tap, and for wake-up alarms when no task
                        // of this package was found. It opens the main activity at index 3.
                        openMainActivity(context);
                    } else {
                        showAlarmDialog(context, flag);
                    }
                }
                break;

            case "com.calsalio.sleep.dolphin.notificationcancle":
                // This is the notification's delete intent: dismissing the notification stops the
                // timer and the sound without opening any screen.
                Logc.debug(logTag, "结束音乐");
                if (sleepTimer != null) {
                    sleepTimer.cancel();
                    sleepTimer = null;
                }
                if (sleepTimerTask != null) {
                    sleepTimerTask.cancel();
                    sleepTimerTask = null;
                }
                SleepPlanPlayer.getInstance().release();
                break;
        }


    }

    @TargetApi(16)
    private void showAlarmNotification(Context context, Intent mIntent) {
        // The manager is looked up once per receiver instance and then reused.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        String contentText = "", contentTitle = "";
        int ringHour = 0 , ringMin = 0;
        int flag = mIntent.getIntExtra("alarmClock_flag", 0);
        ringHour = mIntent.getIntExtra("alarmClock_hour",0);
        ringMin = mIntent.getIntExtra("alarmClock_min",0);
        // Only SLEEPFLAG and WAKEUPFLAG set the texts. Any other flag leaves both empty, which
        // gives an empty content text.
        if (flag == AlarmConstant.SLEEPFLAG) {

            contentText = context.getResources().getString(R.string.alarmclock_sleep_toast);
            contentTitle = context.getString(R.string.aclock_sleeping);

        } else if (flag == AlarmConstant.WAKEUPFLAG) {
            contentText = context.getResources().getString(R.string.alarmclock_wakeup_toast);
            contentTitle = context.getString(R.string.aclock_getup);
        }
        // The content text is a format pattern that receives the ring time. For example, hour 7
        // and minute 5 give "07:05".
        String ringText = String.format(contentText, formatTwoDigits(ringHour) + ":" + formatTwoDigits(ringMin));

        NotificationCompat.Builder mBuilder;

        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O) {
            String channelId = "com.calsalio.sleep.dolphin";
            mBuilder =  new NotificationCompat.Builder(context,channelId);
            // This runs on every alarm. Creating a channel whose id already exists keeps the
            // existing channel's importance. The id must match the one given to the builder.
            NotificationChannel channelRing = new NotificationChannel(channelId,
                    context.getResources().getString(R.string.dp_notification_channel_name_for_sleep_wakeup_alarmclock), NotificationManager.IMPORTANCE_DEFAULT);
            channelRing.enableLights(true);
            channelRing.setShowBadge(false);
            channelRing.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channelRing);

        } else {
            mBuilder = new NotificationCompat.Builder(context,"com.calsalio.sleep.dolphin");
        }

        mBuilder.setAutoCancel(true);

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mBuilder.setSmallIcon(R.drawable.n_logo);
        }else{
            mBuilder.setSmallIcon(R.mipmap.dolphin_logo);
        }
        mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        mBuilder.setTicker(contentTitle);
        mBuilder.setContentText(ringText);
        mBuilder.setContentTitle(contentTitle);


        // 创建停止闹铃的intent
        Intent cancelIntent = new Intent();
        cancelIntent.setAction("com.calsalio.sleep.dolphin.notificationcancle");
        cancelIntent.setClassName(context, "com.calsalio.sleep.dolphin.reciver.AlarmReciver");

        // Both PendingIntents use request code 0, but their actions differ, so they stay separate.
        // FLAG_CANCEL_CURRENT replaces an older intent with the same action, so a click carries
        // this notification's timestamp and flag.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                cancelIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        mBuilder.setDeleteIntent(pendingIntent);

        Intent clickIntent = new Intent();
        clickIntent.setClass(context, AlarmReciver.class);
        clickIntent.setAction("com.calsalio.sleep.dolphin.notificationclick"); //设置点击事件
        clickIntent.putExtra("passContent", System.currentTimeMillis());
        clickIntent.putExtra("passContent2", flag);
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 0,
                clickIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(pendingIntent1);


        Notification notification = mBuilder.build();
        // Assigning rather than OR-ing leaves FLAG_AUTO_CANCEL as the only flag on the
        // notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The id depends on the flag, so a new alarm replaces only the earlier notification with
        // the same flag.
        notificationManager.notify(getNotificationId(flag), notification);

    }

    private void openMainActivity(Context context) {
        Intent mIntent = new Intent(context, DolphinMainActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("index", 3);
        context.startActivity(mIntent);
    }

    private void showAlarmDialog(Context context, int flag) {
        Intent intent = new Intent();
        // The dialog receives the alarm flag under passContent, the same key the click intent uses
        // for a timestamp.
        intent.putExtra("passContent", flag);
        intent.setClass(context, AlarmDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }


    private void handleAlarm(final Context context, Intent mIntent) {
        boolean isSleepPlanOpen = SharePreferencesUtil.getBoolean(context, "toggle_sleep_plan");
        boolean continueSleepPlan = SharePreferencesUtil.getBoolean(context, "continue_sleep_plan");
        Logc.log("isSleepPlanOpen=" + isSleepPlanOpen + ",continueSleepPlan=" + continueSleepPlan);
        // Both preferences must be true, and the user must be logged in. Otherwise the method
        // returns without showing anything and without scheduling the next alarm.
        if (!isSleepPlanOpen || !continueSleepPlan) {
            return;
        }
        if (LoginModelImpl.isLogin()) {
            int flag = mIntent.getIntExtra("alarmClock_flag", 0);;
            boolean isClickSleep = SleepPreferences.isSleepClickActive(context);
            boolean isWakeUped = SleepPreferences.isSleepClickEnded(context);
            Logc.info(logTag, "isClickSleep = " + isClickSleep + ",isWakeUped = " + isWakeUped);
            // A sleep alarm is skipped while the sleep-click state is active.
            if (flag == AlarmConstant.SLEEPFLAG && isClickSleep) {
                return;
            }
            List<AlarmClockModel> allDatas
                    = new Select().from(AlarmClockModel.class).execute();
            boolean isForeground = false;
            // Only the first AlarmClockModel row decides the foreground mode. An empty or null
            // result counts as background.
            if (allDatas != null && allDatas.size() > 0) {
                AlarmClockModel alarmClockModel = allDatas.get(0);
                isForeground = alarmClockModel.getForeground() == 1;
            }
            Logc.info(logTag, "isForeground = " + isForeground);
            if (isForeground) {
                showAlarmDialog(context, flag);
            } else {
                if (flag == AlarmConstant.SLEEPFLAG) {
                    SleepPlanPlayer.getInstance()
                            .playAsset(context, "sleeping.mp3", true);
                } else if (flag == AlarmConstant.WAKEUPFLAG) {
                    // The wake-up sound is skipped once the sleep click has ended, but the timer
                    // and the notification are still created.
                    if (!isWakeUped) {
                        SleepPlanPlayer.getInstance()
                                .playAsset(context, "getup.mp3", true);
                    }
                }
                // The new timer replaces the static fields. Its task runs on the Timer's own
                // thread after 30 s, releases the player and cancels its own timer so that thread
                // ends.
                sleepTimer = new Timer();
                sleepTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        SleepPlanPlayer.getInstance().release();
                        if (sleepTimer != null) {
                            sleepTimer.cancel();
                        }
                        if (sleepTimerTask != null) {
                            sleepTimerTask.cancel();
                        }
                        sleepTimer = null;
                        sleepTimerTask = null;
                    }

                };
                sleepTimer.schedule(sleepTimerTask, 30_000L);
                // The notification is posted only in the background branch; in the foreground case
                // the dialog takes its place.
                showAlarmNotification(context, mIntent);
            }

            // The next alarm is scheduled whether the dialog or the sound was used.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                //设置下一次闹钟
                Intent AlarmService = new Intent();
                AlarmService.setClass(context, AlarmClockService.class);
                context.startService(AlarmService);  //启动service重新设定下次的闹钟
            }else {
                AlarmServiceStarter.start(context, null, null);
            }
        }

    }

    /**
     * Pads values below 10 with a leading zero, so 5 gives "05" while 12 stays "12".
     */
    private String formatTwoDigits(int digit) {
        String text = String.valueOf(digit);
        if (digit < 10) {
            return "0" + text;
        } else {
            return text;
        }
    }

    /**
     * 获取通知栏id
     */
    public static int getNotificationId(int extraFlag) {
        // Example: a flag of 1 gives id 1112, and different flags give different ids.
        return extraFlag + 1111;
    }
}
