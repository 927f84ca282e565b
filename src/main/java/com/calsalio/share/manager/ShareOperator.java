package com.calsalio.share.manager;

import android.content.Context;

/**
 * The share operator an activity installs on ShareManager2; routes like ShareDispatcher.
 */
public class ShareOperator extends ShareDispatcher {

    public ShareOperator(Context context) {
        super(context);
    }
}
