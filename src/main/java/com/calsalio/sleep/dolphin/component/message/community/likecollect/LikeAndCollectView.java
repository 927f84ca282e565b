/*
 * Callbacks through which the presenter hands result pages or "code,message" failure strings back
 * to the screen. LikeAndCollectFragment implements them.
 */
package com.calsalio.sleep.dolphin.component.message.community.likecollect;

import com.calsalio.communitybase.bean.CommunityMessageListBean;

public interface LikeAndCollectView {
    void onRefreshSuccess(CommunityMessageListBean msg);

    void onLoadMore(CommunityMessageListBean msg);

    void onRefreshFailed(String msg);

    void onLoadMoreFailed(String msg);
}
