/*
 * Turns phone-state broadcasts into EventBus events. On each broadcast it asks TelephonyManager
 * for the current call state and posts CallIdleEvent, CallRingingEvent or CallOffhookEvent. The
 * incoming number from the intent is used only in the log line.
 */
package com.calsalio.sleep.dolphin.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.event.CallIdleEvent;
import com.calsalio.sleep.dolphin.event.CallOffhookEvent;
import com.calsalio.sleep.dolphin.event.CallRingingEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：手机电话状态的广播
 */
public class PhoneStatusReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        handleCallState(context, intent);
    }

    public void handleCallState(Context context, Intent intent) {
        // The number extra may be absent, in which case the log shows null.
        String PhoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // 获得系统的服务
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The state comes from TelephonyManager.getCallState() rather than the intent's own state
        // extra, so the posted event reflects the state at the moment of the query.
        switch (telephony.getCallState()) {
            // 没电话
            case TelephonyManager.CALL_STATE_IDLE:
                Logc.verbose("PhoneStatusReciver", "[Broadcast]电话挂断=" + PhoneNumber);
                EventBus.getDefault().post(new CallIdleEvent());
                break;
            // 接到电话
            case TelephonyManager.CALL_STATE_RINGING:
                Logc.verbose("PhoneStatusReciver", "[Broadcast]等待接电话=" + PhoneNumber);
                EventBus.getDefault().post(new CallRingingEvent());
                break;
            // 通话中
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Logc.verbose("PhoneStatusReciver", "[Broadcast]通话中=" + PhoneNumber);
                EventBus.getDefault().post(new CallOffhookEvent());
                break;
            // Any other state posts nothing.
            default:
                break;
        }

    }

}
