/*
 * Hosts a scene-selection screen that slides in from the bottom. The static launchers put the
 * media id and a home flag into the Intent, and also save the flag in shared preferences under
 * "FROME_HOME". attachWidget then reads both extras back and adds the wrapping fragment into the
 * container. The activity registers with EventBus in initParams and unregisters in onDestroy, so a
 * CloseSceneEvent posted while it is alive finishes it, and finish plays the slide-out animation.
 */
package com.calsalio.sleep.dolphin.component.scene.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.SleepTimeLabelModel;
import com.calsalio.sleep.dolphin.biz.presenter.SleepingPresenter;
import com.calsalio.sleep.dolphin.component.scene.fragment.SelectSenceWrapFragment;
import com.calsalio.sleep.dolphin.event.CloseSceneEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SelectSceneActivity extends DolphinBaseActivity<SleepingPresenter, SleepTimeLabelModel> {

    /**
     * Always passes fromHome as false.
     */
    public static void launch(Context context, int mediaId) {
        launchFromHome(context, mediaId, false);
    }

    /**
     * Set from the launching Intent in attachWidget. The value -1 means no id was passed, and it
     * also turns off the slide-in animation.
     */
    private int mediaId;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not re-read the extras, so this still tests the mediaId from the first
        // Intent.
        if (mediaId != -1) {
            overridePendingTransition(R.anim.push_in_bottom, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_out_bottom, R.anim.push_out_bottom);
    }

    @Override
    protected int getLayoutId() {
        removeTitle();
        return R.layout.activity_select_scene;
    }

    @Override
    protected void attachWidget() {
        Intent intent = getIntent();
        mediaId = intent.getIntExtra("mediaId", -1);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // "fromHome" defaults to true when the extra is absent, whereas both launchers always set
        // it.
        ft.add(R.id.fl_container, SelectSenceWrapFragment.newInstance(mediaId, intent.getBooleanExtra("fromHome", true)));
        ft.commit();
    }

    @Override
    protected void initParams() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(CloseSceneEvent event){
        finish();
    }

    public static void launchFromHome(Context context, int mediaId, boolean fromHome) {
        Intent intent = new Intent();
        intent.setClass(context,
                SelectSceneActivity.class);
        intent.putExtra("mediaId", mediaId);
        intent.putExtra("fromHome", fromHome);
        SharePreferencesUtil.putBoolean(context, "FROME_HOME", fromHome);
        context.startActivity(intent);
        // When mediaId is not -1, the context must be an Activity, or this cast throws
        // ClassCastException.
        if (mediaId != -1) {
            ((Activity) context).overridePendingTransition(R.anim.push_in_bottom, 0);
        }
    }
}
