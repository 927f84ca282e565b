package com.calsalio.communitybase;

import android.content.Context;

/**
 * The list header and footer of the message screens; the same ones ListStyleProvider holds.
 */
public class RefreshViewProvider {
    private static final RefreshViewProvider INSTANCE = new RefreshViewProvider();

    public static RefreshViewProvider getInstance() {
        return INSTANCE;
    }

    public Object getRefreshHeader(Context context) {
        return ListStyleProvider.getInstance().getRefreshHeader(context);
    }

    public Object getLoadingFooter(Context context) {
        return ListStyleProvider.getInstance().getLoadingFooter(context);
    }
}
