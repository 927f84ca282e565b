/*
 * Runs a screen for choosing a bedtime and a wake-up time on a clock widget, switching the alarm
 * on or off, previewing two bundled sounds, and saving the plan to the server. initParams reads
 * the launch mode, then wires the clock callback. The callback keeps the two time labels and the
 * sleepTime/wakeTime arrays in step. Stored state is then restored: the on/off switch, which may
 * fetch the plan, and saved alarm times. One MediaPlayer and one isMusicPlaying flag are shared by
 * both sound rows. Confirming uploads the label texts, and only after the server accepts them are
 * the alarm times handed to AppServices and the screen closed.
 */
package com.calsalio.sleepplanmodule.view.activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.SharePreferencesUtil;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basemodule.model.SleepScheduleModel;
import com.calsalio.basic.utils.DateTimeUtils;
import com.calsalio.commonservices.callback.AppServices;
import com.calsalio.communitybase.GuideManager;
import com.calsalio.communitybase.SleepPlanFirstDialog;
import com.calsalio.componentlib.utils.ComponentManager;
import com.calsalio.log.Logc;
import com.calsalio.sleepplanmodule.R;
import com.calsalio.sleepplanmodule.model.api.SleepPlanSetApi;
import com.calsalio.sleepplanmodule.presenter.SleepPlanSetPresenter;
import com.calsalio.sleepplanmodule.view.widget.SleepPlanClockView;

import java.io.IOException;

/**
 * Acts as the presenter's View, but the confirm path subscribes to the model directly and only the
 * two logging callbacks at the end come from the presenter contract.
 */
public class SleepPlanSetActivity extends DolphinBaseActivity<SleepPlanSetPresenter, SleepPlanSetApi> implements SleepPlanSetPresenter.View {
    /**
     * Compared with the "passContent" extra; any other value, including the -1 default, takes the
     * first-setup path that may show the guide.
     */
    public static final int MODE_MODIFY = 1;
    private SleepPlanClockView clockView;
    private ImageView clockStatusIcon, asleepMusicStatus, asleepMoreIcon, getUpMoreIcon, getUpMusicStatus;
    /**
     * Starts true but is always overwritten by initClockState, then flipped by toggleClock and by
     * the clock view's callback.
     */
    private boolean clockEnabled = true;
    private Button confirmButton;
    private RelativeLayout clockStatusLayout, asleepMusicLayout, getUpMusicLayout;
    private LinearLayout alarmTimeLayout;
    private TextView asleepTimeText, getUpTimeText;
    private int passContentType;
    private MediaPlayer mediaPlayer;
    /**
     * Shared by both sound rows, so a tap on either row stops whatever is playing instead of
     * switching tracks.
     */
    private boolean isMusicPlaying = false;
    private StringBuilder asleepTimeBuilder, getUpTimeBuilder;
    /**
     * Set once and never cleared, because the activity finishes right after it is set.
     */
    private boolean isSubmitting;
    /**
     * Each holds {hour, minute}; these arrays, not the label texts, are what applyAlarmAndFinish
     * passes to setClock.
     */
    private int[] sleepTime, wakeTime;

    @Override
    protected int getLayoutId() {
        return R.layout.sleepplan_activity_setclock;
    }

    @Override
    protected void initParams() {
        // Without extras passContentType stays 0, which is not MODE_MODIFY, so the guide path is
        // taken.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            passContentType = bundle.getInt("passContent", -1);
        }
        // Uses confirmButton and clockView, so attachWidget (which runs initView) must already
        // have run before initParams.
        if (passContentType == MODE_MODIFY) {
            confirmButton.setText(R.string.sleepplan_clock_modify);
        } else {
            showGuideOnce();
        }
        asleepTimeBuilder = new StringBuilder();
        getUpTimeBuilder = new StringBuilder();
        clockView.setTimeCallBackListener(new SleepPlanClockView.TimeCallBackListener() {
            @Override
            public void timeTo(int[] iAsleep, int[] iGetup, boolean clock, int edit, int onStart) {
                // The range hints only appear while the user drags (edit == 1); onStart tells
                // which handle moved: 0 for bedtime, 1 for wake-up.
                if (edit == 1) {
                    if (onStart == 0) {
                        // Hints unless bedtime is 21:00–23:59 or exactly 00:00; for example 22:15
                        // passes, while 20:30 and 00:10 both show the tip.
                        if ((iAsleep[0] == 0 && iAsleep[1] > 0) || (iAsleep[0] > 0 && iAsleep[0] < 21)) {
                            showTip(R.string.sleepplan_getsleep_tip);
                        }
                    } else if (onStart == 1) {
                        // Accepted wake-up window is 06:00–09:00 inclusive; 05:50 and 09:05 show
                        // the tip, 09:00 does not.
                        if (iGetup[0] < 6 || (iGetup[0] == 9 && iGetup[1] > 0) || iGetup[0] > 9) {
                            showTip(R.string.sleepplan_wakeup_tip);
                        }
                    }
                }
                // Builders are cleared each call because they are reused fields; without it every
                // drag would append onto the old text.
                asleepTimeBuilder.setLength(0);
                getUpTimeBuilder.setLength(0);
                asleepTimeBuilder.append(padTwoDigits(iAsleep[0])).append(":").append(padTwoDigits(iAsleep[1]));
                getUpTimeBuilder.append(padTwoDigits(iGetup[0])).append(":").append(padTwoDigits(iGetup[1]));
                asleepTimeText.setText(asleepTimeBuilder.toString());
                getUpTimeText.setText(getUpTimeBuilder.toString());
                clockEnabled = clock;
                // Keeps the arrays the view handed over; parseTime later replaces these fields
                // with new arrays instead of writing into them.
                sleepTime = iAsleep;
                wakeTime = iGetup;
            }
        });
        // Order matters: initClockState may start an async fetch, while initSavedTimes then sets
        // the labels and arrays from stored values right away. A late server reply can overwrite
        // them.
        initClockState();
        initSavedTimes();
        initMediaPlayer();
        showFirstIntoDialog();
        // This flag uses the basic.utils preference helper; the "isInPlan" read in loadSleepPlan
        // goes through the basecore helper instead.
        com.calsalio.basic.utils.SharePreferencesUtil.putBoolean(mContext, "open_sleep_plan_set", true);
    }

    /**
     * Shows a progress dialog and hides it on both success and failure, so each outcome must call
     * hideDialog.
     */
    private void loadSleepPlan() {
        showDialog(null);
        ((SleepPlanSetApi) mModel).getSleepPlan().subscribe(new BaseSubscriber<SleepScheduleModel>(this) {
            @Override
            public void success(SleepScheduleModel param) {
                hideDialog();
                if (param != null) {
                    String strWakeTime = param.getGetUpPlan();
                    String strSleepTime = param.getFallSleepPlan();
                    // Empty server fields leave both the label and its array unchanged. A
                    // malformed time updates the label but parseTime keeps the previous array.
                    if (!TextUtils.isEmpty(strWakeTime)) {
                        getUpTimeText.setText(strWakeTime);
                        wakeTime = parseTime(strWakeTime, wakeTime);
                    }
                    if (!TextUtils.isEmpty(strSleepTime)) {
                        asleepTimeText.setText(strSleepTime);
                        sleepTime = parseTime(strSleepTime, sleepTime);
                    }
                    // When the plan is marked active, the fetched strings go to AppServices to
                    // re-arm the alarm. Either string can be empty if the server sent only one
                    // time.
                    if (SharePreferencesUtil.getBoolean(mContext, "isInPlan")) {
                        AppServices appServices = (AppServices) ComponentManager.getInstance(mContext).getService(AppServices.class.getSimpleName());
                        if (appServices != null) {
                            appServices.autoStartAlarmClock(SleepPlanSetActivity.this, strSleepTime, strWakeTime);
                        }
                    }
                }
            }

            @Override
            public void failure(Throwable e) {
                hideDialog();
            }
        });
    }

    /**
     * 初始化音频播放器
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        //设置声音流类型
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        //设置错误监听器
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false marks the error as unhandled, which makes MediaPlayer call the
                // completion listener below, so the play icons reset after a failure too.
                return false;
            }
        });
        //播放完成后调用的监听器
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Both icons are reset because the completion cannot tell which row started
                // playback.
                isMusicPlaying = false;
                asleepMusicStatus.setImageResource(R.drawable.sleepplan_icon_alarm_play);
                getUpMusicStatus.setImageResource(R.drawable.sleepplan_icon_alarm_play);
            }
        });
    }

    /**
     * 初始化View
     */
    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle(getString(R.string.sleepplan_alarmclock));
        mCustomTitle.setBackgroundColor(Color.TRANSPARENT);
        parentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        initView();
    }

    private void initView() {
        clockStatusIcon = (ImageView) findView(R.id.iv_clock_statue);
        clockView = (SleepPlanClockView) findView(R.id.alarmClock);
        alarmTimeLayout = (LinearLayout) findView(R.id.ll_alarm_time);
        asleepTimeText = (TextView) findView(R.id.tv_asleep_time);
        asleepMoreIcon = (ImageView) findView(R.id.iv_asleep_more);
        asleepMusicLayout = (RelativeLayout) findView(R.id.rl_asleep_music);
        asleepMusicStatus = (ImageView) findView(R.id.iv_asleep_music_status);
        getUpTimeText = (TextView) findView(R.id.tv_getup_time);
        getUpMoreIcon = (ImageView) findView(R.id.iv_getup_more);
        getUpMusicLayout = (RelativeLayout) findView(R.id.rl_getup_music);
        getUpMusicStatus = (ImageView) findView(R.id.iv_getup_music_status);
        confirmButton = (Button) findView(R.id.btn_sleepplan_set);

        // The activity is the click listener for these rows; onClick dispatches on the view id.
        asleepMusicLayout.setOnClickListener(this);
        getUpMusicLayout.setOnClickListener(this);
        findView(R.id.rl_clock_statue).setOnClickListener(this);
        findView(R.id.rl_asleep_time).setOnClickListener(this);
        findView(R.id.rl_getup_time).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rl_clock_statue) {
            toggleClock();
        } else if (id == R.id.rl_asleep_time) {
            toggleAsleepPanel();
        } else if (id == R.id.rl_getup_time) {
            toggleGetUpPanel();
        } else if (id == R.id.rl_asleep_music) {
            // Stopping releases the player entirely rather than pausing; playAssetMusic rebuilds
            // it on the next tap.
            if (isMusicPlaying) {
                isMusicPlaying = false;
                releaseMediaPlayer();
                asleepMusicStatus.setImageResource(R.drawable.sleepplan_icon_alarm_play);
            } else {
                isMusicPlaying = true;
                playAssetMusic(mContext, "sleeping.mp3", false);
                asleepMusicStatus.setImageResource(R.drawable.sleepplan_icon_stop);
            }
        } else if (id == R.id.rl_getup_music) {
            if (isMusicPlaying) {
                isMusicPlaying = false;
                releaseMediaPlayer();
                getUpMusicStatus.setImageResource(R.drawable.sleepplan_icon_alarm_play);
            } else {
                isMusicPlaying = true;
                playAssetMusic(mContext, "getup.mp3", false);
                getUpMusicStatus.setImageResource(R.drawable.sleepplan_icon_stop);
            }
        }
    }

    public void onConfirmClick(View v) {
        // Sends the displayed label texts, not the sleepTime/wakeTime arrays, along with today's
        // date in yyyy-MM-dd form.
        String strSleepTime = asleepTimeText.getText().toString();
        String strWakeTime = getUpTimeText.getText().toString();
        String strCurrentTime = DateTimeUtils.getNow("yyyy-MM-dd");
        showDialog(null);
        ((SleepPlanSetApi) mModel).setSleepPlan(strSleepTime, strWakeTime, strCurrentTime).subscribe(new BaseSubscriber<String>(this) {
            @Override
            public void success(String param) {
                hideDialog();
                // The alarm is only applied after the server accepts the plan; on failure the
                // screen stays open and a toast is shown.
                applyAlarmAndFinish();
            }

            @Override
            public void failure(Throwable e) {
                hideDialog();
                showToast("计划设置失败");
            }
        });
    }

    private void applyAlarmAndFinish() {
        // Guards against a second success, for example after a double tap on confirm, setting the
        // clock twice or finishing twice.
        if (!isSubmitting) {
            isSubmitting = true;
            AppServices appServices = (AppServices) ComponentManager.getInstance(this).getService(AppServices.class.getSimpleName());
            if (appServices != null) {
                appServices.setClock(this, clockEnabled, sleepTime, wakeTime);
            }
            // Result is set before finish so the caller receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 初始化time存储值
     */
    private void initSavedTimes() {
        // Fresh defaults of 23:00 and 07:00 replace any arrays taken earlier from the clock
        // callback.
        sleepTime = new int[]{23, 0};
        wakeTime = new int[]{7, 0};
        int[] getUpTimes = new int[]{7, 0};
        int wakeHour = com.calsalio.basic.utils.SharePreferencesUtil.getInt(this, "alarmClock_hour1");
        int wakeMin = com.calsalio.basic.utils.SharePreferencesUtil.getInt(this, "alarmClock_min1");
        // A stored value of -99999 means the saved wake-up time is skipped and the default wake-up
        // label is shown instead.
        if (wakeHour != -99999 && wakeMin != -99999) {
            getUpTimes[0] = wakeHour;
            getUpTimes[1] = wakeMin;
            String wakeupPlanTime = padTwoDigits(wakeHour) + ":" + padTwoDigits(wakeMin);
            getUpTimeText.setText(wakeupPlanTime);
            // Converts to fractional hours for the arc; for example 7:30 becomes 7 + 30/60 = 7.5.
            float getUpTime = getUpTimes[0] + getUpTimes[1] / 60.0f;
            clockView.setEndArc(getUpTime);

            wakeTime[0] = wakeHour;
            wakeTime[1] = wakeMin;
        } else {
            getUpTimeText.setText(getResources().getString(R.string.sleepplan_wakeup_time));
        }
        int sleepHour = com.calsalio.basic.utils.SharePreferencesUtil.getInt(this, "alarmClock_hour0");
        int sleepMin = com.calsalio.basic.utils.SharePreferencesUtil.getInt(this, "alarmClock_min0");
        if (sleepHour != -99999 && wakeMin != -99999) {
            String wakeupPlanTime = padTwoDigits(sleepHour) + ":" + padTwoDigits(sleepMin);
            asleepTimeText.setText(wakeupPlanTime);
            // Same conversion for bedtime: 23:45 gives 23.75, which positions the start handle.
            float startSleepTime = sleepHour + sleepMin / 60.0f;
            clockView.setStartArc(startSleepTime);

            sleepTime[0] = sleepHour;
            sleepTime[1] = sleepMin;
        } else {
            asleepTimeText.setText(getResources().getString(R.string.sleepplan_sleep_time));
        }
    }

    /**
     * guide
     */
    private void showGuideOnce() {
        // The flag is written before the guide is shown, so the guide appears at most once even if
        // showing it fails.
        if (!com.calsalio.basic.utils.SharePreferencesUtil.getBoolean(this, "StartSleepPlanGuide")) {
            com.calsalio.basic.utils.SharePreferencesUtil.putBoolean(this, "StartSleepPlanGuide", true);
            GuideManager.getInstance().showStartPlanGuide(this, confirmButton);
        }
    }

    /**
     * 首次进入dialog
     */
    private void showFirstIntoDialog() {
        // Same show-once pattern as the guide: the flag is stored first, then the dialog opens.
        if (!com.calsalio.basic.utils.SharePreferencesUtil.getBoolean(this, "firstIntoSleepPlan")) {
            com.calsalio.basic.utils.SharePreferencesUtil.putBoolean(this, "firstIntoSleepPlan", true);
            SleepPlanFirstDialog sleepSetDialog = new SleepPlanFirstDialog(this, R.style.dialog);
            sleepSetDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 播放音乐
     */
    private void playAssetMusic(Context context, String path, boolean isLoop) {
        // After releaseMediaPlayer the field is null, so a player is rebuilt with its listeners.
        // Otherwise reset returns the existing player to the idle state, where setDataSource is
        // allowed again.
        if (mediaPlayer == null) {
            //获取音频播放器对象
            mediaPlayer = new MediaPlayer();
            initMediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        //获取asset目录下面的资源管理器
        AssetManager assetManager = context.getAssets();
        //打开指定目录下面的音频资源
        try {
            //打开指定目录下面的音频文件,一个FileDescriptor包含一个原始的linux文件描述符
            AssetFileDescriptor afd = assetManager.openFd(path);
            //设置要播放的音频文件
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            //准备
            mediaPlayer.prepare();
            //设置是否循环播放
            mediaPlayer.setLooping(isLoop);
            //开始播放
            mediaPlayer.start();
        } catch (IOException e) {
            // A missing or unreadable asset is only logged; the caller has already switched the
            // icon and isMusicPlaying.
            e.printStackTrace();
        }
    }

    /**
     * 释放资源
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            // stop is only called while playing; release afterwards frees the native player in any
            // state, and the null makes the next play rebuild it.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy so playback does not outlive the activity.
        releaseMediaPlayer();
        super.onDestroy();
    }

    private void showTip(int resId) {
        // Built with the text, then its view is swapped for a custom layout showing the same
        // string, 220 pixels above the bottom.
        Toast toast = Toast.makeText(SleepPlanSetActivity.this, resId, Toast.LENGTH_SHORT);
        View view = View.inflate(this, R.layout.sleepplan_widget_custom_toast, null);
        TextView text = (TextView) findView(view, R.id.tv_toast);
        text.setText(resId);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM, 0, 220);
        toast.show();
    }

    /**
     * 开关
     */
    private void toggleClock() {
        // Flips the switch; updateClockViews also persists the new value, so the choice survives
        // the next visit.
        clockEnabled = !clockEnabled;
        updateClockViews(clockEnabled);
    }

    private void toggleAsleepPanel() {
        // Works like an accordion: collapsing a row stops its preview, and opening one collapses
        // the other row and stops its sound.
        if (asleepMusicLayout.getVisibility() == View.VISIBLE) {
            asleepMoreIcon.setImageResource(R.drawable.sleepplan_icon_arrow_down);
            asleepMusicLayout.setVisibility(View.GONE);
            releaseMediaPlayer();
            asleepMusicStatus.setImageResource(R.drawable.sleepplan_icon_alarm_play);
            isMusicPlaying = false;
        } else {
            asleepMoreIcon.setImageResource(R.drawable.sleepplan_icon_arrow_up);
            asleepMusicLayout.setVisibility(View.VISIBLE);
            if (getUpMusicLayout.getVisibility() == View.VISIBLE) {
                getUpMoreIcon.setImageResource(R.drawable.sleepplan_icon_arrow_down);
                getUpMusicLayout.setVisibility(View.GONE);
                releaseMediaPlayer();
                getUpMusicStatus.setImageResource(R.drawable.sleepplan_icon_alarm_play);
                isMusicPlaying = false;
            }
        }
    }

    private void toggleGetUpPanel() {
        // Mirror of toggleAsleepPanel with the rows swapped, keeping at most one sound row open.
        if (getUpMusicLayout.getVisibility() == View.VISIBLE) {
            getUpMoreIcon.setImageResource(R.drawable.sleepplan_icon_arrow_down);
            getUpMusicLayout.setVisibility(View.GONE);
            releaseMediaPlayer();
            getUpMusicStatus.setImageResource(R.drawable.sleepplan_icon_alarm_play);
            isMusicPlaying = false;
        } else {
            getUpMoreIcon.setImageResource(R.drawable.sleepplan_icon_arrow_up);
            getUpMusicLayout.setVisibility(View.VISIBLE);
            if (asleepMusicLayout.getVisibility() == View.VISIBLE) {
                asleepMoreIcon.setImageResource(R.drawable.sleepplan_icon_arrow_down);
                asleepMusicLayout.setVisibility(View.GONE);
                releaseMediaPlayer();
                asleepMusicStatus.setImageResource(R.drawable.sleepplan_icon_alarm_play);
                isMusicPlaying = false;
            }
        }
    }

    private void initClockState() {
        boolean hasInit = com.calsalio.basic.utils.SharePreferencesUtil.getBoolean(this, "sleep_plan_set_notfirstin");
        boolean isChecked = com.calsalio.basic.utils.SharePreferencesUtil.getBoolean(mContext, "toggle_sleep_plan");
        // On the very first visit the alarm defaults to on and the marker is stored. Later visits
        // restore the last saved switch state.
        if (hasInit) {
            clockEnabled = isChecked;
        } else {
            clockEnabled = true;
            com.calsalio.basic.utils.SharePreferencesUtil.putBoolean(mContext, "sleep_plan_set_notfirstin", true);
        }
        // The server plan is only fetched while the alarm is on; when it is off the saved local
        // times are shown.
        if (clockEnabled) {
            loadSleepPlan();
        }
        updateClockViews(clockEnabled);
    }

    private void updateClockViews(boolean enabled) {
        Logc.debug("Clock:" + clockEnabled);
        // Persists the field, not the parameter; both callers pass clockEnabled, so the two always
        // agree.
        com.calsalio.basic.utils.SharePreferencesUtil.putBoolean(mContext, "toggle_sleep_plan", clockEnabled);
        if (!enabled) {
            clockStatusIcon.setImageResource(R.drawable.sleepplan_clock_icon_close);
            // INVISIBLE rather than GONE keeps the layout space, so the screen does not jump when
            // the alarm is switched back on.
            clockView.setVisibility(View.INVISIBLE);
            alarmTimeLayout.setVisibility(View.INVISIBLE);
            clockView.onClockOff();
            releaseMediaPlayer();
            asleepMusicStatus.setImageResource(R.drawable.sleepplan_icon_alarm_play);
            getUpMusicStatus.setImageResource(R.drawable.sleepplan_icon_alarm_play);
        } else {
            clockStatusIcon.setImageResource(R.drawable.sleepplan_icon_open);
            clockView.setVisibility(View.VISIBLE);
            alarmTimeLayout.setVisibility(View.VISIBLE);
            clockView.onClockOn();
        }
    }

    /**
     * Pads single digits for "HH:mm" labels: 7 gives "07", while 12 stays "12".
     */
    private String padTwoDigits(int value) {
        String str = String.valueOf(value);
        return value < 10 ? "0" + str : str;
    }

    /**
     * Parses "HH:mm" into {hour, minute}; "07:30" gives {7, 30}. "7" (no second part) or "ab:cd"
     * throws a RuntimeException and returns the fallback unchanged.
     */
    private int[] parseTime(String text, int[] fallback) {
        String[] parts = text.split(":");
        try {
            return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * Presenter callbacks that only log the upload result and change no state.
     */
    @Override
    public void success(String obj) {
        Logc.info("SleepPlanSetActivity", "闹钟上传成功");
    }

    @Override
    public void failure(Throwable e) {
        Logc.info("SleepPlanSetActivity", "闹钟上传失败");
    }
}
