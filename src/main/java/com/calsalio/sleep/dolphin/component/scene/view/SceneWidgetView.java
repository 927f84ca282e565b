/*
 * Runs the full-screen sleep-session screen: it plays a scene (a video, or a moving background
 * image, with audio and an optional voice track) and runs a countdown set from a circular seek bar
 * that pauses playback when it reaches zero. It also lets the user drag a bottom "sun" panel
 * upward to end the session. One handler hides the alarm/control panel 5 s after the last
 * interaction and schedules guide overlays. Ending the session clears the stored sleep start and
 * records the sleep duration, uploading it or storing it locally. It then returns to the main
 * screen, opens the report, or slides up a tag-selection screen, depending on connectivity, entry
 * point, elapsed time and labels already saved. setData creates the audio player that the play,
 * pause and release paths use, and release stops media, timers, focus and bus subscriptions.
 */
package com.calsalio.sleep.dolphin.component.scene.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSON;
import com.zalrivia.library.basecore.ble.Ble;
import com.zalrivia.library.basecore.device.DeviceManager;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.HandlerUtil;
import com.zalrivia.library.basecore.utils.TextUtil;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.zalrivia.library.ble.zalrivia.common.ZalriViaCallback;
import com.zalrivia.library.ble.zalrivia.ZalriViaBleHelper;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.BlurUtil;
import com.calsalio.communitybase.DateUtil;
import com.calsalio.communitybase.ImageUtil;
import com.calsalio.communitybase.GuideManager;
import com.calsalio.communitybase.TimeFormatUtil;
import com.calsalio.communitybase.ActivityJumper;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.AppConfig;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.SleepingListTagAdapter;
import com.calsalio.sleep.dolphin.component.scene.ScenePlayer;
import com.calsalio.sleep.dolphin.component.scene.activity.SelectSceneActivity;
import com.calsalio.sleep.dolphin.component.scene.api.SceneModel;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.sleep.dolphin.model.LabelBean;
import com.calsalio.sleep.dolphin.model.LocalLabelBean;
import com.calsalio.sleep.dolphin.model.SleepDurationModel;
import com.calsalio.sleep.dolphin.model.SleepLabelModel;
import com.calsalio.sleep.dolphin.model.UploadLabelBean;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;
import com.calsalio.sleep.dolphin.view.activity.MyWebViewActivity;
import com.calsalio.sleep.dolphin.view.activity.SleepReportActivity;
import com.calsalio.sleep.dolphin.view.widget.CircularSeekBar;
import com.calsalio.sleep.dolphin.view.widget.imageview.MoveImageView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

/**
 * The view is its own listener for clicks, long clicks, touches, seek-bar changes and video
 * callbacks, so each handler below branches on the view id it receives.
 */
public class SceneWidgetView extends RelativeLayout implements View.OnLongClickListener, View.OnClickListener, CircularSeekBar.OnCircularSeekBarChangeListener, View.OnTouchListener, SceneVideoView.ScenePlayingListener {
    private TextView asmrText, countDownText;
    private String sleepTime;
    private String userId;
    private CircularSeekBar progressSeekBar;
    private SceneVideoView sceneVideo;
    /**
     * Raw Y of the previous move event on the sun panel; each move shifts the panel by the
     * difference from this value, then stores the new Y.
     */
    private int lastRawY;
    /**
     * Built on a worker thread by loadBlurBitmap and used as the end-screen background;
     * recycleBlurBitmap frees it and sets it back to null.
     */
    private Bitmap blurBitmap;
    private int screenHeight, screenWidth;
    private MoveImageView sceneImage;
    private SleepingListTagAdapter tagAdapter;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * The value -100 gets the same treatment as fromHome when the code decides whether the exit
     * button and tag list are shown.
     */
    private int opType;
    private View alarmLayout, sunLayout, sleepingUpLayout, sleepEndLayout;
    private TextView sceneNameText;
    private ImageView playButton, sunImage, exitButton, alarmIcon;
    private TextView alarmTimeText;
    private ListView tagListView;
    private Button selectButton;
    private String sceneName, sceneDetail;
    /**
     * Null after cancelCountDown; startCountDown does nothing while it is null.
     */
    private SleepCountDownTimer countDownTimer;
    private int touchDownY;
    private ScenePlayer sceneAudio;
    /**
     * Top of the alarm layout when the finger last left the sun panel; the next drag computes the
     * alarm layout's margin relative to it.
     */
    private int panelTop;
    private boolean isDefaultScene;
    private String voiceUrl;
    private int sceneId;
    private int sceneType;
    /**
     * Set once the sun panel has been dragged to panelMaxDrag; from then on every move event on
     * the panel calls endSleep.
     */
    private boolean panelLocked;
    private boolean sleepEnded = false;
    private boolean fromHome = false;
    /**
     * True while the user moves the seek bar; while it is true, the hide message re-posts itself
     * instead of hiding the panel.
     */
    private boolean seekDragging = false;
    private float touchOffsetY;
    private int dragOffset;
    /**
     * Upward drag limit in pixels. The fade formula 1 - top / panelMaxDrag gives 1 at top 0, 0.75
     * at top -100 and 0 at top -400.
     */
    private float panelMaxDrag = -400f;
    /**
     * Last millisecond value the timer reported. 0 means it finished or never ticked, and
     * resumePlay then rebuilds the timer from the saved minutes instead of continuing.
     */
    private long remainingMillis;
    private SceneModel apiService;
    private Context context;
    DeviceBean currentDevice = null;
    private List<LabelBean.SubCategoryListBean> SubCategories = new ArrayList<>();
    private AudioManager audioManager = null;

    public SceneWidgetView(Context context) {
        this(context, null);
    }

    /**
     * MSG_SHOW_PAUSE_GUIDE shows the second guide. Every other message is treated as the
     * hide-panel message, which is the only other message this class sends.
     */
    private HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_PAUSE_GUIDE) {
                showPauseGuide();

            } else {
                // While the seek bar is being dragged, hiding is postponed by another 5 s and the
                // panel is forced to full opacity.
                if (seekDragging) {
                    handler.removeMessages(MSG_HIDE_PANEL);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);

                    alarmLayout.setAlpha(1.0f);

                } else {
                    dismissGuide();

                    alarmLayout.setAlpha(0.0f);
                    asmrText.setAlpha(0.0f);
                    if (fromHome)
                        exitButton.setAlpha(0.0f);
                }
                if (!fromHome)
                    checkDaySaved();
            }
        }
    };
    /**
     * Every delayed message in the class goes through this single handler, so release can cancel
     * both message types in one place.
     */
    private HandlerUtil.StaticHandler handler = new HandlerUtil.StaticHandler(messageListener);

    /**
     * Steps through the first-use guide using a stored counter that the code treats as unset when
     * it reads -99999. Unset becomes 1, which shows guide one, stores 1 and queues the pause guide
     * for 3 s later. A stored 1 becomes 2, which shows the pause guide at once. A stored 2 or more
     * becomes 3 or more, which shows nothing.
     */
    private void showGuideStep() {
        int guideStep = SharePreferencesUtil.getInt(getContext(), GUIDE_STEP_KEY);
        if (guideStep == -99999) guideStep = 0;
        guideStep++;
        if (guideStep == 1) {
            SharePreferencesUtil.putInt(getContext(), GUIDE_STEP_KEY, guideStep);
            GuideManager.getInstance().showSleepingStep1Guide(context, progressSeekBar);
            handler.sendEmptyMessageDelayed(MSG_SHOW_PAUSE_GUIDE, GUIDE_DELAY_MILLIS);
        } else if (guideStep == 2) {
            showPauseGuide();
        }
    }

    /**
     * Snaps the alarm and sun layouts back to a top margin of 0, then animates them into view over
     * 300 ms.
     */
    private void expandPanel() {
        RelativeLayout.LayoutParams layoutParams = buildLayoutParams(alarmLayout);
        alarmLayout.setLayoutParams(layoutParams);
        sunLayout.setLayoutParams(buildLayoutParams(sunLayout));
        // The animation starts from the current alpha, so a panel that was half faded by a drag
        // does not jump.
        AlphaAnimation alphaAnimation = new AlphaAnimation(alarmLayout.getAlpha(), 1);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        alarmLayout.startAnimation(alphaAnimation);
        sleepingUpLayout.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                alarmLayout.setAlpha(1f);
                sleepingUpLayout.setAlpha(1f);

                // The auto-hide countdown restarts only when the fade-in ends, so the panel stays
                // up a full 5 s after it becomes opaque.
                resetHideTimer();

            }
        });

        // Slides the alarm layout from its current on-screen Y back to no translation.
        ObjectAnimator upAnimator = ObjectAnimator.ofFloat(alarmLayout, "translationY", alarmLayout.getY(), 0.0f);
        upAnimator.setDuration(300);
        upAnimator.start();
        // Sun layout animates from its old top offset down to its new position, because its layout
        // params were already reset above.
        Animation sunAnimation = new TranslateAnimation(0, 0, sunLayout.getTop(), 0);
        sunAnimation.setDuration(300);
        sunLayout.startAnimation(sunAnimation);
    }

    /**
     * Skipped for home entry. It asks the server for the device list, picks one device, and runs a
     * Bluetooth data sync on it, with toasts shown only when the app is in the foreground.
     */
    private void syncDeviceData() {
        if (fromHome) {
            return;
        }
        // 获取设备列表
        final DeviceManager deviceManager = DeviceManager.getInstance();
        deviceManager.getServerDeviceList()
                .subscribe(new BaseSubscriber<List<DeviceBean>>(context) {
                    @Override
                    public void success(List<DeviceBean> deviceList) {
                        // 获取关联设备id
                        String relateDeviId = getRelateDeviId();
                        if (deviceList != null && deviceList.size() > 0) {
                            // 根据关联设备id选择匹配的设备
                            if (!TextUtils.isEmpty(relateDeviId)) {
                                for (DeviceBean devBean : deviceList) {
                                    // Picks the first device whose id matches the stored
                                    // linked-device id.
                                    if (devBean.getDeviceId().equals(relateDeviId)) {
                                        currentDevice = devBean;
                                        break;
                                    }
                                }
                            } else {
                                // With no linked id stored, the last device in the server list is
                                // used.
                                currentDevice = deviceList.get(deviceList.size() - 1);
                            }
                            // currentDevice is a field, so when no id matches it keeps whatever an
                            // earlier call set (null on the first call), and nothing is synced if
                            // it is null.
                            if (currentDevice != null) {
                                // 同步数据
                                Ble.getSyncData(currentDevice.getDeviceId(), currentDevice.getMacAddress(), true,
                                        new ZalriViaCallback() {
                                            @Override
                                            public void onComplete(byte[] value) {
                                                if (!isAppInBackground(context)) {
                                                    ToastHelper.showMessage(context, getResources().getString(R.string.sleeping_data_sync_success));
                                                }
                                                // The Bluetooth helper for that MAC address is
                                                // released on both success and error, so the
                                                // connection does not outlive the sync.
                                                ZalriViaBleHelper.getInstance(currentDevice.getMacAddress()).release();
                                            }

                                            @Override
                                            public void onError(int errCode, String errMsg) {
                                                // 断开连接
                                                if (!isAppInBackground(context)) {
                                                    ToastHelper.showMessage(context, getResources().getString(R.string.sleeping_data_sync_failure));
                                                }
                                                ZalriViaBleHelper.getInstance(currentDevice.getMacAddress()).release();
                                            }
                                        });
                            }
                        }
                    }

                    @Override
                    public void failure(Throwable e) {

                    }
                });
    }

    /**
     * Reads the linked-device id stored under the user id followed by "devIds". If there is no
     * current user, the userId field keeps its earlier value for the key.
     */
    private String getRelateDeviId() {
        // 获取关联设备id
        HetUserInfoBean userInfoBean = UserInfoManager.getInstance().getCurrentUser();
        if (userInfoBean != null && userInfoBean.getUserId() != null) {
            userId = userInfoBean.getUserId();
        }
        return SharePreferencesUtil.getString(context, userId + "devIds");
    }

    private void checkDaySaved() {
        if (!TextUtils.isEmpty(SharePreferencesUtil.getString(context, "issavedaytime"))) {
            return;
        }
    }

    /**
     * Skipped for home entry, or when a night-label date is already stored. It joins the selected
     * label ids, sends them as a one-element JSON array, and falls back to a local record when the
     * user is logged out or the request fails.
     */
    private void uploadLabels() {
        if (fromHome) {
            return;
        }
        if (!TextUtil.isTextEmpty(SharePreferencesUtil.getString(context, "issavenightTIME"))) {
            return;
        }
        // 用户选择的标签集合
        final List<SleepLabelModel> labels = new ArrayList<>();
        final List<UploadLabelBean> uploadLabelData = new ArrayList<>();
        StringBuilder labelIds = new StringBuilder();
        if (tagAdapter.isSelectionFull() != null && tagAdapter.isSelectionFull().size() > 0) {
            // 拼接标签数组
            int selectedLabelCount = tagAdapter.isSelectionFull().size();
            // Joins ids with commas and no trailing comma: ids 3, 7 and 9 become "3,7,9". No
            // selection leaves the string empty, and an empty-id request is still built below.
            for (int i = 0; i < selectedLabelCount; i++) {
                SleepLabelModel labelModel = (SleepLabelModel) tagAdapter.isSelectionFull().get(i);
                String labalIdStr = labelModel.getLabelId();
                labels.add((SleepLabelModel) tagAdapter.isSelectionFull().get(i));
                if (i == selectedLabelCount - 1) {
                    labelIds.append(labalIdStr);
                } else {
                    labelIds.append(labalIdStr)
                            .append(",");
                }
            }
            // The after-sleep analytics event is skipped in debug builds.
            if (!AppConfig.isDebug) {
                MobclickAgent.onEvent(context, "after_sleep_label");
            }
            HashMap<String, String> map1 = new HashMap<String, String>();
            map1.put("labelNames", String.valueOf(labels.size()));

            // The label-count event is sent in every build type, with the count sent as a string.
            MobclickAgent.onEvent(context, "GetUp_LabelNum", map1);
        }
        // Sleep day derived from the stored sleep start; both the server request and the local
        // copy use it.
        final String dataTime = DateUtil.formatDataTime(sleepTime);
        UploadLabelBean request = new UploadLabelBean();
        request.setLabelIds(labelIds.toString());
        request.setSource(2);
        // Category 2 is the same category setTags selects its tag list from.
        request.setCategoryId(2);
        request.setDataTime(dataTime);

        final LocalLabelBean localLabel = new LocalLabelBean();
        // The local copy also keeps the full selected label models as JSON, which the server
        // request does not carry.
        localLabel.setDescription(JSON.toJSONString(labels));
        localLabel.setLabelIds(labelIds.toString());
        localLabel.setSource(2);
        localLabel.setCategoryId(2);
        localLabel.setDataTime(dataTime);

        uploadLabelData.add(request);
        if (LoginModelImpl.isLogin()) {
            apiService.setUserLabel(JSON.toJSONString(uploadLabelData))
                    .subscribe(new BaseSubscriber<String>(context) {
                        @Override
                        public void success(String nightTime) {
                            if (nightTime.equals("1")) { // 白天提醒
                                SharePreferencesUtil.putString(context, "issavedaytime", DateUtil.formatDataTime(sleepTime)); // 当前睡眠日
                            } else if (nightTime.equals("2")) { // 晚间提醒
                                SharePreferencesUtil.putString(context, "issavenightTIME", DateUtil.formatDataTime(sleepTime)); // 当前睡眠日
                            }
                        }

                        @Override
                        public void failure(Throwable e) {
                            // 数据保存本地
                            localLabel.save();
                        }
                    });
        } else {
            // 数据保存本地
            localLabel.save();
            // Marking the night labels as saved for this sleep day makes later uploadLabels calls
            // for the same day return early.
            SharePreferencesUtil.putString(context, "issavenightTIME", DateUtil.formatDataTime(sleepTime)); // 当前睡眠日
        }

    }

    /**
     * A session counts for duration upload only when it is strictly longer than this (see
     * isOverThreeHours).
     */
    private static final long THREE_HOURS_MILLIS = 3 * 60 * 60 * 1000L;
    private static final int DAYS_TO_KEEP = 7;
    private static final int MSG_HIDE_PANEL = 10;
    private static final int MSG_SHOW_PAUSE_GUIDE = 12;
    /**
     * Delay between the first guide and the pause guide.
     */
    private static final long GUIDE_DELAY_MILLIS = 3000;
    private static final long ONE_MINUTE_MILLIS = 60 * 1000;
    /**
     * Preference key holding the countdown length in whole minutes.
     */
    private static final String COUNT_TIME_KEY = "counttime";
    private static final String GUIDE_STEP_KEY = "SleepingGuideStep";
    /**
     * Bus tag that lets other components pause this view's playback.
     */
    public static final String TAG_RXBUS_PAUSE_PLAY = "tag_rxbus_pause_play";

    @Override
    public boolean isScenePlaying() {
        return !playButton.isSelected();
    }

    /**
     * Shown only while the panel is fully opaque. Storing step 2 makes later showGuideStep calls
     * count past both guides.
     */
    private void showPauseGuide() {
        if (alarmLayout.getAlpha() != 1) {
            return;
        }
        int guideStep = 2;
        SharePreferencesUtil.putInt(getContext(), GUIDE_STEP_KEY, guideStep);
        GuideManager.getInstance().showSleepingStep2Guide(context, sceneNameText);
    }

    /**
     * One-time tag guide, gated by a stored boolean that is set before the guide is shown.
     */
    private void showTagGuide() {
        if (!SharePreferencesUtil.getBoolean(context, "SleepUpTagGuide")) {
            SharePreferencesUtil.putBoolean(context, "SleepUpTagGuide", true);
            GuideManager.getInstance().showSleepUpTagGuide(context, tagListView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 退出房间
            case R.id.iv_sleeping_exit:
                ToastHelper.showMessageRes(context, R.string.dp_sleeping_closetip);
                // The blur bitmap is recycled and all media released before going to tab 1 of the
                // main screen.
                recycleBlurBitmap();
                release();
                DolphinMainActivity.startWithTab(context, 1);
                break;

            // 确认标签
            case R.id.select_button:
                // The background, which may hold the blur bitmap, is cleared first so the view
                // never draws the bitmap after it is recycled.
                sunLayout.setBackgroundResource(0);
                recycleBlurBitmap();
                if (fromHome) {
                    DolphinMainActivity.startAtSleepTab(context);
                } else {
                    // Labels are uploaded only when at least one tag is selected; otherwise the
                    // button acts as skip.
                    if (tagAdapter.isSelectionFull().size() > 0) {
                        uploadLabels();
                    }

                    // A device sync happens only for logged-in users with Bluetooth on; otherwise
                    // a toast asks to turn Bluetooth on.
                    if (LoginModelImpl.isLogin()) {
                        if (!Ble.helper().isClose()) {
                            syncDeviceData();
                        } else {
                            ToastHelper.showLongMessage(context, getResources().getString(R.string.sleeping_ble_close));
                        }
                    }

                    // The finish event is posted on the bus before the report opens.
                    finishActivity();
                    SleepReportActivity.start(context, false);
                }
                break;

            case R.id.sleeping_play_iv:

                // 如果闹钟和暂停按钮的透明度为0，不执行点击事件，只把透明度设为1
                if (alarmLayout.getAlpha() == 0) {
                    alarmLayout.setAlpha(1.0f);
                    resetHideTimer();

                    return;
                }
                // The panel was already visible, so it stays visible, the hide timer restarts, and
                // the tap then toggles play and pause.
                alarmLayout.setAlpha(1.0f);
                resetHideTimer();
                // 场景播放/暂停
                if (playButton.isSelected()) {
                    resumePlay();
                } else {
                    pausePlay();
                }
                break;
            case R.id.tv_sleeping_asmrlayout:
                // The voice track can't be toggled while the scene is paused.
                if (playButton.isSelected()) {
                    return;
                }
                MobclickAgent.onEvent(context, "ASMR_c");
                // voice
                boolean asmrSelected = asmrText.isSelected();
                if (asmrSelected) {
                    sceneAudio.stopAsmr();
                } else {
                    sceneAudio.playAsmr(isDefaultScene, voiceUrl);
                }
                asmrText.setSelected(!asmrSelected);
                break;
            case R.id.tv_sleeping_medianame:// 跳转到选择场景
                // The same rule as the play button: the first tap on a hidden panel only reveals
                // it.
                if (alarmLayout.getAlpha() == 0) {
                    alarmLayout.setAlpha(1.0f);
                    resetHideTimer();

                    return;
                }
                // Passes the stored "FROME_HOME" preference, not this view's fromHome field.
                SelectSceneActivity.launchFromHome(context, sceneId, SharePreferencesUtil.getBoolean(context, "FROME_HOME"));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (!TextUtils.isEmpty(sceneDetail)) {
            Bundle bundle = new Bundle();
            bundle.putString("passContent", sceneName);
            bundle.putString("passContent2", sceneDetail);
            ActivityJumper.jump(getContext(), MyWebViewActivity.class, bundle);
        } else {
            ToastHelper.showMessageRes(getContext(), R.string.dp_no_scene_detail);
        }
        return false;
    }

    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
        // 拖动过程中
        if (fromUser) {
            resetHideTimer();
            seekDragging = true;
            cancelCountDown();
            countDownText.setText(TimeFormatUtil.formatDuration(progress * ONE_MINUTE_MILLIS));
        }
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {
        Logc.log("CircularSeekBar onStartTrackingTouch ");
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {

        cancelCountDown();
        countDownTimer = new SleepCountDownTimer(seekBar.getProgress() * ONE_MINUTE_MILLIS, 1000);
        remainingMillis = seekBar.getProgress() * ONE_MINUTE_MILLIS;
        // 保存倒计时分钟数
        SharePreferencesUtil.putInt(context, COUNT_TIME_KEY, seekBar.getProgress());
        // 恢复闹钟layout的自动隐藏
        seekDragging = false;
        if (seekBar.getProgress() == 0) {
            pausePlay();
        } else if (!playButton.isSelected()) {
            startCountDown();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v.getId() == R.id.alarm_layout) {
            // 得到手指触摸到屏幕的动作，返回值是int型
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A finger down toggles the panel between fully visible and hidden, and revealing
                // it also advances the guide.
                if (alarmLayout.getAlpha() == 1) {
                    alarmLayout.setAlpha(0.0f);
                    asmrText.setAlpha(0.0f);
                    if (fromHome || opType == -100) {
                        exitButton.setAlpha(0.0f);
                    }
                } else {
                    alarmLayout.setAlpha(1.0f);
                    asmrText.setAlpha(1.0f);
                    if (fromHome || opType == -100) {
                        exitButton.setAlpha(1.0f);
                    }
                    showGuideStep();
                }
                resetHideTimer();

            }
        } else if (v.getId() == R.id.sun_layout) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // 手指压下屏幕  
                case MotionEvent.ACTION_DOWN:
                    touchDownY = (int) event.getRawY();
                    lastRawY = (int) event.getRawY();
                    break;
                // 手指离开屏幕  
                case MotionEvent.ACTION_UP:
                    // When the finger lifts, the drag is measured from the alarm layout top. If it
                    // is above -400 the panel snaps back; otherwise the upper layout is hidden.
                    panelTop = alarmLayout.getTop();
                    if (panelTop > panelMaxDrag) {

                        expandPanel();

                    } else {
                        sleepingUpLayout.setAlpha(0f);
                    }
                    break;
                // 手指在屏幕上移动
                case MotionEvent.ACTION_MOVE:
                    // Positive when the finger has moved up since it went down.
                    touchOffsetY = touchDownY - event.getRawY();
                    // Once the panel is locked at the limit, each further move event calls
                    // endSleep.
                    if (panelLocked) {
                        // 结束睡眠
                        if (endSleep())
                            return true;
                    } else {

                        // 透明度变化
                        if (alarmLayout.getAlpha() > 0 && v.getId() == R.id.sun_layout) {
                            // Both layouts fade in step with the alarm layout's top, using the
                            // formula described at panelMaxDrag.
                            alarmLayout.setAlpha(1 - (alarmLayout.getTop() / panelMaxDrag));
                            sleepingUpLayout.setAlpha(1 - (alarmLayout.getTop() / panelMaxDrag));
                            int initialButtonTopMargin = panelTop;
                            // Follows the finger relative to panelTop but never below 0. With
                            // panelTop 0, a finger moved up 150 gives -150, and a finger moved
                            // down 50 gives 0.
                            int y = -touchOffsetY + initialButtonTopMargin > 0 ? 0 : (int) -touchOffsetY + initialButtonTopMargin;
                            alarmLayout.setLayoutParams(buildLayoutParams(alarmLayout, y));
                        }

                        // 移动日和闹钟
                        if (v.getId() == R.id.sun_layout && v.getTop() <= 0 && v.getTop() > panelMaxDrag) {
                            dragOffset = (int) event.getRawY() - lastRawY;
                            int top = v.getTop() + dragOffset;
                            // Reaching the limit pins the panel there and locks it, so the next
                            // move ends the session.
                            if (top <= panelMaxDrag) {
                                top = (int) panelMaxDrag;
                                panelLocked = true;
                            } else if (top > 0) {
                                top = 0;
                            }
                            v.setLayoutParams(buildLayoutParams(v, top));
                            lastRawY = (int) event.getRawY();
                        }
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * 显示闹钟和暂停的按钮
     */
    @Override
    public void setAlpha() {
        alarmLayout.setAlpha(1.0f);
        resetHideTimer();
    }

    /**
     * Loads a scene and starts it: it shows the guide, resets the hide timer, prepares audio, and
     * shows either the video or the moving image. It then begins blurring the cover for the end
     * screen and starts the countdown. A null model pauses playback, hides both backgrounds and
     * shows a failure toast.
     */
    public void setData(SleepingSceneModel sceneModel) {
        showGuideStep();
        resetHideTimer();
        sceneName = null;
        sceneDetail = null;
        // This local copy decides whether the voice toggle is shown; the field set below is the
        // one playback uses. With a null model only the local copy is cleared.
        String voiceUrl = null;

        // The audio player is created on the first call and reused by later scene changes.
        if (sceneAudio == null)
            sceneAudio = new ScenePlayer();
        if (sceneModel != null) {
            // 请求焦点
            requestAudioFocus();
            sceneName = sceneModel.getSceneName();
            sceneDetail = sceneModel.getSceneDetail();
            voiceUrl = sceneModel.getVoiceUrl();
            String audioUrl = sceneModel.getAudioUrl();
            this.voiceUrl = sceneModel.getVoiceUrl();
            isDefaultScene = sceneModel.isDefault();
            sceneId = sceneModel.getSceneId();
            sceneType = sceneModel.getSceneType();
            sceneAudio.prepare(getContext(), isDefaultScene, sceneModel.getSavePath(audioUrl));
            // 视频地址为空显示背景图
            String pictureUrl;
            String videoUrl;
            // With no video URL the scene uses the animated still image, and the video view is
            // paused and hidden.
            if (TextUtils.isEmpty(sceneModel.getVideoUrl())) {// 背景图
                sceneImage.pause();
                sceneVideo.pauseVideo();
                sceneVideo.setVisibility(View.GONE);
                // 设置背景图片
                if (isDefaultScene) {
                    pictureUrl = sceneModel.getVideoPictureUrl();
                    // For default scenes the picture field holds a drawable resource id as text.
                    sceneImage.setImageResource(Integer.parseInt(pictureUrl));
                } else {
                    pictureUrl = sceneModel.getSavePath(sceneModel.getAudioPictureUrl());
                    sceneImage.setImageBitmap(ImageUtil.decodeScaledFile(context, pictureUrl));
                }
                sceneImage.start();
                sceneImage.setVisibility(View.VISIBLE);
            } else {// 视频
                sceneImage.pause();
                sceneImage.setVisibility(View.GONE);
                // Default scenes use their URLs as given; other scenes go through getSavePath to
                // their stored local files.
                if (isDefaultScene) {
                    pictureUrl = sceneModel.getVideoPictureUrl();
                    videoUrl = sceneModel.getVideoUrl();
                } else {
                    pictureUrl = sceneModel.getSavePath(sceneModel.getVideoPictureUrl());
                    videoUrl = sceneModel.getSavePath(sceneModel.getVideoUrl());
                }
                sceneVideo.setCoverAndVideo(isDefaultScene, pictureUrl, videoUrl);
                sceneVideo.setVisibility(View.VISIBLE);
            }
            // Starts the blur on the chosen cover so it is ready when the end screen appears.
            loadBlurBitmap(pictureUrl);
            // 开始倒计时
            startCountDown();
            // Unselected means playing, which keeps isScenePlaying and the toggle in onClick
            // consistent.
            playButton.setSelected(false);
        } else {
            // 异常
            pausePlay();
            sceneVideo.setVisibility(View.GONE);
            sceneImage.setVisibility(View.GONE);
            ToastHelper.showMessageRes(getContext(), R.string.dp_change_scene_failure);
        }
        sceneNameText.setText(sceneName);
        asmrText.setSelected(false);
        asmrText.setVisibility(TextUtils.isEmpty(voiceUrl) ? View.GONE : View.VISIBLE);
    }

    /**
     * 从主页进入进入为true
     *
     * @param fromHome 是否从主页进入
     */
    public void setFromHome(boolean fromHome) {
        // Home entry, or opType -100, hides the tag list, shows the exit button, and removes the
        // sun panel with its touch listener, so the end-of-sleep drag is unavailable. setOpType
        // must run before this method for -100 to count here.
        this.fromHome = fromHome;
        if (tagListView != null) {
            tagListView.setVisibility(fromHome || opType == -100 ? View.INVISIBLE : View.VISIBLE);
        }
        if (fromHome || opType == -100) {
            if (exitButton != null) {
                exitButton.setVisibility(View.VISIBLE);
            }
            if (sunLayout != null) {
                sunLayout.setVisibility(View.GONE);
                sunLayout.setOnTouchListener(null);
            }
        }
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setTags(List<LabelBean> labels) {
        // Null or empty input leaves the current tags unchanged. Only entries with categoryId 2
        // feed the adapter, and if several match, the last one wins.
        if (labels == null || labels.size() == 0) {
            return;
        }
        SubCategories.clear();
        for (LabelBean label : labels) {
            if (label.getCategoryId() == 2) {
                // 初始化标签数据
                SubCategories = label.getSubCategoryList();
                tagAdapter.setItems(SubCategories);
                tagAdapter.notifyDataSetChanged();
            }
        }
    }

    public SceneWidgetView(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor with defStyleAttr -1.
        this(context, attrs, -1);
    }

    /**
     * Skipped for home entry. A logged-in user with network gets one record uploaded, and that
     * record is stored locally if the request fails. Offline or logged-out sessions go straight to
     * saveSleepDuration.
     */
    private void uploadSleepDuration(boolean isGetUp) {
        if (fromHome) {
            return;
        }
        if (LoginModelImpl.isLogin()) {
            if (TextUtils.isEmpty(sleepTime)) {
                return;
            }
            final List<SleepDurationModel> durations = new ArrayList<>();
            // Getting-up calls record the current time as the end; other calls send an empty end
            // time.
            String endTime = isGetUp ? TimeFormatUtil.formatTime(TimeUtil.getCurHour(), TimeUtil.getCurMunite()) : "";
            // sleepTime follows "yyyy-MM-dd HH:mm", so characters 11 to 16 are the start clock
            // time; "yyyy-MM-dd 23:40" yields "23:40".
            durations.add(new SleepDurationModel(DateUtil.formatDataTime(sleepTime), sleepTime.substring(11, 16), endTime));
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastHelper.showMessageSafe(context, getResources().getString(R.string.network_unavailable));
                //保存数据到本地
                saveSleepDuration(isGetUp);
            } else {
                if (durations.size() > 0) {
                    apiService.uploadSleepDurations(JSON.toJSONString(durations))
                            .subscribe(new BaseSubscriber<String>(context) {
                                @Override
                                public void success(String s) {
                                }

                                @Override
                                public void failure(Throwable e) {
                                    // 保存到本地
                                    for (SleepDurationModel model : durations) {
                                        model.save();
                                    }
                                }
                            });
                }
            }
        } else {
            saveSleepDuration(isGetUp);
        }
    }

    private void resetHideTimer() {
        // Removing before re-posting keeps at most one hide message pending, so each interaction
        // gives a full 5 s.
        handler.removeMessages(MSG_HIDE_PANEL);
        handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);
    }

    private void finishActivity() {
        // Other screens close themselves on this bus string.
        RxBus.getInstance().post("finishActivity");
    }

    private void dismissGuide() {
        GuideManager.getInstance().dismissGuideIfShowing();
    }

    private void initViews() {
        // Views must be bound first, because every later step dereferences them; initTagsAndAlarm
        // also builds the first countdown timer, which uses the seek bar.
        bindViews();
        initLayoutListeners();
        initTagsAndAlarm();
        registerRxBus();
        initAudioFocus();
    }

    private void initAudioFocus() {
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Only a transient loss of audio focus pauses playback; other focus changes are only
        // logged.
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                Logc.log("onAudioFocusChange focusChange = " + focusChange);
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    // Pause playback
                    pausePlay();
                }
            }
        };
    }

    private void initCountDown() {
        // Sets the timer from the saved minutes. The code treats -99999 as nothing saved and uses
        // 30 minutes without moving the seek bar. A saved 0 becomes 5 minutes on both the bar and
        // the timer, and any other saved value is used as is.
        cancelCountDown();
        if (SharePreferencesUtil.getInt(context, COUNT_TIME_KEY) != -99999) {
            // 保存的是0 按照五分钟倒计时
            if (SharePreferencesUtil.getInt(context, COUNT_TIME_KEY) == 0) {
                progressSeekBar.setProgress(5);
                countDownTimer = new SleepCountDownTimer(5 * ONE_MINUTE_MILLIS, 1000);
            } else {
                // 保存的是有值
                progressSeekBar.setProgress(SharePreferencesUtil.getInt(context, COUNT_TIME_KEY));
                countDownTimer = new SleepCountDownTimer(SharePreferencesUtil.getInt(context, COUNT_TIME_KEY) * ONE_MINUTE_MILLIS, 1000);
            }
        } else {
            // 没保存默认30分钟
            countDownTimer = new SleepCountDownTimer(30 * ONE_MINUTE_MILLIS, 1000);
        }
    }

    private void initTagsAndAlarm() {
        apiService = new SceneModel();
        // The sleep start is read once here, in "yyyy-MM-dd HH:mm" form, which later parsing and
        // substrings rely on. endSleep clears the preference but not this field.
        sleepTime = SharePreferencesUtil.getString(context, "sleeptime");
        //闹钟
        boolean isAlarmClockOpen = SharePreferencesUtil.getBoolean(context, "isAlarmClockOpen");
        int hour;
        int min;
        String alarmClock = null;
        // The alarm icon and time appear only when the alarm is enabled and both hour and minute
        // are stored; otherwise the time text is set to null.
        if (isAlarmClockOpen) {
            hour = SharePreferencesUtil.getInt(context, "alarmClock_hour1");
            min = SharePreferencesUtil.getInt(context, "alarmClock_min1");
            if (hour != -99999 && min != -99999) {
                alarmClock = TimeFormatUtil.formatTime(hour, min);
                alarmIcon.setVisibility(View.VISIBLE);
            } else {
                alarmIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            alarmIcon.setVisibility(View.INVISIBLE);
        }
        alarmTimeText.setText(alarmClock);

        tagAdapter = new SleepingListTagAdapter(context);
        tagAdapter.setItemAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_boundce));
        tagAdapter.setItemStatusListener(new SleepingListTagAdapter.ItemStatusInterface() {
            @Override
            public void itemstatus() {
                // The confirm button reads "skip" with no selection and "select" once any tag is
                // chosen.
                if (tagAdapter.isSelectionFull().size() == 0) {
                    selectButton.setText(R.string.sleeping_skip);

                } else {
                    selectButton.setText(R.string.sleeping_select);
                }
            }
        });
        tagListView.setAdapter(tagAdapter);
        initCountDown();
    }

    private void initLayoutListeners() {
        // 获取屏幕高度
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 获取宽度和高度
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        sunLayout.setLayoutParams(layoutParams);
        sunLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int sunH = sleepingUpLayout.getHeight() - sunImage.getHeight() / 2;
                sunLayout.setY(screenHeight - sunH);
                // The listener removes itself after one pass, using the method name that matches
                // the running API level.
                if (Build.VERSION.SDK_INT >= 16) {
                    sunLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    sunLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        asmrText.setOnClickListener(this);
        alarmLayout.setOnLongClickListener(this);
        playButton.setOnClickListener(this);
        sceneNameText.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
        alarmLayout.setOnTouchListener(this);
        sunLayout.setOnTouchListener(this);
        selectButton.setOnClickListener(this);
    }

    private void registerRxBus() {
        // Both bus subscriptions are removed in release under the same tags.
        RxBus.getInstance().register("guidePlayComplete", new Action1<Object>() {
            @Override
            public void call(Object t) {
                asmrText.setSelected(false);
            }
        });
        RxBus.getInstance().register(TAG_RXBUS_PAUSE_PLAY, new Action1<Object>() {
            @Override
            public void call(Object t) {
                pausePlay();
            }
        });
    }

    private void bindViews() {
        // Inflates the layout directly into this view, so the found children belong to it.
        View view = LayoutInflater.from(context).inflate(R.layout.scene_play_layout, this,
                true);
        sceneVideo = (SceneVideoView) view.findViewById(R.id.svv_scene_bg);
        sceneImage = (MoveImageView) view.findViewById(R.id.miv_scene_bg);
        asmrText = (TextView) view.findViewById(R.id.tv_sleeping_asmrlayout);
        alarmLayout = view.findViewById(R.id.alarm_layout);
        sunLayout = view.findViewById(R.id.sun_layout);
        sleepingUpLayout = view.findViewById(R.id.sleeping_up_layout);
        sleepEndLayout = view.findViewById(R.id.ll_sleepingend_layout);
        alarmIcon = (ImageView) view.findViewById(R.id.sleeping_alarm_iv);
        playButton = (ImageView) view.findViewById(R.id.sleeping_play_iv);
        sunImage = (ImageView) view.findViewById(R.id.iv_whole_sun);
        exitButton = (ImageView) view.findViewById(R.id.iv_sleeping_exit);
        exitButton.setOnClickListener(this);
        alarmTimeText = (TextView) view.findViewById(R.id.sleeping_alarm_time_tv);
        sceneNameText = (TextView) view.findViewById(R.id.tv_sleeping_medianame);
        tagListView = (ListView) view.findViewById(R.id.listview_sleep);
        selectButton = (Button) view.findViewById(R.id.select_button);
        progressSeekBar = (CircularSeekBar) view.findViewById(R.id.circularseekbar);
        countDownText = (TextView) view.findViewById(R.id.count_down_tv);
        // Lets the video view call back into this view, for example through setAlpha and
        // isScenePlaying.
        sceneVideo.setParentView(this);
    }

    private void abandonAudioFocus() {
        // Nothing is released if initAudioFocus never ran.
        if (audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    private void cancelCountDown() {
        // Nulls the timer after cancelling it so startCountDown can't restart a stale timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void requestAudioFocus() {
        // Abandons first, so the same listener never holds two overlapping focus requests.
        abandonAudioFocus();
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Restarts playback after a pause: it regains focus, resumes video when sceneType is 1 and the
     * image animation otherwise, and resumes audio. The countdown is then rebuilt from saved
     * minutes if it had run out, or moved to the remaining time if not.
     */
    private void resumePlay() {
        requestAudioFocus();
        if (sceneType == 1) {
            sceneVideo.resumeVideo();
        } else {
            sceneImage.resume();
        }
        sceneAudio.resume();

        if (remainingMillis == 0) initCountDown();
        else setCountDownMillis(remainingMillis);
        // 开始倒计时
        startCountDown();
        playButton.setSelected(false);
    }

    /**
     * Ends the session. It releases media and touch handling, clears the stored sleep flags and
     * start time, and decides where to go. It returns true when it navigates away at once and
     * false when it starts the slide to the tag screen.
     */
    public boolean endSleep() {
        release();
        SharePreferencesUtil.putBoolean(context, "isClickSleepEnd", true);
        SharePreferencesUtil.putBoolean(context, "isclicksleep", false);
        SharePreferencesUtil.putString(context, "sleeptime", null);
        // Offline, the session still ends locally: the sleep time is kept on the phone under the
        // same rule as its upload below, and the label screen is not shown.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastHelper.showMessageSafe(context, getResources().getString(R.string.network_unavailable));
            if (!fromHome && (AppConfig.isDebug || isOverThreeHours(sleepTime, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date())))) {
                saveSleepDuration(true);
            }
            DolphinMainActivity.startAtSleepTab(context);
            return true;
        }
        // Home entry never records a duration or shows tags.
        if (fromHome) {
            DolphinMainActivity.startAtSleepTab(context);
            return true;
        }
        // Marked ended before the duration and label checks, so isSleepEnded reports true even on
        // the early-return paths that follow.
        sleepEnded = true;
        // A visible panel is kept visible by cancelling its pending hide.
        if (alarmLayout.getAlpha() != 0) {
            handler.removeMessages(MSG_HIDE_PANEL);
            checkDaySaved();
        }
        final RelativeLayout.LayoutParams layoutParams = buildLayoutParams(sunLayout);
        sunLayout.setLayoutParams(layoutParams);

        // 测试工程自动上传睡眠时长
        if (AppConfig.isDebug) {
            uploadSleepDuration(true);
        } else {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            String curTime = sDateFormat.format(new Date());
            // Release builds upload only sessions strictly over three hours; debug builds always
            // upload.
            if (isOverThreeHours(sleepTime, curTime)) {
                uploadSleepDuration(true);
            }
        }

        // Short sessions in release builds get a toast and return to the sleep tab without the tag
        // screen.
        if (!AppConfig.isDebug && !isOverThreeHours(sleepTime, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()))) {
            ToastHelper.showLongMessage(context, getResources().getString(R.string.sleeping_three_hour));
            DolphinMainActivity.startAtSleepTab(context);
            return true;
        }


        // 当前睡眠日的标签已保存时直接跳转睡眠报告
        if ((SharePreferencesUtil.getString(context, "issavenightTIME") != null) && DateUtil.formatDataTime(sleepTime).equals(SharePreferencesUtil.getString(context, "issavenightTIME"))) {
            uploadLabels();

            if (LoginModelImpl.isLogin()) {
                if (!Ble.helper().isClose()) {
                    syncDeviceData();
                } else {
                    ToastHelper.showLongMessage(context, getResources().getString(R.string.sleeping_ble_close));
                }
            }
            finishActivity();
            SleepReportActivity.start(context, false);
            return true;
        }

        // Slides the sun panel from its current Y to no translation; the tag screen appears when
        // the animation ends.
        ObjectAnimator upAnimator = ObjectAnimator.ofFloat(sunLayout, "translationY", sunLayout.getY(), 0.0f);
        upAnimator.setDuration(300);
        upAnimator.start();
        upAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 显示结束layout
                showEndLayout();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        return false;
    }

    public boolean isSleepEnded() {
        return sleepEnded;
    }

    public boolean isFromHome() {
        return fromHome;
    }

    /**
     * 暂停界面上的播放
     */
    public void pausePlay() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (sceneType == 1) {
            sceneVideo.pauseVideo();
        } else {
            sceneImage.pause();
        }
        sceneAudio.pause();
        playButton.setSelected(true);
        asmrText.setSelected(false);
    }

    /**
     * Swaps the session controls for the end layout. The tag list animates in only for non-home
     * entry, and the blurred cover becomes the background.
     */
    public void showEndLayout() {
        showTagGuide();
        asmrText.setVisibility(View.GONE);

        sleepingUpLayout.setVisibility(View.GONE);
        alarmLayout.setVisibility(View.GONE);
        sleepingUpLayout.setAlpha(0f);
        sleepEndLayout.setVisibility(View.VISIBLE);

        if (!fromHome) {
            tagListView.startLayoutAnimation();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sunLayout.setBackground(new BitmapDrawable(blurBitmap));
        } else {
            sunLayout.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
        }
    }

    public void startCountDown() {
        // Starts whatever timer is current; with none built it does nothing.
        if (countDownTimer != null)
            countDownTimer.start();
    }

    public SceneWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context field must be set before initViews, because the setup helpers read it rather
        // than getContext().
        this.context = context;
        // 根据inflate填充布局
        initViews();
    }

    /**
     * 通过反射修改countDownTimer的剩余时长
     */
    private void setCountDownMillis(long millis) {
        try {
            Class<?> cl = Class.forName("android.os.CountDownTimer");
            Field field = cl.getDeclaredField("mMillisInFuture");
            field.setAccessible(true);
            field.set(countDownTimer, millis);
        } catch (Exception e) {
            Logc.log("countdownTime", "反射类android.os.CountDownTimer.mMillisInFuture失败： " + e);
        }
    }

    class SleepCountDownTimer extends CountDownTimer {
        public SleepCountDownTimer(long millisInFuture, long countDownInterval) {
            // Adds 500 ms so the first tick, which comes just after start, still divides to the
            // full minute count: 30 minutes starts near 1800490 ms, which shows as 30 rather than
            // 29.
            super(millisInFuture + 500, countDownInterval);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Saved on every tick so pausing and resuming continues from here.
            remainingMillis = millisUntilFinished;
            // Whole minutes, truncated: 89000 ms shows as 1 on the seek bar.
            progressSeekBar.setProgress((int) (millisUntilFinished / ONE_MINUTE_MILLIS));
            countDownText.setText(TimeFormatUtil.formatDuration(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            // Resetting to 0 makes the next resume rebuild the timer from the saved minutes.
            // Removing the hide message keeps the panel in its current state.
            remainingMillis = 0;
            pausePlay();
            progressSeekBar.setProgress(0);
            countDownText.setText(TimeFormatUtil.formatDuration(0));
            handler.removeMessages(MSG_HIDE_PANEL);
        }
    }

    private RelativeLayout.LayoutParams buildLayoutParams(View view) {
        // Shorthand for a top margin of 0.
        return buildLayoutParams(view, 0);
    }

    private RelativeLayout.LayoutParams buildLayoutParams(View view, int topMargin) {
        // Changes and returns the view's own params object (match-parent in both directions, left
        // margin 0). Callers pass it back through setLayoutParams so the change triggers a new
        // layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = -1;
        layoutParams.width = -1;
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = topMargin;
        return layoutParams;
    }

    /**
     * 保存时长数据到本地，并删除7天前的数据
     */
    private void saveSleepDuration(boolean isGetUp) {
        // Deletes stored durations whose sleep day is 7 or more days before today (6 days stays, 7
        // goes), even when there is no session to save. Then it stores this session with the same
        // fields as the upload path.
        List<SleepDurationModel> allDuration = new Select().from(SleepDurationModel.class).execute();

        Date now = DateUtil.parseDate(DateUtil.now());
        for (SleepDurationModel duration : allDuration) {
            if (DateUtil.daysBetween(DateUtil.parseDate(duration.getDataTime()), now) >= DAYS_TO_KEEP) {
                new Delete().from(SleepDurationModel.class).where("dataTime = ?", duration.getDataTime()).execute();
            }
        }

        if (TextUtils.isEmpty(sleepTime)) {
            return;
        }

        String endTime = isGetUp ? TimeFormatUtil.formatTime(TimeUtil.getCurHour(), TimeUtil.getCurMunite()) : "";
        SleepDurationModel model = new SleepDurationModel(DateUtil.formatDataTime(sleepTime), sleepTime.substring(11, 16), endTime);
        model.save();
    }

    public void release() {
        // Stops pending messages, audio focus, bus subscriptions, the timer and all three media
        // players. It also removes the drag and long-press listeners and hides the panel, so no
        // further touch can call endSleep.
        if (handler != null) {
            handler.removeMessages(MSG_SHOW_PAUSE_GUIDE);
            handler.removeMessages(MSG_HIDE_PANEL);
        }
        abandonAudioFocus();
        RxBus.getInstance().unregister("guidePlayComplete");
        RxBus.getInstance().unregister(TAG_RXBUS_PAUSE_PLAY);
        cancelCountDown();
        sceneImage.release();
        sceneVideo.releaseVideo();
        sceneAudio.release();
        sunLayout.setOnTouchListener(null);
        alarmLayout.setOnTouchListener(null);
        alarmLayout.setOnLongClickListener(null);
        alarmLayout.setAlpha(0f);
    }

    /**
     * True only when the end is strictly more than three hours after the start: 23:00 to 02:01 the
     * next day is true, and exactly three hours is false. A null or unparsable time gives false.
     */
    private boolean isOverThreeHours(String startTime, String endTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        try {
            Date start = dateFormat.parse(startTime);
            Date end = dateFormat.parse(endTime);
            if (end.getTime() - THREE_HOURS_MILLIS > start.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Recycles any earlier blur, then decodes and blurs the cover on a new thread with radius 8.
     * An empty URL leaves no bitmap. For default scenes, an id that fails to parse stays 0.
     */
    private void loadBlurBitmap(final String pictureUrl) {
        recycleBlurBitmap();
        try {
            if (!TextUtils.isEmpty(pictureUrl)) {
                new Thread() {
                    @Override
                    public void run() {
                        if (isDefaultScene) {
                            int id = 0;
                            try {
                                id = Integer.parseInt(pictureUrl);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            blurBitmap = BlurUtil.blur(context, BitmapFactory.decodeResource(getResources(), id), 8F);
                        } else {
                            blurBitmap = BlurUtil.blur(context, ImageUtil.decodeScaledFile((Activity) context, pictureUrl), 8F);
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up this app's own process. It returns true only when that process's importance is
     * exactly background, and false if the process is not listed.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (TextUtils.equals(appProcess.processName, context.getPackageName()))
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        }
        return false;
    }

    /**
     * Recycles the blur bitmap and clears the field, so a second call does nothing.
     */
    public void recycleBlurBitmap() {
        if (blurBitmap != null) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
    }

}
