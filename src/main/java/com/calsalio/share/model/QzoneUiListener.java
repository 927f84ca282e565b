/*
 * Maps Tencent SDK callbacks for a Qzone share onto the task's share listener. Each result is
 * tagged QQ_Zone and carries a message string resolved from the owner's context.
 */
package com.calsalio.share.model;

import com.calsalio.share.R;
import com.calsalio.share.manager.CommonSharePlatform;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QzoneUiListener implements IUiListener {


    final QzoneShareTask task;
    QzoneUiListener( QzoneShareTask task) {
        this.task=task;
    }

    @Override
    public void onCancel() {
        task.listener.onShareCancel(CommonSharePlatform.QQ_Zone,task.owner.context.getResources().getString(R.string.share_result_cancel));
    }

    @Override
    public void onComplete(Object response) {
        task.listener.onShareSuccess(CommonSharePlatform.QQ_Zone,task.owner.context.getResources().getString(R.string.share_result_success));
    }

    @Override
    public void onError(UiError uiError) {
        // The failure text and the SDK's error message are joined with no separator between them.
        task.listener.onShareFialure(CommonSharePlatform.QQ_Zone,task.owner.context.getResources().getString(R.string.share_result_failure)+uiError.errorMessage);
    }
}
