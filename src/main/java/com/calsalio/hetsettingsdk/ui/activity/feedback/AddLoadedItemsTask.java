package com.calsalio.hetsettingsdk.ui.activity.feedback;

/**
 * 延时把加载到的下一页加入列表
 */
final class AddLoadedItemsTask implements Runnable {

    private final FeedBackActivity activity;

    private AddLoadedItemsTask(FeedBackActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(FeedBackActivity activity) {
        return new AddLoadedItemsTask(activity);
    }

    @Override
    public void run() {
        activity.addLoadedItems();
    }
}
