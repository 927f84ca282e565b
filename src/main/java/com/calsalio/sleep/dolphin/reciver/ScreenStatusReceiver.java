/*
 * Logs the Umeng analytics event "Sleeping_WakeUp_Screen" whenever the screen turns on; screen-off
 * broadcasts are matched but do nothing.
 */
package com.calsalio.sleep.dolphin.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;

public class ScreenStatusReceiver extends BroadcastReceiver {
    String screenOnAction = "android.intent.action.SCREEN_ON";
    String screenOffAction = "android.intent.action.SCREEN_OFF";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The literal comes first in equals, so a null action simply matches neither branch.
        if (screenOnAction.equals(intent.getAction())) {
            // 开屏
            MobclickAgent.onEvent(context, "Sleeping_WakeUp_Screen");

        } else if(screenOffAction.equals(intent.getAction())) {
            // 锁屏

        }
    }

}
