/*
 * Runs the screen shown while the user is sleeping. It shows a scene widget for the scene model
 * passed in the intent, listens for phone, screen and bus events, and records the sleep session.
 * The start time comes from the "sleeptime" preference in initParams and is read again in
 * onRestart. A record built from it goes through the presenter when the user is logged in and
 * online, and is saved locally otherwise. Presenter failures come back through RxBus handlers that
 * store the JSON times or label beans with ActiveAndroid. onCreate registers every listener and
 * onDestroy removes them, so the two must stay paired.
 */
package com.calsalio.sleep.dolphin.component.scene.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.DateHelper;
import com.calsalio.communitybase.TimeFormatHelper;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.SleepTimeLabelModel;
import com.calsalio.sleep.dolphin.biz.presenter.SleepingPresenter;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.sleep.dolphin.component.scene.view.CustomSleepingView;
import com.calsalio.sleep.dolphin.component.scene.view.SceneWidgetView;
import com.calsalio.sleep.dolphin.event.ReservedEventB;
import com.calsalio.sleep.dolphin.event.SceneEvent;
import com.calsalio.sleep.dolphin.event.ReservedEventO;
import com.calsalio.sleep.dolphin.model.LabelBean;
import com.calsalio.sleep.dolphin.model.LabelSubModel;
import com.calsalio.sleep.dolphin.model.LocalLabelBean;
import com.calsalio.sleep.dolphin.model.SleepDurationModel;
import com.calsalio.sleep.dolphin.reciver.PhoneStatusReciver;
import com.calsalio.sleep.dolphin.reciver.ScreenStatusReceiver;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

/**
 * 睡眠交互界面
 */
public class SleepingActivity extends DolphinBaseActivity<SleepingPresenter, SleepTimeLabelModel> implements SleepingPresenter.View,
        CustomSleepingView.SleepingViewListener {

    /**
     * The permission string passed with this action in registerListeners means only senders
     * holding that permission can reach the phone receiver.
     */
    public static final String PHONE_STATE_ACTION = "android.intent.action.PHONE_STATE";

    public static final String RXBUS_PAUSE_PLAY_TAG = "tag_rxbus_pause_play";
    public static final String RXBUS_SAVE_TIME_TAG = "TagRxbusSaveTime";
    public static final String RXBUS_SAVE_MODEL_TAG = "TagRxbusSaveModel";
    public static final String FINISH_ACTIVITY_TAG = "finishActivity";


    @BindView(id = R.id.swv_scene_view)
    private SceneWidgetView sceneWidget;

    private String sleepTime;

    public static final int MAX_RECORD_DAYS = 7;
    private PhoneStatusReciver phoneStatusReceiver;
    private ScreenStatusReceiver screenStatusReceiver;
    //进入场景的方式，为 1 时直接结束睡眠
    private int entryType = -1;
    //记录进入场景的操作类型
    private int opType = 0;

    private String selectedTime;
    private boolean waitingForSave = false;
    private SleepingSceneModel sceneModel = null;

    private boolean firstLaunch = true;

    private boolean sceneUnchanged;

    //是否从首页进入，切换场景时传给SelectSceneActivity
    private boolean fromHome = false;


    /**
     * Passes -1 as the operation type, which loadSceneFromIntent also reads as the entry type, so
     * the scene is shown without ending sleep.
     */
    public static void launch(Context context, SleepingSceneModel model) {
        launch(context, model, -1);
    }

    /**
     * 启动场景执行界面
     *
     * @param context
     * @param model
     * @param opType  记录进入场景的操作类型
     */
    public static void launch(Context context, SleepingSceneModel model, int opType) {

        // REORDER_TO_FRONT brings an existing instance forward, so a running screen receives
        // onNewIntent instead of onCreate. The context must be an Activity because the transition
        // call casts it.
        Intent intent = new Intent(context, SleepingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("passContent", model);
        bundle.putInt("passContent2", opType);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, R.anim.source_to_small_sleep);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dp_activity_sleeping;
    }

    /**
     * Builds one record from sleepTime, which has the form "yyyy-MM-dd HH:mm". Characters 11 to 15
     * give the start clock, so "... 23:40" yields "23:40". The end time is the current hour and
     * minute when saveNow is true, and an empty string otherwise.
     */
    private void saveSleepRecord(boolean saveNow) {

        if (LoginModelImpl.isLogin()) {

            List<SleepDurationModel> models = new ArrayList<>();
            SleepDurationModel sleepDurationModel = new SleepDurationModel(DateHelper.toDateString(sleepTime), sleepTime.substring(11, 16), saveNow ? TimeFormatHelper.formatTime(TimeUtil.getCurHour(), TimeUtil.getCurMunite()) : "");
            models.add(sleepDurationModel);

            // Without a network the record goes straight to local storage. When online it is
            // serialized as a JSON array, and setTimeFailure falls back to local storage if the
            // upload fails.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastHelper.showMessageSafe(this, getResources().getString(R.string.network_unavailable));
                saveSleepRecordLocally(saveNow);


            } else if (models.size() > 0) {
                //保存睡眠时长到服务器
                setSleepTime(JSON.toJSONString(models));
            }


        } else {
            saveSleepRecordLocally(saveNow);
        }
    }

    /**
     * Undoes every registration made in registerListeners and onCreate. It must run only once
     * per instance, because unregisterReceiver throws if a receiver is no longer registered.
     */
    public void unregisterListeners() {
        unregisterReceiver(phoneStatusReceiver);
        unregisterReceiver(screenStatusReceiver);
        EventBus.getDefault().unregister(this);
        RxManage.getInstance().unregister(RXBUS_PAUSE_PLAY_TAG);
        RxBus.$().unregister(RXBUS_SAVE_TIME_TAG);
        RxBus.$().unregister(RXBUS_SAVE_MODEL_TAG);
        RxBus.getInstance().unregister(FINISH_ACTIVITY_TAG);

        mContext = null;
    }

    /**
     * Clears the field after releasing it, so later null checks in pause and apply calls skip a
     * widget that has been torn down.
     */
    private void releaseSceneWidget() {
        if (sceneWidget != null) {
            sceneWidget.release();
            sceneWidget.recycleBlurBitmap();
            sceneWidget = null;
        }
    }


    /**
     * Called from initParams and again from onNewIntent, so it must handle both a first scene and
     * a replacement. Both entryType and opType read the "passContent2" extra, but they fall back
     * to different defaults (-1 and 0).
     */
    private void loadSceneFromIntent() {
        firstLaunch = false;

        SleepingSceneModel model = null;
        Bundle bundle = getIntent().getExtras(); // 获得传过来的所有数据

        if (bundle != null) {
            entryType = bundle.getInt("passContent2", -1);
            model = (SleepingSceneModel) bundle.getSerializable("passContent");//获得传过来的值
            opType = bundle.getInt("passContent2");//获取进入场景的操作类型
            fromHome = model.isFromHome();//是否是主页
        }

        // The widget is reloaded when there is no current scene, when the scene id differs, or
        // when the new model asks for a refresh. Only the same id without a refresh leaves the
        // widget as it is and sets sceneUnchanged.
        if (null == sceneModel) {
            sceneModel = model;
            applySceneData();
        } else {
            int newId = (model != null ? model.getSceneId() : -1);
            if (newId == sceneModel.getSceneId()) {
                if (model.isRefreshScene()) {
                    sceneUnchanged = false;
                    sceneModel = model;
                    applySceneData();
                } else {
                    sceneUnchanged = true;
                }
            } else {
                sceneModel = model;
                applySceneData();
            }
        }
        //进入方式为 1 时结束睡眠
        if (entryType == 1) {
            if (sceneWidget != null) {
                sceneWidget.endSleep();
            }
        }
    }


    /**
     * 暂停播放
     */
    private void pauseSceneWidget() {
        if (sceneWidget != null) {
            sceneWidget.pausePlay();
        }
    }

    /**
     * Uses the fields already set by loadSceneFromIntent, so those fields must be assigned before
     * this runs.
     */
    private void applySceneData() {
        if (sceneWidget != null) {
            sceneWidget.setData(sceneModel);
            sceneWidget.setOpType(opType);
            sceneWidget.setFromHome(fromHome);
        }
    }

    private void resumeSceneWidget() {
    }

    @Override
    protected void attachWidget() {

    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // Audio system service lookups go to the application context, so any AudioManager created
        // here is tied to the application rather than to this activity. All other services resolve
        // through the base context as usual.
        super.attachBaseContext(new ContextWrapper(newBase) {

            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override
    protected void initParams() {
        /**移除Title*/
        removeTitle();
        // Loads the session start time before any save path runs, because saveSleepRecord and
        // setDataSuccess read the field rather than the preference.
        sleepTime = SharePreferencesUtil.getString(this, "sleeptime");

        loadSceneFromIntent();

        //不是从首页进入时加载标签
        if (!fromHome) {
            mPresenter.loadLabels(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. Once sleep has ended it opens the main screen at the sleep tab;
        // before that it only sends the task to the background, so the session keeps running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //已睡着时返回首页，否则退到后台
            if (sceneWidget.isSleepEnded()) {
                DolphinMainActivity.startAtSleepTab(mContext);
            } else {
                moveTaskToBack(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册订阅者
        EventBus.getDefault().register(this);
        registerListeners();
    }

    /**
     * 注册广播接收器和总线监听
     */
    public void registerListeners() {
        //监听电话状态
        phoneStatusReceiver = new PhoneStatusReciver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(PHONE_STATE_ACTION);
        filter.setPriority(Integer.MAX_VALUE);
        // Maximum priority asks for phone state broadcasts to reach this receiver before
        // lower-priority receivers of the same action.
        registerReceiver(phoneStatusReceiver, filter, "com.calsalio.permissioin.DOLPHIN_SLEEP", null);

        //屏幕亮灭广播接收器
        screenStatusReceiver = new ScreenStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenStatusReceiver, intentFilter);

        // Lets other components pause scene playback without a reference to this activity.
        RxManage.getInstance().register(RXBUS_PAUSE_PLAY_TAG, new Action1<Object>() {
            @Override
            public void call(Object s) {
                if (sceneWidget != null) {
                    sceneWidget.pausePlay();
                }
            }
        });

        // Receives the JSON array from setTimeFailure and saves each parsed record with
        // ActiveAndroid. Malformed JSON is logged and nothing is stored.
        RxBus.$().register(RXBUS_SAVE_TIME_TAG, new Action1<String>() {
            @Override
            public void call(String s) {
                if (!TextUtils.isEmpty(s)) {
                    //保存睡眠时间
                    try {
                        List<SleepDurationModel> models = JSON.parseArray(s, SleepDurationModel.class);
                        if (models != null && models.size() > 0) {
                            for (SleepDurationModel m : models) {
                                m.save();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Stores a label bean locally after setDataFailure posts one; null payloads are ignored.
        RxBus.$().register(RXBUS_SAVE_MODEL_TAG, new Action1<LocalLabelBean>() {
            @Override
            public void call(LocalLabelBean localLabelBean) {
                if (localLabelBean != null) {

                    localLabelBean.save();
                }
            }
        });

        RxBus.getInstance().register(FINISH_ACTIVITY_TAG, new Action1<Object>() {
            @Override
            public void call(Object o) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 256) {
            sceneUnchanged = true;
        }
    }

    @Override
    public void clickSelectScene() {
        if (sceneModel != null) {
            SelectSceneActivity.launchFromHome(this, sceneModel.getSceneId(), fromHome);
        }
    }

    /**
     * setIntent must run before loadSceneFromIntent, because that method reads the extras through
     * getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadSceneFromIntent();
        overridePendingTransition(0, R.anim.source_to_small_sleep);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeSceneWidget();

        overridePendingTransition(0, R.anim.source_to_small_sleep);
    }

    @Override
    protected void onRestart() {
        super.onRestart();


        // The sleepTime field is refreshed here, so later saves use the current session.
        sleepTime = SharePreferencesUtil.getString(this, "sleeptime");
        //打点时间已过期则回到首页
        if (isSleepTimeExpired(sleepTime)) {
            SharePreferencesUtil.putBoolean(mContext, "isclicksleep", false);
            DolphinMainActivity.startAtSleepTab(this);
            finish();
        }
    }

    /**
     * 判断睡眠打点时间是否已过期
     *
     * @param sleepTime
     * @return
     */
    private boolean isSleepTimeExpired(String sleepTime) {
        if (TextUtils.isEmpty(sleepTime)) {
            return false;
        }
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Date currentDate = new Date();

        try {
            Date sleepDate = dateFormat.parse(sleepTime);
            int currentDay = currentDate.getYear() * 10000 + currentDate.getMonth() * 100 + currentDate.getDate();
            int sleepDay = sleepDate.getYear() * 10000 + sleepDate.getMonth() * 100 + sleepDate.getDate();

            if (currentDay == sleepDay) {
                //打点时间小于中午12点
                if (sleepDate.getHours() < 12) {
                    //如果当前时间已经过了12点
                    if (currentDate.getHours() > 12) {
                        return true;
                    }
                } else if (sleepDate.getHours() >= 12) {
                    return false;
                }

            } else if (currentDay > sleepDay) {
                //说明是第二天过来的
                if(currentDate.getHours()>=12)
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterListeners and releaseSceneWidget run after super.onDestroy and are not
        // guarded, so they assume registerListeners ran in onCreate.
        SharePreferencesUtil.putBoolean(this, "isClickSleepEnd", false);
        unregisterListeners();
        releaseSceneWidget();
    }


    @Subscribe
    public void onEventMainThread(SceneEvent sceneEvent) {
        SleepingSceneModel scene = sceneEvent.scene;
        // Opens the main screen at tab 1 only when the event's scene matches the one being shown
        // here; sceneModel is expected to be set by then.
        if (scene != null && scene.getSceneId() == sceneModel.getSceneId()) {
            DolphinMainActivity.startWithTab(mContext, 1);
        }

    }

    @Subscribe
    public void onEventMainThread(ReservedEventO enventO) {
        // Saves the record with an empty end time, clears the four session preference keys, then
        // closes the screen.
        saveSleepRecord(false);
        SharePreferencesUtil.putString(this, "issavedaytime", null);
        SharePreferencesUtil.putString(this, "issavenightTIME", null);
        SharePreferencesUtil.putString(this, "sleeptime", null);
        SharePreferencesUtil.putString(this, "getuptime", null);
        finish();
    }


    @Subscribe
    public void onEventMainThread(com.calsalio.sleep.dolphin.event.ReservedEventA reservedEventA) {
        // waitingForSave is set by ReservedEventB, which also pauses playback, and is cleared
        // here.
        if (waitingForSave) {
            waitingForSave = false;
        }
    }

    @Subscribe
    public void onEventMainThread(ReservedEventB reservedEventB) {
        pauseSceneWidget();
        waitingForSave = true;
    }

    @Subscribe
    public void onEventMainThread(com.calsalio.sleep.dolphin.event.ReservedEventC pauseActivityEvent) {
        pauseSceneWidget();
    }

    @Override
    public void finishActivity() {
        finish();
        overridePendingTransition(0, R.anim.push_out_bottom);
    }

    @Override
    public void refreshTagFailure(Throwable e) {

    }

    @Override
    public void refreshTags(List<LabelBean> list) {
        setTags(list);
    }

    @Override
    public void getUserLabelSuccess(List<LocalLabelBean> models) {
        // Each bean's label ids are parsed as a JSON array, and only its first object is read, so
        // an empty array throws. Category 1 and 2 are parsed the same way.
        for (LocalLabelBean model : models
                ) {
            JSONArray jsonArray = JSON.parseArray(model.getLabelIds());
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            if (model.getCategoryId() == 1) {
                LabelSubModel labelSubModel = JSON.parseObject(jsonObject.toJSONString(), LabelSubModel.class);

            } else if (model.getCategoryId() == 2) {
                LabelSubModel labelSubModel = JSON.parseObject(jsonObject.toJSONString(), LabelSubModel.class);

            }

        }
    }

    @Override
    public void getUserLabelFailure(Throwable e) {

    }

    @Override
    public void setDataSuccess(boolean s, String collectFlag) {
        // Flag "1" stores the day key only when the save succeeded. Flag "2" stores it whichever
        // way s turned out.
        if (collectFlag.equals("1")) {
            if (s) {
                SharePreferencesUtil.putString(SleepingActivity.this, "issavedaytime", DateHelper.toDateString(sleepTime));
            }
        } else if (collectFlag.equals("2")) {
            SharePreferencesUtil.putString(SleepingActivity.this, "issavenightTIME", DateHelper.toDateString(sleepTime));
        }
    }

    @Override
    public void setDataFailure(Throwable e, LocalLabelBean localLabelBean) {
        if (localLabelBean != null) {
            RxBus.$().post(RXBUS_SAVE_MODEL_TAG, localLabelBean);
        }
    }

    @Override
    public void setTimeSuccess(String s) {
        Logc.log("setTimeSuccess s = " + s);
    }

    @Override
    public void setTimeFailure(String s, Throwable e) {
        if (s != null) {

            // Only the most recent payload from setSleepTime is stored locally, so failures of
            // earlier requests that were replaced are dropped.
            if (TextUtils.equals(selectedTime, s)) {
                RxBus.$().post(RXBUS_SAVE_TIME_TAG, s);
            }
        }
    }

    @Override
    public void setSleepTime(String s) {
        // Remembers the payload before sending it so that setTimeFailure can match the failure to
        // this request.
        this.selectedTime = s;
        mPresenter.saveSleepTime(s);
    }

    @Override
    public void setUserLabel(boolean collect, String collectFlag, LocalLabelBean model) {
        mPresenter.saveData(collect, collectFlag, model);
    }


    private void setTags(List<LabelBean> tagList) {
        sceneWidget.setTags(tagList);
    }

    /**
     * 删除超过保存天数的本地记录，再把本次睡眠时长保存到本地
     */
    private void saveSleepRecordLocally(boolean saveNow) {
        // Removes every stored record whose dataTime is seven or more days before today, then
        // saves the new one. A record from six days ago is kept; one from seven days ago is
        // deleted. The delete matches on dataTime, so all rows with that date go together.
        List<SleepDurationModel> models = new Select().from(SleepDurationModel.class).execute();
        Date today = DateHelper.parseDate(DateHelper.getCurrentDate());
        for (SleepDurationModel model : models) {
            if (DateHelper.daysBetween(DateHelper.parseDate(model.getDataTime()), today) >= MAX_RECORD_DAYS) {
                new Delete().from(SleepDurationModel.class).where("dataTime = ?", model.getDataTime()).execute();
            }
        }
        new SleepDurationModel(DateHelper.toDateString(sleepTime), sleepTime.substring(11, 16),
                saveNow ? TimeFormatHelper.formatTime(TimeUtil.getCurHour(), TimeUtil.getCurMunite()) : "").save();
    }

}
