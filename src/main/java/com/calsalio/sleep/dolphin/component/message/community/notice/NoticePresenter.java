/*
 * Maps the activity's refresh and load-more requests onto the notice model and sends network
 * results to onRefreshSuccess or onLoadMore. Local results are dropped, and failures reach the
 * view as "code,message".
 */
package com.calsalio.sleep.dolphin.component.message.community.notice;

import com.calsalio.communitybase.IFeedCallback;
import com.calsalio.message.sdk.bean.MessageListByPageBean;

public class NoticePresenter {
    private NoticeView view;
    private NoticeModel model;

    public NoticePresenter(NoticeView view, NoticeModel model) {
        this.view = view;
        this.model = model;
    }

    public void refresh(String lasttime,String messageType, String pageSize) {
        // Refresh goes through refreshNotices, and its result replaces the list. The activity
        // passes an empty cursor here.
        model.refreshNotices(lasttime,messageType,pageSize, new IFeedCallback<MessageListByPageBean>() {
            @Override
            public void onNetworkSuccess(MessageListByPageBean linkMessageListByPageBean) {
                view.onRefreshSuccess(linkMessageListByPageBean);
            }

            @Override
            public void onLocalSuccess(MessageListByPageBean linkMessageListByPageBean) {

            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                view.onRefreshFailed(errorCode+","+errorMessage);
            }
        });
    }

    public void loadMore(String lasttime,String messageType, String pageSize) {
        // Load-more goes through loadNotices with the last row's message id as the cursor.
        // onLoadMore appends its result instead of replacing the list.
        model.loadNotices(lasttime,messageType,pageSize, new IFeedCallback<MessageListByPageBean>() {
            @Override
            public void onNetworkSuccess(MessageListByPageBean linkMessageListByPageBean) {
                view.onLoadMore(linkMessageListByPageBean);
            }

            @Override
            public void onLocalSuccess(MessageListByPageBean linkMessageListByPageBean) {

            }
            @Override
            public void onFail(int errorCode, String errorMessage) {
                view.onLoadMoreFailed(errorCode+","+errorMessage);
            }
        });
    }
}
