/*
 * Shows one day of a multi-day course and plays it only from local files once every file the day
 * needs is downloaded. A day is either a series of video steps or a single daily audio. The course
 * model is read from preferences saved by the static launch methods, while the day, step, preview
 * and completion flags arrive as intent extras. Downloads start from a tap on the download panel
 * after storage, network and data-use checks; progress returns through two callback paths into
 * progressMap and the progress bar until downloadComplete flips and playback starts. Finishing the
 * last step reports completion to a course service, and an accelerometer listener plus the system
 * auto-rotate setting decide when the screen may leave portrait.
 */
package com.calsalio.sleep.dolphin.component.course.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basemodule.receiver.NetStatusChangeReceiver;
import com.calsalio.basemodule.utils.immersive.ImmersiveBar;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SDCardUtils;
import com.calsalio.communitybase.CourseLocalCache;
import com.calsalio.communitybase.CourseService;
import com.calsalio.communitybase.ConfirmDialog;
import com.calsalio.communitybase.CourseFinishDialog;
import com.calsalio.communitybase.CourseUpdateUtil;
import com.calsalio.communitybase.LocalBroadcastHelper;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.communitybase.PreferenceUtil;
import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;
import com.calsalio.zalrivia.downloadersdk.third.model.DownloadRequest;
import com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.course.download.CourseDownloadHelper;
import com.calsalio.sleep.dolphin.component.course.download.model.SleepCoursePlanDownlaodStatusModel;
import com.calsalio.sleep.dolphin.component.course.download.model.SleepCoursePlanDownlaodStatusModelUtil;
import com.calsalio.sleep.dolphin.component.course.model.CourseDetailModel;
import com.calsalio.sleep.dolphin.component.course.model.CourseVersionBean;
import com.calsalio.sleep.dolphin.component.course.model.SleepCoursePlan;
import com.calsalio.sleep.dolphin.component.course.model.SleepCoursePlanDetail;
import com.calsalio.sleep.dolphin.component.course.presenter.ScreenRotationObserver;
import com.calsalio.sleep.dolphin.component.course.widget.CustomVideoView;
import com.calsalio.sleep.dolphin.model.UserCourseProgress;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * Acts as its own click listener, download callback, player listener and rotation-setting
 * observer, so every one of those events reads and writes the same fields declared below.
 */
public class CoursePreViewActivity extends Activity implements View.OnClickListener, DownLoaderManager.DownloadCallback, CustomVideoView.VideoPlayerLisener,
        ScreenRotationObserver.IScreenRotationChanged {
    private String logTag = CoursePreViewActivity.class.getSimpleName();

    /**
     * Intent extra carrying the caller's completion flag; 1 makes isCompleted true even before any
     * progress is fetched, and -1 is the default when the extra is absent.
     */
    private static final String passContentIsCompleteKey = "PASS_CONTENT_ISCOMPLETE";

    /************************** 屏幕旋转 *********************************************************************/
    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;
    private ScreenRotationObserver mScreenRotationObserver;

    /************************** base data控件 *********************************************************************/
    CourseDetailModel mModel;
    /**
     * True while a download is requested for this day; a tap on the download panel passes its
     * negation, so the panel toggles between starting and stopping.
     */
    boolean downloading;
    /**
     * Index of the shown step in the day's step list; wrapped by modulo on load, and kept between
     * 0 and size-1 by the arrow buttons and auto-advance.
     */
    private int stepIndex = 0;
    int dayIndex;
    /**
     * Zero-based day that the join/restart button targets; -1 means no day is known, which makes
     * the button show the plain join text.
     */
    private int targetDayIndex;
    /**
     * Copy of the completion extra; restartCourse resets it to -1 so that isCompleted falls back
     * to the fetched progress record.
     */
    private int passContentComplete;
    /**
     * Set when completeCourse succeeds; lets onBackPressed close without the "almost done" prompt.
     */
    boolean courseFinished;
    /**
     * True once every file this day needs is on disk and no newer version is pending; playback,
     * step playback and the download start path all check it first.
     */
    boolean downloadComplete;
    /**
     * True when the plan has no daily audio URL; selects between the per-step video path and the
     * single-audio path throughout the class.
     */
    boolean isVideoCourse;
    /**
     * Per-step download progress keyed by the http-normalised video URL, each value 0..100; built
     * only for video days, so audio paths must not read it.
     */
    HashMap<String, Integer> progressMap;
    /**
     * Group key for this day's downloads, shared by the helper callbacks, the audio download group
     * and the saved status records.
     */
    private String planKey;
    /**
     * Total media size of the day in megabytes, summed from the plan's size strings and rounded to
     * two decimals.
     */
    float totalSize = 0;
    /**
     * Preview mode, true when the extra is missing; it picks which bottom bar and nav title are
     * used and turns off completion reporting.
     */
    boolean isPreview;
    SleepCoursePlan mPlan;
    private Context appContext;
    /**
     * Receives angles posted by OrientationListener as arg1 of message 10001 and turns them into a
     * requested screen orientation.
     */
    private Handler orientationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10001) {  //旋转方向改变
                // Angles in (45,135] or (225,315] mean the device is held sideways, so the system
                // sensor is allowed to rotate; e.g. 270 lands here.
                if((msg.arg1 > 45 && msg.arg1 <= 135 ) || (msg.arg1 > 225 && msg.arg1 <= 315 )){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    Logc.debug("video.sleep:mHandler,mForLandscape=" + mForLandscape);
                    if(!mForLandscape) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        }
    };

    /************************** view控件 *********************************************************************/
    CustomVideoView videoView;
    RelativeLayout downloadLayout;
    ProgressBar progressBar;
    ImageView rightButton;
    ImageView rightPreviewButton;
    ImageView fullscreenRightButton;
    ImageView leftButton;
    ImageView leftPreviewButton;
    ImageView fullscreenLeftButton;
    ImageView closeButton;
    TextView nextCourseButton;
    TextView navBarTitle;
    TextView navBarTitlePreview;
    SimpleDraweeView stepCoverView;
    SimpleDraweeView courseCoverView;
    TextView stepDescText;
    TextView titleText;
    TextView courseTypeText;
    TextView downloadTipText;
    TextView fullScreenTipText;
    RelativeLayout previewStepBar;
    RelativeLayout unPreviewStepBar;
    private boolean isLandscape;

    /************************** 控件内 autoRotate方向监听 *********************************************************************/
    private SensorManager sensorManager;
    private Sensor orientationSensor;
    private OrientationListener orientationListener;
    /**
     * When true, the sensor angle is acted on even if system auto-rotate reads off; exitToPortrait
     * and onChanged set it to follow the system setting.
     */
    private boolean rotationRequested = false;
    /**
     * Plain flag; in the shown code it is never set to true.
     */
    private boolean autoRotateHold = false;

    /**
     * Set after the user accepts the "course has an update" prompt, so that prompt appears at most
     * once per screen instance.
     */
    boolean mUpdateConfirm;
    /**
     * Set after the user accepts the mobile-data usage prompt; the network receiver also reads it
     * before resuming a download on mobile data.
     */
    boolean mDownLoadConfirm;
    /**
     * Whether the video was full screen when the screen turned landscape; handed back to the video
     * view when it returns to portrait.
     */
    private boolean fullScreenState;
    /**
     * Created only on setupPlayer's download path and null otherwise, which onDestroy checks
     * before unregistering.
     */
    NetStatusChangeReceiver netStatusChangeReceiver;
    /**
     * Set when connectivity drops during an active download, so the receiver restarts the download
     * on reconnect.
     */
    boolean pendingFlag;
    /**
     * Defers the completion dialog until the screen is back in portrait; set when completion
     * arrives while landscape.
     */
    private boolean mShowCompleteDialog;
    /**
     * True when landscape was entered through the player's full-screen button rather than by
     * tilting; stops the sensor path from forcing the screen back to portrait.
     */
    private boolean mForLandscape;
    /**
     * While true, the delayed release to UNSPECIFIED orientation in onConfigurationChanged is
     * skipped; set when full screen is chosen from portrait.
     */
    private boolean mOrientationLocked;
    /**
     * Last progress record fetched after login; null until fetched or when the service returns
     * none.
     */
    private UserCourseProgress userCourseProgress;

    /**
     * Turns accelerometer readings into a screen angle from 0 to 359 and forwards it to
     * orientationHandler; registered only while rotation is wanted for a video day.
     */
    private class OrientationListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float X = -event.values[SensorManager.DATA_X];
            float Y = -event.values[SensorManager.DATA_Y];
            float Z = -event.values[SensorManager.DATA_Z];
            // Squared gravity component in the screen plane; comparing it with Z squared filters
            // out a device lying nearly flat.
            float magnitude = X * X + Y * Y;
            int detrmindOrienttion = 0;

            // The angle is computed only when 4·(X²+Y²) ≥ Z², i.e. the in-plane component is at
            // least half of Z; otherwise it stays 0, which the handler treats as upright.
            if (magnitude * 4 >= Z * Z) {
                //Y轴上有一定的角度的倾斜&&Z轴的倾斜角适合
                float onedegree = (float) (180 / Math.PI);
                // Held upright, event Y is about 9.8 and X is 0, so atan2(9.8, 0) is 90 degrees
                // and the result is 0; turned on its side, event X is about 9.8, atan2(0, -9.8) is
                // 180 and the result -90 is normalised below to 270.
                detrmindOrienttion = 90 - Math.round(((float) Math.atan2(-Y, X)) * onedegree);
                //正规化角度大小
                //防止角度取到0-360之外
                while (detrmindOrienttion >= 360) {
                    detrmindOrienttion -= 360;
                }
                while (detrmindOrienttion < 0) {
                    detrmindOrienttion += 360;
                }
            }

            // Tilts are ignored when rotation was not requested and system auto-rotate is off.
            if (!rotationRequested && getAutoRotateSetting(CoursePreViewActivity.this) == 0)  //如果未启动自动旋转 或者 手动旋转非锁定方向
                return;

            /*********** 改变播放器状态逻辑***********/
            if(!mForLandscape) {
                if (mForLandscape) {

                    if ((fullScreenState) && ((detrmindOrienttion > 315 && detrmindOrienttion <= 360) || (detrmindOrienttion >= 0 && detrmindOrienttion <= 45) || (detrmindOrienttion > 135 && detrmindOrienttion <= 225))) {
                        fullScreenState = false;
                        mForLandscape = false;
                    }
                    if ((!fullScreenState) && ((detrmindOrienttion > 45 && detrmindOrienttion <= 135) || (detrmindOrienttion > 225 && detrmindOrienttion <= 315))) {
                        fullScreenState = false;
                        mForLandscape = false;
                    }

                }
                // The angle is posted only while landscape was not chosen through the full-screen
                // button, and the handler applies it on its own looper.
                if (orientationHandler != null) {
                    orientationHandler.obtainMessage(10001, detrmindOrienttion, 0).sendToTarget();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /************************** view组装 *********************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first because it also stores the application context in appContext, which
        // setupPlayer and the download callbacks use while loadCourseData is still running.
        CourseDownloadHelper.getInstance(appContext = getApplicationContext()).selectCategory(DownLoaderManager.DownloadCategory.COURSE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ImmersiveBar.getInstance().setImmersive(this);
        }
        setContentView(R.layout.activity_course_pre_view);
        // Views must be bound before loadCourseData, which already drives videoView and the labels
        // through setupPlayer.
        bindViews();
        loadCourseData();
        registerRxEvents();
        // Comes after loading because initSensor reads isVideoCourse to decide whether to start
        // listening at once.
        initSensor();

        // Watches the system auto-rotate setting and reports changes to onChanged; registered in
        // onResume and unregistered in onDestroy.
        mScreenRotationObserver = new ScreenRotationObserver(this,
                new Handler());
        mScreenRotationObserver.setListener(this);
    }

    /**
     * Looks up every view and routes all arrow, close, next-course and download-panel taps to
     * onClick; there are three left/right pairs, for the non-preview bar, the preview bar and the
     * landscape overlay.
     */
    private void bindViews() {

        closeButton = findViewById(R.id.iv_close);
        courseTypeText = findViewById(R.id.tv_course_type);
        navBarTitle = findViewById(R.id.tv_course_nav_bar_title);
        leftButton = findViewById(R.id.iv_course_left);
        rightButton = findViewById(R.id.iv_course_right);
        progressBar = findViewById(R.id.progressbar);
        // Starts at 100; updateDownloadProgress later raises it to 100 per video step.
        progressBar.setMax(100);
        stepCoverView = findViewById(R.id.sv_step_cover);
        courseCoverView = findViewById(R.id.sv_course_cover);
        stepDescText = findViewById(R.id.tv_step_desc);
        titleText = findViewById(R.id.tv_title);
        downloadLayout = findViewById(R.id.rl_download_layout);
        videoView = findViewById(R.id.custom_video_view);
        videoView.setMoveProgressbarEnable(false);
        videoView.setShadowEnabled(true);
        fullScreenTipText = findViewById(R.id.landscape_tv_full_screen_tip);

        navBarTitlePreview = findViewById(R.id.tv_course_nav_bar_title_preview);
        nextCourseButton = findViewById(R.id.tv_next_course);
        leftPreviewButton = findViewById(R.id.iv_course_left_preview);
        rightPreviewButton = findViewById(R.id.iv_course_right_preview);
        downloadTipText = findViewById(R.id.tv_course_download_tip);
        previewStepBar = findViewById(R.id.rl_preview_step_bar);
        unPreviewStepBar = findViewById(R.id.rl_un_preview_step_bar);

        fullscreenLeftButton = findViewById(R.id.iv_course_fullscreen_left);
        fullscreenRightButton = findViewById(R.id.iv_course_fullscreen_right);

        leftPreviewButton.setOnClickListener(this);
        rightPreviewButton.setOnClickListener(this);
        fullscreenLeftButton.setOnClickListener(this);
        fullscreenRightButton.setOnClickListener(this);
        nextCourseButton.setOnClickListener(this);
        videoView.setmVideoPlayerLisener(this);
        closeButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        downloadLayout.setOnClickListener(this);
    }

    private boolean isCompleted(){
        // Completed when the caller passed 1 or the fetched progress has status 1; Java precedence
        // groups the last two tests together.
        return passContentComplete == 1 || ( userCourseProgress != null ) && (userCourseProgress.getCourseStatus() == 1 );
    }

    private void completeIfNeeded(){

        // Only non-preview sessions report completion to the server.
        if(!isPreview){
            completeCourse();
        }
    }

    private void markUpdated() {
        // After a full local load this clears the course's "has new" flag, sets hasDownloaded to 1
        // and moves oldVersion up to newVersion; nothing happens when the course has no version
        // row.
        CourseVersionBean bean = new Select().from(CourseVersionBean.class).where("courseId =?", mModel.getCourseId()).executeSingle();
        if(bean!=null){
            new Update(CourseVersionBean.class)
                    .set("hasNew =? , hasDownloaded = ? , oldVersion = ?", 0, 1, bean.getNewVersion())
                    .where("courseId = ?", mModel.getCourseId())
                    .execute();
        }
    }

    private void markNotDownloaded() {

        // Sets only hasDownloaded to 0 on the course's version row; run when a download starts or
        // fails and on each pause.
        CourseVersionBean bean = new Select().from(CourseVersionBean.class).where("courseId =?", mModel.getCourseId()).executeSingle();
        if(bean!=null){
            new Update(CourseVersionBean.class)
                    .set("hasDownloaded = ?", 0)
                    .where("courseId = ?", mModel.getCourseId())
                    .execute();
        }
    }

    /**
     * The course model comes from preferences, saved under "COURSE" by launch or launchWithStep.
     * Only the day index, step and flags travel in the intent. A negative DAY_INDEX is clamped to
     * 0, so restart/join can pass targetDayIndex even when it is -1.
     */
    private void loadCourseData() {
        // Null means nothing was saved under "COURSE", which leads to the failure toast and leaves
        // the screen empty.
        Object object = PreferenceUtil.getObject(this, "COURSE");
        if (object != null) {
            mModel = (CourseDetailModel) object;
            dayIndex = getIntent().getIntExtra("DAY_INDEX", 0);
            if(dayIndex<=-1){
                dayIndex = 0;
            }
            targetDayIndex = getIntent().getIntExtra("TARTET_DAY_INDEX",-1);//默认-1
            passContentComplete = getIntent().getIntExtra(passContentIsCompleteKey,-1);
            isPreview = getIntent().getBooleanExtra("IS_PREVIEW", true);
            stepIndex = getIntent().getIntExtra("STEP",0);
            boolean isFullDownload = true;
            String firstVideoUrl = null;
            if (mModel != null) {


//                判断本地缓存有没有内容需要更新
                mPlan = mModel.getSleepCoursePlans().get(dayIndex);
                hasUpdate = hasCourseUpdate(mModel);

                // A null daily audio URL marks a video day; every later branch keys off this flag.
                isVideoCourse = mPlan.getDailyAudioUrl() == null;
                //兼容stepIndex超出范围
                if (mPlan != null && mPlan.getSleepCoursePlanDetails() != null)
                    stepIndex = stepIndex % mPlan.getSleepCoursePlanDetails().size();
                // E.g. course 12 with day index 0 gives "12-1"; the day inside the key counts from
                // 1.
                planKey = mModel.getCourseId() + "-" + (dayIndex + 1);
            }
            totalSize = 0;
            if (isVideoCourse) {
                // Every step URL starts at 0 progress so that updateDownloadProgress sees one
                // entry per step; steps that share a URL collapse into one key.
                progressMap = new HashMap<>();
                for (int i = 0; i < mPlan.getSleepCoursePlanDetails().size(); i++) {
                    String url = mPlan.getSleepCoursePlanDetails().get(i).getStepVideoUrl();
                    url = toHttpUrl(url);
                    progressMap.put(url, 0);
                    // Sizes are strings in megabytes; a value that is not a number makes
                    // parseFloat throw.
                    totalSize += Float.parseFloat(mPlan.getSleepCoursePlanDetails().get(i).getStepVideoSize());
                    // A single missing step file is enough to mark the day as not fully
                    // downloaded.
                    if (!isStepDownloaded(url)) {
                        isFullDownload = false;
                    } else {
                        // The start URL is kept only if the current step's own file is already on
                        // disk.
                        if (i == stepIndex) {
                            firstVideoUrl = url;
                        }
                    }
                }
            } else {
                // An audio day has one file, so its size is the whole total and its download
                // status alone decides isFullDownload.
                totalSize = Float.parseFloat(mPlan.getDailyAudioSize());
                firstVideoUrl = toHttpUrl(mPlan.getDailyAudioUrl());
                isFullDownload = isStepDownloaded(firstVideoUrl);
                videoView.setAudio(true);
            }
            // Rounding half up keeps two decimals, e.g. 12.345 becomes 12.35.
            // No text round trip is made, so the device locale does not matter.
            totalSize = new BigDecimal(totalSize).setScale(2, RoundingMode.HALF_UP).floatValue();
            // A pending update forces the download path even when every file is present, so the
            // newer versions are fetched first.
            downloadComplete = isFullDownload && !hasUpdate;
            setupPlayer(firstVideoUrl);
        } else {
            ToastHelper.showLongMessage(this, "获取课程消息失败");
        }
    }

    // 比较服务端计划与本地缓存计划的版本，视频课程会记录需要更新的地址
    private boolean hasCourseUpdate(CourseDetailModel model) {
        // Compares against the cached copy of the same course; a missing cached copy or no plan
        // for this day counts as no update.
        if (model == null) {
            return false;
        }
        CourseDetailModel localModel = CourseLocalCache.getCourse(model.getCourseId());
        if (localModel == null) {
            return false;
        }
        SleepCoursePlan localPlan = findPlanForDay(localModel);
        if (localPlan == null) {
            return false;
        }
        // For course type 1 only the day's audio version is compared, e.g. local 2 and server 3
        // returns true.
        if (model.getCourseType() == 1) {
            if (mPlan.getDailyAudioVersion() > localPlan.getDailyAudioVersion()) {
                Logc.debug("课程更新  本地版本=" + localPlan.getDailyAudioVersion() + " 新版本=" + mPlan.getDailyAudioVersion());
                return true;
            }
            return false;
        }
        // A changed step count is an update by itself, and updatedUrls is not filled in that case.
        if (mPlan.getSleepCoursePlanDetails().size() != localPlan.getSleepCoursePlanDetails().size()) {
            return true;
        }
        // Collects the URLs of steps whose video version rose, so updatePlanInfo can delete their
        // old downloads; steps are matched by position in the two lists.
        updatedUrls = new ArrayList<>();
        boolean changed = false;
        for (int i = 0; i < mPlan.getSleepCoursePlanDetails().size(); i++) {
            SleepCoursePlanDetail detail = mPlan.getSleepCoursePlanDetails().get(i);
            SleepCoursePlanDetail localDetail = localPlan.getSleepCoursePlanDetails().get(i);
            if (detail != null && localDetail != null && detail.getStepVideoVersion() > localDetail.getStepVideoVersion()) {
                updatedUrls.add(detail.getStepVideoUrl());
                Logc.debug("需更新的url = " + detail.getStepCoverUrl() + " " + localDetail.getStepVideoVersion() + " -> " + detail.getStepVideoVersion());
                changed = true;
            }
        }
        return changed;
    }

    private void initSensor() {
        // The accelerometer listener is always created, but it starts at once only when system
        // auto-rotate is on and the day is a video; onChanged can start it later.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        orientationListener = new OrientationListener();
        if (getAutoRotateSetting(CoursePreViewActivity.this) == 1 && isVideoCourse) {
            sensorManager.registerListener(orientationListener, orientationSensor,
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * Set in loadCourseData; while true, starting a download asks for confirmation first and
     * downloadComplete stays false.
     */
    boolean hasUpdate;

    private void setupPlayer(String firstVideoUrl) {
        // firstVideoUrl is null only when the day is not fully downloaded, so the play branch
        // below always has a path.
        firstVideoUrl = toHttpUrl(firstVideoUrl);
        titleText.setText(mPlan.getDailyCourseTitle());
        courseTypeText.setText(isVideoCourse ? getString(R.string.course_video) : getString(R.string.course_audio));
        refreshStepUi();

        if (downloadComplete) {
            updateOrientationForState(true);
            String localPath = getLocalPath(toHttpUrl(firstVideoUrl));
            courseTypeText.setVisibility(isVideoCourse ? View.GONE : View.VISIBLE);
            if (!isVideoCourse) {
                videoView.getmVideoCoverImg().setVisibility(View.VISIBLE);
                videoView.getmVideoCoverImg().setImageURI(mModel.getCoverUrlBig());
                videoView.setEnableFullscreenClick(false);
                videoView.setAudio(true);
            }
            videoView.play(Uri.parse(localPath));
            downloadLayout.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            // The version record is marked up to date only on this fully downloaded path.
            markUpdated();
        } else {
            // This day's group events now arrive in complete, progress, error and start below
            // until onDestroy removes the callback.
            CourseDownloadHelper.getInstance(appContext).addCallback(planKey, this);
            registerNetReceiver();
            if (isVideoCourse) {
                //查找下载中状态
                List<String> list = new ArrayList<>();
                List<String> path = new ArrayList<>();
                // Lists URLs and local paths in the same order so the helper can pair them by
                // position.
                for (String key : progressMap.keySet()) {
                    list.add(key);
                    path.add(getLocalPath(toHttpUrl(key)));
                }
                int status = CourseDownloadHelper.getInstance(appContext).getGroupStatus(mPlan.getCourseId(), list, path);
                // A group still DOWNLOADING from an earlier visit is enqueued again, and the panel
                // switches to the in-progress text.
                if (DownLoaderManager.DownloadStatus.DOWNLOADING.value() == status) {
                    downloading = true;
                    startDownload();
                    updateDownloadUi();
                }
            } else {
                // Audio downloads run as a group named by planKey; if that group still exists, the
                // download is treated as active.
                boolean hasGroup = DownLoaderManager.getInstance().hasGroup(planKey);
                if (hasGroup) {
                    downloading = true;
                    updateDownloadUi();
                }
            }
        }
    }

    private void updateDownloadUi() {
        // Shows the bar and the "downloading" text while downloading, and the tap-to-download text
        // otherwise.
        progressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
        downloadTipText.setText(downloading ? getString(R.string.scene_download) : getString(R.string.scene_click_download));
    }

    private void updateVersionRecord() {
        // Runs after a file completes: hasDownloaded becomes 1 either way, while hasNew stays 1
        // with oldVersion unchanged only if CourseUpdateUtil still finds newer content between the
        // current and cached plans; otherwise hasNew is 0 and oldVersion catches up to newVersion.
        CourseVersionBean bean = new Select().from(CourseVersionBean.class).where("courseId =?", mModel.getCourseId()).executeSingle();
        if(bean!=null){
            // 用于标记是否含有其他更新内容
            boolean more = false;

            if(mModel.getSleepCoursePlans() != null && mModel.getSleepCoursePlans().size() != 0){
                CourseDetailModel cacheModel = CourseLocalCache.getCourse(mModel.getCourseId());

                if(cacheModel != null){
                    List<SleepCoursePlan> cachePlans = cacheModel.getSleepCoursePlans();
                    if(cachePlans != null && cachePlans.size() != 0){
                        more = CourseUpdateUtil.hasNewContent(mModel,mModel.getSleepCoursePlans(), cachePlans);
                    }
                }
            }

            new Update(CourseVersionBean.class)
                    .set("hasNew =? , hasDownloaded = ? , oldVersion = ?", more? 1 : 0, 1, more? bean.getOldVersion() : bean.getNewVersion())
                    .where("courseId = ?", mModel.getCourseId())
                    .execute();
        }
    }

    private void updateDownloadProgress() {
        // Sums the per-step percentages into one bar scaled by the step count; e.g. three steps at
        // 100, 50 and 0 give 150 of 300.
        if (progressMap == null || progressMap.isEmpty()) return;
        int progress = 0;
        Collection<Integer> collection = progressMap.values();
        for (Integer value : collection) {
            progress += value;
        }
        progressBar.setMax(progressMap.size() * 100);
        progressBar.setProgress(progress);
        // Only when every step reaches 100 does the day count as complete, and playback then
        // starts from step 0.
        if (progress == progressMap.size() * 100) {
            courseTypeText.setVisibility(View.GONE);
            updateOrientationForState(true);

            downloadComplete = true;
            stepIndex = 0;
            refreshStepUi();
            playCurrentStep();
        }
        Logc.debug(logTag, "updateProgress " + progress + "/" + progressMap.size() * 100);
        Logc.debug("fst+++++", "updateProgress " + progress + "/" + progressMap.size() * 100);
    }

    /**
     * Single dialog reused for both the update prompt and the data-use prompt.
     */
    ConfirmDialog confirmDialog = null;

    private void showUpdateDialog(String text, View.OnClickListener listener) {
        // A prompt already on screen is dismissed and replaced, so the update prompt can follow
        // the data-use prompt in the same dialog.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        } else if (confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        confirmDialog.setContent(text);
        confirmDialog.setConfirmListener(listener);
        confirmDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close: {
                onBackPressed();
                break;
            }
            case R.id.iv_course_right:
            case R.id.iv_course_right_preview:
            case R.id.iv_course_fullscreen_right:{
                // Moving forward stops at the last step; before the day is downloaded
                // playCurrentStep does nothing, so only the labels and cover change.
                if (stepIndex < mPlan.getSleepCoursePlanDetails().size() - 1) {
                    stepIndex++;
                    refreshStepUi();
                    playCurrentStep();
                }
                break;
            }
            case R.id.iv_course_left:
            case R.id.iv_course_left_preview:
            case R.id.iv_course_fullscreen_left:{
                if (stepIndex > 0) {
                    stepIndex--;
                    refreshStepUi();
                    playCurrentStep();
                }
                break;
            }
            case R.id.tv_next_course: {

                // Joining or restarting needs a login; without one the login screen opens and no
                // request is sent.
                if (!LoginModelImpl.isLogin()) {
                    HetLoginActivity.launchWithAccount(this,null);
                    return;
                }

                // A completed course is restarted and any other course is joined; on success both
                // relaunch this screen in non-preview mode.
                if(isCompleted()) {
                    restartCourse(mModel.getCourseId());
                }else {
                    joinCourse(mModel.getCourseId());
                }
                break;
            }
            case R.id.rl_download_layout: {
                // Passes the opposite of the current state, so a tap while downloading stops the
                // download.
                handleDownloadClick(!downloading);
                break;
            }
        }
    }

    private void handleDownloadClick(boolean download) {
        // Video days go straight to the checks; an audio day goes on only when no download group
        // exists or the existing group is this day's, otherwise a toast says another resource is
        // downloading.
        if (isVideoCourse) {        //视频下载
            downloadWithNetworkCheck(download);
        } else {   //音频下载
//            先查看是否有其他下载资源,再判断本次下载是否可以执行
            int groupCount = DownLoaderManager.getInstance().getGroupCount();

            if (groupCount > 0) {
                boolean has = DownLoaderManager.getInstance().hasGroup(planKey);

                if (has) {
                    downloadWithNetworkCheck(download);
                } else {
                    ToastHelper.showMessageRes(this, R.string.other_res_downloading);
                }
            } else {
                downloadWithNetworkCheck(download);
            }
        }
    }

    private void downloadWithNetworkCheck(boolean download) {
        // Stopping skips every check. Starting needs free space and a network; on Wi-Fi only a
        // pending update is confirmed, and on mobile data the data-use prompt comes first (once)
        // before confirmAndDownload may ask about the update.
        if (download) {
            if (!hasEnoughSpace()) {
                ToastHelper.showLongMessage(this, getString(R.string.tip_out_of_memory));
                return;
            }

            if (NetworkUtil.isNetworkAvailable(this)) {
                if (NetworkUtil.isWifi(this)) {
                    // Accepting the update first rewrites the cached plan and removes the stale
                    // downloads through updatePlanInfo, then starts.
                    if (hasUpdate && !mUpdateConfirm) {
                        showUpdateDialog("课程有更新，要消耗流量" + formatNumber(getRemainingMb(), 1) + "MB，是否要继续", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mUpdateConfirm = true;
                                updatePlanInfo();
                                applyDownloadState(download);
                            }
                        });
                    } else {
                        applyDownloadState(download);
                    }
                } else {
                    if (!mDownLoadConfirm) {
                        showUpdateDialog("下载课程，要消耗流量" + formatNumber(getRemainingMb(), 1) + "MB，是否要继续", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDownLoadConfirm = true;
                                confirmAndDownload(download);
                            }
                        });
                    } else {
                        confirmAndDownload(download);
                    }
                }
            } else {
                ToastHelper.showLongMessage(this, getString(R.string.network_unavailable));
            }
        } else {
            applyDownloadState(download);
        }
    }

    private float getRemainingMb() {
        // Megabytes still to fetch, shown in the prompt text; once the day is complete the full
        // size is reported.
        if (downloadComplete) {
            return totalSize;
        } else {
            // E.g. a bar at 150 of 300 with totalSize 80 gives 0.5 × 80 = 40 MB.
            float remainingP = (progressBar.getMax() - progressBar.getProgress()) * 1.0f / progressBar.getMax();
            return remainingP * totalSize;
        }
    }

    private void confirmAndDownload(final boolean download) {
        // Second stage on mobile data, after the data-use prompt: asks about a pending update
        // once, otherwise starts at once.
        if (hasUpdate && !mUpdateConfirm) {
            showUpdateDialog("课程有更新，要消耗流量" + formatNumber(getRemainingMb(), 1) + "MB，是否要继续", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUpdateConfirm = true;
                    updatePlanInfo();
                    applyDownloadState(download);
                }
            });
        } else {
            applyDownloadState(download);
        }
    }

    private boolean hasEnoughSpace() {
        // Requires more than totalSize plus 5 MB free under the course cache root; e.g. 120.5 MB
        // of media needs more than 125.5 MB free.
        long freeBytes = SDCardUtils.getFreeBytes(CourseLocalCache.getRootPath());
        float freeMb = freeBytes * 1.0f / 1024 / 1024;
        return freeMb > totalSize + 5;
    }

    private void updatePlanInfo() {
        // Copies the server plan's base info onto the cached plan for this day, removes the
        // downloads of changed URLs and deletes this day's status record so everything is fetched
        // again; without a cached copy or plan it does nothing.
        CourseDetailModel localModel = CourseLocalCache.getCourse(mModel.getCourseId());
        if (localModel == null) {
            return;
        }
        SleepCoursePlan newPlan = findPlanForDay(localModel);
        if (newPlan == null) {
            return;
        }
        newPlan.updateBaseInfo(mPlan);
        logUpdateUrls();
        deleteDownloadStatus();
    }

    private SleepCoursePlan findPlanForDay(CourseDetailModel model) {
        // Returns null for a null model, a missing plan list or a dayIndex outside the list.
        if (model == null || model.getSleepCoursePlans() == null || dayIndex < 0 || dayIndex >= model.getSleepCoursePlans().size()) {
            return null;
        }
        return model.getSleepCoursePlans().get(dayIndex);
    }

    private void deleteDownloadStatus() {
        SleepCoursePlanDownlaodStatusModelUtil.delete(planKey);
    }

    /**
     * Filled by hasCourseUpdate for video days; stays null when there is no cached plan or the
     * step count changed, and then no per-URL removal happens.
     */
    ArrayList<String> updatedUrls;

    private void logUpdateUrls() {
        // Video days remove each updated step URL and its local path from the downloader; audio
        // days remove the single daily audio; each result is logged.
        if (isVideoCourse) {
            if (updatedUrls != null) {
                for (String url : updatedUrls) {
                    url = toHttpUrl(url);
                    boolean result = DownLoaderManager.getInstance().deleteByUrlAndPath(url, getLocalPath(url));
                    Logc.debug("课程更新 " + url + " " + result);
                }
            }
        } else {
            String url = mPlan.getDailyAudioUrl();
            url = toHttpUrl(url);
            boolean result = DownLoaderManager.getInstance().deleteByUrlAndPath(url, getLocalPath(url));
            Logc.debug("课程更新 " + url + " " + result);
        }
    }

    private String getLocalPath(String url) {
        // Local file for a URL inside this course's download directory.
        return CourseDownloadHelper.getLocalPath(mPlan.getCourseId(), url);
    }

    private void applyDownloadState(boolean download) {
        // Without a login a toast warns first; past the first day the login screen opens and
        // nothing starts, while day 0 goes on.
        if (download && !LoginModelImpl.isLogin()) {
            ToastHelper.showLongMessage(this, "未登录，仅支持下载第一天的音视频资源");
            if(dayIndex>0) {
                HetLoginActivity.launchWithAccount(this, null);
                return;
            }
        }
        // Recorded before the early return below, so the bar toggles even when the files are
        // already present.
        downloading = download;

        progressBar.setVisibility(download ? View.VISIBLE : View.GONE);
        // Nothing to fetch or cancel once the day is complete.
        if (downloadComplete)
            return;
        if (download) {
            // A start clears the resume-on-reconnect flag.
            pendingFlag = false;
            if (isVideoCourse) {
                if (progressMap.keySet() == null) {
                    return;
                }
                // The status record is saved first, then the request for all steps is enqueued.
                startDownloadStatus();
                startDownload();
            } else {
                String url = mPlan.getDailyAudioUrl();
                url = toHttpUrl(url);
                startSingleDownloadStatus(url);
                // Selects the COURSE category again before the single-file download, as onCreate
                // does.
                CourseDownloadHelper.getInstance(appContext).selectCategory(
                        DownLoaderManager.DownloadCategory.COURSE);
                CourseDownloadHelper.getInstance(appContext).startDownload(planKey, url, getLocalPath(url));
            }
            downloadTipText.setText(getString(R.string.scene_download));
        } else {
            if (isVideoCourse) {
                if (progressMap.keySet() == null) {
                    return;
                }
                List<String> total = new ArrayList<>();
                for (String url : progressMap.keySet()) {
                    total.add(url);
                }
                DownloadTask task = null;
                // Looks up the task by the URLs joined in progressMap's iteration order and
                // removes it; when no task matches there is nothing to cancel.
                task = DownLoaderManager.getInstance().getDao().findByUrls(joinUrls(total));
                if (task != null) {
                    DownLoaderManager.getInstance().removeTaskById(task.getId());
                }
            } else {
                CourseDownloadHelper.getInstance(appContext).cancelDownload(toHttpUrl(mPlan.getDailyAudioUrl()));
            }
            downloadTipText.setText(getString(R.string.scene_click_download));
        }
    }

    /**
     * Enqueues every step as one request, with URLs and paths paired by position. This request's
     * own callback sets the bar directly and marks the day complete on success, alongside the
     * per-URL callbacks on this activity.
     */
    private void startDownload() {
        if (progressMap == null || progressMap.size() <= 0) {
            return;
        }
        DownloadRequest request = new DownloadRequest();
        List<String> urls = new ArrayList<>();
        List<String> path = new ArrayList<>();
        for (String key : progressMap.keySet()) {
            urls.add(key);
            path.add(getLocalPath(toHttpUrl(key)));
        }
        request.setPaths(path);
        request.setUrls(urls);
        request.setType("video");
        request.setName("video");
        // Size passed in bytes, from the megabyte total multiplied by 1024 twice.
        request.setTotalSize((long) totalSize * 1024 * 1024);

        DownLoaderManager.getInstance().setCategory(DownLoaderManager.DownloadCategory.COURSE);
        downloadTaskId = DownLoaderManager.getInstance().enqueueRequestWithPaths(request, new DownLoaderManager.DownloadCallback() {
            @Override
            public void complete(final Object value, String message) {
                Logc.debug("fstDown:" + "complete:" + ((DownloadRequest) value).getName());
                courseTypeText.setVisibility(View.GONE);
                updateOrientationForState(true);
                // Completion of the whole request marks the day done and starts playback from step
                // 0.
                downloadComplete = true;
                stepIndex = 0;
                refreshStepUi();
                playCurrentStep();

            }

            @Override
            public void error(final Object value, String message, final String throwable) {
                Logc.debug("fstDown:" + "error:" + ((DownloadRequest) value).getName() + "throwable:" + throwable);
                // A failure shows a toast, stops through the normal stop path and clears the
                // downloaded flag.
                ToastHelper.showLongMessage(appContext, "下载失败，请重试!");
                downloadWithNetworkCheck(false);
                markNotDownloaded();
            }

            @Override
            public void pause(final Object value, String message) {
                Logc.debug("fstDown:" + "pause:" + ((DownloadRequest) value).getName());
            }

            @Override
            public void progress(final Object value, String message, int current) {
                Logc.debug("fstDown:" + "progress:" + ((DownloadRequest) value).getName() + "progress:" + current);
                // Writes the reported value straight into the bar, unlike the per-URL callback,
                // which sums progressMap.
                progressBar.setProgress(current);
            }

            @Override
            public void start(final Object value, String message) {
                Logc.debug("fstDown:" + "start:" + ((DownloadRequest) value).getName());
                markNotDownloaded();
            }
        });
        Logc.debug("fst" + downloadTaskId);
    }
    private long downloadTaskId;

    private void startDownloadStatus() {
        List<String> urlList = new ArrayList<>();
        for (String key : progressMap.keySet()) {
            urlList.add(key);

        }
        // Saves a START status record for planKey covering every step URL.
        SleepCoursePlanDownlaodStatusModel model = SleepCoursePlanDownlaodStatusModel.getModel(mPlan.getCourseId(), planKey, urlList);
        model.setStatus(DownLoaderManager.DownloadStatus.START.value());

        SleepCoursePlanDownlaodStatusModelUtil.start(model);
    }

    private void startSingleDownloadStatus(String url) {
        // Saves a START status record for planKey with the single audio URL.
        SleepCoursePlanDownlaodStatusModel model = SleepCoursePlanDownlaodStatusModel.getModel(mPlan.getCourseId(), planKey, url);
        model.setStatus(DownLoaderManager.DownloadStatus.START.value());

        SleepCoursePlanDownlaodStatusModelUtil.start(model);
    }

    @Override
    public void onBackPressed() {
        // Back leaves landscape first; then an unfinished download asks before leaving; then a
        // non-preview day not yet finished asks once more; otherwise the screen closes.
        if(isLandscape) {
            exitToPortrait();
        } else if (!downloadComplete) {
            showExitDialog();
        } else if(!isPreview && !courseFinished){
            showAlmostDoneDialog();
        }else {
            finish();
        }
    }

    private void showExitDialog() {
        // The positive button closes the screen and the negative one only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle("确定要退出当天课程？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setNegativeButton("取消", null)
                .create()
                .show();
    }

    private void showAlmostDoneDialog() {
        // Same pattern: the positive button closes the screen and the negative one keeps the user
        // on it.
        new AlertDialog.Builder(this).setTitle("还差一点就完成了，这时候退出好可惜呀？")
                .setPositiveButton("困了要睡", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setNegativeButton("坚持下", null)
                .create()
                .show();
    }

    private void playCurrentStep() {
        // Plays the current step's local file; does nothing for audio days or before the download
        // completes.
        if (!isVideoCourse || !downloadComplete)
            return;
        playVideo(toHttpUrl(mPlan.getSleepCoursePlanDetails().get(stepIndex).getStepVideoUrl()), null);
    }

    @Override
    public void onPlayComplete(MediaPlayer mp) {
        // Without a login nothing advances or is reported, and the toast says this session is not
        // saved.
        if (!LoginModelImpl.isLogin()) {
            ToastHelper.showLongMessage(this, "您还没有登录，本次学习不会保存记录");
            return;
        }
        if (isVideoCourse) {
            // After the last step, completion is reported (non-preview only) and the course's big
            // cover replaces the video.
            if (stepIndex >= mPlan.getSleepCoursePlanDetails().size() - 1) {
                completeIfNeeded();
                loadStepCover(mPlan.getSleepCoursePlanDetails().get(stepIndex), mModel);
                videoView.getmVideoCoverImg().setVisibility(View.VISIBLE);
                videoView.getmVideoCoverImg().setImageURI(mModel.getCoverUrlBig());
            } else {
                // Any earlier step auto-advances to the next one and plays it.
                stepIndex ++;
                refreshStepUi();
                playCurrentStep();
            }
        } else {
            completeIfNeeded();
        }
    }

    @Override
    public void onPrepared() {
    }

    private void refreshStepUi() {
        // Preview mode shows the preview bar (hidden in landscape) and sets the join or restart
        // text on the next-course button.
        if (isPreview) {
            if (!isLandscape) {
                previewStepBar.setVisibility(View.VISIBLE);
            }
            if (isCompleted() ) {
                nextCourseButton.setText(R.string.text_start_again);
            } else {
                // E.g. targetDayIndex 2 shows day 3 in the course_start text, and -1 shows the
                // join text.
                String txt = targetDayIndex == -1 ?getString(R.string.tip_course_join): String.format(getString(R.string.course_start), "" + (targetDayIndex + 1));
                nextCourseButton.setText(txt);
            }
            refreshStepViews(navBarTitlePreview, leftPreviewButton, rightPreviewButton);
        } else {
            if (!isLandscape) {
                unPreviewStepBar.setVisibility(View.VISIBLE);
            }
            refreshStepViews(navBarTitle, leftButton, rightButton);
        }
    }

    private void refreshStepViews(TextView navBarTitle, ImageView leftButton, ImageView rightButton) {
        if (mPlan.getSleepCoursePlanDetails() == null) {
            return;
        }
        int totalStepNum = mPlan.getSleepCoursePlanDetails().size();
        // The title shows a 1-based count, e.g. step index 1 of 5 gives "2/5"; landscape mirrors
        // it in the overlay tip.
        navBarTitle.setText((stepIndex + 1) + "/" + totalStepNum);
        if (isLandscape) {
           fullScreenTipText.setText((stepIndex + 1) + "/" + totalStepNum);
        }
        loadStepCover(mPlan.getSleepCoursePlanDetails().get(stepIndex), mModel);

        stepDescText.setText(mPlan.getSleepCoursePlanDetails().get(stepIndex).getStepIntroduction());
    }

    private void loadStepCover(SleepCoursePlanDetail detail, CourseDetailModel mModel) {
        // Video days hide the step cover and show the step's cover in the large view; audio days
        // show the step cover and the course's big cover.
        if (isVideoCourse) {
            stepCoverView.setVisibility(View.GONE);
            courseCoverView.setImageURI(detail.getStepCoverUrl());
        } else {
            stepCoverView.setImageURI(detail.getStepCoverUrl());
            courseCoverView.setImageURI(mModel.getCoverUrlBig());
        }
    }

    static public void launchWithStep(Context context, CourseDetailModel model, int dayIndex, boolean isPreview,int targetDayIndex,int step,int passContentComplete) {
        // Also passes the starting step and the completion flag; a null model leaves whatever
        // model was saved earlier in preferences.
        Intent intent = new Intent(context, CoursePreViewActivity.class);
        if (null != model) {
            PreferenceUtil.saveObject(context, "COURSE", model);
        }
        intent.putExtra("DAY_INDEX", dayIndex);
        intent.putExtra("IS_PREVIEW", isPreview);
        intent.putExtra("TARTET_DAY_INDEX",targetDayIndex);
        intent.putExtra("STEP",step);
        intent.putExtra(passContentIsCompleteKey,passContentComplete);
        context.startActivity(intent);
    }

    static public void launch(Context context, CourseDetailModel model, int dayIndex, boolean isPreview,int targetDayIndex) {
        // Same extras without STEP and the completion key, so loadCourseData reads 0 and -1 for
        // them.
        Intent intent = new Intent(context, CoursePreViewActivity.class);
        if (null != model) {
            PreferenceUtil.saveObject(context, "COURSE", model);
        }
        intent.putExtra("DAY_INDEX", dayIndex);
        intent.putExtra("IS_PREVIEW", isPreview);
        intent.putExtra("TARTET_DAY_INDEX",targetDayIndex);
        context.startActivity(intent);
    }

    public void registerNetReceiver() {

        // Connectivity receiver that pauses and resumes: losing the network stops an active
        // download and marks it pending, and on reconnect a pending download restarts at once on
        // Wi-Fi or, on mobile data, after the data-use prompt (once).
        netStatusChangeReceiver = new NetStatusChangeReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.setPriority(Integer.MAX_VALUE);
        netStatusChangeReceiver.setNetStatusListener(new NetStatusChangeReceiver.INetStatus() {
            @Override
            public void netStatus(NetStatusChangeReceiver.NetStatus netStatus) {

                // Ignored once the day is downloaded.
                if (downloadComplete)
                    return;
                if (netStatus == NetStatusChangeReceiver.NetStatus.NET_NO) {
                    if (downloading && !downloadComplete) {
                        //停止下载
                        pendingFlag = true;
                    }
                    downloadWithNetworkCheck(false);
                } else {
                    if (pendingFlag) {
                        if (netStatus == NetStatusChangeReceiver.NetStatus.NET_WIFI) {
                            // The Wi-Fi resume calls applyDownloadState directly, so the space and
                            // update checks in downloadWithNetworkCheck are not repeated.
                            applyDownloadState(true);
                        } else {
                            if (!mDownLoadConfirm) {
                                showUpdateDialog("下载课程，要消耗流量" + formatNumber(getRemainingMb(), 1) + "MB，是否要继续", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDownLoadConfirm = true;
                                        downloadWithNetworkCheck(true);
                                    }
                                });
                            } else {
                                downloadWithNetworkCheck(true);
                            }
                        }
                    }
                }
            }
        });

        registerReceiver(netStatusChangeReceiver, intentFilter);
    }

    public void unregisterNetReceiver() {
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(netStatusChangeReceiver);
        netStatusChangeReceiver.release();
        netStatusChangeReceiver = null;
    }

    @Override
    public void complete(Object tag, final String url) {
        // Per-URL completion from CourseDownloadHelper: a video step sets its entry to 100 and
        // rechecks the total, while a finished audio file plays at once with full-screen clicks
        // turned off.
        Logc.info(logTag, "CourseDataDownloadManager complete mModel.getCourseId:");
        if (isVideoCourse) {
            progressMap.put(url, 100);
            updateDownloadProgress();
        } else {
            courseTypeText.setVisibility(View.VISIBLE);
            progressBar.setProgress(progressBar.getMax());
            downloadComplete = true;
            downloadLayout.setVisibility(View.GONE);
            videoView.getmVideoCoverImg().setVisibility(View.VISIBLE);
            videoView.getmVideoCoverImg().setImageURI(mModel.getCoverUrlBig());
            videoView.setVisibility(View.VISIBLE);
            videoView.play(Uri.parse(getLocalPath(toHttpUrl(url))));
            videoView.setEnableFullscreenClick(false);
            updateOrientationForState(true);
        }

        // Runs for each completed URL, not only for the last one.
        updateVersionRecord();


    }

    @Override
    public void error(Object tag, String url, String message) {
        // Any failed file stops the whole day's download and clears the downloaded flag.
        ToastHelper.showLongMessage(this, "下载失败，请重试!");
        downloadWithNetworkCheck(false);
        markNotDownloaded();
    }


    @Override
    public void pause(Object tag, String url) {
        Logc.info(logTag, "CourseDataDownloadManager pause mModel.getCourseId:");
    }

    @Override
    public void progress(Object tag, String url, int progress) {
        Logc.info(logTag, "CourseDataDownloadManager progress mModel.getCourseId:");
        // Video progress goes into progressMap and the summed bar; audio progress goes straight to
        // the bar.
        if (isVideoCourse) {
            progressMap.put(url, progress);
            updateDownloadProgress();
        } else {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void start(Object tag, String url) {
        Logc.info(logTag, "CourseDataDownloadManager start mModel.getCourseId:");
        // Each start clears the downloaded flag until completion sets it again.
        markNotDownloaded();
    }

    private String getCoursePath() {
        return CourseDownloadHelper.getCategoryDir(mPlan.getCourseId());
    }

    public static String formatNumber(double d, int disgits) {
        // Fixed number of decimals, half-up rounding, no grouping, with the default locale's
        // separator; e.g. formatNumber(1234.56, 1) gives "1234.6" where '.' is the separator.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(disgits);
        //设置小数最小位数
        nf.setMinimumFractionDigits(disgits);
        //设置舍去规则
        nf.setRoundingMode(RoundingMode.HALF_UP);
        //设置是否按千分位显示
        nf.setGroupingUsed(false);

        return nf.format(d);
    }

    private String toHttpUrl(String url) {
        if (url == null) {
            return url;
        }
        if (!url.startsWith("http") && !url.startsWith("https")) {
            return "http://" + url;
        }
        return url;
    }

    /**
     * Delimiter appended after every URL by joinUrls.
     */
    public static final String SEPARATOR = "mydlm";

    private String joinUrls(List<String> list) {
        // Each non-empty URL is followed by SEPARATOR, the trailing one included, e.g. ["a","b"]
        // gives "amydlmbmydlm"; a null or empty list gives null.
        if (list == null || list.size() == 0) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder();
            for (String url : list) {
                if (TextUtils.isEmpty(url)) continue;
                builder.append(url);
                builder.append(SEPARATOR);
            }

            return builder.toString();
        }
    }

    private int getAutoRotateSetting(Context context) {
        // Reads the system auto-rotate setting, 1 when it is on; a missing setting yields 0.
        int rotateOn = 0;
        try {
            rotateOn = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return rotateOn;
    }

    @Override
    public void onChanged(boolean selfChange) {
        // Called by ScreenRotationObserver when the setting changes: off stops the sensor, and on
        // starts it for video days only.
        int isAutoRotate = getAutoRotateSetting(this);
        if (isAutoRotate == 0) {
            rotationRequested = false;
            unregisterOrientation();
        } else if (isAutoRotate == 1) {
            if (isVideoCourse) {
                rotationRequested = true;
                registerOrientation();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes with the screen, and the setting observer is registered again each
        // time.
        videoView.resumePlayback();
        if (null != mScreenRotationObserver) {
            mScreenRotationObserver.register();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pausePlayback();
        // Pauses playback and clears hasDownloaded on each pause.
        markNotDownloaded();
    }

    @Override
    protected void onDestroy() {
        // Releases the player, the download callback, the receiver, both Rx subscriptions, the
        // setting observer and the sensor listener.
        super.onDestroy();
        Logc.debug("preView onDestroy");
        videoView.release();
        CourseDownloadHelper.getInstance(appContext).removeCallback(planKey, this);
        if (netStatusChangeReceiver != null) {
            unregisterReceiver(netStatusChangeReceiver);
        }
        RxManage.getInstance().unregister("login_success");
        RxManage.getInstance().unregister("tag_rxbus_pause_play");
        if (null != mScreenRotationObserver) {
            mScreenRotationObserver.unregister();
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(orientationListener, orientationSensor);
        }
    }

    private void playVideo(String url, String coverUrl) {
        // A null coverUrl leaves the cover alone; the video plays from the local path derived from
        // url and the sensor is stopped.
        if (coverUrl != null) {
            videoView.getmVideoCoverImg().setVisibility(View.VISIBLE);
            videoView.getmVideoCoverImg().setImageURI(coverUrl);
        }
        downloadLayout.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        if (url != null && getLocalPath(toHttpUrl(url)) != null) {
            videoView.play(Uri.parse(getLocalPath(toHttpUrl(url))));
            updateOrientationForState(true);

        }
    }

    private boolean isStepDownloaded(String url) {
        // A step counts as downloaded only when the downloader reports COMPLETE for its URL and
        // local path; null counts as not downloaded.
        if (url == null) {
            return false;
        }
        int status = DownLoaderManager.getInstance().getStatusByUrl(toHttpUrl(url), getLocalPath(toHttpUrl(url)));
        return DownLoaderManager.DownloadStatus.COMPLETE.value() == status;
    }
    /************************************  自动旋转一体化 *********************************/
    private void exitToPortrait() {
        // Forces portrait and stops the sensor, with rotationRequested following the system
        // setting so a later start of the sensor still acts.
        if(getAutoRotateSetting(CoursePreViewActivity.this) == 0) {
            rotationRequested = false;
        } else {
            rotationRequested = true;
        }
        unregisterOrientation();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setLandscape() {
        // Requests landscape only when it is not already the requested orientation.
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void registerOrientation() {
        if (null != sensorManager) {
            sensorManager.registerListener(orientationListener, orientationSensor,
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void unregisterOrientation() {
        if (null != sensorManager) {
            sensorManager.unregisterListener(orientationListener, orientationSensor);
        }
    }

    private View getBottomBar() {
        // The bar that matches the mode: the preview bar in preview mode, otherwise the
        // non-preview bar.
        return isPreview ?  previewStepBar : unPreviewStepBar;
    }

    @Override
    public void onFullScreenStateChanged(boolean fullScreen) {
        // Both flags reset first. Full screen from portrait marks landscape as chosen and locked,
        // clears the bar background and turns to landscape; leaving full screen in landscape with
        // its click disabled returns to portrait; leaving in portrait restores the bar colour.
        mForLandscape = false;
        mOrientationLocked = false;
        if(fullScreen && !isLandscape) {
            mForLandscape = true;
            mOrientationLocked = true;
            updateOrientationForState(true);
            getBottomBar().setBackgroundColor(0);
            onToolbarStateChanged(videoView.isControlPanelVisible());
            setLandscape();
        } else if(!fullScreen && isLandscape  && videoView.isFullScreenClickDisabled()) {
            exitToPortrait();
        } else if(!fullScreen && !isLandscape){
            onToolbarStateChanged(videoView.isControlPanelVisible());
            updateOrientationForState(true);
            getBottomBar().setBackgroundColor(ContextCompat.getColor(CoursePreViewActivity.this,R.color.course_play_bottom_nav_bar_bg));
        }
    }

    private void updateOrientationForState(boolean fullScreen){
        // Audio days never use the sensor; video days defer to orientationForState.
        if(isVideoCourse) {
            orientationForState(fullScreen);
        } else {
            unregisterOrientation();
        }
    }

    private void orientationForState(boolean fullScreen) {
        // With auto-rotate on and not full screen the sensor starts and the system may rotate
        // freely; otherwise the sensor stops and rotationRequested is cleared.
        if (getAutoRotateSetting(CoursePreViewActivity.this) == 1 && !fullScreen) {
            rotationRequested = true;
            registerOrientation();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            rotationRequested = false;
            unregisterOrientation();
        }
    }

    @Override
    public boolean onError(int what, int extra) {
        // Logs the player error and returns true to report it handled.
        Logc.debug(CoursePreViewActivity.class.getName(), "video Error:what=" + what + ",extra=" + extra);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait restores the saved full-screen state, hides the landscape controls, shows the
        // bottom bar and shows a completion dialog deferred from landscape.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            videoView.setDisableFullScreenClickHandler(false);
            videoView.setScreenState(fullScreenState);
            isLandscape = false;

            fullscreenLeftButton.setVisibility(View.GONE);
            fullscreenRightButton.setVisibility(View.GONE);
            fullScreenTipText.setVisibility(View.GONE);
            showBottomBar();
            if (mShowCompleteDialog) {
                mShowCompleteDialog = false;
                showCompletionDialogView();
            }

            mOrientationLocked = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            previewStepBar.setVisibility(View.GONE);
            unPreviewStepBar.setVisibility(View.GONE);
            // Keeps the player's own full-screen state, except that landscape entered through the
            // full-screen button records false, so returning to portrait leaves full screen.
            fullScreenState = videoView.isFullScreen();
            if (mForLandscape) {
                mForLandscape = false;
                fullScreenState = false;
            }
            // Landscape always forces the player to full screen and turns off its own full-screen
            // click handling.
            videoView.applyFullScreen(true);
            isLandscape = true;
            videoView.setDisableFullScreenClickHandler(true);
            refreshStepUi();
            if (videoView.isControlPanelVisible()) {
                fullScreenTipText.setVisibility(View.VISIBLE);
                fullscreenLeftButton.setVisibility(View.VISIBLE);
                fullscreenRightButton.setVisibility(View.VISIBLE);
            }
        }
        onToolbarStateChanged(videoView.isControlPanelVisible());

        // After 1.5 seconds the fixed request is dropped so the system setting decides again,
        // unless full screen from portrait has locked it.
        if (getAutoRotateSetting(CoursePreViewActivity.this) == 1 && isVideoCourse) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!mOrientationLocked) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }
            }, 1500);

        }
    }

    private void showBottomBar() {
        getBottomBar().setVisibility(View.VISIBLE);
    }

    //完成今天视频的接口
    public void completeCourse() {
        // Reports this day's course number as done; on success other screens are told through
        // UPDATE_COURSE and the completion dialog shows now, or after returning to portrait when
        // landscape. Errors are ignored.
        courseService.completeCourse(mModel.getCourseId(), mPlan.getDailyCourseNo())
                .subscribe(new Subscriber<UserCourseProgress>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UserCourseProgress userCourseProgress) {
                        RxManage.getInstance().post("UPDATE_COURSE", null);
                        courseFinished = true;
                        if(isLandscape) {
                            mShowCompleteDialog = true;
                            exitToPortrait();
                        } else {
                            showCompletionDialogView();
                        }

                    }
                });
    }

    @Override
    public void onToolbarStateChanged(boolean visible){
        // Only video days react. In landscape the overlay arrows, step tip, title and close button
        // follow the control panel; in portrait a full-screen player keeps title and close
        // visible.
        if(isVideoCourse) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            if(isLandscape) {
                fullscreenLeftButton.setVisibility(visibility);
                fullscreenRightButton.setVisibility(visibility);
                fullScreenTipText.setVisibility(visibility);
                titleText.setVisibility(visibility);
                closeButton.setVisibility(visibility);
            } else {
                if(videoView.isFullScreen()) {
                    titleText.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    titleText.setVisibility(visibility);
                    closeButton.setVisibility(visibility);
                }
            }
        }
    }

    private void showCompletionDialogView(){
        CourseFinishDialog dialog = new CourseFinishDialog(this);

        // The percent uses integer division, e.g. day index 2 of 7 gives 3 × 100 / 7 = 42; the
        // last day shows the all-finished form.
        if(dayIndex + 1 >= mModel.getCourseTotal()){
            dialog.showAllFinish(mModel.getCourseTotal(), dayIndex+1,(dayIndex+1)*100/mModel.getCourseTotal(),dayIndex+1,mPlan.getDailySuggestion());
        }else {
            dialog.showDailyFinish(mModel.getCourseTotal(), dayIndex+1,(dayIndex+1)*100/mModel.getCourseTotal(),dayIndex+1,mPlan.getDailySuggestion());
        }
        dialog.show();
    }

    private void registerRxEvents(){
        // A login event fetches progress so the next-course button can update; a pause event
        // pauses playback. Both are unregistered in onDestroy.
        RxManage.getInstance().register("login_success", new Action1() {
            @Override
            public void call(Object o) {
                fetchUserProgress();
            }
        });
        RxManage.getInstance().register("tag_rxbus_pause_play", new Action1() {
            @Override
            public void call(Object o) {
                if (videoView != null)
                    videoView.pausePlayback();
            }
        });
    }

    CourseService courseService = new CourseService();

    /**
     * Blocks a second join or restart while one request is pending; failure clears it, while
     * success finishes this screen.
     */
    private boolean requestInFlight;

    //再次开启课程
    public void restartCourse(int courseId){
        // Ignores taps while a join or restart is pending and needs a network before sending.
        if (requestInFlight) return;

        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastHelper.showLongMessage(this, getString(R.string.network_unavailable));
            requestInFlight = false;
            return;
        }
        requestInFlight = true;

        courseService.restartUserCourse(String.valueOf(courseId)).subscribe(new BaseSubscriber<String>(this) {
            @Override
            public void success(String userCourse) {
                RxManage.getInstance().post("UPDATE_COURSE", null);
                // Resets this instance's flag, and the relaunch passes no completion extra.
                passContentComplete = -1;
                // Opens a non-preview screen on the target day. The launch day index and
                // targetDayIndex both count from 0.
                launch(CoursePreViewActivity.this, mModel, targetDayIndex,false,targetDayIndex);
                finish();
            }

            @Override
            public void failure(Throwable throwable) {
                requestInFlight = false;
                throwable.printStackTrace();
                ToastHelper.showMessage(getBaseContext(), getString(R.string.failure_start_again));
            }
        });
    }

    //参加课程
    public void joinCourse(int courseId) {
        // Same guard and network check as restartCourse; on success the screen is relaunched on
        // the target day in non-preview mode.
        if(requestInFlight) return;
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastHelper.showLongMessage(this, getString(R.string.network_unavailable));
            requestInFlight = false;
            return;
        }
        requestInFlight = true;
        courseService.joinUserCourse( courseId).subscribe(new BaseSubscriber<String>(this) {
            @Override
            public void success(String obj) {
                RxManage.getInstance().post("UPDATE_COURSE", null);
                launch(CoursePreViewActivity.this, mModel, targetDayIndex,false,targetDayIndex);
                finish();
            }

            @Override
            public void failure(Throwable throwable) {
                requestInFlight = false;
                throwable.printStackTrace();
                ToastHelper.showLongMessage(getBaseContext(), "参加课程失败，请重试!");
            }
        });
    }

    public void fetchUserProgress() {
        // Needs a network and a loaded model; the result only updates the button state through
        // applyUserProgress, and failures are just logged.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastHelper.showLongMessage(this, getString(R.string.network_unavailable));
            return;
        }
        if (mModel == null) {
            return;
        }
        courseService.getUserCourseProgress(mModel.getCourseId()).subscribe(new BaseSubscriber<UserCourseProgress>(this) {
            @Override
            public void success(UserCourseProgress userCourseProgress) {
                Logc.debug("pre getUserCourseProgress success userCourseProgress = " + userCourseProgress);
                applyUserProgress(userCourseProgress);
            }

            @Override
            public void failure(Throwable throwable) {
                Logc.debug("pre getUserCourseProgress failure throwable = " + throwable);
            }
        });
    }

    private void applyUserProgress(UserCourseProgress userCourseProgress) {
        this.userCourseProgress = userCourseProgress;
        // A null record shows the join text and leaves targetDayIndex unchanged.
        if (userCourseProgress == null) {
            nextCourseButton.setText(getString(R.string.tip_course_join));
        } else {
            // E.g. next course number 4 of 7 gives day 3 and a button showing 4; a value below 1
            // or past the total falls back to day 0.
            int day = userCourseProgress.getNextDailyCourseNo() - 1;
            if(day < 0 || day >= userCourseProgress.getCourseTotal()) {
                day = 0;
            }
            targetDayIndex = day;
            // A finished course shows the restart text and targets day 0.
            if(userCourseProgress.getCourseStatus() == 1) {
                nextCourseButton.setText(R.string.text_start_again);
                targetDayIndex = 0;
            }else {
                nextCourseButton.setText(String.format(getString(R.string.course_start),""+ (day+1)));
            }
        }
    }

}
