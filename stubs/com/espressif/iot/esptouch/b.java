// Stand-in for the Esptouch SDK's obfuscated task class 'b' that the code names: configured with the phone's Wi-Fi and the target credentials, it sends nothing and stops after its timeout.
package com.espressif.iot.esptouch;

import android.os.Handler;
import android.os.Looper;

public class b {

    private static final long TIMEOUT_MS = 58000;

    private final String apSsid;
    private final String apBssid;
    private final String localIp;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String ssid;
    private String password;
    private volatile boolean running;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            running = false;
        }
    };

    public b(String apSsid, String apBssid, String localIp) {
        this.apSsid = apSsid;
        this.apBssid = apBssid;
        this.localIp = localIp;
    }

    /** Sets the SSID to send. */
    public void d(String ssid) {
        this.ssid = ssid;
    }

    /** Sets the password to send. */
    public void c(String password) {
        this.password = password;
    }

    /** Starts: no device can be reached here, so the task just runs until its timeout. */
    public void a() {
        running = true;
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, TIMEOUT_MS);
    }

    /** Stops. */
    public void b() {
        running = false;
        handler.removeCallbacks(timeout);
    }

    public boolean isRunning() {
        return running;
    }
}
