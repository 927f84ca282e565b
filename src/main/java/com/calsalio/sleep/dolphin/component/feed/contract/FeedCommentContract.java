package com.calsalio.sleep.dolphin.component.feed.contract;

import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.communitybase.CommunityBaseModel;
import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.communitybase.bean.CommentListData;

import java.util.List;

/**
 * Contract for the comment list and reply list screens: query, post, reply, like, delete and
 * report comments. Each request ends in its Success or its Failed callback.
 */
public interface FeedCommentContract {

    interface View extends BaseView {
        void onQueryCommentListSuccess(CommentListData data);

        void onQueryCommentListFailed(int errorCode, String errorMsg);

        void onQueryReplyCommentListByPageSuccess(List<CommentBean> dataList);

        void onQueryReplyCommentListByPageFailed(int errorCode, String errorMsg);

        void onPostCommentSuccess(CommentBean commentBean);

        void onPostCommentFailed(int errorCode, String errorMsg);

        void onReplyCommentSuccess(CommentBean commentBean);

        void onReplyCommentFailed(int errorCode, String errorMsg);

        void onLikeCommentSuccess(CommentBean commentBean);

        void onLikeCommentFailed(int errorCode, String errorMsg);

        void onUnLikeCommentSuccess(CommentBean commentBean);

        void onUnLikeCommentFailed(int errorCode, String errorMsg);

        void onDeleteCommentSuccess(String commentId);

        void onDeleteCommentFailed(int errorCode, String errorMsg);

        void onReportCommentSuccess(String data);

        void onReportCommentFailed(int errorCode, String errorMsg);
    }

    abstract class Presenter extends BasePresenter<CommunityBaseModel, View> {

        public abstract void queryCommentListByPage(int likeOrReply, String blogId, String objectId);

        public abstract void queryReplyCommentListByPage(int likeOrReply, String blogId, String objectId, String oppositeId);

        public abstract void postComment(String blogId, String content);

        public abstract void replyComment(String feedId, String blogId, String objectId, String commentId, String content, String reCommentId);

        public abstract void likeComment(String commentId);

        public abstract void unlikeComment(String commentId);

        public abstract void deleteComment(String commentId);

        public abstract void reportComment(String commentId, String content, String ifSeed);

        public abstract void getUserPermission(int likeOrReply, int type, String blogId, String objectId, String limit);
    }
}
