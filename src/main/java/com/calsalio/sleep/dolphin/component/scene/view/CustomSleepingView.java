/*
 * Runs a full-screen sleep session: it plays a scene's video, background audio, a second audio
 * layer and an optional voice guide through a bound MusicService, runs a sleep countdown shown on
 * a circular seek bar, and ends the session when the user drags the top layout up past a
 * threshold. setSleepScene stores the scene's media paths and either plays them at once or binds
 * the service and defers playback until onServiceConnected. The countdown, the play button and the
 * seek bar share isPlaying, isStopped, isTimerPaused, skipSleepTimer and remainingMillis, so
 * onFinish leaves a state from which the next play restarts the timer. Ending the session either
 * uploads or stores the sleep time locally, then opens the label list, the report screen or the
 * main screen. A delayed handler message fades the control panel out five seconds after the last
 * interaction.
 */
package com.calsalio.sleep.dolphin.component.scene.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.zalrivia.library.basecore.ble.Ble;
import com.zalrivia.library.basecore.device.DeviceManager;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.HandlerUtil;
import com.zalrivia.library.basecore.utils.TextUtil;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.zalrivia.library.ble.zalrivia.common.ZalriViaCallback;
import com.zalrivia.library.ble.zalrivia.ZalriViaBleHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.ActivityJumper;
import com.calsalio.communitybase.BlurUtil;
import com.calsalio.communitybase.DateUtil;
import com.calsalio.communitybase.ImageUtil;
import com.calsalio.communitybase.SizeUtil;
import com.calsalio.communitybase.TimeFormatUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.AppConfig;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.SleepingListTagAdapter;
import com.calsalio.sleep.dolphin.adapter.LabelSubAdapter2;
import com.calsalio.sleep.dolphin.adapter.VideoPlayAdapter;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.sleep.dolphin.model.LabelBean;
import com.calsalio.sleep.dolphin.model.LocalLabelBean;
import com.calsalio.sleep.dolphin.model.SleepDurationModel;
import com.calsalio.sleep.dolphin.model.SleepLabelModel;
import com.calsalio.sleep.dolphin.model.UploadLabelBean;
import com.calsalio.sleep.dolphin.model.VideoModel;
import com.calsalio.sleep.dolphin.service.MusicService;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;
import com.calsalio.sleep.dolphin.view.activity.MyWebViewActivity;
import com.calsalio.sleep.dolphin.view.activity.SleepReportActivity;
import com.calsalio.sleep.dolphin.view.widget.CircularSeekBar;
import com.calsalio.sleep.dolphin.view.widget.TagLayout;
import com.calsalio.sleep.dolphin.view.widget.recyclerviewpager.RecyclerViewPager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

public class CustomSleepingView extends RelativeLayout {
    public static final String PHONE_STATE_ACTION = "android.intent.action.PHONE_STATE";
    /**
     * Event key registered in initViews and unregistered in release; when the event fires, the
     * guide toggle is deselected.
     */
    public static final String GUIDE_PLAY_COMPLETE_EVENT = "guidePlayComplete";
    /**
     * Prepended to saved file paths to build file URIs for the image pipeline, and stripped again
     * before the path is handed to loadBackgroundBitmap.
     */
    public static final String FILE_URI_PREFIX = "file:///";
    /**
     * The only message id posted to handler; messageListener treats each delivery as a panel-hide
     * timeout.
     */
    private static final int MSG_HIDE_PANEL = 10;
    private static final int LABEL_LIMIT = 12;
    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms, the minimum session length that isOverThreeHours tests
     * for before sleep time is uploaded.
     */
    private static final long THREE_HOURS_MS = 3 * 60 * 60 * 1000;
    private static final long ONE_MINUTE_MS = 60 * 1000;
    /**
     * Preference key holding the countdown length in minutes; startCountdown treats -99999 as
     * unset and 0 as five minutes.
     */
    private static final String COUNT_TIME_KEY = "counttime";
    /**
     * Local sleep-time records whose date is this many days or more before today are deleted by
     * saveSleepTimeLocally.
     */
    private static final int DAYS_TO_KEEP = 7;

    private Context context;
    private int screenWidth;
    private int screenHeight;
    /**
     * Starting value only; the first global layout replaces it with the measured panel height plus
     * margin and half the sun image.
     */
    private int bottomPanelHeight=288;
    /**
     * Lowest top the sun layout may be dragged to; reaching it arms isSwipeUpDone. It is also the
     * divisor that turns the panel's top into an alpha while dragging.
     */
    private float collapseThreshold = -400f;
    /**
     * Set on first layout to the Y at which only the bottom panel of the sun layout is on screen.
     */
    private float panelTargetY;
    /**
     * Set by a drag that reaches collapseThreshold; the next ACTION_MOVE then ends the session
     * instead of dragging.
     */
    private boolean isSwipeUpDone = false;
    /**
     * Top of musicPlayLayout captured on ACTION_UP; the next drag offsets the panel's topMargin
     * from this value.
     */
    private int savedTop=0;
    /**
     * Set when the countdown finishes, so the next play rebuilds the timer from the stored minutes
     * through startCountdown instead of resuming remainingMillis.
     */
    private boolean isTimerPaused=false;
    private boolean isPlaying;
    private boolean isStopped;
    /**
     * True while the user drags the seek bar; the hide message then re-posts itself and keeps the
     * panel opaque until the drag ends.
     */
    private boolean isSeeking = false;
    private int touchMoveCount = 0;
    private float touchDeltaY;
    private int dragDy;
    private boolean firstLayout=true;
    private int lastTouchY;
    private int downTouchY;
    private int touchStartX;
    private String sceneName;
    private String sceneDetail;
    private boolean hasVideo;
    private List<VideoModel> videoModels;
    /**
     * Receives every label of category 1 in setTags.
     */
    private List<SleepLabelModel> selectedLabels = new ArrayList<>();
    /**
     * Subcategories of category 2; the same list object is handed to tagAdapter, which shows it in
     * sleepListView.
     */
    private List<LabelBean.SubCategoryListBean> nightList = new ArrayList<>();
    private SleepingListTagAdapter tagAdapter;
    /**
     * Read from the "sleeptime" preference in initViews; code here parses it as "yyyy-MM-dd HH:mm"
     * and takes characters 11 to 16 as the HH:mm part.
     */
    private String sleepStartTime;
    private CircularSeekBar circularSeekBar;
    /**
     * Becomes true once an upward swipe commits the end of the session and is exposed through
     * isSleepConfirmed.
     */
    private boolean sleepConfirmed = false;

    /**
     * Device chosen by syncDeviceData for the data sync; it keeps its previous value when no
     * device in the server list matches the stored id.
     */
    DeviceBean currentDevice = null;
    private String userId;

    /**
     * True after the seek bar is released at zero minutes; it makes isIdle true and turns off
     * auto-start when audio is prepared.
     */
    private boolean skipSleepTimer;
    private ListView sleepListView;
    private RecyclerViewPager viewPager;
    /**
     * Paths of the scene's background audio, second audio layer and voice guide; for downloaded
     * scenes they are already resolved through getSavePath.
     */
    private String audioUrl;
    private String alphaUrl;
    private String voiceUrl;
    /**
     * Set when the scene has no video URL; either this or hasVideo lets applyScenePlayback count
     * the scene as playable.
     */
    private boolean hasAudioOnly;
    /**
     * Selects how the scene's media and thumbnail are located: as packaged resources or assets
     * when true, as saved files otherwise.
     */
    private boolean isDefaultScene;

    private LabelSubAdapter2 sceneListAdapter;
    private LinearLayout noticeLayout;
    private LinearLayout sleepingUpLayout;
    private RelativeLayout sunLayout;
    private RelativeLayout musicPlayLayout;
    private Button selectButton;
    private ImageView playButton;
    private LinearLayout asmrLayout;
    private LinearLayout asmrDescLayout;
    private ImageView sunImage;
    private ImageView sunUnderImage;
    private TagLayout labelLayout;
    private VideoPlayAdapter videoPlayerAdapter;
    private TextView mediaNameText;
    private RelativeLayout alarmLayout;
    private TextView alarmTimeText;
    private TextView titleText;
    private TextView countDownText;
    /**
     * Blurred copy of the scene thumbnail, assigned on a worker thread by loadBackgroundBitmap and
     * used as the background of the label and guide-description layouts.
     */
    private Bitmap backgroundBitmap;
    private SimpleDraweeView backgroundImage;

    private MusicService musicService;
    /**
     * Set on the first onTick and cleared by cancel paths, so applyScenePlayback can tell a built
     * but stopped timer from one that is running.
     */
    private boolean timerTicking = false;
    private boolean fromHome = false;
    private boolean autoHideEnabled = true;
    private SleepCountDown sleepTimer;
    /**
     * Last tick value, or the length picked on the seek bar; the play button does nothing while it
     * is zero.
     */
    private long remainingMillis;
    private boolean isActive = false;
    /**
     * Set when a scene arrives before the service is connected; onServiceConnected clears it and
     * runs applyScenePlayback.
     */
    private boolean pendingPlay;

    private SleepingViewListener listener;

    /**
     * While the seek bar is being dragged this re-posts the hide message five seconds later and
     * keeps the panel opaque; otherwise it makes the panel transparent, which is how the auto-hide
     * works.
     */
    private HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message message) {
            if (isSeeking) {
                handler.removeMessages(MSG_HIDE_PANEL);
                handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);
                musicPlayLayout.setAlpha(1f);
            } else {
                musicPlayLayout.setAlpha(0f);
            }
            if (!fromHome) checkDayTimeSaved();
        }
    };

    private HandlerUtil.StaticHandler handler = new HandlerUtil.StaticHandler(messageListener);

    /**
     * Binding is asynchronous, so a scene set before onServiceConnected is applied here through
     * pendingPlay. On disconnect the service is stopped and the reference dropped, so later calls
     * skip it.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            musicService = ((MusicService.LocalBinder) iBinder).getService();
            if (pendingPlay) {
                pendingPlay = false;
                applyScenePlayback();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (musicService != null) {
                musicService.stop();
            }
            musicService = null;
        }
    };

    /**
     * Shows the stored alarm time as hour and minute; -99999 from either preference means no alarm
     * is stored, and the alarm row is hidden.
     */
    private void getGetUpTime() {
        int hour = SharePreferencesUtil.getInt(context, "alarmClock_hour1");
        int min = SharePreferencesUtil.getInt(context, "alarmClock_min1");
        if (hour != -99999 && min != -99999) {
            String timeStr = TimeFormatUtil.formatHourMinute(hour, min);
            alarmTimeText.setText(timeStr);
        } else {
            alarmLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Reads the device id stored under the current user's id plus "devIds"; if no user is
     * returned, the userId kept from an earlier call is used for the key.
     */
    private String getRelateDeviId() {
        HetUserInfoBean curruser = UserInfoManager.getInstance().getCurrentUser();
        if (curruser != null && curruser.getUserId() != null) {
            userId = curruser.getUserId();
        }
        return SharePreferencesUtil.getString(context, userId + "devIds");
    }

    /**
     * Swaps the control layouts for the guide description or back. Showing it first posts the hide
     * message at once, which fades the panel out unless the seek bar is being dragged.
     */
    private void setASMRDescLayout(boolean show) {
        if (show) {
            handler.removeMessages(MSG_HIDE_PANEL);
            handler.sendEmptyMessage(MSG_HIDE_PANEL);
        }
        musicPlayLayout.setVisibility(show ? GONE : VISIBLE);
        sunLayout.setVisibility(show ? GONE : VISIBLE);
        asmrLayout.setVisibility(show ? GONE : VISIBLE);
        asmrDescLayout.setVisibility(show ? VISIBLE : GONE);
        // setBackground exists from API level 16; older devices use the deprecated
        // setBackgroundDrawable with the same drawable.
        if (Build.VERSION.SDK_INT >= 16) {
            asmrDescLayout.setBackground(new BitmapDrawable(backgroundBitmap));
        } else {
            asmrDescLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
        }
    }

    public List<LabelBean.SubCategoryListBean> getNightList() {
        return nightList;
    }

    /**
     * Sets whether this view is shown from the home screen and adjusts the list visibility.
     * @param fromHome true when invoked from the home screen
     */
    public void setFromHome(boolean fromHome) {
        this.fromHome = fromHome;
        if (sleepListView != null) {
            sleepListView.setVisibility(fromHome ? INVISIBLE : VISIBLE);
        }
    }

    public void setListener(SleepingViewListener listener) {
        this.listener = listener;
    }

    /**
     * Applies a new sleeping scene — loads video/audio, updates UI.
     * @param sceneModel the scene to apply; if null shows a failure toast
     */
    public void setSleepScene(SleepingSceneModel sceneModel) {
        if (sceneModel != null) {
            asmrLayout.setSelected(false);
            sceneName = sceneModel.getSceneName();
            sceneDetail = sceneModel.getSceneDetail();
            mediaNameText.setText(sceneName);

            VideoModel videoModel = new VideoModel();
            isDefaultScene = sceneModel.isDefault();
            videoModel.setDefault(isDefaultScene);

            Uri imageUri;
            if (isDefaultScene) {
                videoModel.setImgUrl(sceneModel.getVideoPictureUrl());
                imageUri = Uri.parse("res://drawable/" + videoModel.getImgUrl());
                videoModel.setPath(sceneModel.getVideoUrl());
                audioUrl = sceneModel.getAudioUrl();
                alphaUrl = sceneModel.getAlphaUrl();
                voiceUrl = sceneModel.getVoiceUrl();
                if (TextUtils.isEmpty(sceneModel.getVideoUrl())) {
                    hasVideo = false;
                    hasAudioOnly = true;
                } else {
                    hasVideo = true;
                    hasAudioOnly = false;
                }
            } else {
                // Downloaded scenes map each URL to its saved path; an audio-only scene takes its
                // picture from the audio picture and has no video path.
                if (TextUtils.isEmpty(sceneModel.getVideoUrl())) {
                    videoModel.setImgUrl(FILE_URI_PREFIX + sceneModel.getSavePath(sceneModel.getAudioPictureUrl()));
                    videoModel.setPath(null);
                    hasVideo = false;
                    hasAudioOnly = true;
                } else {
                    videoModel.setImgUrl(FILE_URI_PREFIX + sceneModel.getSavePath(sceneModel.getVideoPictureUrl()));
                    videoModel.setPath(sceneModel.getSavePath(sceneModel.getVideoUrl()));
                    hasVideo = true;
                    hasAudioOnly = false;
                }
                imageUri = Uri.parse(videoModel.getImgUrl());
                audioUrl = sceneModel.getSavePath(sceneModel.getAudioUrl());
                alphaUrl = sceneModel.getSavePath(sceneModel.getAlphaUrl());
                voiceUrl = sceneModel.getSavePath(sceneModel.getVoiceUrl());
            }

            // Warms Fresco's bitmap memory cache with the scene picture so the first video frame
            // image can appear without a decode delay.
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            if (!imagePipeline.isInBitmapMemoryCache(imageUri)) {
                ImageRequest imageRequest = ImageRequest.fromUri(imageUri);
                if (!SizeUtil.isNonEmpty(imageRequest.getSourceFile().length())) {
                    imagePipeline.prefetchToBitmapCache(imageRequest, context);
                }
            }

            if (videoPlayerAdapter != null) {
                videoPlayerAdapter.setVideoModel(videoModel);
            }

            // Playback needs the service; if it is not bound yet the scene is remembered through
            // pendingPlay and a bind is started.
            if (musicService != null) {
                pendingPlay = false;
                applyScenePlayback();
            } else {
                pendingPlay = true;
                bindMusicService();
            }

            // loadBackgroundBitmap expects a plain file path or a resource id string, so the file
            // URI prefix is removed here.
            String thumbnailPath = videoModel.getImgUrl();
            if (thumbnailPath != null && thumbnailPath.contains(FILE_URI_PREFIX)) {
                thumbnailPath = thumbnailPath.replace(FILE_URI_PREFIX, "");
            }
            loadBackgroundBitmap(thumbnailPath);
            System.gc();
        } else {
            // A null scene hides the guide toggle and clears every media path, so a later
            // applyScenePlayback prepares nothing from the previous scene.
            setAsmrLayoutVisible(false);
            isDefaultScene = false;
            audioUrl = null;
            alphaUrl = null;
            voiceUrl = null;
            ToastHelper.showMessage(context, context.getString(R.string.dp_change_scene_failure));
        }
    }

    /**
     * Sets the sleep labels and night-tag subcategories.
     * @param dataList label data grouped by category ID
     */
    public void setTags(List<LabelBean> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        // Only category 1 labels are cleared; nightList is replaced only when a category 2 entry
        // is present.
        selectedLabels.clear();
        for (LabelBean bean : dataList) {
            if (bean.getCategoryId() == 1) {
                List<LabelBean.SubCategoryListBean> subList = bean.getSubCategoryList();
                for (LabelBean.SubCategoryListBean sub : subList) {
                    List<SleepLabelModel> labelModels = sub.getSleepLabelList();
                    for (SleepLabelModel model : labelModels) {
                        selectedLabels.add(model);
                    }
                }
            } else if (bean.getCategoryId() == 2) {
                nightList = bean.getSubCategoryList();
                // The adapter gets the new list, and notifyDataSetChanged makes the list view
                // redraw it.
                tagAdapter.setItems(nightList);
                tagAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The alarm row stays visible only when the alarm switch preference is on and a time is
     * stored.
     */
    private void refreshAlarmDisplay() {
        if (SharePreferencesUtil.getBoolean(context, "isAlarmClockOpen")) {
            getGetUpTime();
        } else {
            alarmLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Rebuilds the timer from the stored minutes: 20 gives 20 × 60,000 = 1,200,000 ms, a stored 0
     * becomes 5 minutes with the seek bar set to 5, and an unset value gives 30 minutes without
     * moving the seek bar.
     */
    private void startCountdown() {
        // Cancelling first ensures at most one timer exists and resets timerTicking.
        cancelCountdown();
        if (SharePreferencesUtil.getInt(context, COUNT_TIME_KEY) != -99999) {
            if (SharePreferencesUtil.getInt(context, COUNT_TIME_KEY) == 0) {
                circularSeekBar.setProgress(5);
                sleepTimer = new SleepCountDown(5 * ONE_MINUTE_MS, 1000);
            } else {
                circularSeekBar.setProgress(SharePreferencesUtil.getInt(context, COUNT_TIME_KEY));
                sleepTimer = new SleepCountDown(SharePreferencesUtil.getInt(context, COUNT_TIME_KEY) * ONE_MINUTE_MS, 1000);
            }
        } else {
            sleepTimer = new SleepCountDown(30 * ONE_MINUTE_MS, 1000);
        }
        sleepTimer.start();
    }

    /**
     * Fetches the user's devices and syncs data from one of them over Bluetooth; nothing happens
     * when the view was opened from home.
     */
    private void syncDeviceData() {
        if (!fromHome) {
            DeviceManager.getInstance().getServerDeviceList().subscribe(new BaseSubscriber<List<DeviceBean>>(context) {
                @Override
                public void success(List<DeviceBean> listHttpResult) {
                    String deviceId = getRelateDeviId();
                    if (listHttpResult != null && listHttpResult.size() > 0) {
                        // With a stored device id the matching device is used; with none, the last
                        // device in the server list is taken.
                        if (!TextUtils.isEmpty(deviceId)) {
                            for (DeviceBean deviceBean : listHttpResult) {
                                if (deviceBean.getDeviceId().equals(deviceId)) {
                                    currentDevice = deviceBean;
                                    break;
                                }
                            }
                        } else {
                            currentDevice = listHttpResult.get(listHttpResult.size() - 1);
                        }
                        if (currentDevice != null) {
                            Ble.getSyncData(currentDevice.getDeviceId(), currentDevice.getMacAddress(), true, new ZalriViaCallback() {
                                @Override
                                public void onComplete(byte[] obj) {
                                    // Result toasts appear only while the app is not at background
                                    // importance, and the BLE helper for the device's MAC address
                                    // is released on both success and error.
                                    if (!isAppInBackground(context)) {
                                        ToastHelper.showMessage(context, getResources().getString(R.string.sleeping_data_sync_success));
                                    }
                                    ZalriViaBleHelper.getInstance(currentDevice.getMacAddress()).release();
                                }

                                @Override
                                public void onError(int errorCode, String desc) {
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
                public void failure(Throwable throwable) {
                }
            });
        }
    }

    /**
     * Returns true when this app's process runs with background importance.
     */
    public static boolean isAppInBackground(Context context) {
        android.app.ActivityManager activityManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Looks up this package's process among the running processes; if it is not listed, the
        // method returns false.
        List<android.app.ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        for (android.app.ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
            if (TextUtils.equals(appProcessInfo.processName, context.getPackageName())) {
                return appProcessInfo.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
            }
        }
        return false;
    }

    /**
     * Unbinds only while a service reference is held, since the reference is set only after
     * onServiceConnected.
     */
    private void unbindMusicService() {
        if (musicService != null) {
            context.unbindService(serviceConnection);
        }
    }

    private void bindMusicService() {
        Intent intent = new Intent(context, MusicService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Nulling the adapter makes every later adapter call in this class a no-op.
     */
    private void releaseAdapter() {
        if (videoPlayerAdapter != null) {
            videoPlayerAdapter.releaseVideo();
            videoPlayerAdapter = null;
        }
    }

    /**
     * Applies the current scene's audio/video resources to the media service.
     */
    private void applyScenePlayback() {
        boolean canPlay = false;
        // After the user sets the timer to zero, audio is prepared without starting on its own.
        boolean autoStart = !skipSleepTimer;
        musicService.setGuideEnabled(asmrLayout.isSelected());
        musicService.setGuideFromAsset(isDefaultScene);
        // Each prepare call reports success as 0; any successful source, or the scene having video
        // or being audio-only, counts as playable.
        boolean voiceOk = musicService.prepareGuide(voiceUrl, asmrLayout.isSelected()) == 0;
        boolean audioOk = musicService.refreshAudioRes(isDefaultScene, audioUrl, autoStart) == 0;
        boolean alphaOk = musicService.prepareAPlayer(isDefaultScene, alphaUrl) == 0;
        if (hasVideo || hasAudioOnly || audioOk || alphaOk || voiceOk) {
            canPlay = true;
        }
        playButton.setImageResource(canPlay ? R.mipmap.icon_stop : R.mipmap.icon_start);
        isPlaying = canPlay;
        isStopped = !canPlay;
        // After a finished countdown the timer is rebuilt from the stored minutes; otherwise a
        // built but stopped timer resumes from remainingMillis.
        if (canPlay) {
            if (isTimerPaused) {
                startCountdown();
                isTimerPaused = false;
            } else if (!timerTicking && sleepTimer != null) {
                setCountdownMillis(remainingMillis);
                sleepTimer.start();
            }
        } else {
            if (sleepTimer != null) {
                sleepTimer.cancel();
            }
            timerTicking = false;
        }
    }

    /**
     * Drops the timer reference as well, so callers that test sleepTimer for null see that no
     * countdown exists.
     */
    private void cancelCountdown() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
        timerTicking = false;
    }

    private void checkDayTimeSaved() {
        if (!TextUtils.isEmpty(SharePreferencesUtil.getString(context, "issavedaytime"))) {
        }
    }

    /**
     * Stores the chosen night labels; it returns early when the view came from home or when labels
     * for this sleep date are already saved locally.
     */
    private void saveSleepLabels() {
        if (fromHome) return;
        String savedNight = SharePreferencesUtil.getString(context, "issavenightTIME");
        if (!TextUtil.isTextEmpty(savedNight) && savedNight.equals(DateUtil.toDataTime(sleepStartTime))) {
            return;
        }
        List<SleepLabelModel> labelList = new ArrayList<>();
        List<UploadLabelBean> uploadList = new ArrayList<>();
        // Builds a comma-separated id list from the selected items; ids a, b and c become "a,b,c",
        // with no trailing comma after the last.
        StringBuilder labelIdStr = new StringBuilder();
        // tagAdapter.isSelectionFull() returns the list of selected items here; its size and
        // entries are read directly.
        if (tagAdapter.isSelectionFull() != null) {
            int selectCount = tagAdapter.isSelectionFull().size();
            if (selectCount > 0) {
                for (int i = 0; i < selectCount; i++) {
                    SleepLabelModel model = (SleepLabelModel) tagAdapter.isSelectionFull().get(i);
                    String labelId = model.getLabelId();
                    labelList.add((SleepLabelModel) tagAdapter.isSelectionFull().get(i));
                    if (i == selectCount - 1) {
                        labelIdStr.append(labelId);
                    } else {
                        labelIdStr.append(labelId).append(",");
                    }
                }
                if (!AppConfig.ENABLE_LOG) {
                    MobclickAgent.onEvent(context, "after_sleep_label");
                }
                // The analytics map records how many labels were chosen.
                HashMap<String, String> map = new HashMap<>();
                map.put("labelNames", String.valueOf(labelList.size()));
                MobclickAgent.onEvent(context, "GetUp_LabelNum", map);
            }
        }
        String currentDate = DateUtil.toDataTime(sleepStartTime);
        UploadLabelBean labelBean = new UploadLabelBean();
        labelBean.setLabelIds(labelIdStr.toString());
        labelBean.setSource(2);
        labelBean.setCategoryId(2);
        labelBean.setDataTime(currentDate);
        LocalLabelBean labelModel = new LocalLabelBean();
        labelModel.setDescription(com.alibaba.fastjson.JSON.toJSONString(labelList));
        labelModel.setLabelIds(labelIdStr.toString());
        labelModel.setSource(2);
        labelModel.setCategoryId(2);
        labelModel.setDataTime(currentDate);
        uploadList.add(labelBean);
        // Logged-in users hand the upload JSON and the local bean to the listener; otherwise the
        // bean is saved locally and the date is stored, which blocks a second save for the same
        // night.
        if (LoginModelImpl.isLogin()) {
            if (listener != null) listener.setUserLabel(true, com.alibaba.fastjson.JSON.toJSONString(uploadList), labelModel);
        } else {
            labelModel.save();
            SharePreferencesUtil.putString(context, "issavenightTIME", DateUtil.toDataTime(sleepStartTime));
        }
    }

    /**
     * 隐藏asmr view
     */
    public void showLabelLayout() {
        asmrLayout.setVisibility(GONE);
        titleText.setVisibility(VISIBLE);
        sunUnderImage.setVisibility(VISIBLE);
        sleepingUpLayout.setVisibility(GONE);
        sleepingUpLayout.setAlpha(0);
        sunImage.setVisibility(GONE);
        // The label list appears and animates in only when the view was not opened from home.
        if (!fromHome) {
            sleepListView.setVisibility(VISIBLE);
            sleepListView.startLayoutAnimation();
        }
        if (Build.VERSION.SDK_INT >= 16) {
            sunLayout.setBackground(new BitmapDrawable(backgroundBitmap));
        } else {
            sunLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
        }
    }

    public void resetVideo() {
        if (videoPlayerAdapter != null) {
            videoPlayerAdapter.showFirstImage();
        }
    }

    /**
     * Drives the sleep countdown; each tick writes the remaining time to remainingMillis and the
     * seek bar in whole minutes, so 125,000 ms shows progress 2.
     */
    class SleepCountDown extends CountDownTimer {
        public SleepCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // A newly built timer counts as not ticking until its first onTick.
            timerTicking = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            timerTicking = true;
            remainingMillis = millisUntilFinished;
            circularSeekBar.setProgress((int) (millisUntilFinished / ONE_MINUTE_MS));
            countDownText.setText(TimeFormatUtil.formatCountdown(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            timerTicking = false;
            if (musicService != null && musicService.isAnyPlaying()) {
                musicService.togglePlayback();
            }
            if (videoPlayerAdapter != null) {
                videoPlayerAdapter.pauseVideo();
                videoPlayerAdapter.showFirstImage();
            }
            isTimerPaused = true;
            skipSleepTimer = false;
            isStopped = true;
            handler.removeMessages(MSG_HIDE_PANEL);
            circularSeekBar.setProgress(0);
            countDownText.setText(TimeFormatUtil.formatCountdown(0L));
            playButton.setImageResource(R.mipmap.icon_start);
        }
    }

    public void refreshVideoList() {
        if (videoPlayerAdapter != null) {
            videoPlayerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 停止播放服务
     */
    public void stopPlayback() {
        pausePlayback();
    }

    /**
     * togglePlayback flips the service's state, so it is called only when something is playing; a
     * second pause call leaves paused audio paused.
     */
    public void pausePlayback() {
        isStopped = true;
        if (musicService != null && musicService.isAnyPlaying()) {
            musicService.togglePlayback();
        }
        playButton.setImageResource(R.mipmap.icon_start);
        if (sleepTimer != null) {
            sleepTimer.cancel();
        }
        timerTicking = false;
        if (videoPlayerAdapter != null) {
            videoPlayerAdapter.pauseVideo();
        }
        isPlaying = false;

    }

    public void pauseVideo() {
        if (videoPlayerAdapter != null) {
            videoPlayerAdapter.pauseVideo();
        }
    }

    public void onPause() {
        if (videoPlayerAdapter != null) {
            videoPlayerAdapter.pauseVideo();
        }
    }

    /**
     * Passes the playing state and whether the session is active to the video adapter, and blocks
     * video start while playback is stopped.
     */
    public void syncPlayState() {
        if (videoPlayerAdapter != null) {
            videoPlayerAdapter.refreshPlaybackState(isPlaying, !isIdle());
            videoPlayerAdapter.setDontPlayVideo(isStopped);
        }
    }

    /**
     * Saves one sleep record for the stored start time; with save true the end time is the current
     * HH:mm, otherwise it is empty. Logged-in users upload through the listener, falling back to
     * local storage when offline; logged-out users store locally.
     */
    private void uploadSleepTime(boolean save) {
        if (fromHome) return;
        if (LoginModelImpl.isLogin()) {
            if (!TextUtils.isEmpty(sleepStartTime)) {
                List<SleepDurationModel> time = new ArrayList<>();
                time.add(new SleepDurationModel(DateUtil.toDataTime(sleepStartTime), sleepStartTime.substring(11, 16), save ? TimeFormatUtil.formatHourMinute(TimeUtil.getCurHour(), TimeUtil.getCurMunite()) : ""));
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastHelper.showMessage(context, getResources().getString(R.string.network_unavailable));
                    saveSleepTimeLocally(save);
                } else if (time.size() > 0 && listener != null) {
                    listener.setSleepTime(com.alibaba.fastjson.JSON.toJSONString(time));
                }
            }
        } else {
            saveSleepTimeLocally(save);
        }
    }

    /**
     * Idle means nothing should play: not playing, countdown finished, or timer set to zero.
     */
    private boolean isIdle() {
        return !isPlaying || isTimerPaused || skipSleepTimer;
    }

    public boolean isSleepConfirmed() {
        return sleepConfirmed;
    }

    public boolean isAsmrDescShowing() {
        return asmrDescLayout.getVisibility() == VISIBLE;
    }

    public boolean isFromHome() {
        return fromHome;
    }

    public void onResume() {
        // Media is resumed only when not idle. The idle branch pauses video instead.
        if (!isIdle()) {
            if (videoPlayerAdapter != null) {
                videoPlayerAdapter.startPlayback();
            }
        } else {
            onPause();
        }
    }

    /**
     * First deletes every stored record dated DAYS_TO_KEEP or more days before today, for example
     * one 7 days old, while a 6-day-old record stays; then adds the current session.
     */
    private void saveSleepTimeLocally(boolean save) {
        List<SleepDurationModel> sleepDurationModels = new Select().from(SleepDurationModel.class).execute();
        Date currentDate = DateUtil.parseDate(DateUtil.getCurrentDate());
        for (SleepDurationModel durationModel : sleepDurationModels) {
            Date recordDate = DateUtil.parseDate(durationModel.getDataTime());
            int daysDiff = DateUtil.daysBetween(recordDate, currentDate);
            if (daysDiff >= DAYS_TO_KEEP) {
                new Delete().from(SleepDurationModel.class).where("dataTime = ?", durationModel.getDataTime()).execute();
            }
        }

        // Without a start time only the pruning happens.
        if (TextUtils.isEmpty(sleepStartTime)) return;
        new SleepDurationModel(DateUtil.toDataTime(sleepStartTime), sleepStartTime.substring(11, 16), save ? TimeFormatUtil.formatHourMinute(TimeUtil.getCurHour(), TimeUtil.getCurMunite()) : "").save();
    }

    public void setAsmrLayoutVisible(boolean b) {
        if (asmrLayout != null) {
            asmrLayout.setVisibility(b ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Overwrites mMillisInFuture of the CountDownTimer via
     * reflection so a new exact remaining value can be
     * set before the timer resumes after being paused.
     *
     * @param millis remaining time in milliseconds
     */
    private void setCountdownMillis(long millis) {
        try {
            Class<?> clazz = Class.forName("android.os.CountDownTimer");
            Field field = clazz.getDeclaredField("mMillisInFuture");
            field.setAccessible(true);
            field.set(sleepTimer, millis);
        } catch (Exception e) {
            Logc.e("countdownTime", "\u53cd\u5c04\u7c7bandroid.os.CountDownTimer.mMillisInFuture\u5931\u8d25\uff1a " + e);
        }
    }

    /**
     * True only when the current time minus three hours is strictly after the start: a 23:00 start
     * with 02:30 now gives 3.5 hours and true, while exactly 3 hours gives false. A parse failure
     * also returns false.
     */
    private boolean isOverThreeHours(String pickerTime, String currentTime) {
        boolean isgreater = false;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        try {
            Date date1 = format.parse(pickerTime);
            Date date2 = format.parse(currentTime);
            long diff = date2.getTime() - THREE_HOURS_MS;
            if (diff > date1.getTime()) {
                isgreater = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isgreater;
    }

    /**
     * Loads the blurred scene background on a worker thread, from a drawable
     * resource id for default scenes or from a file path otherwise.
     */
    private void loadBackgroundBitmap(final String bitmapFile) {
        // The previous bitmap is recycled before the new one is decoded on a background thread, so
        // the background may be unset until that thread finishes.
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        try {
            if (!TextUtils.isEmpty(bitmapFile)) {
                new Thread() {
                    @Override
                    public void run() {
                        // For packaged scenes the path is a drawable resource id as text; text
                        // that does not parse leaves resId at 0 and no bitmap is made.
                        if (isDefaultScene) {
                            int resId = 0;
                            try {
                                resId = Integer.parseInt(bitmapFile);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            if (resId > 0) {
                                backgroundBitmap = BlurUtil.blur(context, BitmapFactory.decodeResource(getResources(), resId), 8);
                            }
                        } else {
                            // Downloaded scenes decode the file scaled for the screen, which
                            // requires the context to be an Activity, and blur it with radius 8.
                            backgroundBitmap = BlurUtil.blur(context, ImageUtil.decodeScaledFile((Activity) context, bitmapFile), 8);
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down everything initViews started: the event subscription, the service binding, the
     * video adapter and the countdown.
     */
    public void release() {
        RxManage.getInstance().unregister(GUIDE_PLAY_COMPLETE_EVENT);
        unbindMusicService();
        if (videoPlayerAdapter != null) {
            videoPlayerAdapter.hideMovingView();
        }
        releaseAdapter();
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
        timerTicking = false;
        isActive = false;
    }

    /**
     * Every constructor calls this, so the service bind and the event registration start as soon
     * as the view is created.
     */
    private void initViews() {
        bindMusicService();
        RxManage.getInstance().register(GUIDE_PLAY_COMPLETE_EVENT, new Action1<Object>() {
            @Override
            public void call(Object o) {
                asmrLayout.setSelected(false);
            }
        });
        // The layout is inflated without a parent and added as the only child, then each control
        // is looked up in it.
        View in = inflate(context, R.layout.custom_sleeping_layout, null);
        sunLayout = (RelativeLayout) in.findViewById(R.id.sun_layout);
        backgroundImage = (SimpleDraweeView) in.findViewById(R.id.sdv_sunlayout_bg);
        musicPlayLayout = (RelativeLayout) in.findViewById(R.id.music_play_layout);
        sleepingUpLayout = (LinearLayout) in.findViewById(R.id.sleeping_up_layout);
        sleepListView = (ListView) in.findViewById(R.id.listview_sleep);
        selectButton = (Button) in.findViewById(R.id.select_button);
        circularSeekBar = (CircularSeekBar) in.findViewById(R.id.circularseekbar);
        countDownText = (TextView) in.findViewById(R.id.count_down_tv);
        playButton = (ImageView) in.findViewById(R.id.sleeping_play_iv);
        labelLayout = (TagLayout) in.findViewById(R.id.label_targetLayout);
        labelLayout.setVisibility(GONE);
        alarmTimeText = (TextView) in.findViewById(R.id.sleeping_alarm_time_tv);
        asmrLayout = (LinearLayout) in.findViewById(R.id.ll_sleeping_asmrlayout);
        asmrDescLayout = (LinearLayout) in.findViewById(R.id.ll_sleeping_asmrdesc);
        noticeLayout = (LinearLayout) in.findViewById(R.id.ll_sleeping_noticelayout);
        sunImage = (ImageView) in.findViewById(R.id.sleep_sun_iv);
        sunUnderImage = (ImageView) in.findViewById(R.id.sun_under_iv);
        titleText = (TextView) in.findViewById(R.id.text_title);
        mediaNameText = (TextView) in.findViewById(R.id.tv_sleeping_medianame);
        alarmLayout = (RelativeLayout) in.findViewById(R.id.alarm_layout);
        viewPager = (RecyclerViewPager) in.findViewById(R.id.viewpager);
        // A tap on the scene name first reveals a hidden panel; once the panel is visible, a tap
        // asks the listener to open scene selection.
        in.findViewById(R.id.ll_sleeping_namelayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (musicPlayLayout.getAlpha() == 0f) {
                    musicPlayLayout.setAlpha(1f);
                    handler.removeMessages(MSG_HIDE_PANEL);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);
                } else {
                    if (listener != null) {
                        listener.clickSelectScene();
                    }
                }
            }
        });
        // The guide toggle does nothing unless playback is on; turning it on also requires audio
        // or video to be playing, and turning it off pauses the service's players.
        in.findViewById(R.id.tv_sleeping_asmrlayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlaying) {
                    return;
                }
                MobclickAgent.onEvent(context, "ASMR_c");
                boolean selected = asmrLayout.isSelected();
                if (selected) {
                    if (musicService != null) {
                        musicService.pauseAPlayers();
                    }
                } else {
                    if (!isAudioOrVideoPlaying()) {
                        return;
                    }
                    if (musicService != null) {
                        musicService.prepareGuide(voiceUrl, true);
                    }
                }
                asmrLayout.setSelected(!selected);
                if (musicService != null) {
                    musicService.setGuideEnabled(!selected);
                }
            }
        });
        noticeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setASMRDescLayout(true);
            }
        });
        in.findViewById(R.id.iv_sleeping_closeasmr).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setASMRDescLayout(false);
            }
        });
        addView(in);

        // The start time must be loaded before startCountdown and before any end-of-session path
        // reads it.
        sleepStartTime = SharePreferencesUtil.getString(context, "sleeptime");
        refreshAlarmDisplay();
        startCountdown();

        tagAdapter = new SleepingListTagAdapter(context);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_boundce);
        tagAdapter.setItemAnimation(animation);
        tagAdapter.setItemStatusListener(new SleepingListTagAdapter.ItemStatusInterface() {
            @Override
            public void itemstatus() {
                if (tagAdapter.isSelectionFull().size() == 0) {
                    selectButton.setText(R.string.sleeping_skip);
                } else {
                    selectButton.setText(R.string.sleeping_select);
                }
            }
        });
        sleepListView.setAdapter(tagAdapter);

        // Screen size sizes the sun layout to full screen and is later used to scale the play
        // button and seek bar.
        screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        sunLayout.setLayoutParams(params1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewPager.setLayoutManager(layoutManager);

        // Starts the first auto-hide timeout for the panel.
        handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);

        setupVideoAdapter();

        setupListeners();

        // The play icon scales with screen width: 1080 px wide gives 135 px, 720 px gives 90 px.
        int playIconSize = screenWidth * 135 / 1080;
        RelativeLayout.LayoutParams playParams = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
        playParams.height = playIconSize;
        playParams.width = playIconSize;
        playParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        playButton.setLayoutParams(playParams);

        // The seek bar scales with screen height: 1920 px gives 600 px, 1280 px gives 400 px.
        int seekbarSize = screenHeight * 600 / 1920;
        RelativeLayout.LayoutParams seekParams = (RelativeLayout.LayoutParams) circularSeekBar.getLayoutParams();
        seekParams.height = seekbarSize;
        seekParams.width = seekbarSize;
        circularSeekBar.setLayoutParams(seekParams);
    }

    private void setupListeners() {
        sunLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs its work once; it places the sun layout so only the bottom panel is on
                // screen. With a 200 px panel, 4 dp at density 3 (12 px) and a 100 px sun image,
                // the height is 262 and on a 1920 px screen Y becomes 1658.
                if (firstLayout) {
                    firstLayout = false;
                    bottomPanelHeight = sleepingUpLayout.getHeight() + DensityUtils.dip2px(context, 4) + sunImage.getHeight() / 2;
                    sunLayout.setY(screenHeight - bottomPanelHeight);
                    panelTargetY = screenHeight - bottomPanelHeight;
                }
            }
        });

        circularSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
                // While the user drags, the countdown stops and the label shows the chosen
                // minutes, e.g. 15 gives 900,000 ms; the hide timeout is re-armed each time.
                if (fromUser) {
                    handler.removeMessages(MSG_HIDE_PANEL);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);
                    isSeeking = true;
                    cancelCountdown();
                    countDownText.setText(TimeFormatUtil.formatCountdown(progress * ONE_MINUTE_MS));
                }
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                // On release a new timer of the chosen length is built and the minutes stored;
                // zero switches to skip mode and pauses all media. The timer is started only if
                // audio or video is still playing.
                cancelCountdown();
                sleepTimer = new SleepCountDown(seekBar.getProgress() * ONE_MINUTE_MS, 1000);
                remainingMillis = seekBar.getProgress() * ONE_MINUTE_MS;
                SharePreferencesUtil.putInt(context, COUNT_TIME_KEY, seekBar.getProgress());
                skipSleepTimer = false;
                if (seekBar.getProgress() == 0) {
                    skipSleepTimer = true;
                    if (musicService != null) {
                        if (musicService.isAnyPlaying()) {
                            musicService.togglePlayback();
                        }
                    }
                    if (videoPlayerAdapter != null) {
                        videoPlayerAdapter.pauseVideo();
                    }
                    playButton.setImageResource(R.mipmap.icon_start);
                    isStopped = true;
                }
                isSeeking = false;
                boolean isVolumeOrVideoPlaying = isAudioOrVideoPlaying();
                if (isVolumeOrVideoPlaying) {
                    sleepTimer.start();
                }
            }

            @Override
            public void setAlpha() {
                musicPlayLayout.setAlpha(1f);
                handler.removeMessages(MSG_HIDE_PANEL);
                handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);
            }
        });

        sunLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN records the start; ACTION_UP snaps the panel back or hides the
                // bottom strip; ACTION_MOVE either drags the layout or, once the threshold was
                // reached, ends the session.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        downTouchY = (int) event.getRawY();
                        lastTouchY = (int) event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        savedTop = musicPlayLayout.getTop();
                        // While the panel's top is still above -400 the swipe did not complete, so
                        // the panel is reset to full size at the top and fades and slides back in
                        // over 300 ms.
                        if (savedTop > collapseThreshold) {
                            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) musicPlayLayout.getLayoutParams();
                            params1.height = -1;
                            params1.width = -1;
                            params1.leftMargin = 0;
                            params1.topMargin = 0;
                            musicPlayLayout.setLayoutParams(params1);
                            sunLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
                            AlphaAnimation alphaAnimation = new AlphaAnimation(musicPlayLayout.getAlpha(), 1);
                            alphaAnimation.setDuration(300);
                            alphaAnimation.setFillAfter(true);
                            musicPlayLayout.startAnimation(alphaAnimation);
                            sleepingUpLayout.startAnimation(alphaAnimation);
                            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    musicPlayLayout.setAlpha(1);
                                    sleepingUpLayout.setAlpha(1);
                                    handler.removeMessages(MSG_HIDE_PANEL);
                                    handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(musicPlayLayout, "translationY", musicPlayLayout.getY(), 0);
                            animator1.setDuration(300);
                            animator1.start();
                            Animation translateAnimation = new TranslateAnimation(0, 0, sunLayout.getTop(), 0);
                            translateAnimation.setDuration(300);
                            sunLayout.startAnimation(translateAnimation);
                        } else {
                            sleepingUpLayout.setAlpha(0);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Positive when the finger has moved up since ACTION_DOWN.
                        touchDeltaY = downTouchY - event.getRawY();
                        if (isSwipeUpDone) {
                            // The session flags are cleared first, so the session is not treated
                            // as running again whichever branch follows.
                            SharePreferencesUtil.putBoolean(context, "isclicksleep", false);
                            SharePreferencesUtil.putString(context, "sleeptime", null);
                            // Without a network the session ends at once and returns to the main
                            // screen. The sleep time is kept locally under the same rule as below;
                            // labels and the report are skipped.
                            if (!NetworkUtil.isNetworkAvailable(context)) {
                                ToastHelper.showMessage(context, getResources().getString(R.string.network_unavailable));
                                // Offline, the sleep time is still stored locally when logging is
                                // enabled or the session passed three hours, then the main screen
                                // opens without labels or the report.
                                if (!fromHome && (AppConfig.ENABLE_LOG || isOverThreeHours(sleepStartTime, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date())))) {
                                    saveSleepTimeLocally(true);
                                }
                                if (listener != null) {
                                    listener.finishActivity();
                                }
                                DolphinMainActivity.startAtSleepTab(context);
                                return true;
                            }
                            // A session opened from home returns to the main screen without saving
                            // anything.
                            if (fromHome) {
                                if (listener != null) {
                                    listener.finishActivity();
                                }
                                DolphinMainActivity.startAtSleepTab(context);
                                return true;
                            }
                            sleepConfirmed = true;
                            if (musicPlayLayout.getAlpha() != 0) {
                                handler.removeMessages(MSG_HIDE_PANEL);
                                autoHideEnabled = false;
                                checkDayTimeSaved();
                            }
                            if (musicService != null) {
                                musicService.stop();
                            }
                            // Sleep time is uploaded or stored only when logging is enabled or the
                            // session lasted over three hours.
                            if (AppConfig.ENABLE_LOG) {
                                uploadSleepTime(true);
                            } else if (isOverThreeHours(sleepStartTime, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()))) {
                                uploadSleepTime(true);
                            }
                            // Media and gesture listeners are released here so no further drag or
                            // click can act on the finished session.
                            unbindMusicService();
                            musicService = null;
                            releaseAdapter();
                            sunLayout.setOnTouchListener(null);
                            musicPlayLayout.setOnTouchListener(null);
                            musicPlayLayout.setOnLongClickListener(null);
                            musicPlayLayout.setAlpha(0);
                            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) sunLayout.getLayoutParams();
                            params1.height = screenHeight;
                            params1.width = screenWidth;
                            params1.leftMargin = 0;
                            params1.topMargin = 0;
                            sunLayout.setLayoutParams(params1);
                            // Sessions of three hours or less end with a notice and return to the
                            // main screen, skipping labels and the report.
                            if (!AppConfig.ENABLE_LOG && !isOverThreeHours(sleepStartTime, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()))) {
                                ToastHelper.showMessage(context, getResources().getString(R.string.sleeping_three_hour));
                                DolphinMainActivity.startAtSleepTab(context);
                                if (listener != null) {
                                    listener.finishActivity();
                                }
                                return true;
                            }
                            // If labels for this sleep date were already saved, the label list is
                            // skipped and the report opens after a device sync.
                            if (SharePreferencesUtil.getString(context, "issavenightTIME") != null && DateUtil.toDataTime(sleepStartTime).equals(SharePreferencesUtil.getString(context, "issavenightTIME"))) {
                                saveSleepLabels();
                                if (LoginModelImpl.isLogin()) {
                                    if (Ble.helper().isClose()) {
                                        ToastHelper.showMessage(context, getResources().getString(R.string.sleeping_ble_close));
                                    } else {
                                        syncDeviceData();
                                    }
                                }
                                if (listener != null) {
                                    listener.finishActivity();
                                }
                                SleepReportActivity.start(context, false);
                                return true;
                            }
                            // Otherwise the layout slides to the top over 300 ms and the label
                            // list is shown when the slide ends.
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(sunLayout, "translationY", sunLayout.getY(), 0);
                            animator1.setDuration(300);
                            animator1.start();
                            animator1.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    showLabelLayout();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                        } else {
                            // The panel fades with its top: a top of -200 gives 1 - (-200 / -400)
                            // = 0.5. Its topMargin follows the finger from savedTop and is capped
                            // at 0.
                            if (musicPlayLayout.getAlpha() > 0 && v.getId() == R.id.sun_layout) {
                                musicPlayLayout.setAlpha(1 - musicPlayLayout.getTop() / collapseThreshold);
                                sleepingUpLayout.setAlpha(1 - musicPlayLayout.getTop() / collapseThreshold);
                                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) musicPlayLayout.getLayoutParams();
                                params1.height = -1;
                                params1.width = -1;
                                params1.leftMargin = 0;
                                if (-touchDeltaY + savedTop > 0) {
                                    params1.topMargin = 0;
                                } else {
                                    params1.topMargin = (int) -touchDeltaY + savedTop;
                                }
                                musicPlayLayout.setLayoutParams(params1);
                            }
                            if (v.getId() == R.id.sun_layout) {
                                // The layout moves only while its top is in (-400, 0]. A top of
                                // -350 moved by -80 gives -430, clamped to -400, which arms
                                // isSwipeUpDone; a positive result is clamped to 0.
                                if (v.getTop() <= 0 && v.getTop() > collapseThreshold) {
                                    dragDy = ((int) event.getRawY()) - lastTouchY;
                                    int top = v.getTop() + dragDy;
                                    if (top <= collapseThreshold) {
                                        top = (int) collapseThreshold;
                                        isSwipeUpDone = true;
                                    } else if (top > 0) {
                                        top = 0;
                                    }
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                                    params.height = screenHeight;
                                    params.width = screenWidth;
                                    params.leftMargin = 0;
                                    params.topMargin = top;
                                    v.setLayoutParams(params);
                                    lastTouchY = (int) event.getRawY();
                                }
                            }
                        }
                        break;
                }
                return true;
            }
        });

        viewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {

            }
        });

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the panel is hidden the first tap only reveals it and re-arms the hide
                // timeout.
                if (musicPlayLayout.getAlpha() == 0f) {
                    musicPlayLayout.setAlpha(1f);
                    handler.removeMessages(MSG_HIDE_PANEL);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);
                    return;
                }
                musicPlayLayout.setAlpha(1f);
                handler.removeMessages(MSG_HIDE_PANEL);
                handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);
                // With no remaining time there is nothing to resume, so the tap is ignored.
                if (remainingMillis == 0) {
                    return;
                }
                // Three cases: after a finished countdown, restart timer and media; while
                // something plays, pause; otherwise resume the stopped timer from remainingMillis
                // and restart media.
                if (isTimerPaused) {
                    startCountdown();
                    playButton.setImageResource(R.mipmap.icon_stop);
                    if (musicService != null && !musicService.isAnyPlaying()) {
                        musicService.togglePlayback();
                    }
                    if (videoPlayerAdapter != null) {
                        videoPlayerAdapter.showAndPlay();
                    }
                    isTimerPaused = false;
                    isPlaying = true;
                    isStopped = false;
                } else if (isAudioOrVideoPlaying()) {
                    pausePlayback();
                } else {
                    isStopped = false;
                    if (musicService != null && !musicService.isAnyPlaying()) {
                        musicService.togglePlayback();
                    }
                    playButton.setImageResource(R.mipmap.icon_stop);
                    setCountdownMillis(remainingMillis);
                    if (sleepTimer != null) {
                        sleepTimer.start();
                    }
                    if (videoPlayerAdapter != null) {
                        videoPlayerAdapter.resumePlayback();
                    }
                    isPlaying = true;
                }
            }
        });

        // Each press toggles the panel between opaque and transparent and re-arms the hide
        // timeout; returning false lets the long-click listener still receive the gesture.
        musicPlayLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        if (musicPlayLayout.getAlpha() == 1f) {
                            musicPlayLayout.setAlpha(0f);
                        } else {
                            musicPlayLayout.setAlpha(1f);
                        }
                        handler.removeMessages(MSG_HIDE_PANEL);
                        handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);
                        touchStartX = (int) event.getX();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        event.getX();
                        touchMoveCount = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMoveCount == 0) {
                            touchStartX = (int) event.getX();
                            touchMoveCount++;
                        }
                        break;
                }
                return false;
            }
        });

        // From home this only returns to the main screen; otherwise selected labels are saved,
        // device data synced when logged in and Bluetooth is on, and the report opens.
        selectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromHome) {
                    DolphinMainActivity.startAtSleepTab(context);
                } else {
                    if (tagAdapter.isSelectionFull().size() > 0) {
                        saveSleepLabels();
                    }
                    if (LoginModelImpl.isLogin()) {
                        if (Ble.helper().isClose()) {
                            ToastHelper.showMessage(context, getResources().getString(R.string.sleeping_ble_close));
                        } else {
                            syncDeviceData();
                        }
                    }
                    if (listener != null) {
                        listener.finishActivity();
                    }
                    SleepReportActivity.start(context, false);
                }
            }
        });

        // Opens the scene's detail text in a web activity for a result with request code 0x100
        // (256), or shows a notice when the scene has no detail.
        musicPlayLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!TextUtils.isEmpty(sceneDetail)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("passContent", sceneName);
                    bundle.putString("passContent2", sceneDetail);
                    ActivityJumper.startForResult((Activity) context, MyWebViewActivity.class, bundle, 0x100);
                } else {
                    ToastHelper.showMessageRes(context, R.string.dp_no_scene_detail);
                }
                return false;
            }
        });
    }

    /**
     * The adapter starts with an empty list; setSleepScene supplies the model through
     * setVideoModel. The item decoration sets every offset to zero so pages fill the pager edge to
     * edge.
     */
    private void setupVideoAdapter() {
        videoModels = new ArrayList<>();
        videoPlayerAdapter = new VideoPlayAdapter(context, videoModels);
        viewPager.setAdapter(videoPlayerAdapter);
        viewPager.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = 0;
                outRect.top = 0;
                outRect.left = 0;
                outRect.bottom = 0;
            }
        });
    }

    /**
     * True when either the video adapter or the music service reports playback; a released adapter
     * or unbound service counts as not playing.
     */
    private boolean isAudioOrVideoPlaying() {
        return (videoPlayerAdapter != null && videoPlayerAdapter.isVideoPlaying())
                || (musicService != null && musicService.isAnyPlaying());
    }

    /**
     * Restores the guide toggle and hides the description, without the panel fade that
     * setASMRDescLayout triggers.
     */
    public void hideAsmrDesc() {
        if (asmrLayout.getVisibility() != VISIBLE) {
            asmrLayout.setVisibility(VISIBLE);
        }
        asmrDescLayout.setVisibility(GONE);
    }

    public void onReady() {

    }

    /**
     * Callbacks to the hosting screen: label upload JSON with its local copy, sleep-time JSON
     * holding a one-element array, closing the screen, and opening scene selection.
     */
    public interface SleepingViewListener {
        void setUserLabel(boolean isLogin, String uploadJson, LocalLabelBean localBean);

        void setSleepTime(String sleepTimeJson);

        void finishActivity();

        void clickSelectScene();
    }

    /**
     * The context is kept for later casts to Activity, so this view must be created with an
     * Activity context.
     */
    public CustomSleepingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public CustomSleepingView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CustomSleepingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
}
