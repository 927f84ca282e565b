/*
 * Turns the fragment's refresh and load-more calls into message queries and routes each result to
 * the matching view callback. Both queries pass message type "2". Only onNetworkSuccess and onFail
 * reach the view, and onLocalSuccess results are dropped. Failures reach the view as
 * "code,message".
 */
package com.calsalio.sleep.dolphin.component.message.community.likecollect;

import com.calsalio.communitybase.IFeedCallback;
import com.calsalio.communitybase.bean.CommunityMessageListBean;

public class LikeAndCollectPresenter {
    private LikeAndCollectView view;
    private LikeAndCollectModel model;

    public LikeAndCollectPresenter(LikeAndCollectView view, LikeAndCollectModel model) {
        this.view = view;
        this.model = model;
    }

    public void refresh(int pageIndex, int pageSize) {

        // A network result goes to onRefreshSuccess, which replaces the list.
        model.queryMessages("2", pageIndex, pageSize, new IFeedCallback<CommunityMessageListBean>() {
            @Override
            public void onNetworkSuccess(CommunityMessageListBean communityMessageListBean) {
                view.onRefreshSuccess(communityMessageListBean);
            }

            @Override
            public void onLocalSuccess(CommunityMessageListBean communityMessageListBean) {

            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // For example, code 500 with message "timeout" reaches the view as "500,timeout".
                view.onRefreshFailed(errorCode + "," + errorMessage);
            }
        });
    }

    public void loadMore(int pageIndex, int pageSize) {
        // This is the same query as refresh; only the view callbacks differ, so the result is
        // appended instead of replacing the list.
        model.queryMessages("2", pageIndex, pageSize, new IFeedCallback<CommunityMessageListBean>() {
            @Override
            public void onNetworkSuccess(CommunityMessageListBean communityMessageListBean) {
                view.onLoadMore(communityMessageListBean);
            }

            @Override
            public void onLocalSuccess(CommunityMessageListBean communityMessageListBean) {

            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                view.onLoadMoreFailed(errorCode + "," + errorMessage);
            }
        });
    }

    public void cancel() {
        model.cancelRequests();
    }
}
