/*
 * Scene playback panel that combines the alarm time, the scene name and a circular seek bar
 * counting down the play time in minutes. The constructor inflates scene_play_layout into the
 * view, wires the listeners and shows the saved alarm time. It also builds a
 * ProgressCountDownTimer from the saved minutes but does not start it; setData fills in the scene
 * fields and then starts it. Each tick writes the whole minutes left to the seek bar, and seek bar
 * progress changes rewrite countDownText. Long-pressing the alarm area or the scene name starts
 * MyWebViewActivity with the scene name and detail, or shows a toast when the detail is empty.
 */
package com.calsalio.sleep.dolphin.component.scene.view;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.ActivityJumper;
import com.calsalio.communitybase.TimeFormatUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.sleep.dolphin.view.activity.MyWebViewActivity;
import com.calsalio.sleep.dolphin.view.widget.CircularSeekBar;

public class ScenePlayView extends RelativeLayout implements View.OnLongClickListener, View.OnClickListener, CircularSeekBar.OnCircularSeekBarChangeListener {

    private TextView asmrText;
    private View alarmLayout; //闹钟布局
    private TextView alarmTimeText; //闹钟的时间
    private ImageView alarmIcon;  //闹钟图标
    private ImageView playIcon;    //播放图标
    private TextView mediaName;    //播放名称
    private CircularSeekBar seekBar;   //圆形拖拉条（显示时间递减）
    private TextView countDownText;   //倒计时
    private String sceneName;
    private String sceneDetail;

    private Context context;
    private static final long ONE_MINUTE_MS = 60 * 1000;
    private ProgressCountDownTimer countDownTimer;
    /**
     * Preference key holding the play time in minutes; initCountDown treats -99999 and 0 as
     * special values.
     */
    private static final String countTimeKey = "counttime";

    public ScenePlayView(Context context) {
        this(context, null);
    }

    public void setAlpha() {

    }

    public ScenePlayView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScenePlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        findViews();

        setListeners();
        updateAlarmView();
    }

    //初始化倒计时
    private void initCountDown() {
        // The old timer is cancelled first so that two timers never tick together. A stored -99999
        // gives 30 minutes and leaves the seek bar alone, and 0 gives 5 minutes with progress 5.
        // Any other value n gives progress n and a timer of n minutes ticking each second; for
        // example, 20 becomes 1,200,000 ms.
        cancelCountDown();
        if (SharePreferencesUtil.getInt(context, countTimeKey) != -99999) {
            if (SharePreferencesUtil.getInt(context, countTimeKey) == 0) {
                seekBar.setProgress(5);
                countDownTimer = new ProgressCountDownTimer(5 * ONE_MINUTE_MS, 1000L);
            } else {
                seekBar.setProgress(SharePreferencesUtil.getInt(context, countTimeKey));
                countDownTimer = new ProgressCountDownTimer(SharePreferencesUtil.getInt(context, countTimeKey) * ONE_MINUTE_MS, 1000L);
            }
        } else {
            countDownTimer = new ProgressCountDownTimer(30 * ONE_MINUTE_MS, 1000L);
        }
    }

    /**
     * Shows the alarm time only when the alarm is on and neither the hour nor the minute is
     * -99999; otherwise the icon is hidden and the text is set to null. It ends by rebuilding the
     * countdown, so the views must already be found when it runs from init.
     */
    private void updateAlarmView() {

        String txt = null;
        if (SharePreferencesUtil.getBoolean(context, "isAlarmClockOpen")) {
            int hour = SharePreferencesUtil.getInt(context, "alarmClock_hour1");
            int min = SharePreferencesUtil.getInt(context, "alarmClock_min1");
            if (hour == -99999 || min == -99999) {
                alarmIcon.setVisibility(INVISIBLE);
            } else {
                txt = TimeFormatUtil.formatClockTime(hour, min);
                alarmIcon.setVisibility(VISIBLE);
            }
        } else {
            alarmIcon.setVisibility(INVISIBLE);
        }
        alarmTimeText.setText(txt);
        initCountDown();
    }

    private void setListeners() {
        asmrText.setOnClickListener(this);
        alarmLayout.setOnLongClickListener(this);
        playIcon.setOnClickListener(this);
        mediaName.setOnLongClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);

    }

    private void findViews() {
        // Attaches the inflated layout directly to this view, so every child lookup below searches
        // that layout.
        View view = LayoutInflater.from(context).inflate(R.layout.scene_play_layout, this, true);
        asmrText = (TextView) view.findViewById(R.id.tv_sleeping_asmrlayout);
        alarmLayout = view.findViewById(R.id.alarm_layout);
        alarmIcon = (ImageView) view.findViewById(R.id.sleeping_alarm_iv);
        playIcon = (ImageView) view.findViewById(R.id.sleeping_play_iv);
        alarmTimeText = (TextView) view.findViewById(R.id.sleeping_alarm_time_tv);
        mediaName = (TextView) view.findViewById(R.id.tv_sleeping_medianame);
        seekBar = (CircularSeekBar) view.findViewById(R.id.circularseekbar);
        countDownText = (TextView) view.findViewById(R.id.count_down_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sleeping_play_iv:

                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (!TextUtils.isEmpty(sceneDetail)) {
            Bundle bundle = new Bundle();
            bundle.putString("passContent", sceneName);
            bundle.putString("passContent2", sceneDetail);
            ActivityJumper.startActivity(getContext(), MyWebViewActivity.class, bundle);
        } else {
            ToastHelper.showMessageRes(getContext(), R.string.dp_no_scene_detail);
        }
        // Returning false leaves the long press unconsumed, so the framework may still deliver a
        // click on release.
        return false;
    }

    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
        Logc.d("onProgressChanged fromUser = " + fromUser);
        // Progress is read as minutes, so 25 becomes 1,500,000 ms before formatting.
        countDownText.setText(TimeFormatUtil.formatDuration((long) progress * ONE_MINUTE_MS));
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {
        Logc.d("CircularSeekBar onStartTrackingTouch ");
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {
        Logc.d("CircularSeekBar onStopTrackingTouch ");
    }

    /**
     * A null model clears the name and hides the voice label; the voice label is shown only for a
     * non-empty voice URL. It then starts the timer built in the constructor, which does nothing
     * if cancelCountDown has nulled it.
     */
    public void setData(SleepingSceneModel model) {
        sceneName = null;
        sceneDetail = null;
        String voiceUrl = null;
        if (model != null) {
            sceneName = model.getSceneName();
            sceneDetail = model.getSceneDetail();
            voiceUrl = model.getVoiceUrl();
        }
        mediaName.setText(sceneName);
        asmrText.setSelected(false);
        asmrText.setVisibility(TextUtils.isEmpty(voiceUrl) ? GONE : VISIBLE);
        startCountDown();
    }

    class ProgressCountDownTimer extends CountDownTimer {

        public ProgressCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors to whole minutes, so 1,199,000 ms left shows 19.
            seekBar.setProgress((int) (millisUntilFinished / ONE_MINUTE_MS));
        }

        @Override
        public void onFinish() {

        }
    }

    public void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /**
     * Nulling the field makes startCountDown a no-op until initCountDown builds a new timer.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
