/*
 * Thin per-address facade: each request method logs, looks up ZalriViaBleHelper for its address at
 * call time and passes a token of 0. Because the lookup happens on every call, methods used after
 * disconnect act on a fresh helper, since release removes the old helper from the helper's map.
 */
package com.zalrivia.library.ble.zalrivia;

import android.content.Context;
import android.util.Log;

import com.zalrivia.library.ble.zalrivia.common.ZalriViaCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance per address; every call forwards to the ZalriViaBleHelper for the same address.
 */
public class ZalriViaBle {

    private String address;
    private static Map<String, ZalriViaBle> instances = new HashMap<>();
    private static ZalriViaBle instance;
    private static final String TAG = "ZalriViaBle";

    private ZalriViaBle(String mac) {
        this.address = mac;
    }

    /**
     * Keyed by the exact address string, so differently formatted addresses give separate
     * instances; entries are not removed here.
     */
    public static ZalriViaBle getInstance(String address){
        ZalriViaBle ble = instances.get(address);
        if (ble == null){
            ble = new ZalriViaBle(address);
            instances.put(address, ble);
        }
        return ble;
    }


    public void requestHistoryData(Context context, final ZalriViaCallback listener) {
        Log.i(TAG, "发送获取历史数据命令");
        ZalriViaBleHelper.getInstance(address).requestHistoryData(listener, 0);
    }




    /**
     * Releases the helper, which disconnects and ends its thread; this facade object stays in its
     * own map.
     */
    public void disconnect(){
        ZalriViaBleHelper.getInstance(address).release();
    }

    public void addListener(String tag, ZalriViaConnectAdapter listener){
        ZalriViaBleHelper.getInstance(address).addListener(tag, listener);
    }

    public void removeListener(String tag){
        ZalriViaBleHelper.getInstance(address).removeListener(tag);
    }

    public void clearHistoryData(Context context, ZalriViaCallback listener){
        Log.i(TAG, "发送清除历史数据命令");
        ZalriViaBleHelper.getInstance(address).clearHistoryData(listener, 0);
    }

    public void requestRealTimeData(Context context, final ZalriViaCallback listener){
        Log.i(TAG, "发送获取实时数据命令");
        ZalriViaBleHelper.getInstance(address).requestRealTimeData(listener,0);
    }

    public void sendUpgradeHandshake(Context context, final String version, final ZalriViaCallback listener){
        Log.i(TAG, "发送升级握手命令");
        ZalriViaBleHelper.getInstance(address).sendUpgradeHandshake(version, listener,0);
    }

    /**
     * 升级慢速
     * @param version 目标版本号
     */
    public void startUpgradeSlow(Context context, final String version, File file, final ZalriViaCallback listener){
        // Maps to the long path: after the handshake completes, the helper disconnects and waits
        // 25 seconds before sending the file.
        Log.i(TAG, "发送升级命令");
        ZalriViaBleHelper.getInstance(address).startUpgradeLong(version, file, listener,0);
    }

    /**
     * 升级快速
     * @param version 目标版本号
     */
    public void startUpgradeFast(Context context, final String version, final File file, ZalriViaCallback listener){
        Log.i(TAG, "发送升级命令");
        // Maps to the short path: the file command follows the handshake after 100 ms without
        // disconnecting.
        ZalriViaBleHelper.getInstance(address).startUpgradeShort(version, file, listener,0);
    }

}
