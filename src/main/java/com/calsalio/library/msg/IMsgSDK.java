/*
 * Entry point of the message module, with one call that opens its main screen from a given
 * Context.
 */
package com.calsalio.library.msg;

import android.content.Context;

/**
 * ================================================
 * 类简述: 消息对外公开的接口
 * ================================================
 */
public interface IMsgSDK {

    void startMsgMainActivity(Context context);
}
