/*
 * Runs a sleep session around a CustomSleepingView. It feeds the view labels from the presenter
 * and a scene from the launching intent, and forwards the view's callbacks (close, uploads, scene
 * selection) to the presenter or to other screens. onCreate registers with EventBus and a
 * phone-state receiver, and onDestroy undoes both. An EndSleepEvent records the sleep: it is
 * uploaded when logged in and online, and otherwise saved to a local table trimmed to
 * MAX_HISTORY_DAYS. The stored sleep keys are then cleared and the screen finishes. Returning to
 * the screen closes it once the stored sleep time has expired.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.manager.login.LoginManager;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.mvp.model.SleepingModel;
import com.calsalio.sleep.dolphin.mvp.presenter.SleepingPresenter;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.sleep.dolphin.event.EndSleepEvent;
import com.calsalio.sleep.dolphin.event.SleepEvent;
import com.calsalio.sleep.dolphin.event.SleepVideoEvent;
import com.calsalio.sleep.dolphin.event.WakeEvent;
import com.calsalio.sleep.dolphin.model.LabelModel;
import com.calsalio.sleep.dolphin.model.LabelSubModel;
import com.calsalio.sleep.dolphin.model.SleepDurationModel;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.sleep.dolphin.model.UserUploadLabelModel;
import com.calsalio.sleep.dolphin.reciver.PhoneStatusReciver;
import com.calsalio.sleep.dolphin.utils.DateUtil;
import com.calsalio.sleep.dolphin.utils.TimeFormatUtil;
import com.calsalio.sleep.dolphin.view.widget.CustomSleepingView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SleepingActivity extends DolphinBaseActivity<SleepingPresenter, SleepingModel>
        implements SleepingPresenter.SleepingView, CustomSleepingView.SleepingListener {
    /**
     * Action for phone-state broadcasts, the only action in the receiver's filter.
     */
    public static final String PHONE_STATE_ACTION = "android.intent.action.PHONE_STATE";
    /**
     * Stored duration records dated this many days or more from today are deleted before a new one
     * is saved.
     */
    private static final int MAX_HISTORY_DAYS = 7;

    @BindView(id = R.id.csv_sleeping_layout)
    private CustomSleepingView sleepingView;

    private String sleepTime;
    private PhoneStatusReciver phoneStatusReceiver;
    /**
     * Set by SleepEvent and cleared by WakeEvent.
     */
    private boolean sleepRecordPending = false;
    /**
     * Scene shown by the view. It stays null until an intent carries one, and later intents
     * replace it only when the media id changes.
     */
    private SleepingSceneModel sleepScene = null;


    /**
     * Puts the scene under "passContent" and starts this screen. context must be an Activity,
     * because it is cast to set no enter animation and a custom exit animation.
     */
    public static void start3(Context context, SleepingSceneModel sleepModel){
        Intent intent = new Intent(context, SleepingActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("passContent", sleepModel);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, R.anim.source_to_small_sleep);

    }
    @Override
    protected int getLayoutId() {
        return R.layout.dp_activity_sleeping;
    }

    @Override
    protected void attachWidget() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the unregister calls in onDestroy, so the event handlers and
        // the phone receiver live exactly as long as the activity.
        EventBus.getDefault().register(this);
        registerPhoneReceiver();
    }

    @Override
    protected void initParams() {
        removeTitle();
        // The stored sleep time is read once here. Later code takes characters 11 to 15 of it as
        // HH:mm, so it must be in "yyyy-MM-dd HH:mm" form when a sleep ends.
        sleepTime = SharePreferencesUtil.getString(this, "sleeptime");
        mPresenter.loadData(false);
        applyIntentScene();
    }

    /**
     * The first call adopts the intent's scene, even a null one. Later calls replace it only if
     * the media id differs, with a missing scene counting as -1. For example, a current scene with
     * id 5 and an intent without a scene gives -1 != 5, so the scene becomes null. A missing
     * "passContent2" reads as 0, so only an explicit 1 opens the sleep list.
     */
    private void applyIntentScene() {
        Bundle bundle = getIntent().getExtras();
        SleepingSceneModel newScene = null;
        int flag=0;
        if (bundle != null){
            newScene = (SleepingSceneModel) bundle.getSerializable("passContent");
            flag = bundle.getInt("passContent2");
        }

        if (sleepScene == null) {
            sleepScene = newScene;
            sleepingView.setSleepScene(sleepScene);
            sleepingView.setListener(this);
        } else {
            int newMediaId = newScene != null ? newScene.getMediaId() : -1;
            if (newMediaId != sleepScene.getMediaId()) {
                sleepScene = newScene;
                sleepingView.setSleepScene(sleepScene);
                sleepingView.setListener(this);
            }
        }

        if(flag == 1){
            sleepingView.showSleepList();
        }
    }

    @Override
    public void onLabelsLoaded(List<LabelModel> tagList) {
        sleepingView.setTags(tagList);
    }

    @Override
    public void onLabelsError(Throwable Throwable) {

    }

    @Override
    public void onUploadSuccess(String sucess) {

    }

    @Override
    public void onUploadError(Throwable Throwable) {

    }

    /**
     * Flag "1" stores the sleep date under the day key and hides the tags. Flag "2" stores it
     * under the night key. Any other flag is ignored.
     */
    @Override
    public void onSleepTypeSelected(String flag) {
        if(flag.equals("1")) {
            SharePreferencesUtil.putString(this, "issavedaytime", DateUtil.getDate(sleepTime));
            sleepingView.hideTags();
        }else if(flag.equals("2")) {
            SharePreferencesUtil.putString(this, "issavenightTIME", DateUtil.getDate(sleepTime));
        }
    }

    @Override
    public void onSceneError(Throwable sucess) {

    }

    /**
     * Each label description is parsed as a JSON array, and its first object is converted to a
     * LabelSubModel for sleep regions 1 and 2. Other regions are skipped.
     */
    @Override
    public void onUploadedLabels(List<UserUploadLabelModel> userUploadLabelModelList) {
        for(UserUploadLabelModel labelModel:userUploadLabelModelList) {
            JSONArray jsonArray = JSON.parseArray(labelModel.getLabelDesc());
            JSONObject jsonObject=jsonArray.getJSONObject(0);
            if(labelModel.getSleepRegion() == 1) {
                LabelSubModel labelSubModel = JSON.parseObject(jsonObject.toJSONString(), LabelSubModel.class);
            } else if(labelModel.getSleepRegion() == 2) {
                LabelSubModel labelSubModel = JSON.parseObject(jsonObject.toJSONString(), LabelSubModel.class);
            }
        }
    }

    @Override
    public void onSubLabelError(Throwable Throwable) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, since applyIntentScene reads the extras through getIntent.
        setIntent(intent);
        applyIntentScene();
    }

    @Override
    public void closeSleeping() {
        finish();
    }

    @Override
    public void uploadSleepData(String json) {
        mPresenter.uploadSleepData(json);
    }

    @Override
    public void uploadLabelData(String json) {
        mPresenter.uploadLabelData(json);
    }

    @Override
    public void selectScene() {

        // Without a scene nothing happens; otherwise scene selection opens for the current media
        // id.
        if (sleepScene != null) {
            SelectSceneActivity.start(SleepingActivity.this, sleepScene.getMediaId());
        }
    }

    @Override
    protected void onDestroy() {

        // Undoes the registrations from onCreate and releases the view before the base teardown.
        unregisterPhoneReceiver();
        sleepingView.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
        sleepingView.stopVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Uses the stored time, not the field, so a cleared preference counts as not expired and
        // the screen stays.
        if (isSleepTimeExpired(SharePreferencesUtil.getString(this, "sleeptime"))) {
            finish();
        }
    }

    /**
     * Compares only the day of month and the hour. Empty or unparsable input returns false.
     */
    private boolean isSleepTimeExpired(String sleepTimeStr) {
        if (!TextUtils.isEmpty(sleepTimeStr)) {
            // "HH" is the 24-hour field, matching the stored "yyyy-MM-dd HH:mm" form, so "12:30"
            // parses as hour 12.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date now = new Date();
            try {
                Date sleep = sdf.parse(sleepTimeStr);
                // On the same day, a sleep before noon expires once the hour is above 12. For
                // example, slept 01:30 and now 13:05 gives true, but now 12:40 gives false. A
                // sleep at noon or later never expires on its own day.
                if (now.getDate() == sleep.getDate()) {
                    if (sleep.getHours() < 12) {
                        if (now.getHours() > 12) {
                            return true;
                        }
                    } else if (sleep.getHours() >= 12) {

                    }
                } else if (now.getDate() > sleep.getDate()) {
                    // On a later day of month it expires from 12:00. For example, slept 23:00,
                    // then the next day 11:59 gives false and 12:00 gives true. Across a month end
                    // the new day number is smaller, so neither branch matches and the result is
                    // false.
                    if (now.getHours() >= 12) {
                        return true;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only before sleep starts. It closes the ASMR description if that is
        // showing; otherwise it sends the user to the home screen and keeps this activity alive.
        // After the start, the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && !sleepingView.isSleepStarted()) {
            if (sleepingView.isAsmrDescShowing()) {
                sleepingView.showAsmrLayout();
            } else {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory("android.intent.category.HOME");
                startActivity(intent);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onEventMainThread(EndSleepEvent endSleepEvent) {
        // Records the sleep with an empty wake time before the preferences are cleared. The upload
        // reads the sleepTime field loaded in initParams, not the preference.
        uploadSleepDuration(false);

        SharePreferencesUtil.putString(this, "issavedaytime", null);
        SharePreferencesUtil.putString(this, "issavenightTIME", null);
        SharePreferencesUtil.putString(this, "sleeptime", null);
        SharePreferencesUtil.putString(this, "getuptime", null);
        finish();
    }

    @Subscribe
    public void onEventMainThread(SleepVideoEvent videoEvent) {
    }

    @Subscribe
    public void onEventMainThread(WakeEvent wakeEvent) {
        if (sleepRecordPending) {
            sleepRecordPending = false;
        }
    }

    @Subscribe
    public void onEventMainThread(SleepEvent sleepEvent) {
        sleepRecordPending = true;
    }

    /**
     * Loads every stored record and deletes, by dataTime, each one dated MAX_HISTORY_DAYS or more
     * days from today; this removes all rows sharing that date. It then saves one record with the
     * sleep date, its HH:mm start, and the current wake time or an empty string.
     */
    private void saveSleepDuration(boolean isNeedWakeTime) {
        List<SleepDurationModel> datas = new Select().from(SleepDurationModel.class).execute();
        Date today = DateUtil.parseDate(DateUtil.getToday());
        // drop stored records older than the kept history
        for (SleepDurationModel sleepDurationModel : datas) {
            if (DateUtil.getDaysBetween(DateUtil.parseDate(sleepDurationModel.getDataTime()), today) >= MAX_HISTORY_DAYS) {
                new Delete().from(SleepDurationModel.class).where("dataTime = ?", sleepDurationModel.getDataTime()).execute();
            }
        }

        // substring(11, 16) takes the HH:mm part, so "yyyy-MM-dd 23:15" gives "23:15".
        new SleepDurationModel(DateUtil.getDate(sleepTime),
                sleepTime.substring(11, 16),
                (isNeedWakeTime ? TimeFormatUtil.format(TimeUtil.getCurHour(), TimeUtil.getCurMunite()) : "")).save();
    }

    /**
     * Logged in and online: uploads a one-record JSON list through the presenter. Logged in but
     * offline: shows a toast and saves locally. Logged out: saves locally without a toast.
     */
    private void uploadSleepDuration(boolean isNeedWakeTime) {
        if (LoginManager.isLogin()) {
            Logc.log("upload","upload");
            List<SleepDurationModel> sleepDurationData = new ArrayList<SleepDurationModel>();
            sleepDurationData.add(new SleepDurationModel(DateUtil.getDate(sleepTime),
                    sleepTime.substring(11, 16),
                    (isNeedWakeTime ? TimeFormatUtil.format(TimeUtil.getCurHour(), TimeUtil.getCurMunite()) : "")));

            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.toast(this, getResources().getString(R.string.network_unavailable));
                saveSleepDuration(isNeedWakeTime);
            } else if (sleepDurationData.size() > 0) {
                mPresenter.uploadSleepData(JSON.toJSONString(sleepDurationData));
            }
        } else {
            saveSleepDuration(isNeedWakeTime);
        }
    }

    public void registerPhoneReceiver() {
        // A new receiver is created on each registration and kept in the field, so onDestroy
        // unregisters that same instance.
        phoneStatusReceiver = new PhoneStatusReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PHONE_STATE_ACTION);
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(phoneStatusReceiver, intentFilter);
    }


    public void unregisterPhoneReceiver() {

        unregisterReceiver(phoneStatusReceiver);
    }

}
