/*
 * Acts as the presenter for a feed's comment screen. It sends like, unlike, list, reply-list,
 * post, reply, delete, report and permission requests through CommunityProxy and passes their
 * outcomes to mView. Each request supplies an IFeedCallback with three paths: onLocalSuccess,
 * onNetworkSuccess and onFail. A network success always goes to the view. For the list,
 * reply-list, post and reply requests, a non-null local result is also kept in a field; if the
 * request then fails, that stored result is delivered as a success instead of an error.
 */
package com.calsalio.communitybase;

import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.communitybase.bean.CommentBeans;
import com.calsalio.communitybase.bean.CommentData;
import com.calsalio.communitybase.bean.CommentListData;
import com.calsalio.communitybase.bean.PermissionBean;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.component.feed.contract.FeedCommentContract;
import com.calsalio.sleep.dolphin.component.feed.manager.PermissionHelper;

import java.util.List;

public class FeedCommentPresenter extends FeedCommentContract.Presenter {

    private static final String TAG = "FeedCommentPresenter";

    /**
     * Passed both as the likeOrReply code and as the type code. The refresh helpers below choose
     * which pair of values each request receives.
     */
    private static final int TYPE_LIKE=1;
    private static final int TYPE_UNLIKE=2;

    private CommentBeans commentBeans;
    /**
     * Holds the comment from the latest local post result. onFail in postComment shows it as a
     * success when it is non-null.
     */
    private CommentBean postedComment;
    private CommentBean repliedComment;
    private String deletedCommentId;
    private String reportedCommentId;
    private PermissionBean userPermission;
    /**
     * Holds the list from the latest non-null local result of queryCommentListByPage. onFail uses
     * it as the fallback list.
     */
    private CommentListData commentListData;
    /**
     * Holds the replies from the latest non-null local reply-list result. onFail uses it as the
     * fallback list.
     */
    private List<CommentBean> replyComments;


    @Override
    public void onCreate() {

    }

    @Override
    public void likeComment(String commentId) {
        CommunityProxy.getInstance().getCommentProxy().likeComment(commentId, new IFeedCallback<CommentBean>() {
            @Override
            public void onLocalSuccess(CommentBean commentBean) {
                Logc.log(TAG, "likeComment onLocalSuccess:"+commentBean);
            }

            @Override
            public void onNetworkSuccess(CommentBean commentBean) {
                Logc.log(TAG, "likeComment onNetworkSuccess:"+commentBean);
                mView.onLikeCommentSuccess(commentBean);
            }

            @Override
            public void onFail(int errorCode, String error) {
                Logc.log(TAG, "likeComment onFail:"+error);
                mView.onLikeCommentFailed(errorCode, error);
            }
        });
    }

    @Override
    public void unlikeComment(String commentId) {
        CommunityProxy.getInstance().getCommentProxy().unlikeComment(commentId, new IFeedCallback<CommentBean>() {
            @Override
            public void onLocalSuccess(CommentBean commentBean) {
                Logc.log(TAG, "unlikeComment onLocalSuccess:"+commentBean);
            }

            @Override
            public void onNetworkSuccess(CommentBean commentBean) {
                Logc.log(TAG, "unlikeComment onNetworkSuccess:"+commentBean);
                mView.onUnLikeCommentSuccess(commentBean);
            }

            @Override
            public void onFail(int errorCode, String error) {
                Logc.log(TAG, "unlikeComment onFail:"+error);
                mView.onUnLikeCommentFailed(errorCode, error);
            }
        });
    }

    /**
     * Starts the comment-list query and the permission refresh together. Their callbacks arrive
     * independently, and this code does not order them. This helper uses code 1 for the list and
     * the pair (1, 1) for permission. refreshCommentsByTypeTwo uses 2 for the list and the pair
     * (1, 2).
     */
    public void refreshCommentsByTypeOne(String blogId, String feedsId){
        queryCommentListByPage(TYPE_LIKE, blogId, feedsId);
        getUserPermission(TYPE_LIKE, TYPE_LIKE, blogId, "", feedsId);
    }

    public void refreshCommentsByTypeTwo(String blogId, String feedsId){
        queryCommentListByPage(TYPE_UNLIKE, blogId, feedsId);
        getUserPermission(TYPE_LIKE, TYPE_UNLIKE, blogId, "", feedsId);
    }

    @Override
    public void queryCommentListByPage(int likeOrReply, String blogId, String objectId) {
        Logc.log(TAG, "queryCommentListByPage userId:"+blogId);
        commentBeans = null;
        CommunityProxy.getInstance().getCommentProxy().queryCommentList(likeOrReply, blogId, objectId, new IFeedCallback<CommentListData>() {
            @Override
            public void onLocalSuccess(CommentListData commentBeans) {
                Logc.log(TAG, "queryCommentListByPage onLocalSuccess:"+commentBeans);
                // The null check keeps a null local result from erasing a list that is already
                // stored.
                if(commentBeans!=null){
                    commentListData=commentBeans;
                }
            }

            @Override
            public void onNetworkSuccess(CommentListData commentBeans) {
                Logc.log(TAG, "queryCommentListByPage onNetworkSuccess:"+commentBeans);
                mView.onQueryCommentListSuccess(commentBeans);
            }

            @Override
            public void onFail(int errorCode, String error) {
                Logc.log(TAG, "queryCommentListByPage onFail:"+error);
                if(commentListData!=null){
                    mView.onQueryCommentListSuccess(commentListData);
                }else {
                    mView.onQueryCommentListFailed(errorCode, error);
                }
            }
        });
    }


    /**
     * Reply refreshes pass 2 as the first permission code, where comment-list refreshes pass 1.
     * For example, refreshRepliesByTypeOne asks for permission with the pair (2, 1) and lists
     * replies with code 1.
     */
    public void refreshRepliesByTypeOne(String blogId, String feedsId, String commentId){
        queryReplyCommentListByPage(TYPE_LIKE, blogId, feedsId, commentId);
        getUserPermission(TYPE_UNLIKE, TYPE_LIKE, blogId, feedsId, commentId);
    }

    public void refreshRepliesByTypeTwo(String blogId, String feedsId, String commentId){
        queryReplyCommentListByPage(TYPE_UNLIKE, blogId, feedsId, commentId);
        getUserPermission(TYPE_UNLIKE, TYPE_UNLIKE, blogId, feedsId, commentId);
    }

    @Override
    public void queryReplyCommentListByPage(int likeOrReply, String blogId, String objectId, String oppositeId) {
        Logc.log(TAG, "queryReplyCommentListByPage userId:"+blogId);
        replyComments=null;
        CommunityProxy.getInstance().getCommentProxy().queryReplyComments(likeOrReply, blogId, objectId, oppositeId, new IFeedCallback<List<CommentBean>>() {
            @Override
            public void onLocalSuccess(List<CommentBean> commentBeans) {
                Logc.log(TAG, "queryReplyCommentListByPage onLocalSuccess:"+commentBeans);
                if(commentBeans!=null){
                    replyComments=commentBeans;
                }
            }

            @Override
            public void onNetworkSuccess(List<CommentBean> commentBeans) {
                Logc.log(TAG, "queryReplyCommentListByPage onNetworkSuccess:"+commentBeans);
                mView.onQueryReplyCommentListByPageSuccess(commentBeans);
            }

            @Override
            public void onFail(int errorCode, String error) {
                Logc.log(TAG, "queryReplyCommentListByPage onFail:"+error);
                if(replyComments!=null){
                    mView.onQueryReplyCommentListByPageSuccess(replyComments);
                }else {
                    mView.onQueryReplyCommentListByPageFailed(errorCode, error);
                }
            }
        });
    }

    @Override
    public void postComment(String blogId, String content) {
        postedComment=null;
        CommunityProxy.getInstance().getCommentProxy().postFeedComment(blogId, content, new IFeedCallback<CommentData>() {
            @Override
            public void onLocalSuccess(CommentData commentData) {
                Logc.log(TAG, "postComment onLocalSuccess:"+commentData);
                if(commentData!=null){
                    postedComment=commentData.getComment();
                }
            }

            @Override
            public void onNetworkSuccess(CommentData commentData) {
                Logc.log(TAG, "postComment onNetworkSuccess:"+commentData);
                mView.onPostCommentSuccess(commentData.getComment());
            }

            @Override
            public void onFail(int errorCode, String error) {
                Logc.log(TAG, "postComment onFail:"+error);
                // When a local copy exists, a network failure is shown to the view as a successful
                // post of that copy.
                if(postedComment!=null){
                    mView.onPostCommentSuccess(postedComment);
                }else {
                    mView.onPostCommentFailed(errorCode, error);
                }
            }
        });
    }

    @Override
    public void replyComment(String feedId, String blogId, String objectId, String commentId, String content, String reCommentId) {
        repliedComment=null;
        CommunityProxy.getInstance().getCommentProxy().replyComment(feedId, blogId, objectId, commentId, content, reCommentId, new IFeedCallback<CommentData>() {
            @Override
            public void onLocalSuccess(CommentData commentData) {
                Logc.log(TAG, "replyComment onLocalSuccess:"+commentData);
                if(commentData!=null){
                    repliedComment=commentData.getComment();
                }
            }

            @Override
            public void onNetworkSuccess(CommentData commentData) {
                Logc.log(TAG, "replyComment onNetworkSuccess:"+commentData);
                mView.onReplyCommentSuccess(commentData.getComment());
            }

            @Override
            public void onFail(int errorCode, String error) {
                Logc.log(TAG, "replyComment onFail:"+error);
                if(repliedComment!=null){
                    mView.onReplyCommentSuccess(repliedComment);
                }else{
                    mView.onReplyCommentFailed(errorCode, error);
                }
            }
        });
    }

    @Override
    public void deleteComment(String commentId) {
        // The network result is not used to tell the view which comment went away; each callback
        // reports the id it was started with, even when deletes overlap.
        deletedCommentId=commentId;
        CommunityProxy.getInstance().getCommentProxy().deleteComment(commentId, new IFeedCallback<CommentData>() {
            @Override
            public void onLocalSuccess(CommentData commentData) {
                Logc.log(TAG, "deleteComment onLocalSuccess:"+commentData);
            }

            @Override
            public void onNetworkSuccess(CommentData commentData) {
                Logc.log(TAG, "deleteComment onNetworkSuccess:"+commentData);
                mView.onDeleteCommentSuccess(commentId);
            }

            @Override
            public void onFail(int errorCode, String error) {
                Logc.log(TAG, "deleteComment onFail:"+error);
                // Deletion has no local fallback. The view receives only the error code and
                // message, not the id.
                mView.onDeleteCommentFailed(errorCode, error);
            }
        });
    }

    @Override
    public void reportComment(String commentId, String content, String ifSeed) {
        // Unlike deletion, overlapping reports both report the latest id.
        reportedCommentId=commentId;
        CommunityProxy.getInstance().getCommentProxy().reportComment(commentId, "", 1, ifSeed, content, new IFeedCallback<String>() {
            @Override
            public void onLocalSuccess(String s) {
                Logc.log(TAG, "reportComment onLocalSuccess:"+s);
            }

            @Override
            public void onNetworkSuccess(String s) {
                Logc.log(TAG, "reportComment onNetworkSuccess:"+s);
                mView.onReportCommentSuccess(reportedCommentId);
            }

            @Override
            public void onFail(int errorCode, String error) {
                Logc.log(TAG, "reportComment onFail:"+error);
                mView.onReportCommentFailed(errorCode, error);
            }
        });
    }

    @Override
    public void getUserPermission(int likeOrReply, int type, String blogId, String objectId, String limit) {
        userPermission=null;
        CommunityProxy.getInstance().getUserPermission(new IFeedCallback<PermissionBean>() {
            @Override
            public void onLocalSuccess(PermissionBean permissionBean) {
                Logc.log(TAG, "getUserPermission onLocalSuccess:"+permissionBean);
                userPermission=permissionBean;
            }

            @Override
            public void onNetworkSuccess(PermissionBean permissionBean) {
                Logc.log(TAG, "getUserPermission onNetworkSuccess:"+permissionBean);
                PermissionHelper.setCurrentPermission(permissionBean);
            }

            @Override
            public void onFail(int errorCode, String error) {
                Logc.log(TAG, "getUserPermission onFail:"+error);
            }
        });
    }

}
