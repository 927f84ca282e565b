package com.calsalio.communitybase;

import com.calsalio.basic.constact.AppGlobalHost;

/**
 * The API server the app talks to, and the known hosts to compare it with.
 */
public class ServerHostConfig {
    public static final String HOST_TEST = AppGlobalHost.TEST_HOST;
    public static final String HOST_PRE = AppGlobalHost.PRE_HOST;
    public static final String HOST_RELEASE = AppGlobalHost.RELEASE_HOST;

    public static String getServerHost() {
        return AppGlobalHost.getHost();
    }
}
