package com.calsalio.sleep.dolphin.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calsalio.sleep.dolphin.view.activity.KeepLiveActivity;

/**
 * Keeps the alarm process alive while the screen is off: the one-pixel {@link KeepLiveActivity}
 * opens when the screen goes off and is closed again when the screen comes on or the user unlocks.
 */
public class KeepLiveReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            KeepLiveActivity.start(context);
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            context.sendBroadcast(new Intent(KeepLiveActivity.ACTION_FINISH));
        }
    }
}
