/*
 * Full-screen prompt shown when a sleep or wake alarm fires. The "passContent" intent extra
 * chooses which one, and that sets the label, button styling and ringtone. On start it shows the
 * current time and weekday, pulses three oval views and plays the asset sound after taking audio
 * focus, stopping after the third completion. The start row records going to sleep or, for any
 * other type, waking, and opens the home page. The close button opens the home page in most cases,
 * then stops sound and finishes. Audio-focus changes pause, resume or drop the player.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.DateTimeUtils;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.SceneDownloadHelper;
import com.calsalio.communitybase.SleepDateUtil;
import com.calsalio.communitybase.SleepDurationUtil;
import com.calsalio.communitybase.SleepEventTracker;
import com.calsalio.communitybase.SleepStateUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.UserSleepApi;
import com.calsalio.sleep.dolphin.model.AlarmClockModel;
import com.calsalio.sleep.dolphin.model.AlarmConstant;
import com.calsalio.sleep.dolphin.model.SleepDurationModel;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 闹钟响起时的提示界面
 */
public class AlarmDialogActivity extends DolphinBaseActivity {

    private int actionType = -1; // 进入状态（睡眠阶段，醒来阶段）

    private TextView timeText;
    private TextView dateText;
    private View startSleepLayout;
    private Button closeButton;
    private View ovalView1;
    private View ovalView2;
    private View ovalView3;

    /**
     * Created on the first online upload and reused after that.
     */
    private UserSleepApi sleepApi;

    @BindView(id = R.id.punch_type)
    TextView punchTypeText;

    @Override
    protected int getLayoutId() {
        return R.layout.dp_activity_clock_tip;
    }

    private AudioManager audioManager = null;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private MediaPlayer mediaPlayer;

    /**
     * Counts completions of the ringtone; playback stops when this reaches 3.
     */
    private int completedLoops;


    /**
     * Views are looked up by hand here. Only the start row and the close button get this activity
     * as their click listener.
     */
    private void bindViews(){
        timeText = (TextView) this.findView(R.id.tv_clocktip_time);
        dateText = (TextView) this.findView(R.id.tv_clocktip_date);
        startSleepLayout = this.findView(R.id.rl_clocktip_startsleep);
        closeButton = (Button) this.findView(R.id.btn_clocktip_close);

        ovalView1 = this.findView(R.id.iv_clocktip_oval1);
        ovalView2 = this.findView(R.id.iv_clocktip_oval2);
        ovalView3 = this.findView(R.id.iv_clocktip_oval3);

        startSleepLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * 暂停播放铃声
     */
    private void pausePlayback() {
        // Pause keeps the player and its position so resumePlayback can continue after a transient
        // focus loss.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();

        }
    }

    /**
     * 停止播放铃声并放弃音频焦点
     */
    private void stopPlayback() {
        // The field is cleared and focus abandoned even with no player, so a second call from
        // onDestroy after closeActivity only repeats the abandon.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        mediaPlayer = null;
        abandonAudioFocus();

    }

    /**
     * 放弃音频焦点
     */
    private void abandonAudioFocus() {
        // audioManager is assigned in the same method as the listener, so a non-null listener
        // means the manager is set too.
        if (audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //初始化时间信息
        timeText.setText(DateTimeUtils.getNow("HH:mm"));
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); minus one maps Sunday to 0 ("日") and
        // Saturday to 6 ("六").
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        StringBuilder stringBuilder = new StringBuilder();
        //month
        stringBuilder.append(DateTimeUtils.getNow("MM月dd日"));
        stringBuilder.append(" 星期");
        switch (week) {
            case 0:
                stringBuilder.append("日");
                break;
            case 1:
                stringBuilder.append("一");
                break;
            case 2:
                stringBuilder.append("二");
                break;
            case 3:
                stringBuilder.append("三");
                break;
            case 4:
                stringBuilder.append("四");
                break;
            case 5:
                stringBuilder.append("五");
                break;
            case 6:
                stringBuilder.append("六");
                break;
        }
        dateText.setText(stringBuilder.toString());
        //根据打卡类型，来确定显示什么
        if (actionType == AlarmConstant.SLEEPFLAG) {
            closeButton.setBackgroundResource(R.color.transparent);
            startSleepLayout.setVisibility(View.VISIBLE);
            punchTypeText.setText(mContext.getResources().getString(R.string.dp_home_startsleep));
        } else if (actionType == AlarmConstant.WAKEUPFLAG) {
            punchTypeText.setText(mContext.getResources().getString(R.string.dp_home_wakeup));
            closeButton.setBackgroundResource(R.drawable.custom_white_circle);
        }

    }

    @Override
    protected void attachWidget() {
        //无标题栏
        removeTitle();
        // initData and startPulseAnimation use the views looked up here.
        bindViews();
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is missing, -1 stays, so no label is set and no sound plays.
            actionType = intent.getIntExtra("passContent", -1);
        }
        // Sound starts last, after the text and animation are set up.
        initData();
        startPulseAnimation();
        playAlarmSound();
    }

    /**
     * 关闭弹窗
     */
    @Override
    public void closeActivity() {
        //是否已经处于前端
        boolean isForeground = false;
        // For a sleep alarm, the home page opens unless the first AlarmClockModel row has
        // foreground equal to 1; with no rows it opens. A wake alarm always opens it.
        if (actionType == AlarmConstant.SLEEPFLAG) {
            List<AlarmClockModel> list = new Select().from(AlarmClockModel.class).execute();
            if (list != null && list.size() > 0) {
                isForeground = list.get(0).getForeground() == 1;
            }
            if (!isForeground) {
                openHomePage();
            }
        } else if (actionType == AlarmConstant.WAKEUPFLAG) {
            openHomePage();
        }
        // Sound is stopped and focus released before finish.
        stopPlayback();
        finish();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class's isCanClick can reject the click, in which case nothing happens.
        if(!isCanClick(v)) {
            return;
        }
        switch (v.getId()){
            case R.id.rl_clocktip_startsleep:
                // Any non-sleep type, including -1, takes the wake path.
                if (actionType == AlarmConstant.SLEEPFLAG) {
                    openHomeAndRecordSleep();
                } else {
                    openHomeAndRecordWake();
                }
                break;
            case R.id.btn_clocktip_close:
                closeActivity();
                break;
        }
    }

    /**
     * 打开首页并切换到指定标签
     */
    private void openHomePage() {
        // Tab index 3 is passed as given to DolphinMainActivity.startWithTab.
        DolphinMainActivity.startWithTab(this, 3);
    }

    /**
     * 打开首页并开始记录入睡
     */
    private void openHomeAndRecordSleep() {
        openHomePage();
        SleepEventTracker.trackAlarmClockInSleep(mContext);
        SceneDownloadHelper.postSceneStateOn();
    }

    /**
     * 打开首页并开始记录醒来
     */
    private void openHomeAndRecordWake() {
        openHomePage();
        // A wake is tracked only while SleepStateUtil reports sleeping; otherwise the user gets a
        // reminder toast instead.
        if (SleepStateUtil.isSleeping(mContext)) {
            SleepEventTracker.trackAlarmClockInWake(mContext);
            SceneDownloadHelper.postSceneStateOff();
        } else {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.alarmdialog_un_click_to_sleep_reminder));
        }
    }


    /**
     * 上传每次睡眠记录
     *
     * @param flag 是否计算睡眠时长（为false时SleepDuration为""）
     * @param now  当前时间
     */
    public void uploadSleepRecord(boolean flag, String now) {
        // A logged-in user with a network sends the record at once. Offline or logged-out,
        // SleepDurationModel.saveSleepTime keeps it with the same flag and time.
        if (LoginModelImpl.isLogin()) {
            List sleepList = new ArrayList();
            // now.substring(11, 16) takes five characters, so now must be at least 16 long. The
            // duration is computed from the current hour and minute only when flag is true;
            // otherwise it is "".
            SleepDurationModel sleepDurationModel = new SleepDurationModel(SleepDateUtil.getSleepDate(now), now.substring(11, 16), flag ? SleepDurationUtil.getDuration(TimeUtil.getCurHour(), TimeUtil.getCurMunite()) : "");
            sleepList.add(sleepDurationModel);
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                SleepDurationModel.saveSleepTime(flag, now);
            } else {
                if (sleepList.size() > 0) {
                    if (sleepApi == null) {
                        sleepApi = new UserSleepApi();
                    }
                    // The one-element list is serialized with fastjson and passed to the API.
                    sleepApi.setSleepList(com.alibaba.fastjson.JSON.toJSONString(sleepList));
                }
            }
        } else {
            SleepDurationModel.saveSleepTime(flag, now);
        }
    }


    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        // Animation and sound are also stopped here, for when the activity ends without the close
        // button.
        stopPulseAnimation();
        stopPlayback();
    }

    /**
     * 初始化oval的动画
     */
    private void startPulseAnimation() {
        // Scales from 1.0 to 1.1 around the view's centre over 1500 ms and reverses forever, so
        // each oval grows and shrinks in a 3 s cycle.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1500);
        animation.setRepeatCount(ScaleAnimation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatMode(Animation.REVERSE);


        // One animation object drives all three ovals, so they pulse in step.
        ovalView1.startAnimation(animation);
        ovalView2.startAnimation(animation);
        ovalView3.startAnimation(animation);
    }

    /**
     * 停止动画
     */
    private void stopPulseAnimation() {
        ovalView1.clearAnimation();
        ovalView2.clearAnimation();
        ovalView3.clearAnimation();
    }

    /**
     * 播放闹钟声音
     */
    private void playAlarmSound() {
        // A pause message is posted through RxManage before focus is requested.
        RxManage.getInstance().post("tag_rxbus_pause_play", null);
        requestAudioFocus();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        String fileName = null;
        if (actionType == AlarmConstant.SLEEPFLAG) {
            fileName = "sleeping.mp3";
        } else if (actionType == AlarmConstant.WAKEUPFLAG) {
            fileName = "getup.mp3";
        }
        // With no matching type, the method returns after focus was requested and the player was
        // set up, so no sound plays.
        if (null == fileName) {
            return;
        }
        //这里是读取assets目录下的音频文件赋值给AssetFileDescriptor对象
        AssetManager assetManager = getAssets();
        try {
            AssetFileDescriptor assetFd = assetManager.openFd(fileName);
            //这里将得到的文件描述调用setDataSource()设置
            mediaPlayer.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Looping is off so every end reaches this listener. Completions 1 and 2
                    // restart playback and the third stops it, giving three plays in total.
                    completedLoops++;
                    if (completedLoops == 3) {
                        stopPlayback();
                    } else {
                        mp.start();
                    }
                }
            });
            mediaPlayer.setLooping(false);
            // start is issued from the prepared listener, which is registered before prepare() is
            // called.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新获得焦点后继续播放
     */
    private void resumePlayback() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * 请求音频焦点
     */
    private void requestAudioFocus() {
        // GAIN resumes, LOSS stops playback and gives up focus, transient LOSS pauses, and ducking
        // is ignored, so the alarm keeps its volume.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                Logc.log("onAudioFocusChange focusChange = " + focusChange);
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        resumePlayback();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        stopPlayback();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        pausePlayback();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        break;
                }
            }
        };
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

}
