package com.calsalio.communitybase;

/**
 * The H5 plug-in download manager under the name the download service and listeners use; the
 * one instance is PlugDownloadManager's.
 */
public final class H5PlugDownloadManager {

    private H5PlugDownloadManager() {
    }

    public static PlugDownloadManager getInstance() {
        return PlugDownloadManager.getInstance();
    }
}
