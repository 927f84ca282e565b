package com.calsalio.bluetoothbase.utils;

/**
 * 收发数据的钩子：设置了监听后，每包写出与收到的数据都会转给它（调试用）
 */
public class HookManager {

    private static volatile HookManager instance;
    private HookListener hookListener;

    public interface HookListener {
        void onWrite(byte[] data);

        void onReceived(byte[] data);
    }

    public static HookManager getInstance() {
        if (instance == null) {
            synchronized (HookManager.class) {
                if (instance == null) {
                    instance = new HookManager();
                }
            }
        }
        return instance;
    }

    public void setHookListener(HookListener hookListener) {
        this.hookListener = hookListener;
    }

    public boolean isHook() {
        return hookListener != null;
    }

    public void onWrite(byte[] data) {
        HookListener listener = hookListener;
        if (listener != null && data != null) {
            listener.onWrite(data);
        }
    }

    public void onReceived(byte[] data) {
        HookListener listener = hookListener;
        if (listener != null && data != null) {
            listener.onReceived(data);
        }
    }
}
