package com.calsalio.communitybase;

import android.content.Context;

/**
 * Pull-to-refresh header and load-more footer that the host app may set for the lists of the
 * library screens; each screen keeps its own when none is set.
 */
public class ListStyleProvider {
    private static volatile ListStyleProvider instance;

    /**
     * Builds one view per list, since a header or footer view can belong to one list only.
     */
    public interface ViewFactory {
        Object create(Context context);
    }

    private ViewFactory refreshHeaderFactory;
    private ViewFactory loadingFooterFactory;

    public static ListStyleProvider getInstance() {
        if (instance == null) {
            synchronized (ListStyleProvider.class) {
                if (instance == null) {
                    instance = new ListStyleProvider();
                }
            }
        }
        return instance;
    }

    public void setRefreshHeaderFactory(ViewFactory factory) {
        refreshHeaderFactory = factory;
    }

    public void setLoadingFooterFactory(ViewFactory factory) {
        loadingFooterFactory = factory;
    }

    public Object getRefreshHeader(Context context) {
        return refreshHeaderFactory == null ? null : refreshHeaderFactory.create(context);
    }

    public Object getLoadingFooter(Context context) {
        return loadingFooterFactory == null ? null : loadingFooterFactory.create(context);
    }
}
