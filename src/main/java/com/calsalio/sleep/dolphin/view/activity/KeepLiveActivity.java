/*
 * A one-pixel activity that closes itself once the screen is on, or when the ACTION_FINISH
 * broadcast arrives. While it exists, a stored preference flag is true and the static instance
 * points at it; onDestroy sets the flag back to false.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.calsalio.basic.utils.SharePreferencesUtil;

/**
 * 1像素的Activity，屏幕点亮或收到关闭广播时结束
 */
public class KeepLiveActivity extends Activity {

    /**
     * Set in onCreate; nothing shown here clears it.
     */
    public static KeepLiveActivity instance;

    private static final String KEY_ON_CREATE = "KeepLiveActivityOnCreate";

    public static final String ACTION_FINISH="FinishKeepLiveActivity";
    protected BroadcastReceiver finishReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK allows the start call to come from a context that is not an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, KeepLiveActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    @SuppressLint("RtlHardcoded")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before the content is created, so this line comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        SharePreferencesUtil.putBoolean(KeepLiveActivity.this, KEY_ON_CREATE, true);
        instance = this;
        Window window = getWindow();
        // Places a 1x1 window at the top-left corner.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = 1;
        attrs.height = 1;
        attrs.x = 0;
        attrs.y = 0;
        window.setAttributes(attrs);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(finishReceiver,new IntentFilter(ACTION_FINISH));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferencesUtil.putBoolean(KeepLiveActivity.this, KEY_ON_CREATE, false);
        unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE); // 获取电源管理器对象
        if (pm == null) return;
        // Whenever the activity comes to the front while the screen is already on, it closes at
        // once.
        if (pm.isScreenOn()) {
            finish();
        }
    }
}
