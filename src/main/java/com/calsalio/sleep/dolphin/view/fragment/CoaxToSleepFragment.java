/*
 * Runs the bedtime home screen: a rolling field of label bubbles, three slots for picked labels, a
 * progress bubble that starts sleep, and the restoring of an unfinished sleep on return. Labels
 * arrive through getLabelListSuccess, go through the main-thread handler, and are drawn by
 * showLabels through BubbleViewManager. Tapping a bubble fills the first free slot, and tapping a
 * slot sends its label back. The slot bitmask, the selectedBubbles list, progressValue and
 * accumulatedOffset are shared state that each pick and each return update together, and
 * selectedBubbles is mirrored to preferences as JSON after each change. onCreate builds
 * bubbleManager before onActivityCreated configures it, and sensor listening and animations follow
 * visibility through onHiddenChanged.
 */
package com.calsalio.sleep.dolphin.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.activeandroid.query.Delete;
import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.utils.HandlerUtil;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.ActivityJumper;
import com.calsalio.communitybase.ChineseDateTimeUtils;
import com.calsalio.communitybase.DateParser;
import com.calsalio.communitybase.DateStampUtil;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.communitybase.SleepingSceneCodec;
import com.calsalio.communitybase.SleepingSceneProvider;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.base.DolphinBaseFragment;
import com.calsalio.sleep.dolphin.biz.api.UserSleepApi;
import com.calsalio.sleep.dolphin.biz.presenter.CoaxToSleepPresenter;
import com.calsalio.sleep.dolphin.component.scene.activity.SleepingActivity;
import com.calsalio.sleep.dolphin.component.scene.activity.SleepingGuideActivity;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.sleep.dolphin.event.SleepStateResetEvent;
import com.calsalio.sleep.dolphin.manager.BubbleViewManager;
import com.calsalio.sleep.dolphin.manager.SleepDialogManager;
import com.calsalio.sleep.dolphin.manager.SleepDurationManager;
import com.calsalio.sleep.dolphin.manager.SleepGuideManager;
import com.calsalio.sleep.dolphin.manager.SleepLabelManager;
import com.calsalio.sleep.dolphin.model.AlarmEvent;
import com.calsalio.sleep.dolphin.model.BubbleBean;
import com.calsalio.sleep.dolphin.model.LabelBean;
import com.calsalio.sleep.dolphin.model.LocalLabelBean;
import com.calsalio.sleep.dolphin.model.SignModel;
import com.calsalio.sleep.dolphin.model.SleepDurationModel;
import com.calsalio.sleep.dolphin.view.activity.DpMyGradeActivity;
import com.calsalio.sleep.dolphin.view.widget.AnimaBallView;
import com.calsalio.sleep.dolphin.view.widget.RedDotImageView;
import com.calsalio.sleep.dolphin.view.widget.headwaveview.HeaderWaveView;
import com.calsalio.sleep.dolphin.view.widget.headwaveview.WaveAnimator;
import com.calsalio.sleep.dolphin.view.widget.rollview.RollBall;
import com.calsalio.sleep.dolphin.view.widget.rollview.RollView;
import com.calsalio.sleep.dolphin.view.widget.waveprogress.WaveProgress;
import com.umeng.analytics.MobclickAgent;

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
 * 哄TA睡觉，睡觉状态的处理
 */
public class CoaxToSleepFragment extends DolphinBaseFragment<CoaxToSleepPresenter, UserSleepApi> implements CoaxToSleepPresenter.View {
    /**
     * Views below are bound by id through the BindView annotation; those marked onclick send their
     * taps to onClick.
     */
    @BindView(id = R.id.iv_main_add, onclick = true)
    private ImageView addImageView;
    @BindView(id = R.id.iv_main_share, onclick = true)
    private RedDotImageView shareImageView;
    @BindView(id = R.id.ll_dpmain_guidelayout)
    private LinearLayout guideLayout;
    @BindView(id = R.id.frame)
    private FrameLayout frameLayout;
    @BindView(id = R.id.tv_ball01)
    private TextView ball01TextView;
    @BindView(id = R.id.tv_ball02)
    private TextView ball02TextView;
    @BindView(id = R.id.tv_ball03)
    private TextView ball03TextView;
    @BindView(id = R.id.iv_bubble)
    private WaveProgress bubbleProgress;
    @BindView(id = R.id.tv_bubble)
    private TextView bubbleTextView;
    @BindView(id = R.id.header_wave_view)
    private HeaderWaveView headerWaveView;
    /**
     * Start-sleep bubble; tapping it runs the paopao branch of onClick, and it is also moved by
     * animateLabelEntry and given to the sleep guide.
     */
    @BindView(id = R.id.paopao, onclick = true)
    private RelativeLayout paopaoLayout;
    @BindView(id = R.id.frame_guid)
    private View guideFrameView;

    /**
     * Screen size in pixels, read once in onCreate; it sets the vertical start and end points of
     * the flying-ball animations and is handed to bubbleManager.
     */
    private float screenHeight;
    private float screenWidth;

    /**
     * Fill level of bubbleProgress, raised by 34 for each picked label and lowered by 34 for each
     * returned one, so three picks give 102.
     */
    private float progressValue = 0;
    /**
     * Used as the dp distance the label area moves per label in moveProgress; restoring two labels
     * moves it by 30 dp in a single call.
     */
    private final int maxLabelCount = 15;
    /**
     * The three slot TextViews in left, middle, right order, handed to WaveAnimator in
     * initBallViews.
     */
    private List<View> ballViews = new ArrayList<>();
    private WaveAnimator waveAnimator;

    // 选中气泡标签的位标记，4:左，2:中，1:右
    private int selectedMask = 0;
    /**
     * Text colors and matching background drawables for bubbles, index for index; both arrays are
     * handed to bubbleManager in onCreate.
     */
    private int[] bubbleColors = new int[]{Color.parseColor("#fffeda"),
            Color.parseColor("#cafffe"),
            Color.parseColor("#c8ffd4")};
    private int[] bubbleDrawables = new int[]{R.drawable.pao01, R.drawable.pao02, R.drawable.pao03};

    private SignModel signModel;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private static final int UPDATE_BUBBLE = 1;
    /**
     * Handles UPDATE_BUBBLE messages posted by getLabelListSuccess; the list travels in msg.obj
     * and the filter flag in the data bundle, which defaults to false when no bundle is attached.
     */
    private HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_BUBBLE:
                    List<LabelBean.SubCategoryListBean> beanList = (List<LabelBean.SubCategoryListBean>) msg.obj;
                    Bundle bundle = msg.getData();
                    boolean isFilter = false;
                    if (bundle != null) {
                        isFilter = bundle.getBoolean("isFilter");
                    }
                    showLabels(beanList, isFilter);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handler built around messageListener; it also runs the delayed progress update in
     * restoreSelectedBubbles and is passed to LocalLabelBean.updateLocal.
     */
    private HandlerUtil.StaticHandler messageHandler = new HandlerUtil.StaticHandler(messageListener);

    /**
     * Managers created in initFragmentParams; the label and duration managers get the presenter
     * for uploads, and sleepSceneManager shows the sleep confirm dialog.
     */
    private SleepLabelManager sleepStateManager;
    private SleepDialogManager sleepSceneManager;
    private SleepDurationManager sleepRecordManager;
    private BubbleViewManager bubbleManager;
    /**
     * Set to a new bean each time sleep is started; setDataFailure returns early while it is still
     * null.
     */
    private LocalLabelBean localLabelBean;
    /**
     * Date key for label records; it stays null until setDataSuccess or setDataFailure assigns it,
     * and it is passed to saveLabels when sleep starts.
     */
    private String dataDate;
    private int selectedSceneId;
    private RollView rollView;

    /**
     * Labels now in the slots, in pick order, each carrying its slot bit as location; it is
     * written to "key_select_label" after each change and read back by restoreSelectedLabels.
     */
    private List<BubbleBean> selectedBubbles = new ArrayList<>();

    // 根据加速度传感器倾斜气泡
    private SensorEventListener sensorListener = new SensorEventListener() {
        float[] lastValues = new float[3];

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                lastValues = event.values.clone();
                // Only accelerometer events move the bubbles; x is negated and both axes are
                // scaled by ten, so a reading of (1.5, -2.0) tilts by (-15, -20).
                float tiltX = event.values[0];
                float tiltY = event.values[1];
                rollView.getDayTagView().applyTilt(-tiltX * 10, tiltY * 10);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    // 点击已选中的标签，将其还原到标签bar上
    private View.OnClickListener ballClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tapped slot view's tag holds its BubbleBean, so the bean is removed from the
            // list by equality and the shorter list is saved at once, before the return animation
            // starts.
            selectedBubbles.remove(view.getTag());
            SharePreferencesUtil.putString(mContext, "key_select_label", GsonUtil.getInstance().toJson(selectedBubbles));
            // Moves the label area back down by one label's distance and tells the roll view that
            // one fewer label is selected.
            moveProgress(false, maxLabelCount);
            rollView.decrementSelectedCount();
            switch (view.getId()) {
                case R.id.tv_ball01:
                    // Each mask clears one slot bit: 3 clears the left bit 4, 5 clears the middle
                    // bit 2, and 6 clears the right bit 1; for example, mask 7 tapped on the
                    // middle slot becomes 5.
                    selectedMask = selectedMask & 3;
                    returnBallToRoll(view, 0);
                    break;
                case R.id.tv_ball02:
                    selectedMask = selectedMask & 5;
                    returnBallToRoll(view, 1);
                    break;
                case R.id.tv_ball03:
                    selectedMask = selectedMask & 6;
                    returnBallToRoll(view, 2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Null or empty lists are skipped, so the existing bubbles stay; otherwise the field is
     * cleared and the list is handed to messageHandler, so showLabels runs from the handler and
     * not inside this callback.
     */
    @Override
    public void getLabelListSuccess(List<LabelBean.SubCategoryListBean> subCategoryListBeanList, boolean isFilter) {
        if (subCategoryListBeanList == null || subCategoryListBeanList.size() == 0) {
            return;
        }
        // 先把原先气泡清空，再重新从接口获取
        rollView.getDayTagView().clearBalls();
        Message message = Message.obtain();
        message.what = UPDATE_BUBBLE;
        message.obj = subCategoryListBeanList;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFilter", isFilter);
        message.setData(bundle);
        messageHandler.sendMessage(message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_fragment_sleep;
    }

    /**
     * Builds the managers that onActivityCreated and the click handlers rely on; the push listener
     * sets the two "JPUSHMSG" preference flags only while a user is logged in, and onDestroy
     * unregisters it.
     */
    @Override
    protected void initFragmentParams() {
        sleepStateManager = new SleepLabelManager(mContext);
        sleepStateManager.setPresenter(mPresenter);
        sleepSceneManager = new SleepDialogManager(mContext);
        sleepRecordManager = new SleepDurationManager(mContext, mPresenter);
        RxManage.getInstance().register("JPUSHMSG", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (!LoginModelImpl.isLogin()) {
                    return;
                }
                SharePreferencesUtil.putBoolean(mContext, "JPUSHMSG", true);
                SharePreferencesUtil.putBoolean(mContext, "JPUSHMSG_MENU", true);
            }
        });
    }

    private float accumulatedOffset;


    @Override
    protected void initFragmentView(View view) {
        // rollView is looked up here rather than bound, and onActivityCreated hands it to
        // bubbleManager, so it must be set before then; the share icon's red dot gets a 4 dp
        // radius.
        rollView = view.findViewById(R.id.daytag_view);
        shareImageView.setRadius(DensityUtil.dip2px(mContext, 4));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After a login, the labels and sleep durations stored locally are uploaded through their
        // managers.
        RxManage.getInstance().on("login_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                sleepStateManager.uploadLocalLabels();
                sleepRecordManager.uploadSleepDurations();
            }
        });

        // Order matters: bubbleManager needs rollView and the three slot views before
        // initBallViews restores saved labels into them, and restoreSleepingState runs after the
        // labels are back.
        bubbleManager.setRollView(rollView);
        bubbleManager.setLabelViews(ball01TextView, ball02TextView, ball03TextView);
        initBallViews();
        restoreSleepingState();
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service the method stops here, so accelerometer stays null and the
        // sleep guide is not shown.
        if (sensorManager == null) {
            return;
        }
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        showSleepGuide();
    }

    @Override
    public void onClick(View v) {
        if (!isCanClick(v)) return;
        switch (v.getId()) {
            case R.id.iv_main_share:
                Bundle bundle = new Bundle();
                bundle.putSerializable("sign_model", signModel);
                // Logged-in users get the sign model in the extras; others open the grade screen
                // with no extras.
                Bundle b = LoginModelImpl.isLogin() ? bundle : null;
                ActivityJumper.startActivity(mContext, DpMyGradeActivity.class, b);
                MobclickAgent.onEvent(mContext, "Home_Sign");
                break;
            case R.id.iv_main_sure:
                guideLayout.setVisibility(View.GONE);
                break;
            case R.id.paopao:
                // Starting sleep stores the current time as "sleeptime" in yyyy-MM-dd HH:mm form
                // and sets isclicksleep, which restoreSleepingState and checkSleepTimeout read
                // later.
                boolean enterSleepGuide = SharePreferencesUtil.getBoolean(mContext, "enterSleepingGuide");
                SharePreferencesUtil.putString(mContext, "sleeptime", DateParser.format(new Date(), "yyyy-MM-dd HH:mm"));
                SharePreferencesUtil.putBoolean(mContext, "isclicksleep", true);
                SharePreferencesUtil.putBoolean(mContext, "isClickSleepEnd", false);
                SharePreferencesUtil.putBoolean(mContext, "FROME_HOME", false);
                localLabelBean = new LocalLabelBean();
                // The picked labels are saved under dataDate into a new LocalLabelBean kept in the
                // field, so setDataFailure can update that same bean afterwards.
                sleepStateManager.saveLabels(localLabelBean , selectedBubbles, dataDate);
                sleepRecordManager.recordSleepTime(false , DateParser.format(new Date(), "yyyy-MM-dd HH:mm"));

                //先去判断场景引导
                if (enterSleepGuide) {
                    // When the guide flag is set, the stored scene id is used, or the default
                    // scene's id when the stored value equals -99999; the chosen downloaded scene
                    // is launched and its id written back.
                    int scenePosition = SharePreferencesUtil.getInt(mContext, "selectposition");
                    if (scenePosition == -99999) {
                        scenePosition = SleepingSceneProvider.getDefaultScene(mContext, 1).getSceneId();
                    }

                    final SleepingSceneModel localModel = SleepingSceneProvider.getDownloadedScene(mContext, scenePosition);
                    localModel.setFromHome(false);
                    SleepingActivity.launch(mContext, localModel);
                    SharePreferencesUtil.putInt(mContext, "selectposition", localModel.getSceneId());

                    // The stored encoded scene is replaced only when it decodes to a model whose
                    // id differs from the launched one; when nothing decodes, nothing is written.
                    SleepingSceneModel localSceneModel = SleepingSceneCodec.decode(SharePreferencesUtil.getString(mContext, "scenceModel"));
                    if ((null != localSceneModel) && (localSceneModel.getSceneId() != localModel.getSceneId())) {
                        SharePreferencesUtil.putString(mContext, "scenceModel", SleepingSceneCodec.encode(localModel));
                    }
                } else {
                    // When the guide flag is not set, the guide screen opens instead of the
                    // sleeping screen.
                    ActivityJumper.startActivity(getActivity(), SleepingGuideActivity.class);
                }
                break;
            default:
                break;

        }
    }


    /**
     * Runs before onActivityCreated, so bubbleManager and the screen size exist when the views are
     * wired; this EventBus registration is paired with the unregister in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        screenHeight = ScreenUtils.getScreenHeight(mContext);
        screenWidth = ScreenUtils.getScreenWidth(mContext);
        bubbleManager = new BubbleViewManager(mContext);
        bubbleManager.setTextColors(bubbleColors);
        bubbleManager.setBgResIds(bubbleDrawables);
        bubbleManager.setScreenWidth(screenWidth);
        bubbleManager.setScreenHeight(screenHeight);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        RxBus.getInstance().unregister(AlarmEvent.class.getName());
        RxManage.getInstance().unregister("JPUSHMSG");
    }

    /**
     * Delivered by EventBus: the visible slot labels are clicked through bubbleManager, then the
     * stored sleep time, day and night save markers, get-up time and dialog-cancel flag are reset.
     */
    @Subscribe
    public void onEventMainThread(SleepStateResetEvent resetEvent) {
        if (bubbleManager != null) {
            bubbleManager.clickVisibleLabels();
        }
        SharePreferencesUtil.putString(mContext, "sleeptime", null);
        SharePreferencesUtil.putString(mContext, "issavedaytime", null);
        SharePreferencesUtil.putString(mContext, "issavenightTIME", null);
        SharePreferencesUtil.putBoolean(mContext, "dialogClickCancel", false);
        SharePreferencesUtil.putString(mContext, "getuptime", null);
    }


    /**
     * Accelerometer listening and the three animations follow visibility; when the fragment is
     * shown again, the sleep timeout check and the red dot refresh also run, and SENSOR_DELAY_GAME
     * gives a fast update rate for the tilt.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            sensorManager.unregisterListener(sensorListener);
            pauseAnimations();
        } else {
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            resumeAnimations();
            checkSleepTimeout();
            updateShareRedDot();
        }
    }



    /**
     * onPause always stops the sensor and the animations; onResume restarts them through
     * onHiddenChanged only when the fragment is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorListener);
        pauseAnimations();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The "issavedaytime" marker is cleared when it differs from today's stamp, so it lasts
        // only for the day it was written; onHiddenChanged(!isShow) then reuses the visibility
        // logic.
        boolean isShow = getUserVisibleHint();
        if (isShow) {
            String issavedaytime = SharePreferencesUtil.getString(mContext, "issavedaytime");
            if (!DateStampUtil.getToday().equals(issavedaytime)) {
                SharePreferencesUtil.putString(mContext, "issavedaytime", null);
            }
        }
        updateShareRedDot();
        onHiddenChanged(!isShow);
    }

    /**
     * 更新分享图标状态
     */
    private void updateShareRedDot() {
        // Logged-out users always see the dot; logged-in users see it until "is_signed" is true.
        if (LoginModelImpl.isLogin()) {
            boolean isSigned = SharePreferencesUtil.getBoolean(mContext, "is_signed");
            shareImageView.setShowRedDot(!isSigned);
        } else {
            shareImageView.setShowRedDot(true);
        }
    }

    /**
     * Only the isSuccess branch acts, and only after a sleep start has created localLabelBean; a
     * call at 09:00 dates the labels yesterday, while one at 15:00 dates them today.
     */
    @Override
    public void setDataFailure(boolean isSuccess, Throwable throwable) {
        if (isSuccess) {
            //上传标签失败，更新本地标签的日期
            if (localLabelBean == null) {
                return;
            }
            dataDate = ChineseDateTimeUtils.isBeforeNoon() ? TimeUtil.getYesterday() : ChineseDateTimeUtils.getTodayDate();
            LocalLabelBean.updateLocal(dataDate, messageHandler, localLabelBean);
        }
    }

    /**
     * On success, only the label rows for dataDate with categoryId '1' are deleted; on a false
     * flag, every LocalLabelBean row is deleted.
     */
    @Override
    public void setDataSuccess(boolean isSuccess, String message) {
        if (isSuccess) {
            dataDate = ChineseDateTimeUtils.isBeforeNoon() ? TimeUtil.getYesterday() : ChineseDateTimeUtils.getTodayDate();
            new Delete().from(LocalLabelBean.class).where("dataTime = ? and categoryId ='1'", dataDate).execute();
        } else {
            new Delete().from(LocalLabelBean.class).execute();
        }
    }

    /**
     * Any success clears every locally stored sleep duration row.
     */
    @Override
    public void setSleepDurationSuccess(String message) {
        new Delete().from(SleepDurationModel.class).execute();
    }


    /**
     * 初始化气泡标签和水波view
     */
    private void initBallViews() {
        // All three slots share one click listener, which tells them apart by view id.
        ball01TextView.setOnClickListener(ballClickListener);
        ball02TextView.setOnClickListener(ballClickListener);
        ball03TextView.setOnClickListener(ballClickListener);
        ballViews.add(ball01TextView);
        ballViews.add(ball02TextView);
        ballViews.add(ball03TextView);
        waveAnimator = new WaveAnimator(headerWaveView, Color.parseColor("#50151f3c"), Color.parseColor("#50151f3c"), ballViews);
        // Saved picks are restored before loadLabels(true), so selectedBubbles is already filled
        // when showLabels passes it to addLabelBubbles.
        restoreSelectedLabels();
        sleepStateManager.loadLabels(true);
        rollView.setBackgroundColor(Color.parseColor("#c0151f3c"));
        rollView.getDayTagView().setOnBallClick(new RollBall.OnBallClick() {
            @Override
            public void onBallClick(final View v, final float eventX, final float eventY, final BubbleBean bubble) {
                // Each pick raises the label area by maxLabelCount dp before a slot is chosen.
                moveProgress(true, maxLabelCount);
                int slot = 1;
                float endX;
                // Slots are tried left, middle, right: with mask 6 (left and middle taken) the
                // right slot is chosen and the mask becomes 7; the targets are 60 dp from the
                // left, 100 dp from the right and 40 dp from the right, and with all bits set the
                // slot stays 0 and endX 0.
                if ((selectedMask & 4) == 0) {// 左侧可以选中
                    selectedMask = (selectedMask | 4);
                    bubble.setLocation(4);
                    endX = DensityUtil.dip2px(mContext, 60);
                } else if ((selectedMask & 2) == 0) {// 中间可以选中
                    selectedMask = (selectedMask | 2);
                    bubble.setLocation(2);
                    endX = rollView.getWidth() - DensityUtil.dip2px(mContext, 100);
                    slot = 2;
                } else if ((selectedMask & 1) == 0) {// 右侧可以选中
                    selectedMask = (selectedMask | 1);
                    bubble.setLocation(1);
                    endX = rollView.getWidth() - DensityUtil.dip2px(mContext, 40);
                    slot = 3;
                } else {
                    slot = 0;
                    endX = 0;
                }
                // The bubble is recorded and saved before the animation, so the preference already
                // holds it while the ball is still flying.
                selectedBubbles.add(bubble);
                SharePreferencesUtil.putString(mContext, "key_select_label", GsonUtil.getInstance().toJson(selectedBubbles));
                progressValue = progressValue + 34;
                bubbleProgress.setValue(progressValue);
                final int targetSlot = slot;
                // The ball starts below the tap by half the screen plus 40 px and 50 dp, then
                // flies to mid-screen; on a 1920 px screen a tap at y 100 starts at 1100 px plus
                // 50 dp, and on landing the view is removed and the bubble bound to targetSlot.
                addAnimBall(eventX, eventY + (screenHeight / 2 + 40) + DensityUtil.dip2px(mContext, 50), endX, screenHeight / 2,
                        false, bubble, new AnimaBallView.OnAnimListener() {
                            @Override
                            public void onAnimEnd(View v) {
                                frameLayout.removeView(v);
                                bubbleManager.bindBubbleToLabel(targetSlot, bubble);
                            }
                        });

            }
        });
    }

    /**
     * 恢复睡眠状态
     */
    private void restoreSleepingState() {
        // Runs only when a sleep was started and its time is stored: after 24 hours or more the
        // record is finished directly, otherwise the confirm dialog opens for the stored or
        // default scene; a time that fails to parse is only logged.
        boolean isClickSleep = SharePreferencesUtil.getBoolean(mContext, "isclicksleep");
        String sleepTime = SharePreferencesUtil.getString(mContext, "sleeptime");
        if (isClickSleep && sleepTime != null) {
            try {
                boolean isSleepConduct = ChineseDateTimeUtils.isHoursDifferenceAtLeast(new Date().getTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(sleepTime).getTime(), 24);
                if (isSleepConduct) {
                    sleepRecordManager.finishSleepRecord(sleepTime);
                } else {
                    selectedSceneId = SharePreferencesUtil.getInt(mContext, "selectposition");
                    if (selectedSceneId == -99999)
                        selectedSceneId = SleepingSceneProvider.getDefaultScene(mContext, 1).getSceneId();
                    sleepSceneManager.showSleepConfirmDialog(selectedSceneId);
                }
                // This check runs when the record was not already finished above, so a sleep past
                // the noon cutoff is finished here even after the dialog was shown.
                if (!isSleepConduct && ChineseDateTimeUtils.isAfterNoonCutoff(new Date(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(sleepTime))) {
                    sleepRecordManager.finishSleepRecord(sleepTime);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 恢复睡前用户选中的标签，对应恢复用户选中的标签
     */
    @SuppressWarnings("unchecked")
    private void restoreSelectedLabels() {
        // An empty stored string leaves selectedBubbles untouched; otherwise the list is replaced
        // by the parsed JSON.
        String jsonStr = SharePreferencesUtil.getString(mContext, "key_select_label");
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        selectedBubbles.clear();
        List<BubbleBean> bubbleBeans = (List<BubbleBean>) GsonUtil.getInstance().toObject(jsonStr, new TypeToken<List<BubbleBean>>() {
        }.getType());
        selectedBubbles.addAll(bubbleBeans);
        restoreSelectedBubbles();
    }

    /**
     * 恢复气泡标签显示
     */
    private void restoreSelectedBubbles() {
        // Each saved bubble sets its location bit and is bound to its slot view (4 left, 2 middle,
        // 1 right); any other location gets no slot but still raises the roll view's selected
        // count.
        int size = selectedBubbles.size();
        for (int i = 0; i < size; i++) {
            int location = selectedBubbles.get(i).getLocation();
            switch (location) {
                case 1:
                    selectedMask |= 1;
                    bubbleManager.bindBubbleToView(ball03TextView, selectedBubbles.get(i));
                    break;
                case 2:
                    selectedMask |= 2;
                    bubbleManager.bindBubbleToView(ball02TextView, selectedBubbles.get(i));
                    break;
                case 4:
                    selectedMask |= 4;
                    bubbleManager.bindBubbleToView(ball01TextView, selectedBubbles.get(i));
                    break;
            }
            rollView.incrementSelectedCount();
        }

        // Progress is worked out from the count rather than saved, so two labels give 68; it is
        // applied after 100 ms through the handler instead of at once.
        progressValue = size * 34;

        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bubbleProgress.setValue(progressValue);
            }
        }, 100);
        // The second start-sleep text appears only when more than two labels are restored.
        if (size > 2) {
            bubbleTextView.setText(mContext.getResources().getString(R.string.dp_home_startsleep2));
        } else {
            bubbleTextView.setText(mContext.getResources().getString(R.string.dp_home_startsleep));
        }
        // The label area is raised once by the combined distance, so three labels move it 45 dp,
        // leaving accumulatedOffset where three single picks would have put it.
        if (size > 0) {
            moveProgress(true, size * maxLabelCount);
        }

    }

    private void showSleepGuide() {
        // A stored -99999 is treated as step 0, and only steps 1 and 2 are shown: a stored 1 shows
        // step 2, and a stored 2 shows nothing.
        int step = SharePreferencesUtil.getInt(getContext(), "Go2SleepGuideStep");
        if (step == -99999) {
            step = 0;
        }
        int step2 = step + 1;
        if (step2 <= 2) {
            SleepGuideManager.getInstance().showGuide(mContext, guideFrameView, "Go2SleepGuideStep", step2, rollView, paopaoLayout);
        }
    }

    /**
     * 恢复动画
     */
    private void resumeAnimations() {
        // Paired with pauseAnimations below; both are driven from onHiddenChanged.
        waveAnimator.start();
        bubbleProgress.startAnim();
        rollView.getDayTagView().start();
    }

    /**
     * 暂停动画
     */
    private void pauseAnimations() {
        // Stops the wave, the progress bubble and the rolling field together, so they resume as a
        // set.
        waveAnimator.cancel();
        bubbleProgress.stopAnim();
        rollView.getDayTagView().stop();
    }

    /**
     * Supplies the sign data forwarded when the share icon is tapped; until it is called, the
     * extras carry null.
     */
    public void setSignModel(SignModel signModel) {
        this.signModel = signModel;
    }

    private void checkSleepTimeout() {
        // Unlike restoreSleepingState, this does not read isclicksleep; it clicks the visible
        // labels once the noon cutoff has passed, and a missing or unparseable time does nothing.
        String sleepTime = SharePreferencesUtil.getString(mContext, "sleeptime");
        if (sleepTime == null) {
            return;
        }
        try {
            if (ChineseDateTimeUtils.isAfterNoonCutoff(new Date(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(sleepTime))) {
                bubbleManager.clickVisibleLabels();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示标签气泡
     *
     * @param subCategoryListBeanList 标签列表
     * @param isFilter                是否需要过滤已经选中的；true：代表需要过滤
     */
    private void showLabels(List<LabelBean.SubCategoryListBean> subCategoryListBeanList, boolean isFilter) {
        // The field is cleared again before adding, so a repeated list replaces the bubbles
        // instead of stacking; null subcategories or ones without labels are skipped, and the
        // selected list and filter flag go along for each one.
        int size = 0;
        if (subCategoryListBeanList == null || subCategoryListBeanList.size() <= 0) {
            return;
        }
        rollView.getDayTagView().clearBalls();
        size = subCategoryListBeanList.size();


        for (int i = 0; i < size; i++) {
            LabelBean.SubCategoryListBean subCategoryListBean = subCategoryListBeanList.get(i);
            if (subCategoryListBean == null || subCategoryListBean.getSleepLabelList() == null || subCategoryListBean.getSleepLabelList().size() <= 0) {
                continue;
            }
            bubbleManager.addLabelBubbles(subCategoryListBean.getSleepLabelList(), selectedBubbles, isFilter);
        }
    }


    /**
     * 添加入睡前选中标签
     */
    private void addAnimBall(float startX, float startY, float endX, float endY, boolean isReverse, BubbleBean bubbleBean, AnimaBallView.OnAnimListener onAnimListener) {
        // The ball view is added to frameLayout and not removed here; each caller removes it in
        // its onAnimEnd callback.
        AnimaBallView animaBallView = new AnimaBallView(mContext, startX, startY, isReverse, bubbleBean);
        frameLayout.addView(animaBallView);
        animaBallView.animateTo(endX, endY);
        animaBallView.setOnAnimListener(onAnimListener);
    }


    /**
     * 改变进度
     *
     * @param isAdd      true:增加；false:减少
     * @param moveHeight 移动的高度，单位dp
     */
    private void moveProgress(boolean isAdd, int moveHeight) {
        // The dp value is converted to pixels and added to or subtracted from accumulatedOffset,
        // the running total offset of the label area, so one pick followed by one return brings it
        // back to where it was; both the step and the total go to animateLabelEntry.
        int moveHeightReal = DensityUtil.dip2px(mContext, moveHeight);
        accumulatedOffset += isAdd ? moveHeightReal : -moveHeightReal;
        bubbleManager.animateLabelEntry(isAdd, moveHeightReal, accumulatedOffset, bubbleTextView, bubbleProgress, paopaoLayout);
    }

    /**
     * 将标签气泡还原到标签bar上
     *
     * @param ball     气泡View，由于选择了标签，TextView设置的是隐藏，所以还原到标签bar上时要设置进来
     * @param position 选择的第几个，0:左，1:中，2:右
     */
    public void returnBallToRoll(final View ball, final int position) {
        // The slot view is hidden at once; a reverse ball then falls from mid-screen by half the
        // wave header plus 26 dp at its slot's x.
        ball.setVisibility(View.INVISIBLE);
        float startX = 0;
        switch (position) {
            case 0:
                // Start x per slot: with a 200 px ball and a 1080 px roll view, the left slot
                // starts at 100 px plus 40 dp, and the middle at 1080 minus 300 px minus 40 dp.
                startX = ball.getWidth() / 2 + DensityUtil.dip2px(mContext, 40);
                break;
            case 1:
                startX = rollView.getWidth() - (ball.getWidth() / 2) * 3 - DensityUtil.dip2px(mContext, 40);
                break;
            case 2:
                startX = rollView.getWidth() - DensityUtil.dip2px(mContext, 40);
                break;
        }
        // The BubbleBean is read from the tag before the animation, so the landing callback puts
        // the same bubble back at position in the roll view.
        final BubbleBean bubbleBean = (BubbleBean) ball.getTag();
        progressValue = progressValue - 34;
        bubbleProgress.setValue(progressValue);
        addAnimBall(startX, screenHeight / 2, startX, screenHeight / 2 + headerWaveView.getHeight() / 2 + DensityUtil.dip2px(mContext, 26), true, bubbleBean, new AnimaBallView.OnAnimListener() {
            @Override
            public void onAnimEnd(View v) {
                frameLayout.removeView(v);
                bubbleManager.addBubbleAtSlot(bubbleBean, position);
            }
        });
    }
}
