/*
 * Implements the AppServices interface for this app by routing each request to its alarm, scene
 * download, course cache, login, push, update, memory and log helpers. Turning an alarm on stores
 * the times, starts AlarmClockService, schedules both alarms through AlarmClockManager and upserts
 * the AlarmClockModel rows; autoStartAlarmClock and setClock each follow these steps. The logout
 * paths clear local course and sign data. Token and user are cleared only after the server answers
 * the push unbind. The context passed to the constructor serves calls that take no context of
 * their own.
 */
package com.calsalio.sleep.dolphin.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.zalrivia.library.basecore.base.BaseActivity;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.commonservices.callback.AppServices;
import com.calsalio.communitybase.AlarmServiceCompat;
import com.calsalio.communitybase.AlarmStatusHelper;
import com.calsalio.communitybase.CourseLocalCache;
import com.calsalio.communitybase.LogUploadInterceptor;
import com.calsalio.communitybase.MemoryManager;
import com.calsalio.communitybase.SleepingSceneCodec;
import com.calsalio.communitybase.SleepingSceneProvider;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.communitybase.XlogManager;
import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.http.HttpManager;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.AppConfig;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.PushApi;
import com.calsalio.sleep.dolphin.component.course.model.HomeJoinedCourseBeanCopy;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.sleep.dolphin.event.FlagEvent;
import com.calsalio.sleep.dolphin.manager.AlarmClockManager;
import com.calsalio.sleep.dolphin.manager.AppUpdateManager;
import com.calsalio.sleep.dolphin.manager.JPushManager;
import com.calsalio.sleep.dolphin.model.AlarmClockModel;
import com.calsalio.sleep.dolphin.model.AlarmEvent;
import com.calsalio.sleep.dolphin.model.SignModel;
import com.calsalio.sleep.dolphin.service.AlarmClockService;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;
import com.calsalio.sleep.dolphin.view.activity.LoginDialogActivity;
import com.calsalio.sleep.dolphin.view.activity.SleepCalendarActivity;
import com.calsalio.sleep.dolphin.view.dialog.MessageDialog;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImpAppServices implements AppServices {

    /**
     * Held for the service's lifetime; used for the toast and status update in setClock, the
     * preferences in clearScenceCaches and the log upload.
     */
    private Context  mContext;

    public ImpAppServices(@NonNull Context context){
        mContext = context;
    }

    @Override
    public void autoStartAlarmClock(Context context, String sleepTime, String wakeTime) {
        int[] sleepTimeArr = null;
        int[] wakeTimeArr = null;

        if(sleepTime!=null&&sleepTime.contains(":")){
            String[] strings = sleepTime.split(":");
            sleepTimeArr = new int[2];
            try {
                sleepTimeArr[0] = Integer.parseInt(strings[0]);
                sleepTimeArr[1] = Integer.parseInt(strings[1]);
            }catch (NumberFormatException e){e.printStackTrace();}
        }


        if(wakeTime!=null&&wakeTime.contains(":")){
            String[] strings = wakeTime.split(":");
            wakeTimeArr = new int[2];
            try {
                wakeTimeArr[0] = Integer.parseInt(strings[0]);
                wakeTimeArr[1] = Integer.parseInt(strings[1]);
            }catch (NumberFormatException e){e.printStackTrace();}
        }

        if(sleepTimeArr==null||wakeTimeArr==null){return;}

        // Sleep time goes under the index-0 keys and wake time under the index-1 keys, matching
        // the 0 and 1 alarm indices passed to setAlarm below.
        SharePreferencesUtil.putInt(context, "alarmClock_hour0", sleepTimeArr[0]);
        SharePreferencesUtil.putInt(context, "alarmClock_min0", sleepTimeArr[1]);
        SharePreferencesUtil.putInt(context, "alarmClock_hour1", wakeTimeArr[0]);
        SharePreferencesUtil.putInt(context, "alarmClock_min1", wakeTimeArr[1]);

        // Below Android O the service is started directly, with the arrays as extras keyed "0" and
        // "1". From O on, the start is handed to AlarmServiceCompat, since that platform restricts
        // background service starts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent intent = new Intent(context, AlarmClockService.class);
            intent.putExtra(String.valueOf(0), sleepTimeArr);
            intent.putExtra(String.valueOf(1), wakeTimeArr);
            context.startService(intent);
        }else {
            AlarmServiceCompat.start(context,sleepTimeArr,wakeTimeArr);
        }
        AlarmClockManager.getInstance().setAlarm(context, sleepTimeArr, 0);
        AlarmClockManager.getInstance().setAlarm(context, wakeTimeArr, 1);
        // 1.保存到数据库
        List<AlarmClockModel> singleAlarmClocks = new Select().from(AlarmClockModel.class).execute();
        // Upsert: when the table has any row, rows with alarmId "singleid" get the new times; an
        // empty table gets a fresh row.
        if (singleAlarmClocks != null && singleAlarmClocks.size() > 0) {
            // 已经有了，则更新
            new Update(AlarmClockModel.class).set("sleepHour = ?,sleepMin = ?,wakeupHour = ?,wakeupMin = ?", sleepTimeArr[0],
                    sleepTimeArr[1], wakeTimeArr[0], wakeTimeArr[1]).where("alarmId=?", "singleid").execute();
        } else {
            AlarmClockModel alarmClocks = new AlarmClockModel();
            alarmClocks.setSleepHour(sleepTimeArr[0]);
            alarmClocks.setSleepMin(sleepTimeArr[1]);
            alarmClocks.setWakeupHour(wakeTimeArr[0]);
            alarmClocks.setWakeupMin(wakeTimeArr[1]);
            alarmClocks.save();
        }

    }

    @Override
    public void cleanScenceData(Context context) {
        SharePreferencesUtil.putInt(context, "selectposition", -99999);
        SharePreferencesUtil.putString(context, "scenceModel", SleepingSceneCodec.encode(SleepingSceneProvider.getDefaultScene(context, 1)));
        // 在后台删除已下载的场景任务和本地记录
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<SleepingSceneModel> scenes = new Select().from(SleepingSceneModel.class).execute();
                Iterator<SleepingSceneModel> iterator = scenes.iterator();
                while (iterator.hasNext()) {
                    SleepingSceneModel model = iterator.next();
                    if (model != null && model.getTaskId() > 0L) {
                        DownLoaderManager.getInstance().deleteById(model.getTaskId());
                    }
                    if (model != null) {
                        model.delete();
                    }
                    iterator.remove();
                }
            }
        }.start();
    }

    @Override
    public long getCourseCachSize() {
        return CourseLocalCache.getSize();
    }

    @Override
    public void clearCourseCaches() {
        CourseLocalCache.clear();
    }

    @Override
    public String getAppVersionName() {
        // Version name and code are fixed values here, not read from the package manager.
        return "1.4.4";
    }

    @Override
    public int getAppVersionCode() {
        return 63;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void loginOut(Context context, String defVal, boolean isPushUnBind) {

        if(isPushUnBind){
            pushUnBind((Activity) context);
        }

        HomeJoinedCourseBeanCopy.deleteCourse();
        SignModel.deleteSignInfo();

        HttpManager.getInstance().removeInterceptor(LogUploadInterceptor.getInstance());
    }

    @Override
    public void loginOut(Context context, String defVal) {
        // 退出登录品牌包账户
        LoginModelImpl.logout((Activity)context);

        // 清除当前用户的已加入课程历史数据
        HomeJoinedCourseBeanCopy.deleteCourse();
        SignModel.deleteSignInfo();
    }

    @Override
    public void pushBindJG(Activity activity) {
        HetUserInfoBean userInfo = UserInfoManager.getInstance().getCurrentUser();
        if (null != userInfo) {
            JPushManager.getInstance(activity).updateAliasAndTags(userInfo.getUserId(), null);
        }

        PushApi.getInstance()
                .bindPush(ACache.get(activity).getAsString("cn.jpush.android.REGISTRATION_ID"))
                .subscribe(new BaseSubscriber<String>(activity) {
                    @Override
                    public void success(String result) {
                    }

                    @Override
                    public void failure(Throwable e) {
                    }
                });
    }

    @Override
    public void setClock(BaseActivity context, boolean enable, int[] sleep, int[] wakeup) {
        context.post(AlarmEvent.class.getName(), new AlarmEvent(enable));
        if (enable) {
            String alarmPlanSetSuccess = context.getResources().getString(R.string.alarm_plan_set_success);
            // 根据公历给出闹钟开启时的toast
            int week = 7 - (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
            week = week == 7 ? 1 : week + 1;
            String weekStr = String.valueOf(week);
            String plan = String.format(alarmPlanSetSuccess, weekStr);
            ToastHelper.showMessage(mContext,plan);
            AlarmStatusHelper.update(mContext,1);

            // Starts the service and schedules alarm 0 for sleep and alarm 1 for wake, the same
            // indices autoStartAlarmClock uses.
            Intent intent = new Intent(context, AlarmClockService.class);
            intent.putExtra(String.valueOf(0), sleep);
            intent.putExtra(String.valueOf(1), wakeup);
            context.startService(intent);
            AlarmClockManager.getInstance().setAlarm(context, sleep, 0);
            AlarmClockManager.getInstance().setAlarm(context, wakeup, 1);

            // 1.保存到数据库
            List<AlarmClockModel> singleAlarmClocks = new Select().from(AlarmClockModel.class).execute();
            if (singleAlarmClocks != null && singleAlarmClocks.size() > 0) {
                // 已经有了，则更新
                new Update(AlarmClockModel.class).set("sleepHour = ?,sleepMin = ?,wakeupHour = ?,wakeupMin = ?", sleep[0],
                        sleep[1], wakeup[0], wakeup[1]).where("alarmId=?", "singleid").execute();
            } else {
                AlarmClockModel alarmClocks = new AlarmClockModel();
                alarmClocks.setSleepHour(sleep[0]);
                alarmClocks.setSleepMin(sleep[1]);
                alarmClocks.setWakeupHour(wakeup[0]);
                alarmClocks.setWakeupMin(wakeup[1]);
                alarmClocks.save();
            }

            SharePreferencesUtil.putBoolean(context, "isAlarmClockOpen", enable);

            context.post(AlarmEvent.class.getName(), new AlarmEvent(enable));

            // Opens the main activity on tab 1 after all state is saved.
            DolphinMainActivity.startWithTab(context, 1);
        } else {
            SharePreferencesUtil.putBoolean(context, "isAlarmClockOpen", enable);
            // 取消闹钟
            AlarmClockManager.getInstance().disableAlarms(context);
            Intent intent = new Intent(context, AlarmClockService.class);
            context.stopService(intent);
        }
    }

    @Override
    public void startCalendarActivity(Context context, String uid, String id, Bundle bundle) {
        SleepCalendarActivity.start((Activity) context, uid, id, bundle);
    }

    @Override
    public void otherLogin(Activity activity, Object errorObject) {
        if (errorObject != null && !TextUtils.isEmpty(errorObject.toString()) && errorObject.toString().contains(activity.getResources().getString(R.string.refreshtoken_error))) {
            DolphinMainActivity.startAtSleepTab(activity);
            HetLoginActivity.launchWithAccount(activity, null);
            ToastHelper.showMessage(activity, activity.getResources().getString(R.string.dp_refreshtoken_error));
            SharePreferencesUtil.putBoolean(activity, "JPUSHMSG", false);
            // The main activity is kept, since it was just brought up above; any other calling
            // activity is finished.
            if (!activity.getClass().getName().equals(DolphinMainActivity.class.getName()))
                activity.finish();
            // 清除上一个账号的数据
            HomeJoinedCourseBeanCopy.deleteCourse();
        }
    }

    @Override
    public boolean isAppDebug() {
        return AppConfig.DEBUG;
    }

    @Override
    public String getMainActivityName() {
        return DolphinMainActivity.class.getName();
    }

    @Override
    public void showAlarmDialog(Context context, String msg) {
        MessageDialog messageDialogView = new MessageDialog(context);
        messageDialogView.setMessageText(msg);

        Window window = messageDialogView.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixed pixel size, not scaled for screen density.
        lp.width = 840;
        lp.height = 308;

        window.setGravity(Gravity.TOP);
        window.setBackgroundDrawableResource(R.color.all_transparent);
        // The system alert type lets the dialog sit above other apps, which needs the overlay
        // permission.
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        messageDialogView.setCanceledOnTouchOutside(false);
        messageDialogView.show();
    }

    @Override
    public void startLoadingDialog(Context context, Object msg) {
        // A null message becomes an empty string.
        LoginDialogActivity.startLoginDialog(context,msg == null ? "":msg.toString());
    }

    @Override
    public long getSceceCacheSize() {
        // Reports only downloads in the SCENE category.
        return DownLoaderManager.getInstance().getTotalDownloadedSize(DownLoaderManager.DownloadCategory.SCENE);
    }

    @Override
    public void clearScenceCaches() {
        EventBus.getDefault().post(new FlagEvent(true));
        Logc.print("cleanScenceData send CleanSceneDataEvent true");
        SharePreferencesUtil.putInt(getContext(), "selectposition", -99999);
        SharePreferencesUtil.putString(getContext(),"scenceModel", SleepingSceneCodec.encode(SleepingSceneProvider.getDefaultScene(getContext(), 1)));

        try {
            // Places at least 100 ms between posting the true flag and the deletion; an interrupt
            // only logs and continues.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        DownLoaderManager.getInstance().deleteCategory(DownLoaderManager.DownloadCategory.SCENE);
        EventBus.getDefault().post(new FlagEvent(false));
        Logc.print("cleanScenceData send CleanSceneDataEvent false");
    }

    @Override
    public boolean isDownloading() {
        return AppUpdateManager.getInstance().isInProgress();
    }

    @Override
    public void updateVersion(Activity activity) {
        AppUpdateManager.getInstance().checkAppVersion(activity);
    }

    @Override
    public void installApk(Activity activity) {
        AppUpdateManager.getInstance().installDownloadedApk(activity);
    }

    @Override
    public void onTrimMemory(int level) {
        MemoryManager.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        MemoryManager.onLowMemory();
    }

    @Override
    public void uploadLogFiles() {
        XlogManager.uploadLatestLog(mContext);
    }

    /**
     * Clears the push alias at once, then asks the server to unbind. Only on success are the token
     * and stored user cleared and "logout_success" posted. On failure "logout_fail" is posted and
     * the login state is kept.
     */
    private void pushUnBind(Activity context) {
        JPushManager.getInstance(context).clearAlias();
        PushApi.getInstance().unbindPush().subscribe(new BaseSubscriber<String>(context) {
            @Override
            public void success(String result) {
                Logc.log("jPush.unbindSuccess");
                TokenManager.getInstance().clearAuth();
                UserInfoManager.getInstance().clearUser();
                RxManage.getInstance().post("logout_success", "");
            }

            @Override
            public void failure(Throwable e) {
                RxManage.getInstance().post("logout_fail", "");
                Logc.log(e.getMessage());
            }
        });
    }

}
