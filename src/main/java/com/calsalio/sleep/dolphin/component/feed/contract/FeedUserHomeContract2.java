package com.calsalio.sleep.dolphin.component.feed.contract;

import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.communitybase.bean.UserDynamicBean;
import com.calsalio.communitybase.bean.UserInfoNewBean;

import java.util.List;

/**
 * Contract for the second user home page. A PGC user (roleType "1001") pages through feeds by
 * publish time; a UGC user pages through dynamics by page number.
 */
public interface FeedUserHomeContract2 {

    interface View extends BaseView {
        /**
         * PGC page: the user with a page of feeds.
         */
        void onGetUserFeedListSuccess(UserInfoNewBean userInfoNewBean, List<FeedBean> feedBeans);

        /**
         * UGC page: the user with a page of dynamics.
         */
        void onGetUserFeedListSuccess(UserInfoNewBean userInfoNewBean, UserDynamicBean dynamicBean);

        void onGetUserFeedListFailed(int errCode, String errorMsg);

        void onLikeFeedSuccess(FeedBean bean);

        void onLikeFeedFailed(int errCode, String errorMsg);

        void onUnLikeFeedSuccess(FeedBean bean);

        void onUnLikeFeedFailed(int errCode, String errorMsg);

        void onReportCommentSuccess(String msgCode);

        void onReportCommentFailed(int errCode, String errorMsg);
    }

    abstract class Presenter extends BasePresenter<BaseModel, View> {

        public abstract void loadUserInfoPage(String userId);

        public abstract void loadUserPageByTag(String userId, String lastPublishTime);

        public abstract void loadUserHome(String userId);

        public abstract void loadUserDynamicPage(String userId, int page, int pageSize);

        public abstract void likeFeed2(FeedBean feedBean);

        public abstract void unlikeFeed2(FeedBean feedBean);

        public abstract void reportComment(String userId, String source, String content);
    }
}
