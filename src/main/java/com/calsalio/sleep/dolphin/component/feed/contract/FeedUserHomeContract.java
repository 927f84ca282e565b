package com.calsalio.sleep.dolphin.component.feed.contract;

import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.communitybase.CommunityBaseModel2;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.communitybase.bean.UserBean;

import java.util.List;

/**
 * Contract for a user's home page: the user with the feed list, and reporting the user.
 */
public interface FeedUserHomeContract {

    interface View extends BaseView {
        void onGetUserFeedListSuccess(UserBean userBean, List<FeedBean> feedList);

        void onGetUserFeedListFailed(int errorType, String error);

        void onReportCommentSuccess(String reportMessage);

        void onReportCommentFailed(int errCode, String errMsg);
    }

    abstract class Presenter extends BasePresenter<CommunityBaseModel2, View> {

        public abstract void getUserInfoAndFeedList(int type, String userId, String lastId);

        public abstract void reportUser(String targetId, String bizId, String reason);
    }
}
