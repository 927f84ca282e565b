/*
 * Turns Tencent SDK callbacks for a QQ share into calls on the task's share listener. Each call is
 * tagged QQ_Friend and carries a message string read from the owner's context resources.
 */
package com.calsalio.share.model;

import com.calsalio.share.R;
import com.calsalio.share.manager.CommonSharePlatform;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqUiListener implements IUiListener {


    final QqShareTask task;
    QqUiListener( QqShareTask task) {
        this.task=task;
    }

    @Override
    public void onCancel() {
            task.listener.onShareCancel(CommonSharePlatform.QQ_Friend,task.owner.context.getResources().getString(R.string.share_result_cancel));
    }

    @Override
    public void onComplete(Object response) {
            task.listener.onShareSuccess(CommonSharePlatform.QQ_Friend,task.owner.context.getResources().getString(R.string.share_result_success));
    }

    @Override
    public void onError(UiError uiError) {
            // The SDK's error message is appended directly to the failure text, with no separator.
            task.listener.onShareFialure(CommonSharePlatform.QQ_Friend,task.owner.context.getResources().getString(R.string.share_result_failure)+uiError.errorMessage);
    }
}
