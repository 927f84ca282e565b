/*
 * Thin model that forwards message queries and cancellation to the CommunityProxy singleton. The
 * caller's callback is passed through unchanged.
 */
package com.calsalio.sleep.dolphin.component.message.community.likecollect;

import com.calsalio.communitybase.CommunityProxy;
import com.calsalio.communitybase.IFeedCallback;
import com.calsalio.communitybase.bean.CommunityMessageListBean;

public class LikeAndCollectModel {

    public void queryMessages(String messageType, int pageIndex, int pageSize, final IFeedCallback<CommunityMessageListBean> feedCallback) {
        CommunityProxy.getInstance().getMessageProxy().getCommunityMessages(messageType, pageIndex, pageSize, feedCallback);
    }

    /**
     * Calls revoke on the proxy instance from getInstance. No handle to a single request is kept
     * here.
     */
    public void cancelRequests() {
        CommunityProxy.getInstance().revoke();
    }
}
