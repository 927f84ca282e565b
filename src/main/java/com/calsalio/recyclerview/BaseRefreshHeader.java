package com.calsalio.recyclerview;

import android.view.View;

/**
 * Pull-to-refresh header of an XRecyclerView.
 */
public interface BaseRefreshHeader {

    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;

    View getHeaderView();

    /**
     * 是否处于下拉/刷新中
     */
    boolean isRefreshHreader();

    /**
     * 手指移动deltaY，改变头部可见高度
     */
    void onMove(float deltaY);

    /**
     * 松手，返回是否开始刷新
     */
    boolean releaseAction();

    void refreshComplete();

    void setArrowImageView(int res);

    void setState(int state);

    int getState();

    int getVisibleHeight();

    void setProgressStyle(int style);
}
