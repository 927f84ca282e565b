// Stand-in for the HiFlying smartlink SDK's ISmartLinker.
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {

    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void setTimeoutPeriod(int timeoutPeriod);

    void start(Context context, String password, String... ssid) throws Exception;

    void stop();

    boolean isSmartLinking();
}
