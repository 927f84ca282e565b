/*
 * Shows the pre-sleep guide: an animated sequence of texts while a bound music service plays the
 * guide voice. Either the animation finishing or a tap on "no more tips" leads to startSleeping.
 * That stops and unbinds the service, stores the start time as "yyyy-MM-dd HH:mm" under
 * "sleeptime" with isclicksleep set, opens scene selection and finishes. The stored time is what
 * the sleeping screen later reads.
 */
package com.calsalio.sleep.dolphin.component.scene.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.zalrivia.library.basecore.annotation.BindView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.SleepingSceneProvider;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.service.MusicService;
import com.calsalio.sleep.dolphin.view.widget.SleepingGuideView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 睡前引导
 */
public class SleepingGuideActivity extends DolphinBaseActivity implements SleepingGuideView.AnimationEndListener {

    @BindView(id = R.id.sgv_sleeping_guide)
    SleepingGuideView guideView;

    private MusicService musicService;
    private boolean serviceBound;
    private ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The guide track is prepared as soon as the binding is available, so playback depends
            // on initParams having bound the service.
            musicService = ((MusicService.LocalBinder) service).getService();
            musicService.setGuideFromAsset(true);
            musicService.prepareGuide(SleepingSceneProvider.getGuideVoicePath(), true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The service is stopped if it is still held, then dropped so releaseMusicService does
            // not stop it twice.
            if (musicService != null) {
                musicService.stop();
            }
            musicService = null;
        }
    };

    /**
     * 停止引导音乐，记录入睡时间并进入场景选择
     */
    private void startSleeping() {
        releaseMusicService();

        SharePreferencesUtil.putString(this, "sleeptime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));

        SharePreferencesUtil.putBoolean(this, "isclicksleep", true);

        SelectSceneActivity.launch(this, -1);
        finish();
    }

    /**
     * This is a no-op once the service has been unbound, which avoids unbinding twice when both the
     * animation end and the tap reach startSleeping.
     */
    private void releaseMusicService() {
        if (musicService != null) {
            musicService.stop();
            musicService = null;
        }
        if (serviceBound) {
            serviceBound = false;
            mContext.unbindService(musicConnection);
        }
    }

    @Override
    public void animationEnd() {
        startSleeping();
    }

    @Override
    protected void attachWidget() {
        guideView.setAnimEndListener(this);
    }

    /**
     * Saves the preference to skip the guide, then stops the animations before leaving so the
     * guide does not go on running after the tap.
     */
    public void clickNoMoreTips(View view) {
        view.setSelected(true);
        SharePreferencesUtil.putBoolean(this, "enterSleepingGuide", true);
        guideView.clearAnimations();
        startSleeping();
    }

    @Override
    protected int getLayoutId() {
        removeTitle();
        return R.layout.activity_sleeping_guide;
    }

    @Override
    protected void initParams() {
        // Keeps the result of bindService so that releaseMusicService unbinds only when the bind
        // actually succeeded.
        serviceBound = bindService(new Intent(this, MusicService.class), musicConnection, Context.BIND_AUTO_CREATE);
        String[] guideTexts = getResources().getStringArray(R.array.sleepingGuideTexts);
        guideView.setAnimText(guideTexts);
    }

    @Override
    protected void onDestroy() {
        // Releases the service before the base teardown, so leaving without reaching startSleeping
        // still stops playback and unbinds.
        releaseMusicService();
        super.onDestroy();
    }

}
