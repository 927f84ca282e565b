package com.calsalio.hetsettingsdk.ui.activity.feedback;

/**
 * 延时执行的加载更多
 */
final class LoadMoreTask implements Runnable {

    private final FeedbackLoadingListener listener;

    private LoadMoreTask(FeedbackLoadingListener listener) {
        this.listener = listener;
    }

    public static Runnable create(FeedbackLoadingListener listener) {
        return new LoadMoreTask(listener);
    }

    @Override
    public void run() {
        listener.loadNextPage();
    }
}
