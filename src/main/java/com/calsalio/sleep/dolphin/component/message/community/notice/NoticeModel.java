/*
 * Forwards notice queries to the CommunityProxy message proxy. Both methods make the same
 * getMessageListByPage call with the caller's cursor, type, page size and callback, so either one
 * can serve refresh or load-more.
 */
package com.calsalio.sleep.dolphin.component.message.community.notice;

import com.calsalio.communitybase.CommunityProxy;
import com.calsalio.communitybase.IFeedCallback;
import com.calsalio.message.sdk.bean.MessageListByPageBean;

public class NoticeModel {
    public void loadNotices(String lasttime, String messageType, String pageSize, IFeedCallback<MessageListByPageBean> feedCallback) {
        CommunityProxy.getInstance().getMessageProxy().getMessageListByPage(lasttime, messageType, pageSize, feedCallback);
    }

    public void refreshNotices(String lasttime, String messageType, String pageSize, IFeedCallback<MessageListByPageBean> feedCallback) {
        CommunityProxy.getInstance().getMessageProxy().getMessageListByPage(lasttime, messageType, pageSize, feedCallback);
    }
}
