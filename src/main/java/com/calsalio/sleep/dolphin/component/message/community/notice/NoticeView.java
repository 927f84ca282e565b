/*
 * Callbacks through which the notice presenter returns result pages or "code,message" failure
 * strings. CommunityNoticeActivity implements them.
 */
package com.calsalio.sleep.dolphin.component.message.community.notice;

import com.calsalio.message.sdk.bean.MessageListByPageBean;

public interface NoticeView {
    void onRefreshSuccess(MessageListByPageBean msg);

    void onLoadMore(MessageListByPageBean msg);

    void onRefreshFailed(String msg);

    void onLoadMoreFailed(String msg);
}
