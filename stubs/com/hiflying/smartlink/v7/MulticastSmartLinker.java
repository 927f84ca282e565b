// Stand-in for the HiFlying smartlink SDK's MulticastSmartLinker: sends no Wi-Fi credentials and reports a timeout (no device found) when its period ends.
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;

public class MulticastSmartLinker implements ISmartLinker {

    public static final int DEFAULT_TIMEOUT_PERIOD = 60000;

    private static MulticastSmartLinker instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSmartLinkListener listener;
    private int timeoutPeriod = DEFAULT_TIMEOUT_PERIOD;
    private boolean linking;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            linking = false;
            if (listener != null) {
                listener.onTimeOut();
            }
        }
    };

    protected MulticastSmartLinker() {
    }

    public static synchronized MulticastSmartLinker getInstance() {
        if (instance == null) {
            instance = new MulticastSmartLinker();
        }
        return instance;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTimeoutPeriod(int timeoutPeriod) {
        if (timeoutPeriod > 0) {
            this.timeoutPeriod = timeoutPeriod;
        }
    }

    @Override
    public synchronized void start(Context context, String password, String... ssid) throws Exception {
        if (linking) {
            throw new Exception("SmartLinker is already linking");
        }
        linking = true;
        handler.postDelayed(timeout, timeoutPeriod);
    }

    @Override
    public synchronized void stop() {
        linking = false;
        handler.removeCallbacks(timeout);
    }

    @Override
    public boolean isSmartLinking() {
        return linking;
    }
}
