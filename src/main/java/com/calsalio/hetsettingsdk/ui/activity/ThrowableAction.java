/*
 * Adapts an RxJava Action1 error callback to HetSettingActivity: the emitted object is cast to
 * Throwable and passed, with the captured activity, to a static accessor on that activity.
 */
package com.calsalio.hetsettingsdk.ui.activity;

import rx.functions.Action1;

final class ThrowableAction implements Action1 {

    private final HetSettingActivity activity;

    private ThrowableAction(HetSettingActivity activity) {
        this.activity = activity;
    }

    private static Action1 createForActivity(HetSettingActivity activity) {
        return new ThrowableAction(activity);
    }

    public static Action1 forActivity(HetSettingActivity activity) {
        return new ThrowableAction(activity);
    }

    @Override
    public void call(Object throwable) {
        HetSettingActivity.access$3000(this.activity, (Throwable)throwable);
    }
}
