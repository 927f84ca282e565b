package com.calsalio.communitybase;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

/**
 * Receives JPush's answers to alias and tag operations and hands them to TagAliasHelper, which
 * sent them.
 */
public class JPushOperatorHandler {
    private static final JPushOperatorHandler INSTANCE = new JPushOperatorHandler();

    public static JPushOperatorHandler getInstance() {
        return INSTANCE;
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        TagAliasHelper.getInstance().onAliasOperatorResult(context, message);
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        TagAliasHelper.getInstance().onTagOperatorResult(context, message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        TagAliasHelper.getInstance().onCheckTagOperatorResult(context, message);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        TagAliasHelper.getInstance().onMobileNumberOperatorResult(context, message);
    }
}
