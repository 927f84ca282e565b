/*
 * Abstract task that keeps an Activity through its setter and getter and puts its work in
 * execute().
 */
package com.calsalio.library.hfive.callback;

import android.app.Activity;

public abstract class ActivityCallback {

    private Activity activity;


    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public abstract void execute();
}
