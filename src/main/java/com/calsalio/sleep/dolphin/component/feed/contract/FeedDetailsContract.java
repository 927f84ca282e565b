package com.calsalio.sleep.dolphin.component.feed.contract;

import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.communitybase.ApiModel;
import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.communitybase.bean.CommentListData;
import com.calsalio.communitybase.bean.FeedBean;

/**
 * Contract for the feed detail screen: the feed with its first comments, and the comment actions.
 */
public interface FeedDetailsContract {

    interface View extends BaseView {
        void onGetDetailsSuccess(FeedBean feed, CommentListData commentListData);

        void onGetDetailsFailed(int code, String msg);

        void onGetCommentListSuccess(CommentListData commentListData);

        void onGetCommentListFailed(int code, String msg);

        void onPostCommentSuccess(CommentBean commentBean);

        void onPostCommentFailed(int code, String msg);

        void onReplyCommentSuccess(CommentBean commentBean);

        void onReplyCommentFailed(int code, String msg);

        void onLikeCommentSuccess(CommentBean commentBean);

        void onLikeCommentFailed(int code, String message);

        void onUnLikeCommentSuccess(CommentBean commentBean);

        void onUnLikeCommentFailed(int code, String message);

        void onDeleteCommentSuccess(CommentBean commentBean);

        void onDeleteCommentFailed(int code, String message);

        void onReportCommentSuccess(String uuid);

        void onReportCommentFailed(int code, String msg);
    }

    abstract class Presenter extends BasePresenter<ApiModel, View> {

        @Override
        public void onCreate() {
        }

        public abstract void getFeedDetail2(String feedId);

        public abstract void getCommentList(String feedId);

        public abstract void postComment(String feedId, String content);

        public abstract void replyComment(String feedId, String commentId, String fromuserId, String fromuserType, String comment, String touserId);

        public abstract void likeComment(String commentId);

        public abstract void unlikeComment(String commentId);

        public abstract void deleteComment(CommentBean commentBean);

        public abstract void reportComment(String commentId, String desc, String reason);
    }
}
