package com.calsalio.recyclerview.header;

import android.content.Context;

import com.calsalio.recyclerview.RefreshHeader;

/**
 * Holds the app-wide refresh header style; without one, lists keep their default header.
 */
public class RefreshHeaderProvider {

    private static volatile RefreshHeaderProvider instance;
    private HeaderCreator creator;

    public interface HeaderCreator {
        RefreshHeader create(Context context);
    }

    private RefreshHeaderProvider() {
    }

    public static RefreshHeaderProvider getInstance() {
        if (instance == null) {
            synchronized (RefreshHeaderProvider.class) {
                if (instance == null) {
                    instance = new RefreshHeaderProvider();
                }
            }
        }
        return instance;
    }

    public void setHeaderCreator(HeaderCreator creator) {
        this.creator = creator;
    }

    /**
     * 新建一个头部，未设置样式时为null
     */
    public Object getHeader(Context context) {
        if (creator == null) {
            return null;
        }
        return creator.create(context);
    }
}
