/*
 * Drives a full-screen sleeping screen. It shows a bedtime panel with a scene video, plays
 * background and ASMR audio through a bound MusicService, runs a countdown that pauses the audio
 * when it ends, offers pre-sleep tags, and has a bottom strip the user drags upward to end the
 * session. Construction binds the service, restores the alarm time and countdown from shared
 * preferences, and posts a delayed message to a Handler; that message fades the control panel and
 * also tries to save pre-sleep tags. setSleepScene supplies audio names and a background image,
 * played at once if the service is bound or later through playWhenBound in onServiceConnected.
 * Dragging the strip to the top stores or uploads the sleep record and unbinds the service, then
 * returns to the main screen, opens the report, or shows the wake-up tag list whose button saves
 * tags, syncs Bluetooth data and opens the report; the host must call release() to unbind and stop
 * the timer.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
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

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSON;
import com.zalrivia.library.basecore.ble.Ble;
import com.zalrivia.library.basecore.device.DeviceManager;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.TextUtil;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.zalrivia.library.ble.zalrivia.common.BleSyncCallback;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.api.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.user.UserManager;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.BuildConfig;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.SleepLabelListAdapter;
import com.calsalio.sleep.dolphin.adapter.SleepTagAdapter;
import com.calsalio.sleep.dolphin.adapter.SleepVideoAdapter;
import com.calsalio.sleep.dolphin.model.LabelCategoryModel;
import com.calsalio.sleep.dolphin.model.LabelModel;
import com.calsalio.sleep.dolphin.model.LabelSubModel;
import com.calsalio.sleep.dolphin.model.SleepDurationModel;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.sleep.dolphin.model.UserUploadLabelModel;
import com.calsalio.sleep.dolphin.model.VideoModel;
import com.calsalio.sleep.dolphin.service.MusicService;
import com.calsalio.sleep.dolphin.utils.BlurUtils;
import com.calsalio.sleep.dolphin.utils.DateUtil;
import com.calsalio.sleep.dolphin.utils.TimeFormatUtils;
import com.calsalio.sleep.dolphin.view.activity.MainActivity;
import com.calsalio.sleep.dolphin.view.activity.SleepReportActivity;
import com.calsalio.sleep.dolphin.view.widget.recyclerviewpager.RecyclerViewPager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Hosts the inflated custom_sleeping_layout as its child and keeps all screen state in fields
 * shared by the anonymous listeners, the Handler and the inner SleepCountDownTimer; only
 * blurredBackground is written from another thread.
 */
public class CustomSleepingView extends RelativeLayout {

    /**
     * The Handler's only message; each interaction removes it and re-posts it with a 5000 ms
     * delay, so the panel fades five seconds after the last touch, and each time it fires
     * saveDayLabels also runs.
     */
    private static final int MSG_HIDE_PANEL = 10;
    /**
     * Set by setSleepScene when the service is not bound yet; onServiceConnected clears it and
     * calls playSceneMusic, so a scene chosen while binding is in progress still starts.
     */
    private boolean playWhenBound;

    public static final String PHONE_STATE_ACTION = "android.intent.action.PHONE_STATE";

    /**
     * 上半部分布局
     */
    private RelativeLayout sunLayout;
    /**
     * 音乐播放控制条部分布局
     */
    private RelativeLayout musicPlayLayout;
    /**
     * 闹钟部分布局
     */
    private RelativeLayout alarmLayout;
    /**
     * 时钟部分布局
     */
    private LinearLayout upLayout;
    /**
     * 睡眠列表部分布局
     */
    private ListView sleepListView;
    /**
     * 睡眠时间选择布局
     */
    private CircularSeekBar seekBar;
    /**
     * 下方选择时刻按钮
     */
    private Button selectButton;
    /**
     * 睡眠场景标签布局
     */
    private TagLayout tagLayout;
    /**
     * 太阳
     */
    private ImageView sunImage;
    /**
     * 太阳底部
     */
    private ImageView sunUnderImage;

    private LinearLayout noticeLayout;
    /**
     * 睡眠场景
     */
    private RecyclerViewPager viewPager;
    private TextView mediaNameText;
    /**
     * 倒计时文字显示
     */
    private TextView countDownText;
    /**
     * 闹钟时间
     */
    private TextView alarmTimeText;
    /**
     * 播放暂停
     */
    private ImageView playImage;
    private LinearLayout asmrDescLayout;
    private LinearLayout asmrLayout;
    private TextView titleText;

    private LinearLayout sleepingUpLayout;

    // Written by the blur thread, read by the UI thread.
    private volatile Bitmap blurredBackground;

    private static final int NOON_HOUR = 12;
    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms, the gap that isOverThreeHours requires between the
     * stored sleep start and now.
     */
    private static final long THREE_HOURS_MILLIS = 3 * 60 * 60 * 1000;

    /**
     * Read once in initView from the "sleeptime" preference and expected as "yyyy-MM-dd HH:mm":
     * isOverThreeHours parses it with that pattern and uploadSleepRecord cuts characters 11 to 15
     * as HH:mm. Ending the session clears the preference but not this field.
     */
    private String sleepStartTime;
    /**
     * 上半部分布局高度
     */
    private int sunHeight = 288;
    /**
     * 按下的x
     */
    private int downX;
    /**
     * 按下y
     */
    private int startRawY;
    /**
     * 屏幕高度
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * 移动距离
     */
    private float dragDistance;
    /**
     * 上次x
     */
    private int lastRawX;
    /**
     * 上次y
     */
    private int lastRawY;
    /**
     * 需要移动的距离
     */
    private float dragThreshold = -400;
    /**
     * 顶部偏移
     */
    private float sunTopOffset;
    /**
     * 太阳目标高度
     */
    private float sunTargetY;
    /**
     * 是否已移动到顶部
     */
    private boolean sunReachedTop = false;
    /**
     * 音乐距离顶部
     */
    private int musicTop = 0;
    /**
     * alpha值
     */
    private float musicAlpha = 1;
    /**
     * 一分钟
     */
    private static final long ONE_MINUTE_MILLIS = 1000 * 60;

    /**
     * 倒计时剩余时间
     */
    private long remainingMillis;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 倒计时
     */
    private SleepCountDownTimer countDownTimer;
    /**
     * 是否倒计时结束
     */
    private boolean countdownDone = false;
    /**
     * Preference key holding the countdown length in whole minutes; written when the user releases
     * the seek bar and read by startCountDown.
     */
    private static final String COUNT_TIME_KEY = "counttime";
    /**
     * 音乐播放服务
     */
    private MusicService musicService;

    /**
     * Shared by bindMusicService, unbindMusicService and the end-of-sleep drag; musicService is
     * non-null only between connection and disconnection or the manual reset, so the listeners
     * check it before each use.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Casting assumes the bound service returns a MusicService.MusicBinder; a scene queued
            // while binding was in progress is played here.
            musicService = ((MusicService.MusicBinder) service).getService();
            if (playWhenBound) {
                playWhenBound = false;
                playSceneMusic();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // On disconnection the service's player is released before the reference is dropped,
            // so later null checks skip playback calls.
            if (musicService != null) {
                musicService.release();
            }
            musicService = null;
        }
    };
    /**
     * True while the user drags the circular seek bar; the hide message then keeps the panel
     * visible and re-posts itself instead of fading it.
     */
    private boolean seekingByUser = false;
    /**
     * Counts ACTION_MOVE events on the music panel since the last ACTION_UP; only the first move
     * resets downX.
     */
    private int moveCount = 0;
    /**
     * Lets the global-layout listener measure the sun strip only on the first pass; later passes
     * leave sunLayout where dragging put it.
     */
    private boolean firstLayout = true;
    /**
     * saveSleepDurationLocally deletes local sleep records whose day gap to today is 7 or more.
     */
    private static final int DAYS_TO_KEEP = 7;
    /**
     * Flattened pre-sleep tags in display order; tagLayout reports selections as indexes into this
     * list, and saveDayLabels maps them back to models.
     */
    private List<LabelSubModel> subLabels = new ArrayList<>();
    private List<LabelCategoryModel> labelCatesList = new ArrayList<>();
    private SleepVideoAdapter videoAdapter;
    private SleepLabelListAdapter listAdapter;
    private SleepTagAdapter tagAdapter;
    /**
     * Host callbacks for uploads and bookkeeping; may be null and each call site checks it, so
     * without a listener nothing is uploaded while logged in.
     */
    private SleepingListener listener;
    /**
     * Becomes true once the user drags the strip to the top with network available; read through
     * isSleepStarted.
     */
    private boolean sleepStarted = false;
    /**
     * Page index last reported by the pager's change listener.
     */
    private int currentPage = 0;
    /**
     * Device picked by the last syncBleData call; kept between calls and read inside the Bluetooth
     * callbacks to disconnect the same MAC address.
     */
    DeviceBean device = null;
    private String userId;
    private boolean unusedFlag = false;
    private String audioFileName;
    private String audioAFileName;
    private List<VideoModel> videoList;
    private Handler handler;
    /**
     * True while a SleepCountDownTimer delivers ticks; set by onTick and cleared by the
     * constructor, onFinish, cancelCountDown, the pause branch and release. playSceneMusic reads
     * it so a running timer is not started again.
     */
    private boolean timerTicking = false;
    /**
     * Set when the user releases the seek bar at 0 minutes, so playSceneMusic loads the background
     * audio without starting it; onFinish and a release at any other value clear it.
     */
    private boolean timerZero;


    /**
     * Implemented by the host; uploadLabelData and uploadSleepData receive JSON arrays built with
     * fastjson, while reportRegisterCount and registerJPush carry no data.
     */
    public interface SleepingListener {

        void uploadLabelData(String labelDataJson);

        void uploadSleepData(String sleepDataJson);

        void reportRegisterCount();

        void registerJPush();
    }

    /**
     * Each constructor stores the context and calls initView, which binds MusicService at once;
     * the matching unbind happens in release or in the end-of-sleep drag.
     */
    public CustomSleepingView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CustomSleepingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    /**
     * BIND_AUTO_CREATE creates the service if needed; musicService is set later in
     * onServiceConnected, not when this call returns.
     */
    private void bindMusicService() {
        Intent intent = new Intent(context, MusicService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public CustomSleepingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Order matters: views are looked up before listeners and refresh calls use them, the view is
     * added before the countdown writes into it, and the Handler is created before the first hide
     * message is posted and before initListeners wires listeners that post to it.
     */
    private void initView() {
        bindMusicService();

        View view = View.inflate(context, R.layout.custom_sleeping_layout, null);
        sunLayout = ((RelativeLayout) view.findViewById(R.id.sun_layout));
        musicPlayLayout = (RelativeLayout) view.findViewById(R.id.music_play_layout);
        sleepingUpLayout = (LinearLayout) view.findViewById(R.id.sleeping_up_layout);
        sleepListView = ((ListView) view.findViewById(R.id.listview_sleep));
        selectButton = ((Button) view.findViewById(R.id.select_button));
        seekBar = (CircularSeekBar) view.findViewById(R.id.circularseekbar);
        countDownText = (TextView) view.findViewById(R.id.count_down_tv);
        playImage = (ImageView) view.findViewById(R.id.sleeping_play_iv);
        tagLayout = ((TagLayout) view.findViewById(R.id.label_targetLayout));
        alarmTimeText = (TextView) view.findViewById(R.id.sleeping_alarm_time_tv);
        upLayout = (LinearLayout) view.findViewById(R.id.sleeping_up_layout);
        asmrLayout = (LinearLayout) view.findViewById(R.id.ll_sleeping_asmrlayout);
        asmrDescLayout = (LinearLayout) view.findViewById(R.id.ll_sleeping_asmrdesc);
        noticeLayout = (LinearLayout) view.findViewById(R.id.ll_sleeping_noticelayout);
        sunImage = (ImageView) view.findViewById(R.id.sleep_sun_iv);
        sunUnderImage = (ImageView) view.findViewById(R.id.sun_under_iv);
        titleText = (TextView) view.findViewById(R.id.text_title);
        mediaNameText = (TextView) view.findViewById(R.id.tv_sleeping_medianame);
        alarmLayout = (RelativeLayout) view.findViewById(R.id.alarm_layout);
        viewPager = (RecyclerViewPager) view.findViewById(R.id.viewpager);

        // A tap on the media name while the panel is hidden only reveals it for another five
        // seconds; while it is visible the tap goes to the listener's registerJPush.
        view.findViewById(R.id.ll_sleeping_namelayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicPlayLayout.getAlpha() == 0) {
                    musicPlayLayout.setAlpha(1f);
                    handler.removeMessages(MSG_HIDE_PANEL);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);
                } else {
                    if (listener != null) {
                        listener.registerJPush();
                    }
                }
            }
        });
        view.findViewById(R.id.tv_sleeping_asmrlayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 播放和停止asmr
                boolean asmrSelected = asmrLayout.isSelected();

                // Deselecting stops ASMR. Selecting needs background audio playing: with the
                // service bound but idle the handler returns early and leaves the selection and
                // the service flag unchanged. With no service bound, only the selected state and
                // nothing else flips.
                if (asmrSelected) {
                    if (musicService != null) {
                        musicService.stopAsmr();
                    }
                } else {
                    if (musicService != null) {
                        if (musicService != null && !musicService.isPlaying()) {
                            return;
                        }
                        musicService.startAsmr();
                    }
                }

                asmrLayout.setSelected(!asmrSelected);

                if (musicService != null) {
                    musicService.setAsmrEnabled(!asmrSelected);
                }

            }
        });
        // Opens the ASMR description over the blurred background; the close icon below reverses
        // it.
        noticeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setASMRDescLayout(true);
            }
        });
        view.findViewById(R.id.iv_sleeping_closeasmr).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setASMRDescLayout(false);
            }
        });

        addView(view);
        noticeLayout.setVisibility(VISIBLE);

        //倒计时
        sleepStartTime = SharePreferencesUtil.getString(context, "sleeptime");
        // Alarm row and countdown come from preferences; the countdown starts right away, whether
        // or not audio is playing yet.
        refreshAlarmTime();
        startCountDown();

        listAdapter = new SleepLabelListAdapter(context);

        //动画
        listAdapter.setItemAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_boundce));
        // Button text follows the wake-up selection: "skip" with nothing selected, "select"
        // otherwise.
        listAdapter.setOnSelectChangedListener(new SleepLabelListAdapter.OnSelectChangedListener() {
            @Override
            public void onSelectChanged() {
                if (listAdapter.getSelectList().size() == 0) {
                    selectButton.setText(R.string.sleeping_skip);
                } else {
                    selectButton.setText(R.string.sleeping_select);
                }
            }
        });
        //睡眠醒来列表
        sleepListView.setAdapter(listAdapter);

        // The service is looked up by the name "window"; sunLayout is sized to the full display so
        // it can later slide up to cover the screen.
        screenHeight = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getHeight();
        screenWidth = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getWidth();
        //上半部分布局高度和屏幕高度一样
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        sunLayout.setLayoutParams(layoutParams);
        sunTopOffset = (screenHeight * 0.3F);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewPager.setLayoutManager(linearLayoutManager);

        tagAdapter = new SleepTagAdapter(context);
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setRquestTitle(false);
        // At most three pre-sleep tags; a fourth triggers onSelectMax, which shows a toast. The
        // tag layout also gets musicPlayLayout.
        tagLayout.setMaxSelect(3);
        tagLayout.setLayout(musicPlayLayout);

        // Bound to the looper of the thread that builds the view, so its message runs on that
        // thread alongside the listeners.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (seekingByUser) {
                    handler.removeMessages(MSG_HIDE_PANEL);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);
                    musicPlayLayout.setAlpha(1);
                } else {
                    musicPlayLayout.setAlpha(0);
                }
                // Every hide message also tries saveDayLabels, so pre-sleep tags are saved about
                // five seconds after the last interaction; saveDayLabels returns early when
                // nothing is selected or the day is already recorded.
                saveDayLabels();
                super.handleMessage(msg);
            }
        };
        // The first fade is scheduled at construction.
        handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);

        initVideoPager();
        initListeners();
    }

    private void initListeners() {
        tagLayout.setOnItemSelectLisenter(new TagLayout.OnItemSelectListener() {
            @Override
            public void onItemSelect(View convertView, View selectedView, int pos, boolean cancel, boolean isMax) {
                // Colour depends on both flags: a cancelled tag turns white; a selection made at
                // the maximum gets black_80p, any other selection white_30p.
                TextView tagTxt = (TextView) selectedView.findViewById(R.id.textview);
                if (isMax) {
                    if (cancel) {
                        tagTxt.setTextColor(Color.WHITE);
                    } else {
                        tagTxt.setTextColor(context.getResources().getColor(R.color.black_80p));
                    }
                } else {
                    if (cancel) {
                        tagTxt.setTextColor(Color.WHITE);
                    } else {
                        tagTxt.setTextColor(context.getResources().getColor(R.color.white_30p));
                    }
                }
            }
        });
        tagLayout.setItemClickLisenter(new TagLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View convertView, View finalView, int pos, boolean isAddSelect) {
                TextView tagTxt = (TextView) finalView.findViewById(R.id.textview);
                if (isAddSelect) {
                    tagTxt.setTextColor(Color.WHITE);
                } else {
                    tagTxt.setTextColor(context.getResources().getColor(R.color.white_30p));
                }
                // A tag click also reveals the panel, re-arms the five-second fade and replays the
                // bounce animation on the clicked tag.
                musicPlayLayout.setAlpha(1);
                handler.removeMessages(MSG_HIDE_PANEL);
                handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);
                finalView.clearAnimation();
                finalView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_boundce));
            }

            @Override
            public void onSelectMax(View parent, View view, int position) {
                ToastUtil.showToast(context, getResources().getString(R.string.sleeping_max_select_count));
            }
        });

        sunLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // onGlobalLayout fires on every layout; firstLayout limits measuring to the first
                // pass, when upLayout and sunImage have sizes. Example: screen 1920, upLayout 500
                // px, 4 dp as 12 px at 3x density, sun image 200 px → sunHeight 612 and sunLayout
                // placed at y 1308, showing the clock and the top half of the sun.
                if (firstLayout) {
                    firstLayout = false;
                    sunHeight = upLayout.getHeight() + DensityUtils.dip2px(context, 4) + sunImage.getHeight() / 2;
                    sunLayout.setY(screenHeight - sunHeight);
                    sunTargetY = screenHeight - sunHeight;
                    Log.d("height", "" + sunHeight);
                    Log.d("height", "" + sunTargetY);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    Log.d("fromUser", "fromUser");
                    handler.removeMessages(MSG_HIDE_PANEL);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);
                    seekingByUser = true;
                    cancelCountDown();
                    // While dragging, the running timer is cancelled and the text previews the
                    // chosen minutes in ms, e.g. 15 → 900000.
                    countDownText.setText(TimeFormatUtils.formatCountDown(Long.valueOf(progress * 60 * 1000)));
                }
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                cancelCountDown();
                // A new timer is built from the released position, e.g. 20 → 1200000 ms, and
                // remainingMillis matches it so the play button can resume from it. The minutes
                // are stored for startCountDown.
                countDownTimer = new SleepCountDownTimer(seekBar.getProgress() * 60000, 1000);
                remainingMillis = seekBar.getProgress() * 60000;
                //松开seekbar后保存倒计时分钟数，正在播放时开始定时
                SharePreferencesUtil.putInt(context, COUNT_TIME_KEY, seekBar.getProgress());
                timerZero = false;
                // Zero minutes pauses playing audio, shows the play icon and sets timerZero; the
                // timer below starts only if the service still reports playing.
                if (seekBar.getProgress() == 0) {
                    timerZero = true;//倒计时时间为0
                    if (musicService != null && musicService.isPlaying()) {
                        musicService.playOrPause();
                    }
                    playImage.setImageResource(R.mipmap.icon_start);
                }
                seekingByUser = false;
                if (musicService != null && musicService.isPlaying()) {
                    countDownTimer.start();
                }
            }

            @Override
            public void onSeekBarTouched() {
                musicPlayLayout.setAlpha(1);
                handler.removeMessages(MSG_HIDE_PANEL);
                handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);
            }
        });
        sunLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking strips the pointer index bits before comparing the action.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        // startRawY anchors dragDistance for the whole gesture; lastRawX and
                        // lastRawY hold the previous event for per-move deltas.
                        startRawY = (int) event.getRawY();
                        lastRawX = (int) event.getRawX();//按下时的x坐标
                        lastRawY = (int) event.getRawY();//按下时的y坐标
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // The panel's top and alpha are snapshotted at release; musicTop also
                        // becomes the base for the next gesture's margin.
                        musicTop = musicPlayLayout.getTop();
                        musicAlpha = musicPlayLayout.getAlpha();
                        // A top above −400 means the drag stopped short: layouts return to full
                        // screen and rest. E.g. top −250 restores; −420 falls through and hides
                        // the clock layer.
                        if (musicTop > dragThreshold) {
                            //未滑到顶部，恢复原位
                            RelativeLayout.LayoutParams upLayoutParams = (RelativeLayout.LayoutParams) musicPlayLayout
                                    .getLayoutParams();
                            upLayoutParams.height = -1;
                            upLayoutParams.width = -1;
                            upLayoutParams.leftMargin = 0;
                            upLayoutParams.topMargin = 0;
                            musicPlayLayout.setLayoutParams(upLayoutParams);
                            sunLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));

                            // Fades the panel and clock from their current alpha to 1 over 300 ms;
                            // fillAfter holds the last frame, and onAnimationEnd sets the real
                            // alpha and re-arms the fade.
                            AlphaAnimation alphaAnimation = new AlphaAnimation(musicPlayLayout.getAlpha(), 1f);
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
                                    musicPlayLayout.setAlpha(1f);
                                    sleepingUpLayout.setAlpha(1f);
                                    handler.removeMessages(MSG_HIDE_PANEL);
                                    handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });

                            // Layout params were already reset, so these 300 ms animations move
                            // the panel's translation and the strip's old top back to 0 to smooth
                            // the jump.
                            ObjectAnimator musicAnimator = ObjectAnimator.ofFloat(musicPlayLayout, "translationY",
                                    musicPlayLayout.getY(), 0f);
                            musicAnimator.setDuration(300);
                            musicAnimator.start();

                            Animation translateAnimation = new TranslateAnimation(0f, 0f, sunLayout.getTop(), 0f);
                            translateAnimation.setDuration(300);
                            sunLayout.startAnimation(translateAnimation);
                            break;
                        }
                        // Released past the threshold: the clock layer is hidden; the session ends
                        // on the next move while sunReachedTop is true.
                        sleepingUpLayout.setAlpha(0);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Positive when the finger moved up, e.g. pressed at 1500 and now at 1200
                        // → 300.
                        dragDistance = startRawY - event.getRawY();
                        // sunReachedTop latches once the strip is clamped at dragThreshold; every
                        // path past the network check removes both touch listeners, so the flow
                        // below runs once.
                        if (sunReachedTop) {
                            //滑动到顶部，跳转睡眠页面
                            // Without network the session is not ended; the stored start time and
                            // flag are kept for a later try, and the touch is consumed.
                            if (!NetworkUtil.isNetworkAvailable(context)) {
                                ToastUtil.toast(context, getResources().getString(R.string.network_unavailable));
                                if (listener != null) {
                                    listener.reportRegisterCount();
                                }
                                return true;
                            }
                            // Clears the pending-sleep flag and stored start time in preferences;
                            // the field sleepStartTime keeps its value for the upload and checks
                            // below.
                            SharePreferencesUtil.putBoolean(context, "isclicksleep", false);
                            SharePreferencesUtil.putString(context, "sleeptime", null);

                            sleepStarted = true;

                            // A visible panel means the hide message has not fired, so it is
                            // cancelled and the pre-sleep tags are saved now instead.
                            if (musicPlayLayout.getAlpha() != 0) {//上传标签之后消失
                                handler.removeMessages(MSG_HIDE_PANEL);
                                saveDayLabels();
                            }

                            // Release, upload, unbind, then reset: unbindMusicService unbinds only
                            // while musicService is non-null, so the reference is cleared after
                            // it. uploadSleepRecord(true) records the current HH:mm as the wake
                            // time.
                            if (musicService != null) {
                                musicService.release();
                            }

                            uploadSleepRecord(true);

                            unbindMusicService();

                            musicService = null;
                            // Detaching both touch listeners keeps later events from repeating
                            // this flow; sunLayout is then pinned full screen at top margin 0.
                            sunLayout.setOnTouchListener(null);
                            musicPlayLayout.setOnTouchListener(null);
                            musicPlayLayout.setAlpha(0);
                            RelativeLayout.LayoutParams localLayoutParams1 = (RelativeLayout.LayoutParams) sunLayout
                                    .getLayoutParams();
                            localLayoutParams1.height = screenHeight;
                            localLayoutParams1.width = screenWidth;
                            localLayoutParams1.leftMargin = 0;
                            localLayoutParams1.topMargin = 0;
                            sunLayout.setLayoutParams(localLayoutParams1);

                            if (!BuildConfig.DEBUG) {//debug版本跳过三小时限制
                                //如果不足三小时返回到主页
                                if (!isOverThreeHours(sleepStartTime, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))) {
                                    // A start time that fails to parse also lands here; the sleep
                                    // record has already been sent or stored before the user is
                                    // sent to MainActivity.
                                    ToastUtil.showLongToast(context, getResources().getString(R.string.sleeping_three_hour));
                                    Intent mainIntent = new Intent(context, MainActivity.class);
                                    context.startActivity(mainIntent);
                                    if (listener != null) {
                                        listener.reportRegisterCount();
                                    }
                                    return true;
                                }
                            }

                            if (SharePreferencesUtil.getString(context, "issavenightTIME") != null) {//睡着时间和存储的时间相等则跳入睡眠报告页面
                                // A stored night day equal to the sleep start day skips the
                                // wake-up list and runs the same save, sync and report steps as
                                // the select button.
                                if (DateUtil.formatDay(sleepStartTime).equals(SharePreferencesUtil.getString(context, "issavenightTIME"))) {
                                    saveNightLabels();
                                    if (LoginApi.Status.isLogin()) {
                                        //蓝牙检测
                                        if (!Ble.helper().isClose()) {
                                            syncBleData();
                                        } else {
                                            ToastUtil.showLongToast(context, getResources().getString(R.string.sleeping_ble_close));
                                        }
                                    }
                                    if (listener != null) {
                                        listener.reportRegisterCount();
                                    }
                                    SleepReportActivity.start(context);
                                    return true;
                                }
                            }

                            // Otherwise the strip slides to translationY 0 over 300 ms and
                            // showSleepList runs when the animation ends.
                            ObjectAnimator rlAnimator = ObjectAnimator.ofFloat(sunLayout, "translationY",
                                    sunLayout.getY(), 0f);
                            rlAnimator.setDuration(300);
                            rlAnimator.start();
                            rlAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    showSleepList();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            return true;
                        }

                        // Panel and clock fade with the panel's top: alpha = 1 − top / −400, e.g.
                        // top −200 → 0.5, top −400 → 0; musicTop is int and dragThreshold float,
                        // so the division is floating point.
                        if (musicPlayLayout.getAlpha() > 0) {
                            if (v.getId() == R.id.sun_layout) {
                                musicPlayLayout.setAlpha(1 - musicPlayLayout.getTop() / dragThreshold);
                                sleepingUpLayout.setAlpha(1 - musicPlayLayout.getTop() / dragThreshold);

                                RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) musicPlayLayout
                                        .getLayoutParams();
                                localLayoutParams.height = -1;
                                localLayoutParams.width = -1;
                                localLayoutParams.leftMargin = 0;
                                // The margin follows the finger from where the last gesture left
                                // the panel and is clamped at 0 so it never drops below rest:
                                // musicTop −100 and dragDistance 150 → −250.
                                if (-dragDistance + musicTop > 0) {
                                    localLayoutParams.topMargin = 0;
                                } else {
                                    localLayoutParams.topMargin = (int) -dragDistance + musicTop;
                                }
                                musicPlayLayout.setLayoutParams(localLayoutParams);
                            }
                        }

                        // The strip moves only while its top lies in (−400, 0]. Example: top −350
                        // and a −80 delta → −430, clamped to −400 and sunReachedTop set; a
                        // downward move past 0 is clamped to 0.
                        if (v.getId() == R.id.sun_layout && v.getTop() <= 0 && v.getTop() > dragThreshold) {
                            // Delta since the previous move event, not since the press, so each
                            // move adds only the new finger travel.
                            moveOffsetY = (int) event.getRawY() - lastRawY;

                            int left = v.getTop();
                            int targetTop = left + moveOffsetY;
                            if (targetTop <= dragThreshold) {
                                targetTop = (int) dragThreshold;
                                sunReachedTop = true;
                            } else if (targetTop > 0) {
                                targetTop = 0;
                            }

                            // Width and height are reset to full screen on each move so only
                            // topMargin changes.
                            LayoutParams params = (LayoutParams) v.getLayoutParams();
                            params.height = screenHeight;
                            params.width = screenWidth;
                            params.leftMargin = 0;
                            params.topMargin = targetTop;
                            v.setLayoutParams(params);

                            lastRawX = (int) event.getRawX();
                            lastRawY = (int) event.getRawY();

                        }
                        break;
                    }
                }
                return true;
            }
        });
        viewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // The page and adapter follow the pager; with the service bound, its index is set
                // first, then a higher index calls playNext and a lower or equal one calls
                // playPrevious, both showing the stop icon.
                currentPage = newPosition;
                videoAdapter.setCurrentPosition(newPosition);
                if (musicService != null) {
                    musicService.setCurrentIndex(newPosition);

                    if (newPosition > oldPosition) {//播放下个
                        playImage.setImageResource(R.mipmap.icon_stop);
                        musicService.playNext();
                    } else {//播放上个
                        playImage.setImageResource(R.mipmap.icon_stop);
                        musicService.playPrevious();
                    }
                }
            }
        });

        playImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap on a hidden panel only reveals it; taps while visible act on
                // playback.
                if (musicPlayLayout.getAlpha() == 0) {//播放面板没出现
                    musicPlayLayout.setAlpha(1);
                    handler.removeMessages(MSG_HIDE_PANEL);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);
                    return;
                }

                musicPlayLayout.setAlpha(1);
                handler.removeMessages(MSG_HIDE_PANEL);
                handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);

                // remainingMillis is 0 until the first tick or a seek-bar release, and after a
                // release at 0 minutes; the tap then only re-arms the fade.
                if (remainingMillis == 0) {//没设置倒计时
                    return;
                }


                // After the timer finished, the tap restarts a full countdown from the stored
                // minutes and resumes audio if it is paused.
                if (countdownDone) {//倒计时结束，用户点击播放
                    startCountDown();//再次启动倒计时
                    playImage.setImageResource(R.mipmap.icon_stop);
                    if (musicService != null && !musicService.isPlaying()) {
                        // not playing
                        musicService.playOrPause();

                    }
                    countdownDone = false;
                } else {
                    if (musicService != null) {
                        // Pausing cancels the timer but keeps the object and remainingMillis from
                        // its last tick for resuming.
                        if (musicService.isPlaying()) {
                            //正在播放，暂停
                            playImage.setImageResource(R.mipmap.icon_start);
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                timerTicking = false;
                            }
                        } else {
                            //暂停状态，继续播放
                            //恢复倒计时为剩余时间，然后再启动
                            playImage.setImageResource(R.mipmap.icon_stop);

                            // Rewrites the existing timer's length to remainingMillis so start()
                            // continues from there, e.g. paused with 754000 ms left, it restarts
                            // at 754000 rather than its original length.
                            setCountDownMillis(remainingMillis);
                            if (countDownTimer != null) {
                                countDownTimer.start();
                            }
                        }
                        // Playback is toggled after the icon and timer are updated, in both
                        // branches.
                        musicService.playOrPause();
                    }
                }

            }
        });

        /*音乐播放监听*/
        musicPlayLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Alpha flips on each touch event delivered here and the fade is re-armed;
                // returning false leaves the event unconsumed.
                if (musicPlayLayout.getAlpha() == 1) {
                    musicPlayLayout.setAlpha(0);
                } else {
                    musicPlayLayout.setAlpha(1);
                }
                handler.removeMessages(MSG_HIDE_PANEL);
                handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 5000);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //获得按下时候的X坐标
                        downX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The first move after a lift resets downX, so swipe distance is measured
                        // from where movement began.
                        if (moveCount == 0) {
                            downX = (int) event.getX();
                            moveCount++;
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        //获得抬起时候的X坐标
                        float upX = event.getX();
                        moveCount = 0;
                        // downX 0 is treated as no start point. A horizontal swipe over 100 px
                        // switches track, once the music service is connected.
                        if (downX != 0 && musicService != null) {//初始不做判断
                            // Example: downX 200 and upX 350 → +150, playNext; upX 80 → −120,
                            // playPrevious; within ±100 nothing changes.
                            if (upX - downX > 100) {
                                playImage.setImageResource(R.mipmap.icon_stop);
                                musicService.playNext();
                            } else if (upX - downX < -100) {
                                playImage.setImageResource(R.mipmap.icon_stop);
                                musicService.playPrevious();
                            }
                        }
                        break;
                }

                return false;
            }
        });
        selectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wake-up tags are saved only when some are selected; the sync, report count and
                // report screen follow either way, the sync only when logged in and Bluetooth is
                // not closed.
                if (listAdapter.getSelectList().size() > 0) {  //返回当前在上面选中了哪个标签 传给服务器
                    saveNightLabels();
                }
                if (LoginApi.Status.isLogin()) {
                    //蓝牙检测
                    if (!Ble.helper().isClose()) {
                        syncBleData();
                    } else {
                        ToastUtil.showLongToast(context, getResources().getString(R.string.sleeping_ble_close));
                    }
                }

                if (listener != null) {
                    listener.reportRegisterCount();
                }
                SleepReportActivity.start(context);
            }
        });

    }

    /**
     * 取消倒计时
     */
    private void cancelCountDown() {
        // Nulls the timer after cancelling, so code that starts countDownTimer afterwards must
        // build a new one first, as startCountDown and onStopTrackingTouch do.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            timerTicking = false;
        }
    }

    /**
     * Turns the sun layer into the wake-up view: ASMR row and clock hidden, title, sun base and
     * the tag list shown with its layout animation, and the blurred scene image set as background,
     * which is still null if the blur thread has not finished.
     */
    public void showSleepList() {
        asmrLayout.setVisibility(GONE);
        titleText.setVisibility(VISIBLE);

        sunUnderImage.setVisibility(VISIBLE);
        sleepingUpLayout.setVisibility(GONE);
        sleepingUpLayout.setAlpha(0);
        sunImage.setVisibility(GONE);
        sleepListView.setVisibility(VISIBLE);
        sleepListView.startLayoutAnimation();
        if (Build.VERSION.SDK_INT >= 16) {
            sunLayout.setBackground(new BitmapDrawable(blurredBackground));
        } else {
            sunLayout.setBackgroundDrawable(new BitmapDrawable(blurredBackground));
        }
    }

    /**
     * true swaps the ASMR row for its description, false swaps back; the background is refreshed
     * from the current blurred bitmap on each call.
     */
    private void setASMRDescLayout(boolean isShow) {
        asmrLayout.setVisibility(isShow ? GONE : VISIBLE);
        asmrDescLayout.setVisibility(isShow ? VISIBLE : GONE);
        if (Build.VERSION.SDK_INT >= 16) {
            asmrDescLayout.setBackground(new BitmapDrawable(blurredBackground));
        } else {
            asmrDescLayout.setBackgroundDrawable(new BitmapDrawable(blurredBackground));
        }
    }

    /**
     * 解绑服务
     */
    private void unbindMusicService() {
        // Unbinds only while a service reference is held, so before the first connection completes
        // it does nothing.
        if (musicService != null) {
            context.unbindService(serviceConnection);
        }
    }

    /**
     * Writes CountDownTimer's private mMillisInFuture by reflection; start() computes its stop
     * time from that field, so the next start runs for millis. Failures, including a null
     * countDownTimer, are only logged.
     */
    private void setCountDownMillis(long millis) {
        try {
            Class<?> clz = null;
            String classname = "android.os.CountDownTimer";
            clz = Class.forName(classname);

            Field field = clz.getDeclaredField("mMillisInFuture");
            field.setAccessible(true);
            field.set(countDownTimer, millis);
        } catch (Exception e) {
            Log.e("countdownTime", "反射类android.os.CountDownTimer.mMillisInFuture失败： " + e);
        }

    }

    /**
     * 同步蓝牙数据
     */
    private void syncBleData() {
        // Fetches the server device list and picks the device whose id equals the stored relation
        // id, or the last entry when no id is stored; an id that matches nothing leaves device as
        // before. A null or empty list or a request failure does nothing.
        DeviceManager.getInstance().getServerDeviceList().subscribe(new BaseSubscriber<List<DeviceBean>>(context) {
            @Override
            public void success(List<DeviceBean> deviceList) {
                String relateDeviId = getRelateDeviId();
                if (deviceList != null && deviceList.size() > 0) {
                    if (!TextUtils.isEmpty(relateDeviId)) {
                        for (DeviceBean deviceBean : deviceList) {
                            if (deviceBean.getDeviceId().equals(relateDeviId)) {
                                device = deviceBean;
                                break;
                            }
                        }
                    } else {
                        //设备id为空时同步列表中的最后一个设备
                        device = deviceList.get(deviceList.size() - 1);
                    }

                    if (device != null) {
                        // Each sync result shows a toast only when isAppInForeground returns
                        // false, then disconnects that device's connection on both success and
                        // error.
                        Ble.getSyncData(device.getDeviceId(), device.getMacAddress(), true, new BleSyncCallback() {
                            @Override
                            public void onComplete(byte[] rawContent) {
                                if (!isAppInForeground(context)) {
                                    ToastUtil.showToast(context, getResources().getString(R.string.sleeping_data_sync_success));
                                }
                                com.zalrivia.library.ble.zalrivia.BleConnection.get(device.getMacAddress()).disconnect();
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                if (!isAppInForeground(context)) {
                                    ToastUtil.showToast(context, getResources().getString(R.string.sleeping_data_sync_failure));
                                }
                                com.zalrivia.library.ble.zalrivia.BleConnection.get(device.getMacAddress()).disconnect();
                            }
                        });
                    }
                }
            }

            @Override
            public void failure(Throwable error) {

            }
        });
    }

    /**
     * 获取绑定的设备id
     *
     * @return
     */
    private String getRelateDeviId() {
        // userId is only overwritten when user info is available, so the key keeps the last known
        // id; it is userId followed by "devIds".
        HetUserInfoBean userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null && userInfo.getUserId() != null) {
            userId = userInfo.getUserId();
        }

        return SharePreferencesUtil.getString(context, userId + "devIds");
    }

    /**
     * 判断app进程的importance是否为400
     *
     * @param context
     * @return
     */
    public static boolean isAppInForeground(Context context) {
        // Returns true only when this package's own process entry has importance 400; false when
        // no entry matches the package name.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (TextUtils.equals(appProcess.processName, context.getPackageName())) {
                return (appProcess.importance == 400);
            }
        }
        return false;
    }

    /**
     * 当前时间是否大于开始睡眠的第二天中午12点
     *
     * @return
     */
    private boolean isOverNoon(String sleepStartTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        Date now = new Date();
        try {
            Date startTime = simpleDateFormat.parse(sleepStartTime);

            if (now.getDate() == startTime.getDate()) {//在同一天
                if (startTime.getHours() < NOON_HOUR) {
                    return now.getHours() > NOON_HOUR;
                } else if (startTime.getHours() >= NOON_HOUR) {
                    return false;
                }
            } else if (now.getDate() > startTime.getDate()) {
                return now.getHours() >= NOON_HOUR;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both strings are parsed with one pattern; true only when now minus three hours is strictly
     * after the start. Example: start 22:00, now 01:01 next day → 3 h 01 → true; 01:00 → exactly 3
     * h → false. Parse failures, including a null start, return false.
     */
    private boolean isOverThreeHours(String startTimeStr, String currentTimeStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date startTime = format.parse(startTimeStr);
            Date currentTime = format.parse(currentTimeStr);

            if (currentTime.getTime() - THREE_HOURS_MILLIS > startTime.getTime()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 上传睡眠数据
     *
     * @param isSleepStart 是否刚开始睡眠
     */
    private void uploadSleepRecord(boolean isSleepStart) {
        // Builds one record: day from formatDay, start HH:mm from characters 11 to 15 (so the
        // start needs at least 16 characters), and current HH:mm as wake time when isSleepStart,
        // else empty. Logged in and online it goes to the listener; offline or logged out it is
        // stored locally; logged in without a start time nothing happens.
        if (LoginApi.Status.isLogin()) {
            if (!TextUtils.isEmpty(sleepStartTime)) {
                List<SleepDurationModel> sleepDurationModels = new ArrayList<>(); //装载睡眠开始时间和睡眠起床时间
                sleepDurationModels.add(new SleepDurationModel(DateUtil.formatDay(sleepStartTime), sleepStartTime.substring(11, 16), isSleepStart ? TimeFormatUtils.formatHourMinute(TimeUtil.getCurHour(), TimeUtil.getCurMunite()) : ""));
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.toast(context, getResources().getString(R.string.network_unavailable));
                    saveSleepDurationLocally(isSleepStart);
                } else {
                    if (sleepDurationModels.size() > 0) {
                        if (listener != null) {
                            listener.uploadSleepData(JSON.toJSONString(sleepDurationModels));
                        }
                    }
                }
            }
        } else {
            saveSleepDurationLocally(isSleepStart);
        }
    }

    /**
     * 保存本地睡眠时间
     *
     * @param isSleepStart
     */
    private void saveSleepDurationLocally(boolean isSleepStart) {
        //数据库最多离线存储7天数据
        List<SleepDurationModel> sleepDurationModels = new Select().from(SleepDurationModel.class).execute();
        // Pruning runs before the new row is saved and deletes by dataTime, so every row of an
        // expired day goes. Example: a record 7 days old is removed, one 6 days old kept.
        Date today = DateUtil.parseDay(DateUtil.getCurrentDay());

        for (SleepDurationModel model : sleepDurationModels) {
            Date recordDay = DateUtil.parseDay(model.getDataTime());
            int days = DateUtil.daysBetween(recordDay, today);

            if (days >= DAYS_TO_KEEP) {
                new Delete().from(SleepDurationModel.class).where("dataTime = ?", model.getDataTime()).execute();
            }
        }

        // Logged-out calls reach here even without a start time; then only the pruning takes
        // effect.
        if (!TextUtils.isEmpty(sleepStartTime)) {
            new SleepDurationModel(DateUtil.formatDay(sleepStartTime), sleepStartTime.substring(11, 16), isSleepStart ? TimeFormatUtils.formatHourMinute(TimeUtil.getCurHour(), TimeUtil.getCurMunite()) : "").save();
        }
    }

    /**
     * 刷新闹钟时间
     */
    private void refreshAlarmTime() {
        // The alarm row is shown only while the alarm switch preference is on and both stored
        // values are valid.
        if (SharePreferencesUtil.getBoolean(context, "isAlarmClockOpen")) {
            getGetUpTime();
        } else {
            alarmLayout.setVisibility(INVISIBLE);
        }
    }

    private void getGetUpTime() {
        int hour = SharePreferencesUtil.getInt(context, "alarmClock_hour1");
        int minute = SharePreferencesUtil.getInt(context, "alarmClock_min1");

        // Either stored value equal to −99999 hides the row instead of showing a time.
        if (hour != -99999 && minute != -99999) {
            alarmTimeText.setText(TimeFormatUtils.formatHourMinute(hour, minute));
        } else {
            alarmLayout.setVisibility(INVISIBLE);
        }
    }
    /**
     * Per-move vertical delta of the sun strip, written and read only in ACTION_MOVE.
     */
    private int moveOffsetY;

    /**
     * Cancels any running timer first so two never tick together. Stored 0 → 5 minutes (300000 ms,
     * progress 5); stored −99999 → 1800000 ms with the seek bar untouched; otherwise minutes ×
     * 60000, e.g. 20 → 1200000. The new timer starts at once.
     */
    private void startCountDown() {
        cancelCountDown();
        if (SharePreferencesUtil.getInt(context, COUNT_TIME_KEY) != -99999) {
            if (SharePreferencesUtil.getInt(context, COUNT_TIME_KEY) == 0) {

                seekBar.setProgress(5);
                countDownTimer = new SleepCountDownTimer(300000, 1000);
            } else {
                seekBar.setProgress(SharePreferencesUtil.getInt(context, COUNT_TIME_KEY));
                countDownTimer =
                        new SleepCountDownTimer(ONE_MINUTE_MILLIS * SharePreferencesUtil.getInt(context, COUNT_TIME_KEY), 1000);

            }
        } else {

            countDownTimer = new SleepCountDownTimer(1800000, 1000);
        }
        countDownTimer.start();
    }

    /**
     * 初始化视频列表
     */
    private void initVideoPager() {
        // Starts empty; setSleepScene fills the adapter through updateVideo.
        videoList = new ArrayList<>();

        videoAdapter = new SleepVideoAdapter(context, videoList);
        viewPager.setAdapter(videoAdapter);//视频 viewpager

        // Sets the left, top and bottom item offsets to 0.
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
     * 保存睡前选择标签
     */
    private void saveDayLabels() {
        // The analytics event fires on every call, before the early return, so each hide message
        // sends it. Logged in, only the listener upload happens; logged out, the row is saved,
        // tags hidden and the day recorded in "issavedaytime", so later calls return early.
        MobclickAgent.onEvent(context, "before_sleep_label");

        if (!TextUtils.isEmpty(SharePreferencesUtil.getString(context, "issavedaytime")) || tagLayout.getSelectList().size() == 0) {
            return;
        }

        List<LabelSubModel> labels = new ArrayList<>();
        List<UserUploadLabelModel> labelModels = new ArrayList<>();
        for (Integer index : tagLayout.getSelectList()) {
            labels.add(subLabels.get(index));
        }

        UserUploadLabelModel userUploadLabelModel = new UserUploadLabelModel();
        userUploadLabelModel.setLabelDesc(JSON.toJSONString(labels).replace("\"", "\""));
        userUploadLabelModel.setSource(1);
        userUploadLabelModel.setSleepRegion(1);
        userUploadLabelModel.setDataTime(DateUtil.formatDay(sleepStartTime));
        labelModels.add(userUploadLabelModel);

        if (LoginApi.Status.isLogin()) {
            if (listener != null) {
                listener.uploadLabelData(JSON.toJSONString(labelModels));
            }
        } else {
            userUploadLabelModel.save();
            tagLayout.setVisibility(INVISIBLE);
            SharePreferencesUtil.putString(context, "issavedaytime", DateUtil.formatDay(sleepStartTime));
        }

    }

    /**
     * 保存起床选择标签
     */
    private void saveNightLabels() {
        // Runs only while no night day is stored; all selected wake-up tags, possibly none, go
        // into one record with sleepRegion 2. Logged in it is uploaded; logged out it is saved and
        // the day stored, which also makes the drag skip the wake-up list next time.
        MobclickAgent.onEvent(context, "after_sleep_label");
        if (TextUtil.isTextEmpty(SharePreferencesUtil.getString(context, "issavenightTIME"))) {

            List<LabelSubModel> labels = new ArrayList<>();
            List<UserUploadLabelModel> labelModels = new ArrayList<>();
            for (int i = 0; i < listAdapter.getSelectList().size(); i++) {
                labels.add(listAdapter.getSelectList().get(i));
            }

            UserUploadLabelModel userUploadLabelModel = new UserUploadLabelModel();
            userUploadLabelModel.setLabelDesc(JSON.toJSONString(labels).replace("\"", "\""));
            userUploadLabelModel.setSource(1);
            userUploadLabelModel.setSleepRegion(2);
            userUploadLabelModel.setDataTime(DateUtil.formatDay(sleepStartTime));
            labelModels.add(userUploadLabelModel);

            if (LoginApi.Status.isLogin()) {
                if (listener != null) {
                    listener.uploadLabelData(JSON.toJSONString(labelModels));
                }
            } else {
                userUploadLabelModel.save();
                SharePreferencesUtil.putString(context, "issavenightTIME", DateUtil.formatDay(sleepStartTime));
            }

        }
    }

    /**
     * Hides the pre-sleep tag row without touching its selection.
     */
    public void hideTags() {
        tagLayout.setVisibility(INVISIBLE);
    }

    /**
     * A null scene only shows a failure toast. Otherwise ASMR is deselected, name and video
     * updated and audio names stored; music plays at once if bound, else binding starts with
     * playWhenBound set.
     */
    public void setSleepScene(SleepingSceneModel sleepScene) {
        if (sleepScene != null) {
            asmrLayout.setSelected(false);

            mediaNameText.setText(sleepScene.getMediaName());

            int resourceId = sleepScene.getImageResId();
            VideoModel videoModel = new VideoModel();
            videoModel.setImgResource(resourceId);
            videoModel.setPath(sleepScene.getVideoFileName());
            videoAdapter.updateVideo(videoModel);

            long preTime = System.currentTimeMillis();
            audioFileName = sleepScene.getAudioFileName();
            audioAFileName = sleepScene.getAudioAFileName();

            if (musicService != null) {
                playWhenBound = false;
                playSceneMusic();
            } else {
                playWhenBound = true;
                bindMusicService();

            }

            // A positive image id gets a blurred background built off the main thread; otherwise
            // the old one is dropped, not recycled, as a shown background may still draw it.
            if (resourceId > 0) {
                loadBlurredBackground(resourceId);
            } else {
                blurredBackground = null;
            }


        } else {
            ToastUtil.showShortToast(context, context.getString(R.string.dp_change_scene_failure));
        }
    }

    /**
     * blurredBackground is volatile so the UI thread sees the new bitmap; clearing it first means
     * a background set before the blur finishes gets null, not the previous scene's image.
     */
    private void loadBlurredBackground(final int resourceId) {
        // load and blur background; the old one is dropped, not recycled, as a shown background
        // may still draw it
        new Thread() {
            public void run() {
                blurredBackground = null;
                Bitmap background = BitmapFactory.decodeResource(getResources(), resourceId);
                blurredBackground = BlurUtils.blur(context, background, 20);
            }
        }.start();
    }

    /**
     * Null or empty input keeps the current tags. Type "1" entries are flattened across all
     * categories into subLabels and shown, hidden when the day is already saved; type "2"
     * categories feed the wake-up list; other types are ignored.
     */
    public void setTags(List<LabelModel> labels) {
        if (labels == null || labels.size() == 0) {
            return;
        }
        subLabels.clear();

        for (LabelModel labelModel : labels) {
            //sleepTypeId为1是睡前标签，为2是睡后标签
            if (labelModel.getSleepTypeId().equals("1")) {
                for (LabelCategoryModel labelCategoryModel : labelModel.getLists()) {
                    for (LabelSubModel labelSubModel : labelCategoryModel.getSubtags()) {
                        subLabels.add(labelSubModel);
                    }
                }
                tagAdapter.setData(subLabels);
                tagLayout.setLineNumber(subLabels.size());

                if (!TextUtils.isEmpty(SharePreferencesUtil.getString(context, "issavedaytime"))) {
                    tagLayout.setVisibility(INVISIBLE);
                }
                tagAdapter.notifyDataChanged();
            } else if (labelModel.getSleepTypeId().equals("2")) {
                labelCatesList = labelModel.getLists();
                listAdapter.setData(labelModel.getLists());
                listAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Refreshes the pager's items; does nothing before initVideoPager has built the adapter.
     */
    public void notifyVideoChanged() {
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops pager video through the adapter when it exists.
     */
    public void stopVideos() {
        if (videoAdapter != null) {
            videoAdapter.stopVideo();
        }
    }

    public boolean isSleepStarted() {
        return sleepStarted;
    }

    /**
     * Inner so its callbacks update the view's fields directly; callbacks run on the looper of the
     * thread that built it.
     */
    class SleepCountDownTimer extends CountDownTimer {

        public SleepCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            timerTicking = false;
        }

        @Override
        public void onFinish() {
            timerTicking = false;
            if (musicService != null && musicService.isPlaying()) {
                musicService.playOrPause();
            }

            countdownDone = true;
            timerZero = false;
            //倒计时停止的时候不显示操作面板
            handler.removeMessages(MSG_HIDE_PANEL);
            seekBar.setProgress(0);
            countDownText.setText(TimeFormatUtils.formatCountDown(Long.valueOf(0)));
            playImage.setImageResource(R.mipmap.icon_start);
        }


        @Override
        public void onTick(long millisUntilFinished) {
            // Progress is whole minutes rounded down: 754000 ms → 12. remainingMillis is refreshed
            // each tick for pause and resume.
            timerTicking = true;
            remainingMillis = millisUntilFinished;
            //倒计时开始，将seekbar进度对应赋值
            seekBar.setProgress(((int)(millisUntilFinished / 60000)));
            countDownText.setText(TimeFormatUtils.formatCountDown(Long.valueOf(millisUntilFinished)));
        }

    }

    public boolean isAsmrDescShowing() {
        return asmrDescLayout.getVisibility() == VISIBLE;
    }

    /**
     * Brings back the ASMR row and hides the description, leaving the background as it is.
     */
    public void showAsmrLayout() {
        if (asmrLayout.getVisibility() != VISIBLE) {
            asmrLayout.setVisibility(VISIBLE);
        }
        asmrDescLayout.setVisibility(GONE);
    }

    /**
     * Unbinds and cancels the timer but does not clear musicService; the host should call it when
     * the view is discarded, since binding happens in the constructor.
     */
    public void release() {
        unbindMusicService();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            timerTicking = false;
            countDownTimer = null;
        }
    }

    /**
     * Needs a non-null musicService; callers check it or run from onServiceConnected. Background
     * audio starts unless timerZero; a return of 0 counts as playing, so countdownDone restarts
     * from stored minutes, an idle timer starts and a ticking one is left alone; any other return
     * cancels the timer. ASMR follows the row's selected state.
     */
    private void playSceneMusic() {
        long st = System.currentTimeMillis();
        boolean isPlay = !timerZero;
        int i = musicService.playBackground(audioFileName, isPlay);//  播放背景音
        long end = System.currentTimeMillis();
        boolean playAudio = i == 0;
        musicService.playAsmr(audioAFileName, asmrLayout.isSelected()); //播放ASMR
        Logc.debug("reSetRes dis endtime = " + (System.currentTimeMillis() - end) + ",time1 = " + (end - st));
        musicService.setAsmrEnabled(asmrLayout.isSelected());
        playImage.setImageResource(playAudio ? R.mipmap.icon_stop : R.mipmap.icon_start);

        // update seekbar
        if (playAudio) {
            if (countdownDone) {
                startCountDown();
                countdownDone = false;
            } else if (!timerTicking) {
                if (countDownTimer != null) {
                    countDownTimer.start();
                }
            }
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    /**
     * Can be set at any time; calls made while it is null are skipped.
     */
    public void setListener(SleepingListener listener) {
        this.listener = listener;
    }

}
