/*
 * A Runnable that performs one QQ share. When run, it casts the helper's context to Activity and
 * passes the stored bundle to Tencent.shareToQQ, along with a QqUiListener that reaches back to
 * this task's listener and owner.
 */
package com.calsalio.share.model;

import android.app.Activity;
import android.os.Bundle;

import com.calsalio.share.listener.ICommonShareListener;
import com.tencent.tauth.Tencent;

class QqShareTask implements Runnable {

    final QqShareHelper owner;
    final Tencent tencent;
    final Bundle bundle;
    final ICommonShareListener listener;

    QqShareTask(QqShareHelper qqShareHelper,
                Tencent tencent,
                Bundle bundle,
                ICommonShareListener listener) {
        this.owner=qqShareHelper;
        this.tencent=tencent;
        this.bundle=bundle;
        this.listener=listener;
    }

    @Override
    public void run() {
        tencent.shareToQQ((Activity) owner.context, bundle, new QqUiListener(this));
    }

}
