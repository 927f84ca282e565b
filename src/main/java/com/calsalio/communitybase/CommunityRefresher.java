package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.bean.CommunityMsgUnreadBean;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;

/**
 * Refreshes the community state of a signed-in user when the main screen shows or the network
 * comes back: the unread counts of likes and replies are fetched again and kept here.
 */
public class CommunityRefresher {
    private static volatile int likeUnreadCount;
    private static volatile int replyUnreadCount;

    /**
     * Does nothing when nobody is signed in or the network is down.
     */
    public static void refresh(Context context) {
        if (!LoginModelImpl.isLogin() || !NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        CommunityProxy.getInstance().getMessageProxy().getUnreadCount(new IFeedCallback<CommunityMsgUnreadBean>() {
            @Override
            public void onNetworkSuccess(CommunityMsgUnreadBean bean) {
                if (bean != null) {
                    likeUnreadCount = bean.getLikeUnReadCount();
                    replyUnreadCount = bean.getReplyUnReadCount();
                }
            }

            @Override
            public void onLocalSuccess(CommunityMsgUnreadBean bean) {
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
    }

    public static int getLikeUnreadCount() {
        return likeUnreadCount;
    }

    public static int getReplyUnreadCount() {
        return replyUnreadCount;
    }
}
