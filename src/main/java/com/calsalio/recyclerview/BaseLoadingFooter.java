package com.calsalio.recyclerview;

import android.view.View;

/**
 * Load-more footer of an XRecyclerView.
 */
public interface BaseLoadingFooter {

    int STATE_LOADING = 0;
    int STATE_COMPLETE = 1;
    int STATE_NOMORE = 2;

    View getFooterView();

    boolean isLoadingMore();

    void setLoadingHint(String hint);

    void setNoMoreHint(String hint);

    void setLoadingDoneHint(String hint);

    void setProgressStyle(int style);

    void setState(int state);
}
