package com.calsalio.sleep.dolphin.component.feed.contract;

import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.communitybase.bean.UserDynamicBean;
import com.calsalio.communitybase.bean.UserInfoNewBean;

/**
 * Contract for a user's UGC home page: the user's info with the liked and collected dynamics.
 */
public interface FeedUGCHomeContract {

    interface View extends BaseView {
        void onGetUserDynamicSuccess(UserInfoNewBean userBean, UserDynamicBean zanBean, UserDynamicBean collectionBean);

        void onGetUserDynamicFailed(int errCode, String msg);

        void onReportCommentSuccess(String commentId);

        void onReportCommentFailed(int code, String msg);
    }

    abstract class Presenter extends BasePresenter<BaseModel, View> {

        public abstract void loadUserDynamic(int gotoNext, String uId, int pageNum, int pageSize);

        public abstract void reportComment(String id, String bigType, String content);
    }
}
