package com.calsalio.basemodule.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Tells its listener whether the device is now on Wi-Fi, a 2G/3G/4G mobile network or no network.
 */
public class NetStatusChangeReceiver extends BroadcastReceiver {

    public enum NetStatus {
        NET_NO,
        NET_WIFI,
        NET_2G,
        NET_3G,
        NET_4G
    }

    public interface INetStatus {
        void netStatus(NetStatus status);
    }

    private INetStatus netStatusListener;

    public void setNetStatusListener(INetStatus listener) {
        this.netStatusListener = listener;
    }

    /**
     * 释放监听者
     */
    public void release() {
        netStatusListener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (netStatusListener != null) {
            netStatusListener.netStatus(getNetStatus(context));
        }
    }

    public static NetStatus getNetStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetStatus.NET_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetStatus.NET_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetStatus.NET_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetStatus.NET_4G;
            default:
                // 其余移动网络(UMTS/HSPA/EVDO等)按3G
                return NetStatus.NET_3G;
        }
    }

    public static void register(Context context, NetStatusChangeReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(receiver, filter);
    }

    public static void registerReceiver(Context context, NetStatusChangeReceiver receiver) {
        register(context, receiver);
    }

    /**
     * 注销，未注册时忽略
     */
    public static void unregister(Context context, NetStatusChangeReceiver receiver) {
        if (receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static void unregisterReceiver(Context context, NetStatusChangeReceiver receiver) {
        unregister(context, receiver);
    }
}
