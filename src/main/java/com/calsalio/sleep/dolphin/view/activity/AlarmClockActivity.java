/*
 * Lets the user switch the sleep/wake alarm on or off, pick bedtime and wake time on an
 * AlarmClockView dial, and preview each ringtone from assets. The stored switch state and times
 * are read from SharedPreferences in initParams. After that, the dial callback keeps the time
 * arrays, the labels and clockEnabled in step. Nothing is committed until the back key: saveAlarm
 * posts an AlarmEvent and, when enabled, schedules both alarms, writes the times to the
 * AlarmClockModel table and stores the open flag; when disabled it cancels the alarms. One
 * MediaPlayer and one musicPlaying flag serve both previews.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.zalrivia.library.basecore.annotation.BindView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.AlarmClockScheduler;
import com.calsalio.communitybase.AlarmSetupHelper;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.SleepTimeApi;
import com.calsalio.sleep.dolphin.biz.presenter.AlarmClockPresenter;
import com.calsalio.sleep.dolphin.manager.AlarmClockManager;
import com.calsalio.sleep.dolphin.model.AlarmClockModel;
import com.calsalio.sleep.dolphin.model.AlarmEvent;
import com.calsalio.sleep.dolphin.service.AlarmClockService;
import com.calsalio.sleep.dolphin.view.widget.AlarmClockView;

import java.io.IOException;
import java.util.List;

/**
 * 闹钟设置
 */
public class AlarmClockActivity extends DolphinBaseActivity<AlarmClockPresenter, SleepTimeApi> implements AlarmClockPresenter.View {

    @BindView(id = R.id.rl_clock_statue, onclick = true)
    private RelativeLayout clockStatusLayout;
    @BindView(id = R.id.iv_clock_statue)
    private ImageView clockStatusIcon;

    @BindView(id = R.id.alarmClock)
    private AlarmClockView alarmClockView;

    @BindView(id = R.id.ll_alarm_time)
    private LinearLayout alarmTimeLayout;

    @BindView(id = R.id.rl_asleep_time, onclick = true)
    private RelativeLayout asleepTimeLayout;
    @BindView(id = R.id.tv_asleep_time)
    private TextView asleepTimeText;
    @BindView(id = R.id.iv_asleep_more)
    private ImageView asleepMoreIcon;
    @BindView(id = R.id.rl_asleep_music, onclick = true)
    private RelativeLayout asleepMusicLayout;
    @BindView(id = R.id.iv_asleep_music_status)
    private ImageView asleepMusicStatusIcon;

    @BindView(id = R.id.rl_getup_time, onclick = true)
    private RelativeLayout getupTimeLayout;
    @BindView(id = R.id.tv_getup_time)
    private TextView getupTimeText;
    @BindView(id = R.id.iv_getup_more)
    private ImageView getupMoreIcon;
    @BindView(id = R.id.rl_getup_music, onclick = true)
    private RelativeLayout getupMusicLayout;
    @BindView(id = R.id.iv_getup_music_status)
    private ImageView getupMusicStatusIcon;

    private boolean clockEnabled;   //判断闹钟设置开关是否打开

    private boolean musicPlaying = false;  //判断试听铃声是否正在播放

    /**
     * Set on the first saveAlarm call so later calls do nothing; nothing in this activity resets
     * it.
     */
    private boolean alarmSaved;
    /**
     * Reused by the dial callback to build HH:mm labels; both builders are cleared on every
     * callback so text doesn't pile up.
     */
    private StringBuilder sleepTimeBuilder;
    private StringBuilder wakeupTimeBuilder;

    /**
     * Each array is {hour, minute}. loadAlarmTimes fills them with defaults or stored values, and
     * the dial callback replaces them with the arrays it passes.
     */
    private int[] sleepTime;
    private int[] wakeupTime;

    /**
     * Null after releaseMediaPlayer until playAssetAudio builds a new one.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected int getLayoutId() {
        return R.layout.dp_activity_alarmclock;
    }

    @Override
    protected void initParams() {
        sleepTimeBuilder = new StringBuilder();
        wakeupTimeBuilder = new StringBuilder();
        // The dial reports both ends as {hour, minute} plus a flag that overwrites clockEnabled;
        // e.g. sleepTimes {9, 5} is shown as "09:05". The arrays are stored by reference, so
        // saveAlarm uses whatever the dial last passed.
        alarmClockView.setTimeCallBackListener(new AlarmClockView.TimeCallBackListener() {
            @Override
            public void timeTo(int[] sleepTimes, int[] wakeupTimes, boolean flag) {

                //清空时间buffer
                sleepTimeBuilder.setLength(0);
                wakeupTimeBuilder.setLength(0);

                sleepTimeBuilder.append(formatTime(sleepTimes[0])).append(":").append(formatTime(sleepTimes[1]));
                wakeupTimeBuilder.append(formatTime(wakeupTimes[0])).append(":").append(formatTime(wakeupTimes[1]));

                asleepTimeText.setText(sleepTimeBuilder.toString());
                getupTimeText.setText(wakeupTimeBuilder.toString());
                clockEnabled = flag;

                sleepTime = sleepTimes;
                wakeupTime = wakeupTimes;
            }
        });

        // The switch state is applied before the stored times are pushed into the dial; the
        // preview player is created last.
        loadAlarmState();    //获取SharedPreferences中的闹钟状态
        loadAlarmTimes();
        initMediaPlayer();
    }

    @Override
    protected void attachWidget() {


        // The title bar is made transparent and the parent layout gets colorPrimary, so the title
        // sits on the same background as the page.
        mCustomTitle.setTitle(getString(R.string.alarmclock));
        mCustomTitle.setBackgroundColor(Color.TRANSPARENT);
        parentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy so its native resources are freed with the
        // screen.
        releaseMediaPlayer();
        super.onDestroy();
    }

    /**
     * Flips the switch in memory and in the widgets only; it is persisted by saveAlarm on back.
     */
    private void toggleClock() {
        clockEnabled = !clockEnabled;
        updateAlarmView(clockEnabled);
    }

    /**
     * Expands or collapses the bedtime preview row. The two rows are kept mutually exclusive. Any
     * collapse releases the player, resets that row's icon and clears musicPlaying, because one
     * player and one flag serve both rows.
     */
    private void toggleAsleepMusicPanel() {
        if (asleepMusicLayout.getVisibility() == View.VISIBLE) {
            asleepMoreIcon.setImageResource(R.drawable.icon_arrow_down);
            asleepMusicLayout.setVisibility(View.GONE);
            releaseMediaPlayer();
            asleepMusicStatusIcon.setImageResource(R.drawable.icon_alarm_play);
            musicPlaying = false;
        } else {
            asleepMoreIcon.setImageResource(R.drawable.icon_arrow_up);
            asleepMusicLayout.setVisibility(View.VISIBLE);
            if (getupMusicLayout.getVisibility() == View.VISIBLE) {
                getupMoreIcon.setImageResource(R.drawable.icon_arrow_down);
                getupMusicLayout.setVisibility(View.GONE);
                releaseMediaPlayer();
                getupMusicStatusIcon.setImageResource(R.drawable.icon_alarm_play);
                musicPlaying = false;
            }
        }
    }

    /**
     * Same logic as toggleAsleepMusicPanel with the two rows swapped.
     */
    private void toggleGetupMusicPanel() {
        if (getupMusicLayout.getVisibility() == View.VISIBLE) {
            getupMoreIcon.setImageResource(R.drawable.icon_arrow_down);
            getupMusicLayout.setVisibility(View.GONE);
            releaseMediaPlayer();
            getupMusicStatusIcon.setImageResource(R.drawable.icon_alarm_play);
            musicPlaying = false;
        } else {
            getupMoreIcon.setImageResource(R.drawable.icon_arrow_up);
            getupMusicLayout.setVisibility(View.VISIBLE);
            if (asleepMusicLayout.getVisibility() == View.VISIBLE) {
                asleepMoreIcon.setImageResource(R.drawable.icon_arrow_down);
                asleepMusicLayout.setVisibility(View.GONE);
                releaseMediaPlayer();
                asleepMusicStatusIcon.setImageResource(R.drawable.icon_alarm_play);
                musicPlaying = false;
            }
        }
    }

    /**
     * Zero-pads values below 10 to two digits: 7 gives "07", 30 stays "30".
     */
    private String formatTime(int time) {
        String datetime = String.valueOf(time);
        if (time < 10) {
            datetime = "0" + datetime;
        }
        return datetime;
    }

    @Override
    public void onBackPressed() {
        // Settings are committed here, before the activity finishes, so the back key is the path
        // that saves them.
        saveAlarm();
        super.onBackPressed();
    }

    /**
     * 保存闹钟设置的时间和状态到sqlite和SharedPreferences中
     */
    private void saveAlarm() {
        // The alarmSaved guard makes the body run at most once per activity instance.
        if (!alarmSaved) {
            alarmSaved = true;
            // The switch state is posted under the event's class name before either branch, so
            // listeners learn the new on/off state even when disabled.
            post(AlarmEvent.class.getName(), new AlarmEvent(clockEnabled));
            if (clockEnabled) {
                Toast toast = Toast.makeText(AlarmClockActivity.this, getResources().getString(R.string.alarm_set_success), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
                AlarmSetupHelper.setup(mContext, 1);
                // Below API level 26 the times go to AlarmClockService as int-array extras keyed
                // "0" (sleep) and "1" (wake); from 26 on they are handed to
                // AlarmClockScheduler.start instead.
                if (Build.VERSION.SDK_INT < 26) {
                    Intent intent = new Intent(AlarmClockActivity.this, AlarmClockService.class);
                    intent.putExtra(String.valueOf(0), sleepTime);
                    intent.putExtra(String.valueOf(1), wakeupTime);
                    startService(intent);
                } else {
                    AlarmClockScheduler.start(mContext, sleepTime, wakeupTime);
                }
                // Index 0 is the sleep alarm and 1 the wake alarm, matching the "0"/"1" extra keys
                // and the hour0/hour1 preference keys read in loadAlarmTimes.
                AlarmClockManager.getInstance().setAlarm(AlarmClockActivity.this, sleepTime, 0);
                AlarmClockManager.getInstance().setAlarm(AlarmClockActivity.this, wakeupTime, 1);

                // If any row exists, the row with alarmId "singleid" is updated in place; only an
                // empty table gets a new model saved.
                List<AlarmClockModel> list = new Select().from(AlarmClockModel.class).execute();
                if (list != null && list.size() > 0) {
                    new Update(AlarmClockModel.class).set("sleepHour = ?,sleepMin = ?,wakeupHour = ?,wakeupMin = ?", sleepTime[0], sleepTime[1], wakeupTime[0], wakeupTime[1]).where("alarmId=?", "singleid").execute();
                } else {
                    AlarmClockModel model = new AlarmClockModel();
                    model.setSleepHour(sleepTime[0]);
                    model.setSleepMin(sleepTime[1]);
                    model.setWakeupHour(wakeupTime[0]);
                    model.setWakeupMin(wakeupTime[1]);
                    model.save();
                }
                // Only the enabled path writes this key, which loadAlarmState reads on the next
                // launch.
                SharePreferencesUtil.putBoolean(AlarmClockActivity.this, "isAlarmClockOpen", true);
                post(AlarmEvent.class.getName(), new AlarmEvent(clockEnabled));
            } else {
                // When disabled, alarms are cancelled through the manager and, below API 26, the
                // service is stopped; the table rows are left unchanged.
                AlarmClockManager.getInstance().disableAlarms(this);
                if (Build.VERSION.SDK_INT < 26) {
                    Intent intent1 = new Intent(AlarmClockActivity.this, AlarmClockService.class);
                    AlarmClockActivity.this.stopService(intent1);
                }
            }
        }
    }

    /**
     * 从SharedPreferences中加载睡觉和起床时间
     */
    private void loadAlarmTimes() {
        // Defaults of 21:30 and 7:30 are set first, so saveAlarm has arrays even when nothing is
        // stored and the dial never calls back.
        sleepTime = new int[]{21, 30};
        wakeupTime = new int[]{7, 30};
        int wakeupHour = SharePreferencesUtil.getInt(this, "alarmClock_hour1");
        int wakeupMinute = SharePreferencesUtil.getInt(this, "alarmClock_min1");
        // A stored time is used only when both hour and minute differ from -99999; otherwise the
        // label shows its placeholder string and the default array values stay.
        if (wakeupHour != -99999 && wakeupMinute != -99999) {
            getupTimeText.setText(formatTime(wakeupHour) + ":" + formatTime(wakeupMinute));
            // The dial takes fractional hours: 7:30 becomes 7 + 30/60 = 7.5.
            alarmClockView.setEndArc((float) wakeupHour + (float) wakeupMinute / 60);
            wakeupTime[0] = wakeupHour;
            wakeupTime[1] = wakeupMinute;
        } else {
            getupTimeText.setText(getResources().getString(R.string.wakeup_time));
        }

        int sleepHour = SharePreferencesUtil.getInt(this, "alarmClock_hour0");
        int sleepMinute = SharePreferencesUtil.getInt(this, "alarmClock_min0");
        if (sleepHour != -99999 && sleepMinute != -99999) {
            asleepTimeText.setText(formatTime(sleepHour) + ":" + formatTime(sleepMinute));
            alarmClockView.setStartArc((float) sleepHour + (float) sleepMinute / 60);
            sleepTime[0] = sleepHour;
            sleepTime[1] = sleepMinute;
        } else {
            asleepTimeText.setText(getResources().getString(R.string.sleep_time));
        }
    }

    /**
     * 加载闹钟状态
     */
    private void loadAlarmState() {
        // The stored flag drives both the field and the widgets, so the dial starts enabled or
        // disabled to match.
        boolean flag = SharePreferencesUtil.getBoolean(this, "isAlarmClockOpen");
        clockEnabled = flag;
        updateAlarmView(flag);
    }


    /**
     * The presenter callbacks only log; the screen does not react to the upload result.
     */
    @Override
    public void success(String message) {
        Logc.logWithTag("AlarmClockActivity", "闹钟上传成功");
    }

    @Override
    public void failure(Throwable e) {
        Logc.logWithTag("AlarmClockActivity", "闹钟上传失败");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_clock_statue:
                toggleClock();
                break;
            case R.id.rl_asleep_time:
                toggleAsleepMusicPanel();
                break;
            case R.id.rl_getup_time:
                toggleGetupMusicPanel();
                break;
            case R.id.rl_asleep_music:
                // The button toggles between play and stop. When playing, it stops and releases
                // the player; otherwise it plays sleeping.mp3 once with no looping and shows the
                // stop icon.
                if (musicPlaying) {
                    musicPlaying = false;
                    releaseMediaPlayer();
                    asleepMusicStatusIcon.setImageResource(R.drawable.icon_alarm_play);
                } else {
                    musicPlaying = true;
                    playAssetAudio(mContext,"sleeping.mp3",false);
                    asleepMusicStatusIcon.setImageResource(R.mipmap.icon_stop);

                }
                break;
            case R.id.rl_getup_music:
                // Same toggle for the wake-up row with getup.mp3.
                if (musicPlaying) {
                    musicPlaying = false;
                    releaseMediaPlayer();
                    getupMusicStatusIcon.setImageResource(R.drawable.icon_alarm_play);
                } else {
                    musicPlaying = true;
                    playAssetAudio(mContext,"getup.mp3",false);
                    getupMusicStatusIcon.setImageResource(R.mipmap.icon_stop);
                }
                break;
        }
    }

    /**
     * 更新闹钟显示View
     *
     * @param flag 闹钟状态
     */
    private void updateAlarmView(boolean flag) {
        // When off, the dial and time row become INVISIBLE, keeping their layout space, the dial
        // is disabled and any preview is released. When on, they are shown and the dial is
        // re-enabled.
        Logc.log("Clock:" + clockEnabled);
        if (!flag) {
            clockStatusIcon.setImageResource(R.drawable.icon_close);
            alarmClockView.setVisibility(View.INVISIBLE);
            alarmTimeLayout.setVisibility(View.INVISIBLE);
            alarmClockView.disable();
            releaseMediaPlayer();
            asleepMusicStatusIcon.setImageResource(R.drawable.icon_alarm_play);
            getupMusicStatusIcon.setImageResource(R.drawable.icon_alarm_play);
        } else {
            clockStatusIcon.setImageResource(R.drawable.icon_open);
            alarmClockView.setVisibility(View.VISIBLE);
            alarmTimeLayout.setVisibility(View.VISIBLE);
            alarmClockView.enable();
        }
    }

    /**
     * 初始化MediaPlayer
     */
    private void initMediaPlayer() {
        // The error listener returns false, so under the MediaPlayer contract an error also
        // triggers the completion listener, which resets the icons.
        mediaPlayer = new MediaPlayer();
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
                // A preview that ends on its own resets both row icons, since the player doesn't
                // track which row started it.
                musicPlaying = false;
                asleepMusicStatusIcon.setImageResource(R.drawable.icon_alarm_play);
                getupMusicStatusIcon.setImageResource(R.drawable.icon_alarm_play);
            }
        });
    }

    /**
     * 释放MediaPlayer
     */
    private void releaseMediaPlayer() {
        // The field is nulled after release, so a later playAssetAudio knows it must build a new
        // player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 播放assets下的音乐文件
     *
     * @param context   context
     * @param fileName  音乐文件名称， 具有后缀名（.mp3）
     * @param isRelease 是否循环播放
     */
    private void playAssetAudio(Context context, String fileName, boolean isRelease) {
        // A released player is rebuilt through initMediaPlayer so it gets the stream type and
        // listeners. An existing player is reset so setDataSource can be called on it again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            initMediaPlayer();
        } else {
            mediaPlayer.reset();
        }

        //这里是读取assets目录下的音频文件赋值给AssetFileDescriptor对象
        AssetManager assetManager = context.getAssets();
        try {
            // openFd needs the asset stored uncompressed. The start offset and length pick this
            // file out of the package.
            AssetFileDescriptor assetFd = assetManager.openFd(fileName);
            //这里将得到的文件描述调用setDataSource()设置
            mediaPlayer.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
            // prepare() blocks until the player is ready, so start can follow at once. isRelease
            // goes straight to setLooping, and both callers pass false.
            mediaPlayer.prepare();
            mediaPlayer.setLooping(isRelease);
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
