package com.calsalio.hetloginbizsdk;

import android.content.Context;

/**
 * Holds the application context for the login SDK; init must run (from the application) before
 * UserInfoManager is used.
 */
public class HetLoginSdkDelegate {
    private static HetLoginSdkDelegate instance;
    private Context context;

    private HetLoginSdkDelegate() {
    }

    public static HetLoginSdkDelegate getInstance() {
        if (instance == null) {
            synchronized (HetLoginSdkDelegate.class) {
                if (instance == null) {
                    instance = new HetLoginSdkDelegate();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
