/*
 * A thin wrapper over the CommunityProxy singleton. fetchMessages hands the type, page, size and
 * callback to the message proxy, and revokeSession calls the proxy's revoke. Results arrive only
 * through the callback.
 */
package com.calsalio.sleep.dolphin.component.message.community.commentreply;

import com.calsalio.communitybase.CommunityProxy;
import com.calsalio.communitybase.IFeedCallback;
import com.calsalio.communitybase.bean.CommunityMessageListBean;

public class CommunityMessageService {
    // 类别；pageIndex,pageSize；回调监听，onLocalSuccess,onNetworkSuccess,onFail
    public void fetchMessages(String type, int offset, int limit, IFeedCallback<CommunityMessageListBean> callback) {
        CommunityProxy.getInstance().getMessageProxy().getMessages(type, offset, limit, callback);
    }

    public void revokeSession() {
        CommunityProxy.getInstance().revoke();
    }
}
