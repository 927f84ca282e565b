/*
 * Runnable adapter that asks the detail screen's list-loading listener for its next page when run,
 * so loadNextPage can be scheduled wherever a Runnable is accepted.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

final class DelayedTaskRunnable implements Runnable {

    private final FeedbackDetailActivity.FeedbackListLoadingListener task;

    private DelayedTaskRunnable(FeedbackDetailActivity.FeedbackListLoadingListener task) {
        super();
        this.task = task;
    }

    private static Runnable wrap(FeedbackDetailActivity.FeedbackListLoadingListener task) {
        return new DelayedTaskRunnable(task);
    }

    public static Runnable create(FeedbackDetailActivity.FeedbackListLoadingListener task) {
        return new DelayedTaskRunnable(task);
    }

    /**
     * Each run triggers exactly one loadNextPage call on the held listener.
     */
    public void run() {
        task.loadNextPage();
    }
}
