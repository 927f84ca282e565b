/*
 * Runs the app's home screen: it wires the side drawer, clock, mini dolphin, start-sleep button
 * and a pull-down header, and reacts to presenter callbacks for service hours, uploads, medals,
 * plan state and bay activities. On creation it checks for a sleep session that was started
 * earlier. If that session is less than a day and under 24 hours old, it resumes the session;
 * otherwise it records it as a sleep duration, uploading when logged in and online or queueing it
 * in the local database. The isResumeSync flag is cleared before opening another screen or the
 * drawer, so that the next onResume skips reloading bay activities exactly once. Several
 * SharedPreferences keys carry state across launches: the sleep start time, the guide flag, the
 * push-message red dots and the service hours.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSON;
import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.device.DeviceManager;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.router.HetRouter;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginState;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.AppConfig;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.sleep.dolphin.event.SleepRecordResetEvent;
import com.calsalio.sleep.dolphin.model.AlarmEvent;
import com.calsalio.sleep.dolphin.model.BayActivityModel;
import com.calsalio.sleep.dolphin.model.MedalModel;
import com.calsalio.sleep.dolphin.model.SleepDurationModel;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.sleep.dolphin.model.UserUploadLabelModel;
import com.calsalio.sleep.dolphin.mvp.model.MainModel;
import com.calsalio.sleep.dolphin.mvp.presenter.MainPresenter;
import com.calsalio.sleep.dolphin.utils.ActivityJumpUtil;
import com.calsalio.sleep.dolphin.utils.SleepDateUtil;
import com.calsalio.sleep.dolphin.utils.SleepSceneUtil;
import com.calsalio.sleep.dolphin.utils.TimeCheckUtil;
import com.calsalio.sleep.dolphin.utils.TimeFormatUtil;
import com.calsalio.sleep.dolphin.view.widget.HeaderScrollView;
import com.calsalio.sleep.dolphin.view.widget.HomeClockLayout;
import com.calsalio.sleep.dolphin.view.widget.MiniDolphinView;
import com.calsalio.sleep.dolphin.view.widget.RedDotImageView;
import com.calsalio.sleep.dolphin.view.widget.SlidingMenuView;
import com.calsalio.version.lib.manager.VersionManager;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

/**
 * Description [ APP首页 ]
 */
public class MainActivity extends DolphinBaseActivity<MainPresenter, MainModel> implements MainPresenter.HomeView, MainPresenter.UploadView {

    /**
     * Starts the home screen with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance in the task is
     * reused and any activities stacked above it are finished.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    // ------------------------------------------ 注解View start -------------------------------------------

    @BindView(id = R.id.ll_dpmain_guidelayout)
    private LinearLayout guideLayout;

    /**
     * The annotation binds this to R.id.scrollView_content, but nothing else in this class reads
     * the field.
     */
    @BindView(id = R.id.scrollView_content)
    private LinearLayout contentLayout;

    /**
     * Bound by annotation and not read elsewhere in this class; findViewById is used for every
     * other view.
     */
    @BindView(id = R.id.rl_home_root)
    private RelativeLayout rootLayout;

    private DrawerLayout drawerLayout;

    private ImageView shareButton;

    private RedDotImageView menuToggle;

    private ImageView addButton;

    private SlidingMenuView slidingMenu;

    private MiniDolphinView miniDolphin;

    private HomeClockLayout homeClock;

    private HeaderScrollView headerScrollView;

    private Button startSleepButton;

    private ImageView blurBgView;

    private TextView serviceTimeText;

    private TextView alarmTimeText;

    private TextView alarmStatusText;

    private LinearLayout starLayout;
    // ------------------------------------------ 注解View end -------------------------------------------

    private AnimationSet clockAnimationSet;

    /**
     * Start and end hours of the night-society service, defaulting to 23 and 5, so the range
     * crosses midnight. onServiceTimeSuccess overwrites both, and TimeCheckUtil.isInHourRange
     * receives them in this order.
     */
    private int serviceStartHour = 23; // 营业开始时间
    private int serviceEndHour = 5; // 营业结束时间
    /**
     * Used as the starting Y offset of the header's exit animation. Nothing in this class assigns
     * it, and the drawer listener's parameter of the same name shadows it.
     */
    private int slideOffset;//内容偏移量

    private boolean isDrawerOpened = false;//是否打开菜单
    /**
     * Starts true for every new instance, so the pull-down hint in playPullDownAnimation can play
     * at most once per instance before this is cleared.
     */
    private boolean isPullDownPending = true; // 是否要触发下拉动画

    private boolean isInPlan = false;
    private static final String PULL_DOWN_TIME_KEY = "mainPullDownTime";
    private static final int REQUEST_CODE_NIGHT_SOCIETY = 110;
    /**
     * Lets onSyncSuccess load medals only on the first successful sync of this instance.
     */
    private boolean isFirstSync = true;
    private List<BayActivityModel> bayActivities;
    /**
     * When true, the next onResume reloads bay activities. Navigation clicks and the drawer
     * opening set it false to skip one reload, and onResume sets it back to true afterwards.
     */
    private boolean isResumeSync = true;
    /**
     * Holds the sleep start time and flag sent in the latest upload, so
     * onSleepDurationUploadFailure can save that same record locally. It is cleared on either
     * outcome.
     */
    private String pendingSleepTime; // 正在上传的入睡时间
    private boolean pendingUseCurrentTime;

    @Override
    protected int getLayoutId() {
        // Removes the title before the layout is inflated; the base class is expected to inflate
        // the id returned here.
        removeTitle();
        return R.layout.dp_activity_main;
    }

    @Override
    protected void attachWidget() {
        // The guide overlay shows only on the first entry. The flag is written at once, so a later
        // launch skips the guide even if it was never dismissed with the confirm button.
        if (!SharePreferencesUtil.getBoolean(this, "isEnterMain")) {
            guideLayout.setVisibility(View.VISIBLE);
            SharePreferencesUtil.putBoolean(this, "isEnterMain", true);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.dp_drawer_layout);
        // A transparent scrim leaves the home content undimmed; the drawer listener fades the
        // controls and shows the blur image instead.
        drawerLayout.setScrimColor(Color.TRANSPARENT);

        slidingMenu = (SlidingMenuView) findView(R.id.sliding_menu);
        slidingMenu.setDrawerLayout(drawerLayout);

        homeClock = (HomeClockLayout) findViewById(R.id.home_clock);
        // The clock shares the class-level AnimationSet field and also gets a separate alpha
        // animation for its circle.
        homeClock.setAnimationSet(clockAnimationSet);
        homeClock.setCircleAnim(AnimationUtils.loadAnimation(mContext, R.anim.dp_clock_alpha));
        homeClock.setOnClickListener(this);

        blurBgView = (ImageView) findView(R.id.iv_blur_bg);

        // Must run after drawerLayout is looked up above, because it adds a listener to it.
        reportRegisterCount();

        headerScrollView = (HeaderScrollView) findViewById(R.id.dp_scrollview);
        // Must run after headerScrollView is assigned on the previous line; the method does
        // nothing while the view is null.
        unregisterJPush();
        miniDolphin = (MiniDolphinView) findViewById(R.id.main_dolphin);
        miniDolphin.setOnClickListener(this);

        startSleepButton = (Button) findViewById(R.id.start_sleeping);
        startSleepButton.setOnClickListener(this);

        alarmTimeText = (TextView) findViewById(R.id.clarm_time);
        alarmStatusText = (TextView) findViewById(R.id.alarm_statue);

        addButton = (ImageView) findViewById(R.id.iv_main_add);
        addButton.setOnClickListener(this);

        shareButton = (ImageView) findViewById(R.id.iv_main_share);
        shareButton.setOnClickListener(this);

        serviceTimeText = (TextView) findViewById(R.id.society_service_time);

        menuToggle = (RedDotImageView) findViewById(R.id.iv_menu_toggle);
        menuToggle.setOnClickListener(this);

        starLayout = (LinearLayout) findViewById(R.id.ll_scnight_starlayout);
        findViewById(R.id.iv_main_sure).setOnClickListener(this);

        View statusBar = findViewById(R.id.view_stutas);
        // Sizes the placeholder view to the system status bar height; the view is made visible
        // only on KitKat and later.
        statusBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusHeight(mContext)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 侧滑菜单滑动时调整首页控件透明度
     */
    private void reportRegisterCount() {
        // slideOffset runs from 0 (closed) to 1 (open), and the home controls take 1 − slideOffset
        // as alpha. For example, a drawer at 0.25 gives the controls 0.75 alpha and the blur image
        // 0.25.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                float offset = (float) (-1.0 * slideOffset + 1.0);
                menuToggle.setAlpha(offset);
                addButton.setAlpha(offset);
                miniDolphin.setAlpha(offset);
                homeClock.setAlpha(offset);
                startSleepButton.setAlpha(offset);
                blurBgView.setVisibility(View.VISIBLE);
                blurBgView.setAlpha((float) (slideOffset * 1.0));
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Opening the drawer counts as leaving the page: clicks on the clock are ignored
                // while isDrawerOpened is true, and bay activities are not reloaded on resume.
                isDrawerOpened = true;
                blurBgView.setVisibility(View.VISIBLE);
                isResumeSync = false;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawerOpened = false;
                // Closing the drawer hides the blur layer again and restores the normal reload on
                // resume.
                blurBgView.setVisibility(View.GONE);
                isResumeSync = true;
            }


            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * 清除已保存的睡眠记录标记
     */
    @Subscribe
    public void onEventMainThread(SleepRecordResetEvent event) {
        // Clears both saved-record markers, so the day and night records are treated as not yet
        // saved.
        SharePreferencesUtil.putString(this, "issavedaytime", null);
        SharePreferencesUtil.putString(this, "issavenightTIME", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the listeners registered in onCreate and initParams, so callbacks no longer
        // reach this destroyed instance.
        EventBus.getDefault().unregister(this);
        RxBus.getInstance().unregister(AlarmEvent.class.getName());
        VersionManager.getInstance().release();
        RxManage.getInstance().unregister("JPUSHMSG");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // After a login, this reloads the plan state and uploads every label and sleep-duration
        // row queued locally while logged out or offline. Each list is sent as a single JSON
        // array, and nothing is sent when a list is empty.
        RxManage.getInstance().on("login_success ", new Action1<Object>() {

            @Override
            public void call(Object o) {
                mPresenter.loadPlanState();
                List<UserUploadLabelModel> labelList = UserUploadLabelModel.getUploadLabelList();
                if (labelList != null && labelList.size() > 0) {
                    mPresenter.uploadLabels(JSON.toJSONString(labelList));
                }
                List<SleepDurationModel> sleepList = SleepDurationModel.getSleepDurationList();
                if (sleepList != null && sleepList.size() > 0) {
                    mPresenter.uploadSleepDurationList(JSON.toJSONString(sleepList));
                }
            }
        });
        RxManage.getInstance().on("logout_success", new Action1<Object>() {

            @Override
            public void call(Object o) {
                slidingMenu.hideMedalLayout();
            }
        });

        // Runs on every creation, so a sleep session left open by the start-sleep button is
        // resumed or closed out before the user acts on the home screen.
        registerJPush();
    }

    /**
     * 恢复未结束的睡眠，或记录已结束的睡眠时长
     */
    private void registerJPush() {
        // Does nothing unless the start-sleep button set isclicksleep and a start time in
        // "yyyy-MM-dd HH:mm" was saved. A time that fails to parse is only logged, and both flags
        // stay as they are.
        if (SharePreferencesUtil.getBoolean(mContext, "isclicksleep")) {
            String time = SharePreferencesUtil.getString(mContext, "sleeptime");
            if (time != null) {
                try {
                    boolean isOverDay = TimeCheckUtil.isBeyondDay(new Date(), new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time));
                    // A session is resumed only when it passes both checks: not beyond a day, and
                    // not more than 24 hours old. Failing either check takes the same path, which
                    // clears the stored time, records the duration without an end time and clears
                    // isclicksleep.
                    if (!isOverDay) {
                        try {
                            boolean isOverHours = TimeCheckUtil.isBeyondHours(
                                    Long.valueOf(new Date().getTime()),
                                    Long.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime()), 24);
                            if (!isOverHours) {

                                int selectposition = SharePreferencesUtil.getInt(mContext, "selectposition");

                                // A stored value of -99999 selects the media id of the first scene
                                // in the list.
                                if (selectposition == -99999) {
                                    selectposition = SleepSceneUtil.getSceneList(mContext).get(0).getMediaId();
                                }

                                SleepingSceneModel entity = null;
                                // Uses the first scene whose media id matches. If none matches,
                                // entity stays null and is passed to SleepingActivity as null.
                                for (SleepingSceneModel sceneEntity : SleepSceneUtil.getSceneList(mContext)) {
                                    if (sceneEntity.getMediaId() == selectposition) {
                                        entity = sceneEntity;
                                        break;
                                    }
                                }
                                SleepingActivity.startWithScene(mContext, entity);
                            } else {
                                SharePreferencesUtil.putString(MainActivity.this, "sleeptime", null);
                                recordSleepTime(false, time);
                                SharePreferencesUtil.putBoolean(MainActivity.this, "isclicksleep", false);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Logc.e("SimpleDateFormat", "time resolving error");
                        }
                    } else {
                        SharePreferencesUtil.putString(MainActivity.this, "sleeptime", null);
                        recordSleepTime(false, time);
                        SharePreferencesUtil.putBoolean(MainActivity.this, "isclicksleep", false);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    Logc.e("SimpleDateFormat", "time resolving error");
                }

            }
        }
    }

    /**
     * With isUseCurrentTime true, the current hour and minute are recorded as the end time;
     * otherwise the end time is an empty string. time.substring(11, 16) takes the "HH:mm" part of
     * a "yyyy-MM-dd HH:mm" string, so time must be at least 16 characters long.
     */
    private void recordSleepTime(boolean isUseCurrentTime, String time) {
        if (LoginState.isLogin()) {
            Log.d("upload", "upload");
            List<SleepDurationModel> list = new ArrayList<>();
            list.add(new SleepDurationModel(SleepDateUtil.getDateString(time),
                    time.substring(11, 16),
                    isUseCurrentTime ? TimeFormatUtil.formatHourMinute(TimeUtil.getCurHour(), TimeUtil.getCurMunite())
                            : ""));
            // Offline or logged out, the record goes to the local table. The login_success handler
            // uploads that table later, and a successful upload clears it.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                saveSleepLocally(isUseCurrentTime, time);
            } else {
                if (list.size() > 0) {
                    // Kept before the request is sent so that the failure callback can queue
                    // exactly this record.
                    pendingSleepTime = time;
                    pendingUseCurrentTime = isUseCurrentTime;
                    mPresenter.uploadCurrentSleepDuration(JSON.toJSONString(list));
                }
            }
        } else {
            saveSleepLocally(isUseCurrentTime, time);
        }
    }

    /**
     * Before adding the new row, this prunes stored rows dated 7 or more days before today. Each
     * delete removes every row sharing that dataTime, so duplicates of an old date are removed
     * together.
     */
    private void saveSleepLocally(boolean isUseCurrentTime, String time) {
        List<SleepDurationModel> sleepDurationModelList = new Select().from(SleepDurationModel.class)
                .execute();
        Date todayDate = SleepDateUtil.parseDate(SleepDateUtil.getTodayString());
        for (SleepDurationModel sleepDurationModel : sleepDurationModelList) {
            int days = SleepDateUtil.getIntervalDays(SleepDateUtil.parseDate(sleepDurationModel.getDataTime()), todayDate);
            if (days >= 7) {
                new Delete().from(SleepDurationModel.class)
                        .where("dataTime = ?", sleepDurationModel.getDataTime())
                        .execute();
            }
        }

        // Builds the same row fields as recordSleepTime: the date derived from the time, the
        // "HH:mm" substring, and either the current time or an empty end time.
        SleepDurationModel sdm = new SleepDurationModel(SleepDateUtil.getDateString(time),
                time.substring(11, 16),
                isUseCurrentTime ? TimeFormatUtil.formatHourMinute(TimeUtil.getCurHour(), TimeUtil.getCurMunite())
                        : "");
        sdm.save();
    }

    /**
     * 首页下拉进入夜间社区的设置
     */
    private void unregisterJPush() {
        if (null != headerScrollView) {
            // Only pulling from the top is enabled; pulling lets the header scroll to negative Y,
            // which the touch listener reads.
            headerScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            headerScrollView.setPullEnabled(true);
            // The listener returns false, so the scroll view still handles every touch; the
            // listener only watches the pull distance.
            headerScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    headerScrollView.setPullEnabled(true);
                    // Reset on every touch event. It matters only for ACTION_UP, where it keeps
                    // the buttons faded while the exit animation runs.
                    boolean isFreed = false;//是否已开始进入夜间社区的动画
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            //"-", 控制透明度从不透明向透明变化
                            int alpha = -headerScrollView.getScrollY() + 50;
                            // Works out to 300 + scrollY, clamped to 0..255. For example, scrollY
                            // 0 gives 255, −100 gives 200 and −300 or further gives 0, so the top
                            // buttons fade as the pull deepens.
                            alpha = 350 - alpha;//营造起始时为一个透明变为不透明的过程。
                            if (alpha < 0) {
                                alpha = 0;
                            } else if (alpha > 255) {
                                alpha = 255;
                            }
                            menuToggle.setAlpha(alpha);
                            shareButton.setAlpha(alpha);
                            if (addButton.getVisibility() == View.VISIBLE) {
                                addButton.setAlpha(alpha);
                            }
                            // The star layout is hidden inside service hours and shown outside
                            // them; the visibility checks avoid redundant calls during continuous
                            // moves.
                            if (TimeCheckUtil.isInHourRange(serviceStartHour, serviceEndHour)) {
                                if (starLayout.getVisibility() != View.GONE) {
                                    starLayout.setVisibility(View.GONE);
                                }
                            } else {
                                if (starLayout.getVisibility() != View.VISIBLE) {
                                    starLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // A release after a pull of at least 200 pixels opens the night
                            // society, but only within service hours or in a debug build. Any
                            // other release restores full button opacity.
                            if (-headerScrollView.getScrollY() >= 200) {
                                boolean isInService = TimeCheckUtil.isInHourRange(serviceStartHour, serviceEndHour);
                                if (isInService || AppConfig.isDebug) {
                                    isFreed = true;
                                    // Slides the header down by a full screen height over one
                                    // second. fillAfter keeps it off screen until onResume calls
                                    // clearAnimation.
                                    Animation anim = new TranslateAnimation(0, 0, -slideOffset, ScreenUtils.getScreenHeight(mContext));
                                    anim.setDuration(1000);
                                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                                    anim.setFillAfter(true);
                                    anim.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            MobclickAgent.onEvent(mContext, "beforesleep_enter_fulishe");
                                            // Returning from the night society must not trigger a
                                            // bay-activity reload, and the request code lets
                                            // onActivityResult restore the buttons.
                                            isResumeSync = false;
                                            Intent intent1 = new Intent(MainActivity.this, NightSocietyActivity.class);
                                            // 不使用跳转动画
                                            intent1.addFlags(65536);
                                            startActivityForResult(intent1, REQUEST_CODE_NIGHT_SOCIETY);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    headerScrollView.setAnimation(anim);
                                    anim.start();
                                } else if (!isInService && !AppConfig.isDebug) {
                                }
                            }
                            if (!isFreed) {
                                setButtonsAlpha(255);
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The add button's alpha changes only while it is visible, matching the fade done during the
     * pull.
     */
    private void setButtonsAlpha(int alpha) {
        if (addButton.getVisibility() == View.VISIBLE) {
            addButton.setAlpha(alpha);
        }
        menuToggle.setAlpha(alpha);
        shareButton.setAlpha(alpha);
    }

    @Override
    protected void initParams() {
        // Service hours are requested first; until onServiceTimeSuccess arrives, the defaults 23
        // and 5 decide the pull behaviour.
        mPresenter.loadServiceTime();
        mPresenter.setUploadView(this);

        VersionManager.getInstance().checkVersion((Activity) mContext);
        homeClock.refreshAlarm();

        // Any AlarmEvent posted on RxBus refreshes the clock's alarm display; onDestroy removes
        // this listener.
        RxBus.getInstance().register(AlarmEvent.class.getName(), new Action1<Object>() {

            @Override
            public void call(Object o) {
                homeClock.refreshAlarm();
            }
        });

        // A push message marks both red dots only for a logged-in user, and saves the flags so
        // that updateRedDots and refreshMenuRedDot restore them after a restart.
        RxManage.getInstance().register("JPUSHMSG", new Action1<Object>() {
            @Override
            public void call(Object s) {
                if (LoginState.isLogin()) {
                    slidingMenu.getTvMsg().setShowRedDot(true);
                    menuToggle.setShowRedDot(true);
                    SharePreferencesUtil.putBoolean(mContext, "JPUSHMSG", true);
                    SharePreferencesUtil.putBoolean(mContext, "JPUSHMSG_MENU", true);
                }
            }
        });
    }

    @Override
    protected String[] getRunPermissions() {
        return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    }

    /**
     * On the very first call, no timestamp is stored yet (0), so the current time is stored. The
     * stored value is not rewritten afterwards. When TimeCheckUtil reports the stored time as a
     * different day from now, the header drops to −180 and returns to 0 after 500 ms, at most once
     * per instance.
     */
    private void playPullDownAnimation() {
        long nowMillis = System.currentTimeMillis();
        long lastPullDownMillis = SharePreferencesUtil.getLong(mContext, PULL_DOWN_TIME_KEY);
        if (lastPullDownMillis == 0L) {
            isPullDownPending = true;
            SharePreferencesUtil.putLong(mContext, PULL_DOWN_TIME_KEY, nowMillis);
        }

        boolean isSameDay = TimeCheckUtil.isSameDay(nowMillis, lastPullDownMillis);
        if (!isSameDay && isPullDownPending) {
            isPullDownPending = false;
            headerScrollView.scrollHeaderTo(-180);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    headerScrollView.scrollHeaderTo(0);
                }
            }, 500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
        HetRouter.getInstance((Activity) mContext).unRegister();
        // Puts the header back at rest and removes the fillAfter translation left by the
        // night-society exit animation, so the page is visible again.
        headerScrollView.scrollHeaderTo(0);

        headerScrollView.clearAnimation();
        headerScrollView.setPullEnabled(true);
        playPullDownAnimation();

        slidingMenu.updateRedDots();

        if (isResumeSync) {
            mPresenter.loadBayActivities();
        }
        // Set back to true after the check, so skipping the reload applies to just one resume.
        isResumeSync = true;
        if (LoginState.isLogin()) {
            mPresenter.loadMedals();
            mPresenter.loadPlanState();
            loadServerDevices();
        } else {
            slidingMenu.hideMedalLayout();
            // Logged-out users never see the add button; logged-in users get it only when the
            // server returns at least one device.
            setAddButtonVisible(false);
        }

        // Clears the day-saved marker once its date is no longer today.
        if (!SleepDateUtil.getTodayString().equals(SharePreferencesUtil.getString(this, "issavedaytime"))) {
            SharePreferencesUtil.putString(this, "issavedaytime", null);
        }

        homeClock.startClockAnim();

        refreshMenuRedDot();
    }

    /*刷新菜单小红点*/
    private void refreshMenuRedDot() {
        if (SharePreferencesUtil.getBoolean(mContext, "JPUSHMSG_MENU") && LoginState.isLogin()) {
            menuToggle.setShowRedDot(true);
        } else {
            menuToggle.setShowRedDot(false);
        }
    }

    /**
     * Does nothing offline, which leaves the add button as it was. An empty list or a failed
     * request hides the button, and a failure also shows the error message in a toast.
     */
    private void loadServerDevices() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // 加载服务器端的设备列表
            DeviceManager.getInstance().getServerDeviceList().subscribe(new BaseSubscriber<List<DeviceBean>>(mContext) {
                @Override
                public void success(List<DeviceBean> deviceBeens) {
                    if (deviceBeens != null && deviceBeens.size() > 0) {
                        setAddButtonVisible(true);
                    } else {
                        setAddButtonVisible(false);
                    }
                }

                @Override
                public void failure(Throwable throwable) {
                    setAddButtonVisible(false);
                    if (throwable != null) {
                        ToastUtil.toast(mContext, throwable.getMessage());
                    }
                }

            });
        }
    }

    /**
     * Showing the add button pins it to the right edge and places share to its left. Hiding it
     * pins share to the right edge. Both params objects are set back so that the rule changes take
     * effect.
     */
    private void setAddButtonVisible(boolean isVisible) {
        RelativeLayout.LayoutParams layoutParamsShare = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsAdd = (RelativeLayout.LayoutParams) addButton.getLayoutParams();
        if (isVisible) {
            addButton.setVisibility(View.VISIBLE);
            layoutParamsAdd.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParamsShare.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParamsShare.addRule(RelativeLayout.LEFT_OF, R.id.iv_main_add);
        } else {
            addButton.setVisibility(View.GONE);
            layoutParamsShare.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        shareButton.setLayoutParams(layoutParamsShare);
        addButton.setLayoutParams(layoutParamsAdd);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
        // Stops animations that were started in onResume (clock) and by the dolphin view, so they
        // don't run while paused.
        if (miniDolphin != null) miniDolphin.stopAnim();
        homeClock.stopClockAnim();
    }

    @Override
    public void onClick(View v) {
        // Every branch requires isCanClick(v) to return true. The branches that open another
        // screen clear isResumeSync first, so returning does not reload bay activities.
        if (isCanClick(v)) {
            switch (v.getId()) {
                case R.id.iv_menu_toggle:
                    toggleDrawer();
                    // Opening the menu also clears the saved menu red-dot flag, which
                    // refreshMenuRedDot reads on resume.
                    menuToggle.setShowRedDot(false);
                    SharePreferencesUtil.putBoolean(mContext, "JPUSHMSG_MENU", false);
                    break;
                case R.id.iv_main_add:
                    isResumeSync = false;
                    HetRouter.getInstance(MainActivity.this)
                            .addAction("DP_DeviceListActivity")
                            .addExtra("animStartX", (int) (ViewHelper.getX(addButton) + addButton.getWidth() / 2.0f))
                            .addExtra("animStartY", (int) (ViewHelper.getY(addButton) + addButton.getHeight() / 2.0f) + DensityUtils.dip2px(MainActivity.this, 25))
                            .navigationAty();
                    break;
                case R.id.home_clock:
                    if (!isDrawerOpened) {
                        isResumeSync = false;
                        showActivity(MainActivity.this, AlarmClockActivity.class);
                        overridePendingTransition(R.anim.big_to_source, 0);
                    }
                    break;
                case R.id.main_dolphin:
                    // Until onBayActivitiesLoaded has stored a non-empty list, tapping the dolphin
                    // does nothing.
                    if (null == bayActivities || bayActivities.size() <= 0) {
                        return;
                    }
                    isResumeSync = false;
                    DolphinBayActivity.start(mContext);
                    break;
                case R.id.start_sleeping:

                    // Stores the start time in the same "yyyy-MM-dd HH:mm" format that
                    // registerJPush parses, along with the flag that makes that method run on the
                    // next creation.
                    SharePreferencesUtil.putString(this, "sleeptime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    SharePreferencesUtil.putBoolean(this, "isclicksleep", true);

                    isResumeSync = false;
                    SelectSceneActivity.start(this, -1);
                    break;
                case R.id.iv_main_share:
                    MobclickAgent.onEvent(mContext, "getup_enter_share");
                    isResumeSync = false;
                    ActivityJumpUtil.startActivity((Activity) mContext, ShareActivity.class);
                    break;
                case R.id.iv_main_sure:
                    guideLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 切换Drawer的打开与关闭
     */
    private void toggleDrawer() {
        // Guards against a call before attachWidget has assigned the drawer.
        if (drawerLayout == null) return;
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts the home launcher instead of finishing, so this activity stays in its task.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN); // "android.intent.action.MAIN"
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME); // "android.intent.category.HOME"
            MainActivity.this.startActivity(intent);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onServiceTimeSuccess(String json) {
        String serviceTime;
        try {
            // Expects "HH:mm-HH:mm" and keeps only the hour of each end; for example,
            // "22:00-04:30" gives start 22 and end 4. Malformed input throws, is caught and
            // logged, and leaves the previous hours in place. An empty string changes nothing.
            if (!TextUtils.isEmpty(json)) {
                serviceTime = json;
                String[] times = serviceTime.split("-");
                serviceStartHour = Integer.valueOf(times[0].split(":")[0]);
                serviceEndHour = Integer.valueOf(times[1].split(":")[0]);
                serviceTimeText.setText("营业时间" + times[0] + "~" + times[1]);
                SharePreferencesUtil.putInt(mContext, "serviceStartTime", serviceStartHour);
                SharePreferencesUtil.putInt(mContext, "serviceEndTime", serviceEndHour);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceTimeFailure(Throwable throwable) {
        // On failure, the hours currently held (the defaults or the last successful values) are
        // saved under the same keys.
        SharePreferencesUtil.putInt(mContext, "serviceStartTime", serviceStartHour);
        SharePreferencesUtil.putInt(mContext, "serviceEndTime", serviceEndHour);
    }

    @Override
    public void onAlarmUploadSuccess(String json) {
        Log.d("AlarmClockActivity", "闹钟上传成功");
    }

    @Override
    public void onAlarmUploadFailure(Throwable throwable) {
        Log.d("AlarmClockActivity", "闹钟上传失败");
    }


    /**
     * 上传标签成功
     */
    @Override
    public void onLabelUploadSuccess(String data) {
        // Deletes every queued label row, covering all the rows that the login handler sent in one
        // request.
        new Delete().from(UserUploadLabelModel.class)
                .execute();
    }

    /**
     * 上传标签失败
     */
    @Override
    public void onLabelUploadFailure(Throwable throwable) {
    }

    /**
     * 上传睡眠时间成功
     */
    @Override
    public void onSleepDurationUploadSuccess(String data) {
        // Clears the whole local sleep-duration table, including any rows sent by the login
        // upload, along with the pending record.
        new Delete().from(SleepDurationModel.class).
                execute();
        pendingSleepTime = null;
    }

    /**
     * 上传睡眠时间失败
     */
    @Override
    public void onSleepDurationUploadFailure(Throwable throwable) {
        // Saves the record that failed to upload for the next login upload. A failure that does
        // not follow recordSleepTime leaves pendingSleepTime null and saves nothing.
        if (pendingSleepTime != null) {
            saveSleepLocally(pendingUseCurrentTime, pendingSleepTime);
            pendingSleepTime = null;
        }
    }

    @Override
    public void onMedalsLoaded(List<MedalModel> data) {
        slidingMenu.setMetalData(data);
    }

    @Override
    public void onMedalsLoadFailure(Throwable throwable) {
    }

    @Override
    public void onBayActivitiesLoaded(List<BayActivityModel> bayActivityList, String json) {
        // Only a non-empty list replaces bayActivities and shows the tip. An empty or null result
        // hides the tip and leaves the stored list unchanged.
        if (bayActivityList != null && bayActivityList.size() > 0) {
            bayActivities = bayActivityList;
            miniDolphin.showActivityTip(json);
        } else {
            miniDolphin.hideActivityTip();
        }
    }

    @Override
    public void onPlanStateLoaded(int inPlanNum) {
        // Any non-zero count means the user is in a plan; the value is saved to preferences for
        // other screens to read.
        isInPlan = inPlanNum == 0 ? false : true;
        slidingMenu.setInPlan(isInPlan);
        SharePreferencesUtil.putBoolean(mContext, "isInPlan", isInPlan);
    }

    @Override
    public void onSyncSuccess(String data) {
        // Only the first successful sync of this instance triggers a medal reload; later syncs do
        // nothing here.
        if (isFirstSync) {
            isFirstSync = false;
            mPresenter.loadMedals();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The night-society exit set isFreed, so the buttons stayed faded after the pull; they are
        // brought back to full opacity when that screen returns.
        if (requestCode == REQUEST_CODE_NIGHT_SOCIETY) {
            setButtonsAlpha(255);
        }
    }
}
