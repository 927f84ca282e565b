/*
 * Callbacks the presenter uses to report refresh and load-more outcomes to the fragment, one
 * success and one failure each.
 */
package com.calsalio.sleep.dolphin.component.message.community.commentreply;

import com.calsalio.communitybase.bean.CommunityMessageListBean;

public interface CommentAndReplyView {
    void onRefreshSuccess(CommunityMessageListBean response); // 刷新成功
    void onRefreshFailed(String errorMsg); // 刷新失败

    void onLoadMore(CommunityMessageListBean response); // 加载更多成功
    void onLoadMoreFailed(String errorMsg); // 加载更多失败
}
