package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.log.Logc;
import com.zalrivia.library.basecore.http.api.BaseApi;

import rx.functions.Action1;

/**
 * Reports a user action that earns points, such as sharing before sleep (3) or after getting up
 * (5). Nothing is sent for a user who is not signed in; a failed report is only logged.
 */
public class UserActionRecorder {
    private static final String PATH = "/app/it/zalrivia/point/addUserPoint";

    public static void record(Context context, int actionType) {
        if (!LoginModelImpl.isLogin()) {
            return;
        }
        BaseApi.getInstance().post(PATH, new HetParamsMerge().setPath(PATH)
                .add("pointType", String.valueOf(actionType))
                .accessToken(true)
                .isHttps(true)
                .timeStamp(true)
                .sign(true)
                .getParams(), String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                Logc.d("UserActionRecorder", "recorded " + s);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.d("UserActionRecorder", "record failed " + throwable);
            }
        });
    }
}
