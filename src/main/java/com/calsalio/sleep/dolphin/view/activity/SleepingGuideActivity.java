/*
 * Plays an animated sequence of guide texts while binding MusicService and switching it to sleep
 * mode with the current scene. When the animation ends, or the user taps the no-more-tips control,
 * the current time and a flag go into shared preferences, SelectSceneActivity opens and this
 * screen finishes. The service reference is set only by the connection callback, and onDestroy
 * uses it to decide whether to unbind.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.zalrivia.library.basecore.annotation.BindView;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.sleep.dolphin.service.MusicService;
import com.calsalio.sleep.dolphin.utils.SceneHelper;
import com.calsalio.sleep.dolphin.view.widget.SleepingGuideView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SleepingGuideActivity extends DolphinBaseActivity implements SleepingGuideView.AnimEndListener {


    @BindView(id = R.id.sgv_sleeping_guide)
    SleepingGuideView sleepingGuideView;

    private MusicService musicService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Binding is asynchronous, so musicService stays null until this callback, which is
            // also where sleep mode and the scene are applied.
            musicService = ((MusicService.MusicServiceBinder) service).getService();
            musicService.enableSleepMode(true);
            musicService.setScene(SceneHelper.getCurrentScene());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Releases the service before dropping the reference, so a lost connection does not
            // leave it in sleep mode setup.
            if (musicService != null) {
                musicService.release();
            }
            musicService = null;
        }
    };


    @Override
    protected int getLayoutId() {
        removeTitle();
        return R.layout.activity_sleeping_guide;
    }


    @Override
    protected void attachWidget() {
        sleepingGuideView.setAnimEndListener(this);
    }

    @Override
    protected void initParams() {
        Intent service = new Intent(this, MusicService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);


        String[] stringArray = getResources().getStringArray(R.array.sleepingGuideTexts);
        sleepingGuideView.setAnimText(stringArray);
    }



    /**
     * Saves enterSleepingGuide as true, stops the animation and then takes the same exit path as a
     * finished animation.
     */
    public void clickNoMoreTips(View view) {
        view.setSelected(true);
        SharePreferencesUtil.putBoolean(this, "enterSleepingGuide", true);
        sleepingGuideView.stopAnimation();
        recordSleepAndSelectScene();
    }

    //    动画完成
    @Override
    public void onAnimEnd() {
        recordSleepAndSelectScene();
    }

    private void recordSleepAndSelectScene() {
        // The pattern gives a 16-character, minute-precision string such as year-month-day
        // hour:minute in the device's default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        SharePreferencesUtil.putString(this, "sleeptime", format.format(new Date()));
        SharePreferencesUtil.putBoolean(this, "isclicksleep", true);

        SelectSceneActivity.open(this, -1);
        // Finishing here keeps the back button from returning to the guide.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindMusicService();
    }

    private void unbindMusicService() {
        // Unbinds only after a connection was delivered; if the screen is destroyed before
        // onServiceConnected, no unbind call is made.
        if (musicService != null) {
            mContext.unbindService(serviceConnection);
        }
    }
}
