package com.calsalio.sleep.dolphin.component.feed.contract;

import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.communitybase.SleepLabelModel2;
import com.calsalio.communitybase.bean.FeedBean;

/**
 * Contract for the like/collect actions on a feed and for fetching one feed's detail.
 */
public interface FeedActionContract {

    interface View extends BaseView {
        void onGetdetailSuccess(FeedBean feedBean);

        void onGetDetailFailed(int code, String msg);

        void onCollectSuccess(FeedBean feedBean);

        void onCollectFailed(int code, String msg);

        void onUnCollectSuccess(FeedBean feedBean);

        void onUnCollectFailed(int code, String msg);

        void onLikeFeedSuccess(FeedBean feedBean);

        void onLikeFeedFailed(int code, String msg);

        void onUnLikeFeedSuccess(FeedBean feedBean);

        void onUnLikeFeedFailed(int code, String msg);
    }

    abstract class Presenter extends BasePresenter<SleepLabelModel2, View> {

        @Override
        public void onCreate() {
        }

        public abstract void collectFeed(FeedBean feedBean);

        public abstract void likeFeed(FeedBean feedBean);

        public abstract void uncollectFeed(FeedBean feedBean);

        public abstract void unlikeFeed(FeedBean feedBean);

        public abstract void getFeedDetail(String feedId);
    }
}
