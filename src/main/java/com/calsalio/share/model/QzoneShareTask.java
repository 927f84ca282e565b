/*
 * A Runnable that performs one Qzone share. When run, it casts the helper's context to Activity
 * and calls Tencent.shareToQzone with the stored bundle and a QzoneUiListener that reports back
 * through this task.
 */
package com.calsalio.share.model;

import android.app.Activity;
import android.os.Bundle;

import com.calsalio.share.listener.ICommonShareListener;
import com.tencent.tauth.Tencent;

class QzoneShareTask implements Runnable {

    final QqShareHelper owner;
    final Tencent tencent;
    final Bundle bundle;
    final ICommonShareListener listener;
    QzoneShareTask(QqShareHelper qqShareHelper,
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
        tencent.shareToQzone((Activity) owner.context, bundle, new QzoneUiListener(this));
    }

}
