/*
 * Picks the CMS base address from the current host. It returns the dp address if the host contains
 * the dp domain, the pre address if it contains HostConfig.preHost, and the release address
 * otherwise.
 */
package com.calsalio.communitybase;

public class CmsHostProvider {
    public static String getCmsHost() {
        String host = HostConfig.getCurrentHost();
        if (host.contains("dp.platform.example")) {
            return "https://dp.platform.example";
        } else if (host.contains(HostConfig.preHost)) {
            return "http://pre.cms.cloud.example";
        } else {
            return "https://cms.cloud.example";
        }
    }
}
