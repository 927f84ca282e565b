/*
 * Drives the sleep-scene screen: an endless ViewPager of scene pages, a circular seek bar that
 * sets a play timer in minutes, a sleep/wake toggle, scene download controls and a chain of guide
 * and badge animations. The scene list is first rebuilt from local storage and then from a network
 * service, whose results arrive through a listener registered per scene type. The pager's selected
 * position decides currentScene, and refreshSceneUi redraws every control for it. The flag behind
 * SceneDownloadHelper.isSceneChanged acts as the shared play state: startSleepMode sets it and
 * stopSleepMode clears it, while event-bus messages, audio-focus changes, download callbacks and
 * the count-down timer read or flip it. initFragmentView must run before initFragmentParams,
 * because the latter uses the views and helpers created there.
 */
package com.calsalio.sleep.dolphin.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basemodule.receiver.NetStatusChangeReceiver;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.ActivityJumper;
import com.calsalio.communitybase.DateStringUtil;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.communitybase.LoginGuard;
import com.calsalio.communitybase.SceneDownloadHelper;
import com.calsalio.communitybase.SceneModeUtil;
import com.calsalio.communitybase.SleepEventTracker;
import com.calsalio.communitybase.SleepingSceneManager;
import com.calsalio.communitybase.SleepingSceneProvider;
import com.calsalio.communitybase.SleepStateHelper;
import com.calsalio.communitybase.TimeFormatUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.componentlib.router.ui.UIRouter;
import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.AppConfig;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.base.DolphinBaseFragment;
import com.calsalio.sleep.dolphin.biz.api.UserSleepApi;
import com.calsalio.sleep.dolphin.biz.presenter.CoaxToSleepPresenter;
import com.calsalio.sleep.dolphin.component.scene.ScenePlayer;
import com.calsalio.sleep.dolphin.component.scene.activity.SleepLabelActivity;
import com.calsalio.sleep.dolphin.component.scene.api.SceneModel;
import com.calsalio.sleep.dolphin.component.scene.callback.IPageScrolled;
import com.calsalio.sleep.dolphin.component.scene.fragment.ScenePagerFragment;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.sleep.dolphin.component.scene.service.SceneDataDownloadListenerManager;
import com.calsalio.sleep.dolphin.component.scene.service.SceneDataDownloadService;
import com.calsalio.sleep.dolphin.component.scene.service.SceneListGetListenerManager;
import com.calsalio.sleep.dolphin.component.scene.service.SceneListGetService;
import com.calsalio.sleep.dolphin.component.scene.view.MusicView;
import com.calsalio.sleep.dolphin.component.scene.view.PlayTimeSettingReminderView;
import com.calsalio.sleep.dolphin.component.scene.view.SceneLeftRightSlideGuideView;
import com.calsalio.sleep.dolphin.component.scene.view.SceneTopBottomSlideGuideView;
import com.calsalio.sleep.dolphin.component.scene.view.SceneWidgetView2;
import com.calsalio.sleep.dolphin.component.scene.view.ViewWrapper;
import com.calsalio.sleep.dolphin.component.scene.view.shimmer.ShimmerAnimator;
import com.calsalio.sleep.dolphin.component.scene.view.shimmer.ShimmerTextView;
import com.calsalio.sleep.dolphin.event.FlagEvent;
import com.calsalio.sleep.dolphin.event.CounterEvent;
import com.calsalio.sleep.dolphin.event.SceneEvent;
import com.calsalio.sleep.dolphin.event.SwitchEvent;
import com.calsalio.sleep.dolphin.event.ToggleEvent;
import com.calsalio.sleep.dolphin.event.TwelveEvent;
import com.calsalio.sleep.dolphin.event.UploadSuccessEvent;
import com.calsalio.sleep.dolphin.manager.SleepDialogManager;
import com.calsalio.sleep.dolphin.manager.SleepDurationManager;
import com.calsalio.sleep.dolphin.model.SignModel;
import com.calsalio.sleep.dolphin.model.SleepDurationModel;
import com.calsalio.sleep.dolphin.reciver.AlarmReciver;
import com.calsalio.sleep.dolphin.view.activity.DpMyGradeActivity;
import com.calsalio.sleep.dolphin.view.widget.CircularSeekBar;
import com.calsalio.sleep.dolphin.view.widget.RedDotImageView;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneFragment extends DolphinBaseFragment<CoaxToSleepPresenter, UserSleepApi> implements CircularSeekBar.OnCircularSeekBarChangeListener, IPageScrolled, OnBackKeyDownListener, SceneWidgetView2.SceneModeChangeListener {
    /**
     * True while the voice guide plays over the scene audio; only the guide button flips it, and
     * playScene and updateFragmentVisibility read it to resume the guide or its music bars.
     */
    private boolean guidePlaying;
    private SimpleDraweeView playButton;
    private TextView sceneNameText;
    private TextView countDownText;
    private ViewPager viewPager;
    private CircularSeekBar sceneSeekBar;

    private static final String TAG = "SceneFragment";
    /**
     * Scene type currently shown, starting at 2 until getSceneType replaces it; it picks the
     * default scene, the list listener key and the suffix of the stored refresh-time key.
     */
    private int sceneId = 2;
    /**
     * Type under which sceneListListener was last registered, kept so the listener can be removed
     * under that same key on a type switch or in onDestroyView.
     */
    private int previousSceneId = 2;
    private ScenePlayer scenePlayer;
    private ScenePagerAdapter pagerAdapter;
    private PlayTimeSettingReminderView reminderView;
    private AudioManager audioManager = null;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private boolean downloadChecked = false;

    private SceneWidgetView2 sceneWidgetRoot;
    private boolean viewCreated;
    private boolean userVisible;

    private IPageScrolled pageScrolledListener;
    private ScenePagerFragment currentPageFragment;
    private SignModel signModel;
    private RedDotImageView shareIcon;
    /**
     * Ensures the sleep-tag animation triggered from loadSceneList plays on the first load only,
     * not on every reload.
     */
    private boolean refreshedOnce = false;
    private int sleepTagWidth;
    private TextView sleepTagText;
    private LinearLayout sleepTagLayout;
    private ImageView sleepTagImage;
    private List<SleepingSceneModel> sceneList;
    private int bigPrizeWidth;
    private CommonDialog commonDialog;
    private LinearLayout wakeLayout;
    private LottieAnimationView wakeAnimView;
    private TextView wakeText;
    private TextView alarmTimeText;
    private LinearLayout guideLayout;
    private MusicView musicView;
    private ImageView guideImage;
    private SceneLeftRightSlideGuideView leftRightGuide;
    private ShimmerAnimator shimmerAnimator;
    private SceneTopBottomSlideGuideView topBottomGuide;
    private ShimmerTextView scrollUpText;
    private SleepDialogManager sceneStateManager;
    private TextView titleText;
    /**
     * Scene under the pager's current item; many methods dereference it without a null check, so a
     * scene list must have been loaded before the UI methods run.
     */
    private SleepingSceneModel currentScene;
    /**
     * Last playable scene that was paused; playScene resumes the player instead of preparing it
     * again only when this is the same object as currentScene.
     */
    private SleepingSceneModel lastPlayedScene;
    private CircularSeekBar downloadProgress;
    private SceneModel sceneApi;
    /**
     * Remaining play time in milliseconds; -1 tells startCountDown to take the time from the seek
     * bar instead, and the timer's onFinish leaves it at 0.
     */
    private long remainingMillis = -1L;
    private SleepDurationManager sleepTimerManager;
    /**
     * Set once the scroll-up hint has run its 20 seconds; afterwards showSceneListGuide does
     * nothing and the share icon may start its shake.
     */
    private boolean scrollUpShown = false;
    private boolean shakePlayed;
    /**
     * Time of the last share-icon shake, used with shakePlayed to allow at most one shake per day
     * of the year.
     */
    private long lastShakeTime;
    private Handler handler;
    /**
     * Set when audio focus is lost; the play flag can then stay set while sound is stopped, and
     * play paths check this field so the next tap restarts playback instead of stopping it.
     */
    private boolean audioFocusLost = false;
    private TextView bigPrizeText;
    private Animation shakeAnimation;
    private String sleepTime;
    private List<SleepingSceneModel> pendingDownloads;
    private NetStatusChangeReceiver netStatusReceiver;
    private SceneListGetListenerManager.SceneListAllGetListener sceneListListener;
    /**
     * Set when a sleep record could not be uploaded because the user was logged out and the login
     * screen was opened; onResume uploads once if login succeeded and clears it either way.
     */
    private boolean loginPending = false;

    @Override
    protected void initFragmentParams() {
        sceneList = new ArrayList<>();
        // The pager shows an endless wrapper around a second adapter that only builds pages from
        // sceneList; both share the child fragment manager.
        pagerAdapter = new ScenePagerAdapter(getChildFragmentManager(), new SceneSourceAdapter(getChildFragmentManager()));
        viewPager.setAdapter(pagerAdapter);
        previousSceneId = sceneId;
        sceneId = getSceneType();
        // A saved remaining time becomes whole minutes on the seek bar with a floor of 1, so a
        // running timer never shows 0: 90 000 ms gives 1, and 30 000 ms gives 0, which is raised
        // to 1. The saved play flag is restored with it.
        if (SleepStateHelper.hasRemainingTime(mContext)) {
            long remaining = SleepStateHelper.getRemainingMillis(mContext);
            int progress = (int) (remaining / (60 * 1000));
            if (progress == 0) {
                progress = 1;
            }
            sceneSeekBar.setProgress(progress);
            SceneDownloadHelper.setSceneChanged(SleepStateHelper.isSceneChangedSaved(mContext));
        } else {
            // Without a saved remaining time, any stored sleep state is discarded.
            SleepStateHelper.clearSleepState(mContext);
        }

        // Tapping the first-open guide records that it was seen and moves on to the scene-list
        // guide.
        leftRightGuide.setOnGuideClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreferencesUtil.putBoolean(mContext, "tag_is_first_open_scene_fragment", true);
                showSceneListGuide();
            }
        });
        // Zeroing the stored refresh times for types 1 and 2 makes the staleness check inside
        // loadSceneList request the list from the network on this first load.
        resetRefreshTimes();
        // The list must load first, because updateFragmentVisibility and the guide checks read
        // currentScene, which the load sets.
        loadSceneList();
        updateFragmentVisibility();
        checkFirstOpenGuide();
    }

    @Override
    protected void initFragmentView(View rootView) {
        // Lets updateFragmentVisibility ignore setUserVisibleHint calls that arrive before the
        // views exist.
        viewCreated = true;

        sceneApi = new SceneModel();
        // Handler on the UI thread that runs every delayed refresh, alarm-check, guide and badge
        // runnable of this class.
        handler = new Handler();
        sceneStateManager = new SleepDialogManager(getActivity());
        sleepTimerManager = new SleepDurationManager(mContext, mPresenter);
        sceneWidgetRoot = (SceneWidgetView2) rootView.findViewById(R.id.home_scence_fragment_root);
        // The status-bar spacer view is shown only on KITKAT and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.findViewById(R.id.view_stutas).setVisibility(View.VISIBLE);
        }
        sceneWidgetRoot.setiPageScrolled(this);
        sceneWidgetRoot.setSceneModeChangeListener(this);

        playButton = (SimpleDraweeView) rootView.findViewById(R.id.sleeping_play_iv);
        // Selected means idle (play icon): playScene and the download progress callback clear it,
        // and pauseScene and the download error and pause callbacks set it.
        playButton.setSelected(true);
        playButton.setOnClickListener(this);

        downloadProgress = (CircularSeekBar) rootView.findViewById(R.id.down_progress);
        sceneNameText = (TextView) rootView.findViewById(R.id.tv_sleeping_medianame);

        sceneSeekBar = (CircularSeekBar) rootView.findViewById(R.id.circularseekbar);
        countDownText = (TextView) rootView.findViewById(R.id.count_down_tv);
        sceneSeekBar.setOnSeekBarChangeListener(this);
        scenePlayer = new ScenePlayer();

        viewPager = (ViewPager) rootView.findViewById(R.id.vp_scene);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Download events for every scene reach downloadCallback from here until onDestroyView
        // removes it.
        SceneDataDownloadListenerManager.getInstance().addCallback(downloadCallback);

        shareIcon = (RedDotImageView) rootView.findViewById(R.id.iv_scene_enter_gradle);
        shareIcon.setRadius(DensityUtil.dip2px(mContext, 4.0F));
        shareIcon.setOnClickListener(this);
        bigPrizeText = (TextView) rootView.findViewById(R.id.tv_scene_sign_win_big_prize);
        rootView.findViewById(R.id.iv_scene_alarmclock).setOnClickListener(this);
        alarmTimeText = (TextView) rootView.findViewById(R.id.sleeping_alarm_time_tv);

        wakeLayout = (LinearLayout) rootView.findViewById(R.id.ll_sleep_and_wakeup_layout);
        wakeAnimView = (LottieAnimationView) rootView.findViewById(R.id.iv_sleep_and_wakeup);
        wakeText = (TextView) rootView.findViewById(R.id.tv_sleep_and_wakeup);
        wakeLayout.setOnClickListener(this);

        guideLayout = (LinearLayout) rootView.findViewById(R.id.ll_sleep_guide_layout);
        guideImage = (ImageView) rootView.findViewById(R.id.fm_sleep_guide_playing_default);
        musicView = (MusicView) rootView.findViewById(R.id.fm_sleep_guide_playing);
        musicView.setColor(ContextCompat.getColor(mContext, R.color.white));
        guideLayout.setOnClickListener(this);

        reminderView = (PlayTimeSettingReminderView) rootView.findViewById(R.id.playtime_set_remind);

        sleepTagLayout = (LinearLayout) rootView.findViewById(R.id.ll_sleep_tag_layout);
        rootView.findViewById(R.id.tv_sleep_tag_what_happen).setOnClickListener(this);
        rootView.findViewById(R.id.tv_sleep_tag).setOnClickListener(this);
        rootView.findViewById(R.id.iv_sleep_tag).setOnClickListener(this);
        sleepTagText = (TextView) rootView.findViewById(R.id.tv_sleep_tag_what_happen);
        sleepTagImage = (ImageView) rootView.findViewById(R.id.iv_sleep_tag);

        leftRightGuide = (SceneLeftRightSlideGuideView) rootView.findViewById(R.id.guide_left_right_slide);
        topBottomGuide = (SceneTopBottomSlideGuideView) rootView.findViewById(R.id.guide_top_bottom_slide);

        scrollUpText = (ShimmerTextView) rootView.findViewById(R.id.scence_play_scrollup);
        shimmerAnimator = new ShimmerAnimator();

        titleText = (TextView) rootView.findViewById(R.id.tv_actionbar_scene_title);

        // The focus listener and event-bus registration come last, because their handlers touch
        // the views found above.
        initAudioFocusListener();
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onBackKeyPressed() {
        // The back key goes to the widget root, whose return value tells the host whether the key
        // was consumed.
        return sceneWidgetRoot.onBackKeyPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sleeping_play_iv:
                // Taps are gated by LoginGuard.isClickAllowed(500L); scenes passing isDefaultScene
                // toggle playback, and all others toggle their download.
                if (LoginGuard.isClickAllowed(500L)) {
                    if (SceneDownloadHelper.isDefaultScene(currentScene)) {
                        onPlayButtonClick();
                    } else {
                        toggleDownload();
                    }
                }
                break;
            case R.id.iv_scene_alarmclock:
                // The sleep plan needs a logged-in user; otherwise the login screen opens and
                // super.onClick is skipped.
                if (!LoginModelImpl.isLogin()) {
                    HetLoginActivity.launchWithAccount(mContext, null);
                    return;
                }
                boolean isInPlan = SharePreferencesUtil.getBoolean(mContext, "isInPlan");
                HashMap<String, String> map = new HashMap<>();
                // The analytics event carries the stored plan state as "1" or "0", and the same
                // boolean is passed on to the routed screen.
                map.put("isInPlan", isInPlan ? "1" : "0");
                MobclickAgent.onEvent(mContext, "GoTo_SleepPlan", map);
                UIRouter.getInstance().build("Het://sleepplanmodule/sleepPlanMainActivity").withBoolean("isInPlan", isInPlan).navigate(mContext);
                break;
            case R.id.ll_sleep_and_wakeup_layout:
                if (isCanClick(v)) {
                    // The stored sleeping state decides the action, so the same button both starts
                    // sleep and wakes up.
                    if (!SleepStateHelper.isSleeping(mContext)) {
                        enterSleepMode();
                        SleepEventTracker.trackClockInSleep(mContext);
                    } else {
                        wakeUp();
                        SleepEventTracker.trackClockInWake(mContext);
                    }
                }
                break;
            case R.id.ll_sleep_guide_layout:
                // The guide button works only while the current scene plays and audio focus is
                // held; otherwise taps are ignored.
                if (isPlayingCurrentScene() && !audioFocusLost) {
                    if (guidePlaying) {
                        scenePlayer.stopAsmr();
                        guidePlaying = false;
                        guideLayout.setSelected(false);
                        hideMusicView();
                    } else {
                        scenePlayer.playAsmr(currentScene.isDefault(), currentScene.getVoiceUrl());
                        guidePlaying = true;
                        guideLayout.setSelected(true);
                        showMusicView();
                    }
                }
                break;

            case R.id.iv_scene_enter_gradle:
                openSignPage();
                break;
            case R.id.tv_sleep_tag_what_happen:
            case R.id.tv_sleep_tag:
            case R.id.iv_sleep_tag:
                ActivityJumper.startActivity(mContext, SleepLabelActivity.class);
                SleepEventTracker.trackSleepTag(mContext);

                break;
            default:
                break;
        }
        // The base handler also sees every click, including the ids handled above.
        super.onClick(v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleanup order mirrors setup: listeners, timer, event bus, pending runnables, shimmer,
        // audio focus and finally the player.
        SceneDataDownloadListenerManager.getInstance().removeCallback(downloadCallback);
        if (sceneListListener != null) {
            // The listener is removed under previousSceneId because that is the key loadSceneList
            // registered it with.
            SceneListGetListenerManager.getInstance().removePrimaryListener(previousSceneId, sceneListListener);
            sceneListListener = null;
        }
        cancelCountDown();
        EventBus.getDefault().unregister(this);
        // Pending animation runnables are dropped so they cannot touch views after the view is
        // destroyed.
        handler.removeCallbacks(showSleepTagRunnable);
        handler.removeCallbacks(hideSleepTagRunnable);
        handler.removeCallbacks(hideScrollUpRunnable);
        stopShimmer();
        releaseAudioFocus();
        if (scenePlayer != null) {
            scenePlayer.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlagEvent event) {
        Logc.d("cleanScenceData onEventMainThread FlagEvent :" + event.flag);
        // With flag true, playback stops if it was running, else the play flag is just cleared,
        // and the pager returns to the default scene at the middle position. With flag false,
        // download data is cleaned and every page is rebuilt.
        if (event.flag) {
            if (SceneDownloadHelper.isSceneChanged() && SceneDownloadHelper.isDefaultScene(currentScene)) {
                stopSleepMode();
            } else {
                SceneDownloadHelper.setSceneChanged(false);
            }
            setCurrentPage(0);
        } else {
            SleepingSceneModel.cleanData(sceneList);
            for (int i = 0; i < sceneList.size(); i++) {
                Logc.d(TAG, "mDownProgress.setProgress cleandata:" + sceneList.get(i).getSceneName() + ":" + sceneList.get(i).getProgress());
            }
            // getItemPosition returns POSITION_NONE, so this recreates every page with the cleaned
            // data.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEventMainThread(SceneEvent event) {
        SleepingSceneModel scene = event.scene;
        if (scene != null) {
            int sceneId = scene.getSceneId();
            // Only an event for the scene on screen matters, and only while it plays; it then
            // stops and the pager jumps back to the default page.
            if (sceneId == currentScene.getSceneId()) {
                if (SceneDownloadHelper.isSceneChanged() && SceneDownloadHelper.isDefaultScene(currentScene)) {
                    stopSleepMode();
                    setCurrentPage(0);
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(TwelveEvent event) {
        // While sleeping, the stored sleep state is cleared and goToSleep resets the controls to
        // the "click to sleep" look; otherwise the event is only logged.
        if (SleepStateHelper.isSleeping(mContext)) {
            Logc.d(TAG, "onEventMainThread TwelveEvent in sleeping");
            SleepStateHelper.clearSleepState(mContext);
            goToSleep();
        } else {
            Logc.d(TAG, "onEventMainThread TwelveEvent not in sleeping");
        }
    }

    @Subscribe
    public void onEventMainThread(ToggleEvent event) {
        // Off first cancels the pending alarm check, so its wake reminder cannot appear after the
        // wake-up runs.
        if (event.flag) {
            enterSleepMode();
        } else {
            cancelAlarmCheck();
            wakeUp();
        }
    }


    @Subscribe
    public void onEventMainThread(UploadSuccessEvent event) {
        showUploadSuccess();
    }

    @Override
    public void onPageScrolled(float percent) {
        // Page scroll events are forwarded only when an outer listener was set through
        // setPageScrolledListener.
        if (pageScrolledListener != null) {
            pageScrolledListener.onPageScrolled(percent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logc.d(TAG, "onPause");
        // Stops the 30-second refresh polling and the network receiver while paused; onResume
        // restarts both.
        handler.removeCallbacks(refreshRunnable);
        unregisterNetReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters here: the list check, then the labels, then a pending upload after a
        // login, then the receiver and the alarm check.
        refreshSceneListIfStale();
        Logc.d(TAG, "onResume");
        updateAlarmLabel();
        updateSignRedDot();
        // Completes an upload that saveSleepTimeAndUpload deferred to a login, once the user comes
        // back logged in.
        if (loginPending && LoginModelImpl.isLogin()) {
            uploadSleepTime();
            showSleepTagAnimation();
        }
        loginPending = false;
        updateSleepTagVisibility();

        registerNetReceiver();

        scheduleAlarmCheck();
    }

    @Override
    public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
        // Progress is in minutes: 45 becomes 2 700 000 ms before formatting, and 0 clears the
        // label.
        if (progress != 0) {
            long millis = progress * 60L * 1000L;
            countDownText.setText(TimeFormatUtil.formatCountdown(millis));
        } else {
            countDownText.setText("");
        }
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {
        // Dragging stops the timer so its ticks cannot overwrite the bar under the user's finger.
        cancelCountDown();
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {
        int progress = seekBar.getProgress();
        // The dragged minutes become both the stored count time and remainingMillis, so 20 gives 1
        // 200 000 ms; the timer restarts only while the current scene plays.
        SharePreferencesUtil.putInt(mContext, "counttime", progress);
        saveRemainingMinutes();
        if (isPlayingCurrentScene()) {
            startCountDown();
            if (seekBar.getProgress() > 0) {
                reminderView.setText("" + seekBar.getProgress());
            }
        }
    }

    @Override
    public void onSceneModeChanged(int sceneMode) {
        // Each mode stores its own minute count: 0 gives 720, 1 gives 15 and any other value gives
        // 30, each with its reminder text.
        if (sceneMode == 0) {
            reminderView.setFullText(mContext.getString(R.string.scene_fragment_scene_mode_sleep));
            SharePreferencesUtil.putInt(mContext, "counttime", 720);
        } else if (sceneMode == 1) {
            reminderView.setFullText(mContext.getString(R.string.scene_fragment_scene_mode_moon));
            SharePreferencesUtil.putInt(mContext, "counttime", 15);
        } else {
            reminderView.setFullText(mContext.getString(R.string.scene_fragment_scene_mode_travel));
            SharePreferencesUtil.putInt(mContext, "counttime", 30);
        }

        // For a playable scene, an already running bar is reset to the new mode's minutes and the
        // timer restarts if playing; other scenes always show an empty bar.
        if (SceneDownloadHelper.isDefaultScene(currentScene)) {
            if (sceneSeekBar.getProgress() > 0) {
                restoreCountTime();

                if (isPlayingCurrentScene()) {
                    startCountDown();
                }
            }
        } else {
            sceneSeekBar.setProgress(0);
        }

    }

    @Override
    public void setAlpha() {
    }

    @Override
    public void openPage() {
        if (pageScrolledListener != null) {
            pageScrolledListener.openPage();
        }
    }

    @Override
    public void closePage() {
        if (pageScrolledListener != null) {
            pageScrolledListener.closePage();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_fragment_scene;
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        Logc.d(TAG, "setUserVisibleHint：" + isVisible);
        // Visibility from the hosting pager is stored and applied at once;
        // updateFragmentVisibility waits until the view exists.
        userVisible = isVisible;
        updateFragmentVisibility();
    }

    // Endless pager: wraps the real scene list so positions repeat around a middle item
    private static class ScenePagerAdapter extends FragmentStatePagerAdapter {
        private SceneSourceAdapter sourceAdapter;
        /**
         * Live page fragments keyed by wrapper position: getItem adds, destroyItem removes, so
         * callers can reach the page shown at a position.
         */
        private HashMap<Integer, Fragment> fragmentMap;

        public ScenePagerAdapter(FragmentManager fm, SceneSourceAdapter sourceAdapter) {
            super(fm);
            this.sourceAdapter = sourceAdapter;
            fragmentMap = new HashMap<>();
        }

        @Override
        public Fragment getItem(int position) {
            // Wrapper positions fold onto the real list: with 3 scenes, position 302 gives 302 % 3
            // = 2, the third scene. With an empty list getCount is 0, so the pager asks for no
            // position.
            int actualSceneCount = sourceAdapter.getCount();
            int realPosition = position % actualSceneCount;
            ScenePagerFragment scenePagerFragment = (ScenePagerFragment) sourceAdapter.getItem(realPosition);
            fragmentMap.put(position, scenePagerFragment);
            Logc.d(TAG, "fragment is add " + position);
            return scenePagerFragment;
        }

        public int getMiddlePosition() {
            // The start position is the first multiple of the scene count at or below half the
            // length. With 3 scenes the count is 600, half is 300 and 300 % 3 = 0, so item 300
            // shows scene 0 and middle + k shows scene k. With one or no scene it is 0.
            if (sourceAdapter.getCount() == 1) {
                return 0;
            }
            if (sourceAdapter.getCount() == 0) {
                return 0;
            }
            int middlePosition = getCount() / 2;
            return middlePosition - middlePosition % getSceneCount();
        }

        public int getSceneCount() {
            // Never returns 0, so callers can use it as a modulo divisor even when the list is
            // empty.
            return sourceAdapter.getCount() == 0 ? 1 : sourceAdapter.getCount();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragmentMap.remove(position);
            Logc.d(TAG, "fragment is del " + position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every notifyDataSetChanged destroys and recreates all pages, so replaced list
            // contents always show.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Each list is repeated 200 times so swiping can run in both directions for a long
            // time; a single scene gets one page and no wrapping.
            if (sourceAdapter.getCount() == 1) {
                return 1;
            } else if (sourceAdapter.getCount() == 0) {
                return 0;
            }
            return sourceAdapter.getCount() * 200;
        }

        public HashMap<Integer, Fragment> getFragmentMap() {
            return fragmentMap;
        }

        public Fragment getCachedFragment(int position) {
            return fragmentMap.get(position);
        }
    }

    /**
     * Serves only as a page factory over sceneList for ScenePagerAdapter; in this class it is
     * never attached to a ViewPager.
     */
    private class SceneSourceAdapter extends FragmentStatePagerAdapter {
        public SceneSourceAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a fresh page for the scene at that list index; the wrapper keeps
            // track of it.
            ScenePagerFragment scenePagerFragment = ScenePagerFragment.newInstance(sceneList.get(position));
            Logc.d(TAG, "fragment is add real " + position);
            return scenePagerFragment;
        }

        @Override
        public int getCount() {
            return sceneList.size();
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Page events that arrive after the fragment is detached are ignored.
            if (!isAdded()) {
                return;
            }
            Logc.d(TAG, "onPageSelected:" + position);
            // The page being left stops its visuals; if sound plays, focus is released and the
            // player paused, which remembers lastPlayedScene but keeps the play flag.
            if (currentPageFragment != null) {
                currentPageFragment.pausePlaying();
            }
            if (currentScene != null && SceneDownloadHelper.isSceneChanged()) {
                releaseAudioFocus();
                pauseScene();
            }

            // The cached page can be null if the pager has not created that position yet; later
            // calls check it before use.
            currentPageFragment = (ScenePagerFragment) pagerAdapter.getCachedFragment(position);
            currentScene = sceneList.get(position % pagerAdapter.getSceneCount());

            // Playable scenes are saved as the selection, and a CounterEvent(0) is posted. Since
            // the play flag survived, refreshSceneUi then starts the new scene, so swiping while
            // playing keeps playing.
            if (SceneDownloadHelper.isDefaultScene(currentScene)) {
                SceneDownloadHelper.saveSelectedScene(mContext, currentScene);
                postPlayEvent();
            }

            refreshSceneUi();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void setCurrentPage(int page) {
        // No smooth scroll; page is an index into sceneList counted from the middle position.
        viewPager.setCurrentItem(pagerAdapter.getMiddlePosition() + page, false);
    }

    private SceneDataDownloadListenerManager.DownloadCallback downloadCallback = new SceneDataDownloadListenerManager.DownloadCallback() {

        @Override
        public void complete(SleepingSceneModel sleepingSceneModel, Object tag, String savePath) {
            Logc.d(TAG, "SceneDataDownloadListenerManager.DownloadCallback complete");
            // The callback's model is merged into the list entry with the same id, then pushed to
            // every live page so each redraws its download state.
            updateSceneStatus(sleepingSceneModel);
            {
                HashMap<Integer, Fragment> map = pagerAdapter.getFragmentMap();
                for (Integer key : map.keySet()) {
                    Fragment fragment = map.get(key);
                    ScenePagerFragment scenePagerFragment = (ScenePagerFragment) fragment;
                    scenePagerFragment.updateModel(sleepingSceneModel);
                }
            }
            // When the finished scene is on screen, the play flag is set and the selection saved,
            // so refreshSceneUi starts it through startSleepMode if it now passes isDefaultScene.
            // The list is then reloaded with the new scene state.
            if (isCurrentScene(sleepingSceneModel)) {
                SceneDownloadHelper.setSceneChanged(true);
                SceneDownloadHelper.saveSelectedScene(mContext, sleepingSceneModel);
                refreshSceneUi();
                postPlayEvent();
            }
            loadSceneList();
        }

        @Override
        public void error(SleepingSceneModel sleepingSceneModel, Object tag, String savePath, String error) {
            Logc.d(TAG, "SceneDataDownloadListenerManager.DownloadCallback error");
            updateSceneStatus(sleepingSceneModel);
            // Only the visible scene's controls show the failure text; the button goes back to
            // idle.
            if (isCurrentScene(sleepingSceneModel)) {
                countDownText.setText("下载失败");

                playButton.setSelected(true);
            }
        }

        @Override
        public void pause(SleepingSceneModel sleepingSceneModel, Object tag, String savePath) {
            Logc.d(TAG, "SceneDataDownloadListenerManager.DownloadCallback pauseVideo");
            updateSceneStatus(sleepingSceneModel);
            // A paused download clears the status text and returns the button to idle.
            if (isCurrentScene(sleepingSceneModel)) {
                countDownText.setText("");

                playButton.setSelected(true);
            }
        }

        @Override
        public void progress(SleepingSceneModel sleepingSceneModel, Object tag, String savePath, int progress) {
            updateSceneStatus(sleepingSceneModel);
            // The progress ring and "downloading" text follow only the scene on screen, while
            // every list entry still gets its progress stored.
            if (isCurrentScene(sleepingSceneModel)) {
                downloadProgress.setProgress(progress);

                countDownText.setText("下载中");

                playButton.setSelected(false);
            }
        }

        @Override
        public void start(SleepingSceneModel sleepingSceneModel, Object tag, String savePath) {
            Logc.d(TAG, "SceneDataDownloadListenerManager.DownloadCallback start");
            updateSceneStatus(sleepingSceneModel);
            if (isCurrentScene(sleepingSceneModel)) {
                // The download ring shows only when the scene on screen starts downloading.
                downloadProgress.setVisibility(View.VISIBLE);

                countDownText.setText("下载中");

                playButton.setSelected(false);
            }
        }
    };

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run re-checks staleness, which schedules the next run 30 seconds later when no
            // request is made, so this polls while the fragment is resumed.
            refreshSceneListIfStale();
        }
    };
    private Runnable alarmCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // The wake-reminder threshold passed on is 10 seconds in debug builds and 3 hours (10
            // 800 000 ms) otherwise; nothing happens unless the user is sleeping.
            if (SleepStateHelper.isSleeping(mContext)) {
                if (AppConfig.isDebug) {
                    showAlarmReminder(10 * 1000);
                } else {
                    showAlarmReminder(3 * 60 * 60 * 1000);
                }

            }
        }
    };

    private TextView.OnClickListener topBottomSlideClickListener = new TextView.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the second guide records it, then calls showSceneListGuide again, which now
            // reaches the shimmering scroll-up hint.
            SharePreferencesUtil.putBoolean(mContext, "tag_is_first_show_scene_list", true);
            showSceneListGuide();
        }
    };
    private Runnable hideScrollUpRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 20 seconds after the hint appears; marking it shown lets updateSignRedDot start
            // the share-icon shake.
            scrollUpText.setVisibility(View.GONE);
            stopShimmer();
            scrollUpShown = true;
            updateSignRedDot();
        }
    };
    private Runnable showSleepTagRunnable = new Runnable() {
        @Override
        public void run() {
            sleepTagText.setVisibility(View.VISIBLE);
            // The width is read once, while the text is laid out but INVISIBLE, and cached,
            // because the animation below drives it down to 0.
            if (sleepTagWidth == 0) {
                sleepTagWidth = sleepTagText.getWidth();
            }
            ViewWrapper viewWrapper = new ViewWrapper(sleepTagText);
            // ViewWrapper exposes the text width as the "TrueWidth" property, which grows from 0
            // to full in 500 ms.
            ObjectAnimator animator = ObjectAnimator.ofInt(viewWrapper, "TrueWidth", 0, sleepTagWidth);
            animator.setDuration(500);
            animator.addListener(showTagEndListener);
            animator.start();
        }
    };
    private AnimatorListenerAdapter showTagEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Removing first keeps only one hide pending; the label stays fully open for 3
            // seconds.
            handler.removeCallbacks(hideSleepTagRunnable);
            handler.postDelayed(hideSleepTagRunnable, 3000);
        }
    };
    private Runnable hideSleepTagRunnable = new Runnable() {
        @Override
        public void run() {
            // The label shrinks back to 0 in 500 ms, then the tag icon fades in over 1 second, and
            // only after that does the scene-list guide run.
            ViewWrapper viewWrapper = new ViewWrapper(sleepTagText);
            ObjectAnimator animator = ObjectAnimator.ofInt(viewWrapper, "TrueWidth", sleepTagWidth, 0);
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    sleepTagText.setVisibility(View.INVISIBLE);
                    sleepTagImage.setVisibility(View.VISIBLE);
                    AnimatorSet animatorSet = createFadeInAnimator(sleepTagImage);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showSceneListGuide();
                        }
                    });
                    animatorSet.start();
                }
            });
            animator.start();
        }
    };

    @NonNull
    private AnimatorSet createFadeInAnimator(View view) {
        // A 1-second alpha fade from 0 to 1; the caller attaches listeners and starts it.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1)
        );
        animatorSet.setDuration(1000);
        return animatorSet;
    }

    public void registerNetReceiver() {
        // 注册网络变化广播
        netStatusReceiver = new NetStatusChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.setPriority(Integer.MAX_VALUE);
        netStatusReceiver.setNetStatusListener(new NetStatusChangeReceiver.INetStatus() {
            @Override
            public void netStatus(NetStatusChangeReceiver.NetStatus state) {
                // Any state but no network triggers the staleness check, so a reconnect can fetch
                // a list that failed earlier.
                if (state == NetStatusChangeReceiver.NetStatus.NET_NO) {
                    return;
                }
                Logc.d("NetStatusChangeReceiver", "NetStatusChangeReceiver network is connect");
                refreshSceneListIfStale();
            }
        });
        NetStatusChangeReceiver.register(mContext, netStatusReceiver);
    }

    public void unregisterNetReceiver() {
        NetStatusChangeReceiver.unregister(mContext, netStatusReceiver);
    }

    private void updateCurrentScene() {
        // The pager item is folded onto the list, then clamped to the last entry in case the list
        // is shorter than that index.
        int index = getCurrentPageIndex() % pagerAdapter.getSceneCount();
        if (index >= sceneList.size()) {
            index = sceneList.size() - 1;
        }

        currentScene = sceneList.get(index);
    }

    private int getCurrentPageIndex() {
        return viewPager.getCurrentItem();
    }

    private void showAlarmReminder(long scheduleTime) {
        // The reminder text changes only when SleepStateHelper says the sleep has lasted past the
        // given threshold.
        if (SleepStateHelper.shouldRemindWakeup(mContext, scheduleTime)) {
            reminderView.setFullText(getStringRes(R.string.alarmdialog_remind_click_wakeup));
        }
    }

    private void stopSleepMode() {
        // Clears both the stored and the in-memory play flag, then gives up focus and pauses audio
        // and the page; this is the full stop, unlike pauseScene.
        SleepStateHelper.saveSceneChanged(mContext, false);
        SceneDownloadHelper.setSceneChanged(false);
        releaseAudioFocus();
        stopScene();
    }

    private void pauseScene() {
        // Only a playable scene is remembered, so playScene resumes only what was really loaded
        // into the player.
        if (SceneDownloadHelper.isDefaultScene(currentScene)) {
            lastPlayedScene = currentScene;
        }
        // Pausing keeps the play flag, so callers decide whether this is a pause or a stop.
        playButton.setSelected(true);

        scenePlayer.pause();
        cancelCountDown();

        hideMusicView();
        updateGuideVisibility();
    }

    private void stopScene() {
        pauseScene();
        pauseCurrentFragment();
    }

    private void pauseCurrentFragment() {
        // Page visuals are paused only if the fragment for the current item already exists.
        ScenePagerFragment fragment = (ScenePagerFragment) pagerAdapter.getCachedFragment(getCurrentPageIndex());
        if (fragment != null) {
            fragment.pausePlaying();
        }
    }

    private void startSleepMode() {
        // The play flag is persisted as well, so initFragmentParams can restore it after a
        // restart.
        SleepStateHelper.saveSceneChanged(mContext, true);
        SceneDownloadHelper.setSceneChanged(true);
        // A zero or empty bar is reset to the scene mode's minutes before the timer starts.
        if (sceneSeekBar.getProgress() <= 0) {
            restoreCountTime();
        }
        requestAudioFocus();
        startScenePlayback();
    }

    private void playScene() {
        playButton.setSelected(false);

        // The same scene object resumes where it stopped, including the guide if it was on; any
        // other scene is prepared from its saved audio path.
        if (lastPlayedScene != null && lastPlayedScene == currentScene) {
            scenePlayer.resume();
            if (!TextUtils.isEmpty(currentScene.getVoiceUrl()) && guidePlaying) {
                scenePlayer.resumeGuide();
            }
        } else {

            scenePlayer.prepare(mContext, currentScene.isDefault(), currentScene.getSavePath(currentScene.getAudioUrl()));
        }
        // The timer is restarted after each play and continues from remainingMillis when set.
        startCountDown();
        updateGuideVisibility();
    }

    private void startScenePlayback() {
        playScene();
        resumeCurrentFragment();
    }

    private void onPlayButtonClick() {
        // Toggles on the play flag, but after a focus loss a tap always clears the loss and starts
        // again rather than stopping.
        if (SceneDownloadHelper.isSceneChanged() && !audioFocusLost) {
            stopSleepMode();
            SleepEventTracker.trackPause(mContext);
        } else {
            clearAudioFocusLoss();
            startSleepMode();
            SleepEventTracker.trackPlay(mContext);
        }
    }

    private void resumeCurrentFragment() {
        ScenePagerFragment fragment = (ScenePagerFragment) pagerAdapter.getCachedFragment(getCurrentPageIndex());
        if (fragment != null) {
            fragment.startPlaying();
        }
    }

    private void scheduleAlarmCheck() {
        cancelAlarmCheck();
        // Any earlier check is dropped, so only one check runs, 200 ms after resume.
        handler.postDelayed(alarmCheckRunnable, 200);
    }

    private void cancelAlarmCheck() {
        handler.removeCallbacks(alarmCheckRunnable);
    }

    private void requestAudioFocus() {
        // Requests lasting focus on the music stream; the result is not checked.
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void releaseAudioFocus() {
        // Abandoning is skipped until the focus listener exists.
        if (audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    private void clearAudioFocusLoss() {
        audioFocusLost = false;
        Logc.d(TAG, "clearAudioFocusLossTag:" + currentScene.getSceneName());
    }

    private void markAudioFocusLost() {
        audioFocusLost = true;
    }

    private void goToSleep() {
        // Playable scenes are fully stopped; for others only the play flag is cleared, which also
        // drops a playback that would have started when a download finished.
        if (SceneDownloadHelper.isDefaultScene(currentScene)) {
            stopSleepMode();
        } else {
            SceneDownloadHelper.setSceneChanged(false);
        }

        // The bar returns to the mode's minutes, and the sleep animation and "click to sleep" text
        // are shown.
        restoreCountTime();
        playSleepAnimation();
        wakeText.setText(getStringRes(R.string.click_to_sleep));
    }

    private void playSleepAnimation() {
        wakeAnimView.setAnimation(R.raw.goto_sleeping);
        wakeAnimView.playAnimation();
    }

    private void resetRefreshTimes() {
        // Only the keys for types 1 and 2 are reset.
        SharePreferencesUtil.putLong(mContext, "scene_list_refresh_time1", 0);
        SharePreferencesUtil.putLong(mContext, "scene_list_refresh_time2", 0);
    }

    private void updateFragmentVisibility() {
        // setUserVisibleHint can arrive before the view exists, so nothing is touched until
        // initFragmentView has run.
        if (!viewCreated) {
            return;
        }
        if (userVisible) {
            updateAlarmLabel();
            updateSignRedDot();
            // Becoming visible resumes page visuals and music bars only if sound is really
            // playing; becoming hidden pauses the visuals but leaves the audio running.
            if (isPlayingCurrentScene() && !audioFocusLost) {
                resumeCurrentFragment();
                if (guidePlaying) {
                    showMusicView();
                }
            }
        } else if (isPlayingCurrentScene()) {
            pauseCurrentFragment();
            if (guidePlaying) {
                hideMusicView();
            }
        }
    }

    private void refreshSceneUi() {
        updateGuideVisibility();

        // Name and title both follow currentScene, so this must run after it changes.
        sceneNameText.setText(currentScene.getSceneName());
        titleText.setText(currentScene.getSceneName());

        if (SceneDownloadHelper.isDefaultScene(currentScene)) {
            countDownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionSize(R.dimen.textSize18));
            downloadProgress.setVisibility(View.GONE);
            sceneSeekBar.setVisibility(View.VISIBLE);
            // With the play flag set and focus held, a playable scene is started here, which is
            // how a page switch or finished download resumes sound.
            if (SceneDownloadHelper.isSceneChanged() && !audioFocusLost) {
                startSleepMode();
            } else {
                playButton.setSelected(true);
                // Both -1 and 0 mean no remaining time, so the label is empty instead of showing
                // zero.
                if (remainingMillis == -1 || remainingMillis == 0) {
                    countDownText.setText("");
                } else {
                    countDownText.setText(TimeFormatUtil.formatCountdown(remainingMillis));
                }
            }
        } else {
            // Scenes that need a download get smaller text, the download ring in place of the
            // timer bar, and their stored progress.
            countDownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionSize(R.dimen.textSize14));
            downloadProgress.setVisibility(View.VISIBLE);
            sceneSeekBar.setVisibility(View.GONE);
            countDownText.setText("");
            playButton.setSelected(true);
            Logc.d("mDownProgress.setProgress:" + currentScene.getSceneName() + ":" + currentScene.getProgress());
            downloadProgress.setProgress(currentScene.getProgress());
        }

        // The wake/sleep button follows the stored sleeping state on every redraw.
        if (SleepStateHelper.isSleeping(mContext)) {
            playWakeupAnimation();
            wakeText.setText(getStringRes(R.string.click_wakeup));
        } else {
            playSleepAnimation();
            wakeText.setText(getStringRes(R.string.click_to_sleep));
        }

        updateSleepTagVisibility();
    }

    private void postPlayEvent() {
        EventBus.getDefault().post(new CounterEvent(0));
    }

    private void updateGuideVisibility() {
        // The guide button shows only while playing a playable scene that has a voice url.
        if (SceneDownloadHelper.isSceneChanged()) {
            if (SceneDownloadHelper.isDefaultScene(currentScene) && !TextUtils.isEmpty(currentScene.getVoiceUrl())) {
                guideLayout.setVisibility(View.VISIBLE);
            } else {
                guideLayout.setVisibility(View.GONE);
            }
        } else {
            guideLayout.setVisibility(View.GONE);
        }
    }

    private void updateSleepTagVisibility() {
        // The tag row needs both a logged-in user and the stored tag-visible state.
        if (shouldShowSleepTag()) {
            sleepTagLayout.setVisibility(View.VISIBLE);
        } else {
            sleepTagLayout.setVisibility(View.GONE);
        }
    }

    private void cancelCountDown() {
        // Nulling the field lets startCountDownTimer build a fresh timer with the new duration.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void stopShimmer() {
        // Also called while the start still waits for the first layout, so that it is dropped.
        if (shimmerAnimator != null) {
            shimmerAnimator.stop();
        }
    }

    private void checkDownloads() {
        if (downloadChecked) {
            return;
        }
        downloadChecked = true;
        pendingDownloads = new ArrayList<>();
        for (SleepingSceneModel scene : sceneList) {
            int statue = scene.getStatue();
            if (statue == DownLoaderManager.DownloadStatus.START.value()
                    || statue == DownLoaderManager.DownloadStatus.DOWNLOADING.value()) {
                pendingDownloads.add(scene);
            }
        }
        if (isMobileNetwork() && pendingDownloads.size() > 0) {
            showDownloadDialog(new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onCancelClick() {
                    startPendingDownloads();
                }

                @Override
                public void onConfirmClick(String... obj) {
                    for (SleepingSceneModel scene : pendingDownloads) {
                        scene.setStatue(DownLoaderManager.DownloadStatus.PAUSE.value());
                        SleepingSceneManager.getSceneById(scene.getSceneId()).save();
                    }
                    pendingDownloads.clear();
                }
            });
        } else {
            startPendingDownloads();
        }
    }

    private void startPendingDownloads() {
        for (SleepingSceneModel downModel : pendingDownloads) {
            SceneDataDownloadService.startDownload(mContext, downModel);
        }
        pendingDownloads.clear();
    }

    private boolean isMobileNetwork() {
        return NetworkUtil.isNetworkAvailable(mContext) && !NetworkUtil.isWifi(mContext);
    }

    private void startCountDown() {
        // Without a remaining time the bar's minutes are used, so 15 gives 900 000 ms; otherwise
        // the countdown continues from remainingMillis.
        if (remainingMillis == -1) {
            int seekBarProgress = sceneSeekBar.getProgress();
            startCountDownTimer(seekBarProgress * 60000L, 1000);
        } else {
            startCountDownTimer(remainingMillis, 1000);
        }
    }

    @NonNull
    private SceneListGetListenerManager.SceneListAllGetListener createSceneListListener() {
        return new SceneListGetListenerManager.SceneListAllGetListener() {
            // Network results replace the list with the default scene first, followed by the
            // fetched scenes.
            @Override
            public void success(List<SleepingSceneModel> result) {
                Logc.d(TAG, "SceneListGetListenerManager success:" + result);
                for (int i = 0; i < result.size(); i++) {
                    Logc.d(TAG, "SceneListGetListenerManager success:" + result.get(i).toString());
                }
                SleepingSceneModel defaultScene = getDefaultScene();
                sceneList.clear();
                sceneList.add(defaultScene);
                if (result != null && result.size() > 0) {
                    sceneList.addAll(result);
                }
                pagerAdapter.notifyDataSetChanged();
                // The current scene is re-read after the rebuild, then the pager moves to the
                // stored selection.
                updateCurrentScene();
                syncCurrentScene();
                // Storing the time under this type's key makes refreshSceneListIfStale skip the
                // network for the next 30 minutes.
                SharePreferencesUtil.putLong(mContext, "scene_list_refresh_time" + sceneId, System.currentTimeMillis());
            }

            @Override
            public void failure(Throwable e) {
                Logc.d(TAG, "SceneListGetListenerManager failure:" + e);
                // A failed fetch retries through the 30-second refresh loop.
                scheduleSceneRefresh();
            }
        };
    }

    private void syncCurrentScene() {
        // Moves the pager to the stored selected scene, or to the default page when it is no
        // longer in the list.
        int sceneId = getSelectedSceneId();
        if (currentScene.getSceneId() != sceneId) {
            boolean found = false;
            for (int i = 0; i < sceneList.size(); i++) {
                SleepingSceneModel scene = sceneList.get(i);
                if (scene.getSceneId() == sceneId) {
                    setCurrentPage(i);
                    found = true;
                    break;
                }
            }
            if (!found) {
                setCurrentPage(0);
            }
        } else {
            // Item 0 means the pager was never moved to the middle; the jump is posted so it runs
            // after the current message, and the UI is redrawn now.
            if (viewPager.getCurrentItem() == 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentPage(0);
                    }
                });
            }
            refreshSceneUi();
        }
    }

    private void loadSceneList() {
        // The old listener is removed under the type it was registered for before a new one is
        // added for the current type.
        if (sceneListListener != null) {
            SceneListGetListenerManager.getInstance().removePrimaryListener(previousSceneId, sceneListListener);
        }
        sceneListListener = createSceneListListener();
        SceneListGetListenerManager.getInstance().addPrimaryListener(sceneId, sceneListListener);
        previousSceneId = sceneId;
        // Local data fills the pager at once; the network result arrives later through the
        // listener.
        refreshSceneList();

        // The first load that finds the tag visible plays its animation once.
        if (shouldShowSleepTag() && !refreshedOnce) {
            refreshedOnce = true;
            showSleepTagAnimation();
        }

        refreshSceneListIfStale();
    }

    // Requests the scene list at most every 30 minutes, otherwise retries later
    private void refreshSceneListIfStale() {
        // Refresh times are kept per type; Math.abs also treats a clock moved backwards by less
        // than 30 minutes as fresh.
        long lastRefreshTime = SharePreferencesUtil.getLong(mContext, "scene_list_refresh_time" + sceneId);
        if (Math.abs(System.currentTimeMillis() - lastRefreshTime) < 30 * 60 * 1000L) {
            scheduleSceneRefresh();
            return;
        }
        // Offline or fresh, the check is simply retried in 30 seconds.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            scheduleSceneRefresh();
        } else {
            SceneListGetService.requestSceneList(mContext, sceneId);
        }
    }

    private void scheduleSceneRefresh() {
        // Removing first keeps a single pending refresh however often this is called.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 30 * 1000);
    }

    private boolean isPlayingCurrentScene() {
        // Sound plays only when the play flag is set and the current scene passes isDefaultScene;
        // a scene still downloading can have the flag set without playing.
        return SceneDownloadHelper.isSceneChanged() && SceneDownloadHelper.isDefaultScene(currentScene);
    }

    private void showSleepTagAnimation() {
        // Resets the row to an invisible label and a hidden icon, drops any run in progress and
        // starts the reveal, hold and hide chain from the start.
        if (SleepStateHelper.isSleepTagVisible(mContext)) {
            sleepTagLayout.setVisibility(View.VISIBLE);
            sleepTagText.setVisibility(View.INVISIBLE);
            sleepTagImage.setVisibility(View.GONE);
            handler.removeCallbacks(showSleepTagRunnable);
            handler.removeCallbacks(hideSleepTagRunnable);
            handler.post(showSleepTagRunnable);
        }
    }

    private boolean shouldShowSleepTag() {
        return LoginModelImpl.isLogin() && SleepStateHelper.isSleepTagVisible(mContext);
    }

    private void updateSignRedDot() {
        // Logged-out users always get the red icon; logged-in users get it only while the stored
        // signed flag is false.
        if (LoginModelImpl.isLogin()) {
            boolean isSigned = SharePreferencesUtil.getBoolean(mContext, "is_signed");
            updateShareIcon(!isSigned);
        } else {
            updateShareIcon(true);
        }
    }

    private void updateSceneStatus(SleepingSceneModel updateScene) {
        // Download events are merged into the list entry with the same id, so later reads of
        // sceneList and currentScene see the new status and progress; unknown ids are ignored.
        if (updateScene == null) {
            return;
        }
        SleepingSceneModel scene = null;
        for (SleepingSceneModel model : sceneList) {
            if (model.getSceneId() == updateScene.getSceneId()) {
                scene = model;
                break;
            }
        }
        if (scene == null) {
            return;
        }
        scene.setStartDownLoad(updateScene.isStartDownLoad());
        scene.setTaskId(updateScene.getTaskId());
        scene.setStatue(updateScene.getStatue());
        scene.setProgress(updateScene.getProgress());
        scene.setNew(updateScene.isNew());
        scene.setRefreshScene(updateScene.isRefreshScene());
    }

    private void toggleDownload() {
        // A scene in START or DOWNLOADING status is paused; any other status starts or resumes its
        // download with toasts.
        if (currentScene.getStatue() == DownLoaderManager.DownloadStatus.START.value()
                || currentScene.getStatue() == DownLoaderManager.DownloadStatus.DOWNLOADING.value()) {
            SleepEventTracker.trackPauseDownload(mContext);
            SceneDataDownloadService.pauseDownload(mContext, currentScene);
        } else {
            downloadScene(true);
            SleepEventTracker.trackDownload(mContext);
        }
    }

    private void downloadScene(final boolean showToast) {
        // At most 3 downloads may run at once. showToast only silences this check and the resource
        // check; the no-network toast always shows.
        if (DownLoaderManager.getInstance().getActiveCount() >= 3) {
            if (showToast) {
                ToastHelper.showMessageRes(mContext, R.string.max_down_size);
            }
            return;
        }
        if (!SleepingSceneManager.isResourceReady(currentScene)) {
            if (showToast) {
                ToastHelper.showMessageRes(mContext, R.string.error_format);
            }
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, getStringRes(R.string.no_network));
            return;
        }
        // On mobile data the download starts only from the dialog's cancel-side button; the
        // confirm side does nothing.
        if (isMobileNetwork()) {
            showDownloadDialog(new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onCancelClick() {
                    ToastHelper.showMessage(mContext, getStringRes(R.string.dp_scene_start_download));
                    SceneDataDownloadService.startDownload(mContext, currentScene);
                }

                @Override
                public void onConfirmClick(String... obj) {

                }
            });
        } else {
            ToastHelper.showMessage(mContext, getStringRes(R.string.dp_scene_start_download));
            SceneDataDownloadService.startDownload(mContext, currentScene);
        }
    }

    // The cancel button carries the "continue" text, so onCancelClick goes on with the download
    private void showDownloadDialog(BaseAbstractDialog.CommonDialogCallBack callBack) {
        // The dialog is built once and reused; only its callback changes with each show.
        if (commonDialog == null) {
            commonDialog = new CommonDialog(getActivity());
            commonDialog.setTitle("提示");
            commonDialog.setMessage("当前使用流量，是否继续下载？");
            commonDialog.setCancleText("是");
            commonDialog.setConfirmText("取消");
        }
        commonDialog.setCommonDialogCallBack(callBack);
        commonDialog.show();
    }

    private boolean isCurrentScene(SleepingSceneModel scene) {
        if (scene == null) {
            return false;
        }
        // Scenes match by id, not by object, since download callbacks carry their own model
        // instances.
        return currentScene.getSceneId() == scene.getSceneId();
    }

    private SleepingSceneModel getDefaultScene() {
        // The default scene depends on the current scene type.
        return SleepingSceneProvider.getDefaultScene(mContext, sceneId);
    }

    private int getSelectedSceneId() {
        return SceneDownloadHelper.getSelectedSceneId(mContext);
    }

    private int getSceneType() {
        return SceneDownloadHelper.getSceneType(mContext);
    }

    private void refreshSceneList() {
        // The list is rebuilt from stored scenes of the current type, with the default scene
        // always at index 0.
        SleepingSceneModel defaultScene = getDefaultScene();
        sceneList.clear();
        sceneList.add(defaultScene);
        sceneList.addAll(SleepingSceneManager.getScenesByType(sceneId));
        pagerAdapter.notifyDataSetChanged();
        updateCurrentScene();
        // While playing, the pager move is posted so it runs after the adapter change settles;
        // otherwise it runs at once.
        if (SceneDownloadHelper.isSceneChanged()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    syncCurrentScene();
                }
            });
        } else {
            syncCurrentScene();
        }
    }

    /**
     * 计时器
     */
    private void startCountDownTimer(long timemillis, long interval) {
        // After cancelCountDown the field is always null, so a new timer is built for every start.
        cancelCountDown();
        if (countDownTimer == null) {
            countDownTimer = new SceneCountDownTimer(timemillis, interval);
        }
        countDownTimer.start();
    }


    private SceneCountDownTimer countDownTimer;

    class SceneCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 间隔时间
         */
        public SceneCountDownTimer(long millisInFuture, long countDownInterval) {
            // Half a second is added so the first tick still rounds to the full minute: 15 minutes
            // gives 900 500 ms, and 900 500 / 60 000 = 15.
            super(millisInFuture + 500, countDownInterval);
        }

        @Override
        public void onFinish() {
            // At the end the bar, stored time and label are zeroed, and playback stops if still
            // flagged.
            sceneSeekBar.setProgress(0);
            remainingMillis = 0;
            SleepStateHelper.saveRemainingMillis(mContext, remainingMillis);
            countDownText.setText("");
            Logc.d(TAG, "CountDownTimer onFinish");

            if (SceneDownloadHelper.isSceneChanged()) {
                stopSleepMode();
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Persisting every tick lets initFragmentParams restore the timer after a restart.
            remainingMillis = millisUntilFinished;
            SleepStateHelper.saveRemainingMillis(mContext, remainingMillis);
            int minute = (int) (millisUntilFinished / (60 * 1000));
            // Under a minute the bar stays at 1, so it only reaches 0 in onFinish.
            if (minute == 0) {
                minute = 1;
            }
            sceneSeekBar.setProgress(minute);
            countDownText.setText(TimeFormatUtil.formatCountdown(millisUntilFinished));
            Logc.d(TAG, "CountDownTimer onTick:" + millisUntilFinished);
        }
    }

    private void enterSleepMode() {
        // Notification 0 is cleared, the sleep end is reset, the start time is recorded and the
        // sleeping state is entered before playback starts.
        cancelAlarmNotification(0);
        SleepStateHelper.setSleepEnded(mContext, false);
        SleepStateHelper.clearSleepState(mContext);
        SleepStateHelper.recordSleepTime(mContext);
        SleepStateHelper.enterSleeping(mContext);
        if (SceneDownloadHelper.isDefaultScene(currentScene)) {
            // An already playing scene just restarts its timer; a stopped playable scene starts
            // from scratch.
            if (!SceneDownloadHelper.isSceneChanged()) {
                startSleepMode();
            } else {
                startCountDown();
            }
        } else {
            // For a scene that still needs a download, setting the play flag first makes the
            // download's completion callback start playback.
            SceneDownloadHelper.setSceneChanged(true);
            downloadScene(true);
        }

        showWakeupState();
        updateAlarmLabel();
    }

    private void updateAlarmLabel() {
        // The alarm time shows only when the alarm is on, the user is sleeping and neither stored
        // hour nor minute equals -99999; otherwise the label is hidden.
        boolean alarmClockOpen = SharePreferencesUtil.getBoolean(mContext, "isAlarmClockOpen");
        String alarmDescription = null;
        if (alarmClockOpen && SleepStateHelper.isSleeping(mContext)) {
            int hour = SharePreferencesUtil.getInt(mContext, "alarmClock_hour1");
            int minute = SharePreferencesUtil.getInt(mContext, "alarmClock_min1");

            if (hour != -99999 && minute != -99999) {
                alarmDescription = TimeFormatUtil.formatTime(hour, minute);
                alarmTimeText.setVisibility(View.VISIBLE);
            } else {
                alarmTimeText.setVisibility(View.INVISIBLE);
            }
        } else {
            alarmTimeText.setVisibility(View.INVISIBLE);
        }
        alarmTimeText.setText(getStringRes(R.string.alarm_click_name) + " " + alarmDescription);
    }

    private void wakeUp() {
        // Leaves sleep, clears notification 1, stops playback and resets the timer, then checks
        // and uploads the sleep duration; the bar ends at 0.
        SleepStateHelper.exitSleeping(mContext);
        cancelAlarmNotification(1);
        goToSleep();
        checkSleepDuration();
        updateAlarmLabel();
        sceneSeekBar.setProgress(0);
    }

    private void playWakeupAnimation() {
        wakeAnimView.setAnimation(R.raw.wakeup);
        wakeAnimView.playAnimation();
    }

    private void showWakeupState() {
        // Shows the wake-up state and hides the sleep-tag row for the time asleep.
        playWakeupAnimation();
        wakeText.setText(getStringRes(R.string.click_wakeup));
        sleepTagLayout.setVisibility(View.GONE);
    }

    private void initAudioFocusListener() {
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                Logc.i("onAudioFocusChange focusChange = " + focusChange);
                Log.d("OnAudioFocusChange1", "scene onAudioFocusChange:" + focusChange);
                switch (focusChange) {
                    // Regaining focus replays only a scene whose play flag is set, and resumes
                    // page visuals only when the fragment is visible.
                    case AudioManager.AUDIOFOCUS_GAIN:
                        clearAudioFocusLoss();
                        if (isPlayingCurrentScene()) {
                            playScene();
                            if (userVisible) {
                                resumeCurrentFragment();
                            }
                        }
                        break;
                    // Full and transient loss both stop sound but keep the play flag, so a later
                    // gain restarts it; other focus changes are ignored.
                    case AudioManager.AUDIOFOCUS_LOSS:
                        markAudioFocusLost();
                        stopScene();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        markAudioFocusLost();
                        stopScene();
                        break;
                }
            }
        };
    }

    private void checkFirstOpenGuide() {
        // The first open shows the left/right guide; later opens go to the scene-list guide unless
        // the sleep tag is showing, whose animation ends in that guide anyway.
        if (!SharePreferencesUtil.getBoolean(mContext, "tag_is_first_open_scene_fragment")) {
            leftRightGuide.show();
        } else if (!shouldShowSleepTag()) {
            showSceneListGuide();
        }
    }

    private void showSceneListGuide() {
        // Once the scroll-up hint has run, no guide is shown again.
        if (scrollUpShown) {
            return;
        }
        // The up/down guide comes first; its click listener records it and calls back here for the
        // shimmer hint, which hides after 20 seconds.
        if (!SharePreferencesUtil.getBoolean(mContext, "tag_is_first_show_scene_list")) {
            topBottomGuide.show();
            topBottomGuide.setOnGuideClickListener(topBottomSlideClickListener);
            return;
        }
        scrollUpText.setVisibility(View.VISIBLE);
        shimmerAnimator.start(scrollUpText);
        handler.postDelayed(hideScrollUpRunnable, 20000L);
    }


    private void restoreCountTime() {
        // Unless the stored count time equals -99999, it is overwritten with the mode's minutes
        // (720, 15 or 30) and shown on the bar; otherwise the bar shows 720. Either way
        // remainingMillis returns to -1.
        if (SharePreferencesUtil.getInt(mContext, "counttime") != -99999) {
            int sceneMode = SceneModeUtil.getSceneMode(mContext);
            if (sceneMode == 0) {
                SharePreferencesUtil.putInt(mContext, "counttime", 720);
            } else if (sceneMode == 1) {
                SharePreferencesUtil.putInt(mContext, "counttime", 15);
            } else {
                SharePreferencesUtil.putInt(mContext, "counttime", 30);
            }
            sceneSeekBar.setProgress(SharePreferencesUtil.getInt(mContext, "counttime"));
        } else {
            sceneSeekBar.setProgress(720);
        }
        remainingMillis = -1;
    }

    private void saveRemainingMinutes() {
        int progress = sceneSeekBar.getProgress();
        // Turns bar minutes into milliseconds for startCountDown, so 20 becomes 1 200 000.
        remainingMillis = progress * 60000L;
    }

    /**
     * 设置分享图标
     */
    private void updateShareIcon(boolean showBigPrize) {
        if (showBigPrize) {
            shareIcon.setImageResource(R.drawable.icon_main_share_red);
            bigPrizeText.setVisibility(View.INVISIBLE);
            // The shake waits until the scroll-up hint is done, and then runs once per day of the
            // year.
            if (!scrollUpShown) {
                return;
            }
            if (shakePlayed && isSameDay(lastShakeTime)) {
                return;
            }
            lastShakeTime = System.currentTimeMillis();
            shakePlayed = true;
            // A previous shake is cleared before a new animation starts.
            if (shakeAnimation != null) {
                shareIcon.clearAnimation();
            }
            shakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_shake);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    bigPrizeText.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {


                    // After the shake, the icon fades out over 1 second, the prize label grows in
                    // 500 ms, stays 3 seconds, then shrinks, and the icon fades back in.
                    AnimatorSet animatorSet1 = createFadeOutAnimator(shareIcon);
                    animatorSet1.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            shareIcon.setVisibility(View.GONE);
                            bigPrizeText.setVisibility(View.VISIBLE);
                            // The label width is measured on the first run and cached, because the
                            // shrink leaves it at 0.
                            if (bigPrizeWidth == 0) {
                                bigPrizeWidth = bigPrizeText.getWidth();
                            }
                            ViewWrapper viewWrapper = new ViewWrapper(bigPrizeText);
                            ObjectAnimator animator = ObjectAnimator.ofInt(viewWrapper, "TrueWidth", 0, bigPrizeWidth);
                            animator.setDuration(500);
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    bigPrizeText.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ViewWrapper viewWrapper = new ViewWrapper(bigPrizeText);
                                            ObjectAnimator animator = ObjectAnimator.ofInt(viewWrapper, "TrueWidth", bigPrizeWidth, 0);
                                            animator.setDuration(500);
                                            animator.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    bigPrizeText.setVisibility(View.INVISIBLE);
                                                    shareIcon.setVisibility(View.VISIBLE);
                                                    AnimatorSet animatorSet = createFadeInAnimator(shareIcon);
                                                    animatorSet.start();
                                                }
                                            });
                                            animator.start();
                                        }
                                    }, 3000);
                                }
                            });
                            animator.start();
                        }
                    });
                    animatorSet1.start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            shareIcon.startAnimation(shakeAnimation);
        } else {
            shareIcon.setImageResource(R.drawable.icon_main_share);
            bigPrizeText.setVisibility(View.INVISIBLE);
            // Clearing shakePlayed lets the shake run again as soon as the red icon returns.
            shakePlayed = false;
        }
    }

    public void setPageScrolledListener(IPageScrolled pageScrolledListener) {
        this.pageScrolledListener = pageScrolledListener;
    }

    @NonNull
    private AnimatorSet createFadeOutAnimator(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1, 0)
        );
        animatorSet.setDuration(1000);
        return animatorSet;
    }

    private boolean isSameDay(long dateTimeString) {
        Calendar now = Calendar.getInstance();
        Calendar dateTime = Calendar.getInstance();
        dateTime.setTimeInMillis(dateTimeString);
        // Only the day-of-year fields of the two times are compared.
        if (now.get(Calendar.DAY_OF_YEAR) == dateTime.get(Calendar.DAY_OF_YEAR)) {
            return true;
        }
        return false;
    }

    @Subscribe
    public void onEventMainThread(SwitchEvent event) {
        // A changed type stores the old one, adopts the new one and reloads the list; with flag
        // set, playback is armed and lastPlayedScene cleared so the new scene is prepared fresh.
        // Without the flag the reload waits 30 ms.
        int sceneType = getSceneType();
        if (sceneId != sceneType) {
            previousSceneId = sceneId;
            sceneId = sceneType;
            if (event.flag) {
                SceneDownloadHelper.setSceneChanged(true);
                scenePlayer.pause();

                clearAudioFocusLoss();
                lastPlayedScene = null;
                loadSceneList();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadSceneList();
                    }
                }, 30);
            }
        } else {
            int sceneId = getSelectedSceneId();
            // Same type but another selection: the pager moves to that scene, and with the flag
            // set playback is armed first so the page switch starts it.
            if (currentScene.getSceneId() != sceneId) {
                for (int i = 0; i < sceneList.size(); i++) {
                    SleepingSceneModel scene = sceneList.get(i);
                    if (scene.getSceneId() == sceneId) {
                        if (event.flag) {
                            clearAudioFocusLoss();
                            SceneDownloadHelper.setSceneChanged(true);
                            setCurrentPage(i);
                        } else {
                            setCurrentPage(i);
                        }
                        break;
                    }
                }
            } else {
                // Same scene: with the flag set, playback starts if it is stopped or was cut by a
                // focus loss.
                if (event.flag && (!SceneDownloadHelper.isSceneChanged() || audioFocusLost)) {
                    clearAudioFocusLoss();
                    startSleepMode();
                }
            }
        }
    }

    public void setSignModel(SignModel signModel) {
        // The red dot is refreshed at once for the new sign state.
        this.signModel = signModel;
        updateSignRedDot();
    }

    public void openSignPage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("sign_model", signModel);
        Bundle bundleToSend = bundle;
        // Logged-out users open the grade page without the sign model.
        if (!LoginModelImpl.isLogin()) {
            bundleToSend = null;
        }
        ActivityJumper.startActivity(mContext, DpMyGradeActivity.class, bundleToSend);
        MobclickAgent.onEvent(mContext, "Home_Sign");
    }

    /**
     * 检测睡眠时间
     */
    public void checkSleepDuration() {
        // The stored sleep start is read before the sleep state is cleared.
        sleepTime = SharePreferencesUtil.getString(mContext, "sleeptime");
        SleepStateHelper.clearSleepState(mContext);
        // Offline, the record is only saved locally; debug builds upload any length, and release
        // builds upload only after more than 3 hours, otherwise showing a short-sleep reminder.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            reminderView.setFullText(getStringRes(R.string.network_unavailable_when_upload_sleepinfo));
            saveSleepTime(sleepTime);
        } else if (AppConfig.isDebug) {
            saveSleepTimeAndUpload(sleepTime);
        } else {
            String curTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
            if (isOverThreeHours(sleepTime, curTime)) {//判断睡眠时间是否大于3小时
                saveSleepTimeAndUpload(sleepTime);
            } else {
                reminderView.setFullText(getStringRes(R.string.sleeping_three_hour));
            }
        }

    }

    private void saveSleepTimeAndUpload(String sleepTime) {
        // The sleep is marked as ended; logged-out users get a local save, a pending flag and the
        // login screen, and onResume finishes the upload.
        SleepStateHelper.setSleepEnded(mContext, true);
        if (LoginModelImpl.isLogin()) {
            uploadSleepTime();
            showSleepTagAnimation();
        } else {
            saveSleepTime(sleepTime);
            loginPending = true;
            HetLoginActivity.launchWithAccount(mContext, null);
        }
    }

    private void saveSleepTime(String sleepTime) {
        // An empty start time saves nothing.
        if (TextUtils.isEmpty(sleepTime)) {
            return;
        }
        SleepDurationModel.saveSleepTime(true, sleepTime);
    }

    /**
     * Both strings use the "yyyy-MM-dd HH:mm" pattern; the result is true only above 3 hours, so
     * 23:00 to 02:30 the next day (3.5 hours) is true, and exactly 3 hours is false. A parse error
     * gives false.
     */
    private boolean isOverThreeHours(String dat1, String dat2) {
        boolean isOverThreeHours = false;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Date date1;
        Date date2;
        try {
            date1 = df.parse(dat1);
            date2 = df.parse(dat2);
            if (date2.getTime() - 3 * 60 * 60 * 1000L > date1.getTime()) {
                isOverThreeHours = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isOverThreeHours;
    }

    private void uploadSleepTime() {
        // Offline, the reminder shows the network message and the record is saved locally instead.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            reminderView.setFullText(getStringRes(R.string.network_unavailable_when_upload_sleepinfo));
            saveSleepTime(sleepTime);
            return;
        }

        final List<SleepDurationModel> durations = new ArrayList<>();
        // One record: the date from the start time, its "HH:mm" part (characters 11 to 16 of
        // "yyyy-MM-dd HH:mm"), and the current time as hour and minute.
        SleepDurationModel model = new SleepDurationModel(DateStringUtil.extractDate(sleepTime), sleepTime.substring(11, 16), TimeFormatUtil.formatTime(TimeUtil.getCurHour(), TimeUtil.getCurMunite()));
        durations.add(model);
        if (durations.size() > 0) {
            sceneApi.uploadSleepDurations(com.alibaba.fastjson.JSON.toJSONString(durations)).subscribe(new BaseSubscriber<String>(mContext) {

                @Override
                public void success(String data) {
                    showUploadSuccess();
                }

                @Override
                public void failure(Throwable e) {
                    // A failed upload saves each record locally.
                    for (SleepDurationModel duration : durations) {
                        duration.save();
                    }

                }
            });
        }
    }

    private void showUploadSuccess() {
        reminderView.setFullText(getStringRes(R.string.sleep_info_upload_success));
    }

    private String getStringRes(int resId) {
        // Without a context or its resources, an analytics event names which was missing and an
        // empty string is returned instead of a lookup.
        if (mContext == null || mContext.getResources() == null) {
            if (mContext == null) {
                MobclickAgent.onEvent(mContext, "SceneFragment_getResources_mContent_null");
            } else {
                MobclickAgent.onEvent(mContext, "SceneFragment_getResources_null");
            }
            return "";
        }
        return mContext.getResources().getString(resId);
    }

    private int getDimensionSize(int resId) {
        // Same guard as getStringRes, returning a size of 0.
        if (mContext == null || mContext.getResources() == null) {
            if (mContext == null) {
                MobclickAgent.onEvent(mContext, "SceneFragment_getResources_mContent_null");
            } else {
                MobclickAgent.onEvent(mContext, "SceneFragment_getResources_null");
            }
            return 0;
        }
        return mContext.getResources().getDimensionPixelSize(resId);
    }


    private void hideMusicView() {
        // Swaps the animated music bars for the still image and stops their animation.
        guideImage.setVisibility(View.VISIBLE);
        musicView.setVisibility(View.GONE);
        musicView.stopAnimating();
    }

    private void showMusicView() {
        guideImage.setVisibility(View.GONE);
        musicView.setVisibility(View.VISIBLE);
        musicView.startAnimating();
    }

    private void cancelAlarmNotification(int sceneId) {
        // Cancels the notification whose id AlarmReciver.getNotificationId gives for this number,
        // then sends an explicit broadcast to AlarmReciver with the notification-click action.
        NotificationManager notifiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notifiManager.cancel(AlarmReciver.getNotificationId(sceneId));
        Intent intent = new Intent();
//指定intent要启动的类
        intent.setClass(mContext, AlarmReciver.class);
        intent.setAction("com.calsalio.sleep.dolphin.notificationclick");
        mContext.sendBroadcast(intent);
    }
}
