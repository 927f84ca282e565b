/*
 * Passes the fragment's page requests to CommunityMessageService, always with message type "1". It
 * routes each network result to the refresh or load-more callbacks of CommentAndReplyView. Local
 * results are ignored. Failures reach the view as one "errCode,message" string.
 */
package com.calsalio.sleep.dolphin.component.message.community.commentreply;

import android.util.Log;

import com.calsalio.communitybase.IFeedCallback;
import com.calsalio.communitybase.bean.CommunityMessageListBean;

public class CommentAndReplyPresenter {
    private CommunityMessageService service;
    private CommentAndReplyView view;

    public CommentAndReplyPresenter(CommentAndReplyView view, CommunityMessageService service) {
        this.view = view;
        this.service = service;
    }

    /**
     * Differs from loadMoreMessages only in which view methods receive the result.
     */
    public void refreshMessages(int offset, int limit) {
        service.fetchMessages("1", offset, limit, new IFeedCallback<CommunityMessageListBean>() {
            @Override
            public void onLocalSuccess(CommunityMessageListBean response) {

            }

            @Override
            public void onNetworkSuccess(CommunityMessageListBean response) {
                Log.d("dbg", "onNetworkSuccess");
                view.onRefreshSuccess(response);
            }

            @Override
            public void onFail(int errCode, String message) {
                // For example, errCode 500 with message "timeout" reaches the view as
                // "500,timeout".
                view.onRefreshFailed(errCode + "," + message);
            }
        });
    }

    public void loadMoreMessages(int offset, int limit) {
        service.fetchMessages("1", offset, limit, new IFeedCallback<CommunityMessageListBean>() {
            @Override
            public void onLocalSuccess(CommunityMessageListBean response) {

            }

            @Override
            public void onNetworkSuccess(CommunityMessageListBean response) {
                view.onLoadMore(response);
            }

            @Override
            public void onFail(int errCode, String message) {
                view.onLoadMoreFailed(errCode + "," + message);
            }
        });
    }

    /**
     * Ends the session through the service. The fragment drops this presenter afterwards and
     * creates a new one in onResume.
     */
    public void release(){
        service.revokeSession();
    }
}
