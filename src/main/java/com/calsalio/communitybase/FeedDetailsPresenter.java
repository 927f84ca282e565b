/*
 * Drives a feed details screen. It fetches the feed, then its first page of comments, and runs
 * comment actions (like, unlike, post, reply, report, delete) through CommunityProxy, passing each
 * outcome to mView. When a callback delivers a result through onLocalSuccess, several flows keep
 * it in a field and show it if the network call later fails, so the view gets local data instead
 * of an error. A network success always goes straight to the view. getFeedDetail2 sets feedBean
 * before loadCommentsAfterDetails runs, because the comment callbacks hand feedBean to the view
 * together with the comments.
 */
package com.calsalio.communitybase;

import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.communitybase.bean.CommentBeans;
import com.calsalio.communitybase.bean.CommentData;
import com.calsalio.communitybase.bean.CommentListData;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.component.feed.contract.FeedDetailsContract;

public class FeedDetailsPresenter extends FeedDetailsContract.Presenter {
    private static final String TAG = "FeedDetailsPresenter";
    private FeedBean feedBean;
    private CommentBeans commentBeans,pendingCommentBeans;
    /**
     * commentListData keeps the local comment page for the details flow; cachedCommentList does
     * the same for getCommentList.
     */
    private CommentListData commentListData,cachedCommentList;
    private CommentBean deletedComment,cachedPostedComment,cachedReplyComment;

    /**
     * The success callback reads this field when it runs, so it carries the id from the most
     * recent reportComment call.
     */
    private String reportedCommentId;

    /**
     * 详情就绪后单独拉取评论列表
     */
    private void loadCommentsAfterDetails(final String feedId) {
        // Cleared so that only a local page from this request can act as the failure fallback.
        if (commentListData != null){
            commentListData=null;
        }
        CommunityProxy.getInstance().getCommentProxy().queryCommentList(1, feedId, "0", new IFeedCallback<CommentListData>() {
            @Override
            public void onLocalSuccess(CommentListData commentBeans) {
                Logc.d(TAG,"getCommentListAfterDetails queryCommentListByPage onLocalSuccess:"+ commentBeans.toString());
                commentListData=commentBeans;
            }

            @Override
            public void onNetworkSuccess(CommentListData commentBeans) {
                Logc.d(TAG,"getCommentListAfterDetails queryCommentListByPage onNetworkSuccess:"+ commentBeans.toString());

                // The network page goes to the view directly and is not stored in commentListData.
                mView.onGetDetailsSuccess(feedBean, commentBeans);
            }

            @Override
            public void onFail(int error, String msg) {
                Logc.d(TAG,"getCommentListAfterDetails queryCommentListByPage onFail:"+ msg);
                // On network failure the local page is shown with the feed; without one, the whole
                // details load is reported as failed even if feedBean is set.
                if (commentListData!=null){
                    mView.onGetDetailsSuccess(feedBean, commentListData);
                }else {
                    mView.onGetDetailsFailed(error, msg);
                }
            }
        });
    }
    @Override
    public void likeComment(String commentId) {
        // A local result is only logged; the view hears only the network outcome, with no
        // fallback.
        CommunityProxy.getInstance().getCommentProxy().likeComment(commentId, new IFeedCallback<CommentBean>() {
            @Override
            public void onLocalSuccess(CommentBean result) {
                Logc.d(TAG,"likeComment onLocalSuccess:"+ result);
            }

            @Override
            public void onNetworkSuccess(CommentBean result) {
                Logc.d(TAG,"likeComment onNetworkSuccess:"+ result);
                mView.onLikeCommentSuccess(result);
            }

            @Override
            public void onFail(int error, String msg) {
                Logc.d(TAG,"likeComment onFail:"+ msg);
                mView.onLikeCommentFailed(error, msg);
            }
        });
    }

    @Override
    public void unlikeComment(String commentId) {
        CommunityProxy.getInstance().getCommentProxy().unlikeComment(commentId, new IFeedCallback<CommentBean>() {
            @Override
            public void onLocalSuccess(CommentBean result) {
                Logc.d(TAG,"unlikeComment onLocalSuccess:"+ result);
            }

            @Override
            public void onNetworkSuccess(CommentBean result) {
                Logc.d(TAG,"unlikeComment onNetworkSuccess:"+ result);
                mView.onUnLikeCommentSuccess(result);
            }

            @Override
            public void onFail(int error, String msg) {
                Logc.d(TAG,"unlikeComment onFail:"+ msg);
                mView.onUnLikeCommentFailed(error, msg);
            }
        });
    }

    @Override
    public void getFeedDetail2(final String feedId) {
        // Cleared so the failure branch below only sees a feed from this request's local callback.
        if (feedBean!=null){
            feedBean=null;
        }
        CommunityProxy.getInstance().getFeedDetail(feedId, new IFeedCallback<FeedBean>() {
            @Override
            public void onLocalSuccess(FeedBean feedBean) {
                Logc.d(TAG,"getFeedDetail onLocalSuccess:"+ (feedBean!=null?feedBean.toString():feedBean));
                // The local feed is kept, but the view is not told until the network call succeeds
                // or fails.
                FeedDetailsPresenter.this.feedBean=feedBean;
            }

            @Override
            public void onNetworkSuccess(FeedBean feedBean) {
                Logc.d(TAG,"getFeedDetail onNetworkSuccess:"+ (feedBean!=null?feedBean.toString():feedBean));
                FeedDetailsPresenter.this.feedBean=feedBean;
                // Comments are requested only after feedBean is assigned, so the comment callbacks
                // pass the fresh feed to the view.
                loadCommentsAfterDetails(feedId);
            }

            @Override
            public void onFail(int error, String msg) {
                Logc.d(TAG,"getFeedDetail onFail:"+ msg);
                // A network failure with a local feed still loads comments, so the screen shows
                // local details.
                if (FeedDetailsPresenter.this.feedBean!=null){
                    loadCommentsAfterDetails(feedId);
                }else {
                    mView.onGetDetailsFailed(error, msg);
                }
            }
        });
    }

    @Override
    public void getCommentList(String feedId) {
        // Same fallback pattern as the details flow, kept in a separate field so the two requests
        // do not share a cache.
        if (cachedCommentList!=null){
            cachedCommentList=null;
        }
        CommunityProxy.getInstance().getCommentProxy().queryCommentList(1, feedId, "0", new IFeedCallback<CommentListData>() {
            @Override
            public void onLocalSuccess(CommentListData commentBeans) {
                Logc.d(TAG,"getCommentList queryCommentListByPage onLocalSuccess:"+ commentBeans.toString());
                cachedCommentList=commentBeans;
            }

            @Override
            public void onNetworkSuccess(CommentListData commentBeans) {
                Logc.d(TAG,"getCommentList queryCommentListByPage onNetworkSuccess:"+ commentBeans.toString());

                mView.onGetCommentListSuccess(commentBeans);
            }

            @Override
            public void onFail(int error, String msg) {
                Logc.d(TAG,"getCommentList queryCommentListByPage onFail:"+ msg);
                if (cachedCommentList!=null){
                    mView.onGetCommentListSuccess(cachedCommentList);
                }else {
                    mView.onGetCommentListFailed(error, msg);
                }
            }
        });
    }

    @Override
    public void postComment(String feedId, String content) {
        // Reset so a failure can only fall back to a comment produced by this post.
        cachedPostedComment=null;
        CommunityProxy.getInstance().getCommentProxy().postFeedComment(feedId, content, new IFeedCallback<CommentData>() {
            @Override
            public void onLocalSuccess(CommentData result) {
                Logc.d(TAG,"postComment onLocalSuccess:"+ result);
                // A null local result leaves the cache empty, so a later failure is reported to
                // the view as a failure.
                if (result!=null){
                    FeedDetailsPresenter.this.cachedPostedComment= result.getComment();
                }
            }

            @Override
            public void onNetworkSuccess(CommentData result) {
                Logc.d(TAG,"postComment onNetworkSuccess:"+ result);
                mView.onPostCommentSuccess(result.getComment());
            }

            @Override
            public void onFail(int error, String msg) {
                Logc.d(TAG,"postComment onFail:"+ msg);
                // A locally stored comment is reported as a successful post even though the
                // network call failed.
                if (cachedPostedComment!=null){
                    mView.onPostCommentSuccess(cachedPostedComment);
                }else {
                    mView.onPostCommentFailed(error, msg);
                }
            }
        });
    }

    @Override
    public void replyComment(String feedId, String commentId, String fromuserId, String fromuserType, String comment, String touserId) {
        // Reset for the same reason as in postComment, so only this reply's local comment can be
        // used on failure.
        cachedReplyComment=null;
        CommunityProxy.getInstance().getCommentProxy().replyComment(feedId, commentId, fromuserId, fromuserType, comment, touserId, new IFeedCallback<CommentData>() {
            @Override
            public void onLocalSuccess(CommentData result) {
                Logc.d(TAG,"replyComment onLocalSuccess:"+ result);
                if (result!=null){
                    FeedDetailsPresenter.this.cachedReplyComment= result.getComment();
                }
            }

            @Override
            public void onNetworkSuccess(CommentData result) {
                Logc.d(TAG,"replyComment onNetworkSuccess:"+ result);
                mView.onReplyCommentSuccess(result.getComment());

            }

            @Override
            public void onFail(int error, String msg) {
                Logc.d(TAG,"replyComment onFail:"+ msg);
                if (cachedReplyComment!=null){
                    mView.onReplyCommentSuccess(cachedReplyComment);
                }else {
                    mView.onReplyCommentFailed(error, msg);
                }
            }
        });
    }

    @Override
    public void reportComment(final String commentId, String desc, String reason) {
        reportedCommentId = commentId;
        CommunityProxy.getInstance().getCommentProxy().reportComment(commentId, "", 1, reason, desc, new IFeedCallback<String>() {
            @Override
            public void onLocalSuccess(String cid) {
                Logc.d(TAG,"reportComment onLocalSuccess:"+ cid);
            }

            @Override
            public void onNetworkSuccess(String cid) {
                Logc.d(TAG,"reportComment onNetworkSuccess:"+ cid);

                mView.onReportCommentSuccess(reportedCommentId);
            }

            @Override
            public void onFail(int error, String msg) {
                Logc.d(TAG,"reportComment onFail:"+ msg);
                mView.onReportCommentFailed(error, msg);
            }
        });
    }

    @Override
    public void deleteComment(final CommentBean commentBean) {
        // The success callback passes the bean given here to the view, not the CommentData the
        // server returns.
        deletedComment = commentBean;
        CommunityProxy.getInstance().getCommentProxy().deleteComment(commentBean.getCommentId(), new IFeedCallback<CommentData>() {
            @Override
            public void onLocalSuccess(CommentData result) {
                Logc.d(TAG,"deleteComment onLocalSuccess:"+ result);

            }

            @Override
            public void onNetworkSuccess(CommentData result) {
                Logc.d(TAG,"deleteComment onNetworkSuccess:"+ result);

                mView.onDeleteCommentSuccess(commentBean);
            }

            @Override
            public void onFail(int error, String msg) {
                Logc.d(TAG,"deleteComment onFail:"+ msg);
                mView.onDeleteCommentFailed(error, msg);
            }
        });
    }
}
