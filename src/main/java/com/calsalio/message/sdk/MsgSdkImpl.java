/*
 * Implements the message SDK interface by opening HetMsgMainActivity from the given context.
 */
package com.calsalio.message.sdk;

import android.content.Context;

import com.calsalio.library.msg.IMsgSDK;
import com.calsalio.message.sdk.ui.messageMain.HetMsgMainActivity;

public class MsgSdkImpl implements IMsgSDK {
    @Override
    public void startMsgMainActivity(Context context) {
        HetMsgMainActivity.start(context);
    }
}
