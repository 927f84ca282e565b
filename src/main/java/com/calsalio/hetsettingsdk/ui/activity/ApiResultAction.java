/*
 * Adapts an RxJava Action1 success callback to HetSettingActivity: each emitted object is cast to
 * ApiResult and handed, with the captured activity, to a static accessor on that activity.
 */
package com.calsalio.hetsettingsdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class ApiResultAction implements Action1 {

    private final HetSettingActivity activity;

    private ApiResultAction(HetSettingActivity activity) {
        this.activity = activity;
    }

    private static Action1 createForActivity(HetSettingActivity activity) {
        return new ApiResultAction(activity);
    }

    public static Action1 forActivity(HetSettingActivity activity) {
        return new ApiResultAction(activity);
    }

    @Override
    public void call(Object result) {
        HetSettingActivity.access$2900(this.activity, (ApiResult)result);
    }
}
