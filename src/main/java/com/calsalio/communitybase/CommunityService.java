package com.calsalio.communitybase;

import com.calsalio.ui.sdk.CommonLoadingListener;

/**
 * Services that the host app may lend to the account, device and H5 screens. Without a loading
 * listener set, those screens show their own loading dialogs.
 */
public class CommunityService {
    private static volatile CommunityService instance;
    private CommonLoadingListener loadingListener;

    private CommunityService() {
    }

    public static CommunityService getInstance() {
        if (instance == null) {
            synchronized (CommunityService.class) {
                if (instance == null) {
                    instance = new CommunityService();
                }
            }
        }
        return instance;
    }

    public void setLoadingListener(CommonLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public CommonLoadingListener getLoadingService() {
        return loadingListener;
    }

    public CommonLoadingListener getLoadingHandler() {
        return loadingListener;
    }

    public CommonLoadingListener getLoadingDelegate() {
        return loadingListener;
    }
}
