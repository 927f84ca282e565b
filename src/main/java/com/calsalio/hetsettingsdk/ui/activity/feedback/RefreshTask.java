package com.calsalio.hetsettingsdk.ui.activity.feedback;

/**
 * 延时执行的下拉刷新
 */
final class RefreshTask implements Runnable {

    private final FeedbackLoadingListener listener;

    private RefreshTask(FeedbackLoadingListener listener) {
        this.listener = listener;
    }

    public static Runnable create(FeedbackLoadingListener listener) {
        return new RefreshTask(listener);
    }

    @Override
    public void run() {
        listener.refreshFeedbacks();
    }
}
