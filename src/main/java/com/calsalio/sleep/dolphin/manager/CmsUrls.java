/*
 * Maps the configured server host to a CMS base URL: the test host is returned as is, and the
 * pre-release host and every other host map to fixed addresses.
 */
package com.calsalio.sleep.dolphin.manager;

import com.calsalio.communitybase.ServerHostConfig;

/**
 * Cms相关接口地址管理
 */
public class CmsUrls {
    public static String getServerUrl() {
        return ServerHostConfig.getServerHost();
    }

    public static String getCmsUrl() {
        String serverUrl = ServerHostConfig.getServerHost();
        if (serverUrl.equals(ServerHostConfig.HOST_TEST)) {
            return serverUrl;
        } else if (serverUrl.equals(ServerHostConfig.HOST_PRE)) {
            return "https://pre.cms.service.example";
        } else {
            return "https://cms.service.example";
        }
    }
}
