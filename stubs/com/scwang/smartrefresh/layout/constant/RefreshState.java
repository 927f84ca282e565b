// Replacement for SmartRefreshLayout 1.x's RefreshState: the pull-to-refresh states.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish
}
