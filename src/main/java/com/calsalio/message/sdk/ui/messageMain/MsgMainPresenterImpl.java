/*
 * Presenter that subscribes to the model's type list and keeps the subscription in mRxManage. It
 * maps replies to the View: code 0 sends the data to refreshSuccess, while other codes and errors
 * send a message to Failed.
 */
package com.calsalio.message.sdk.ui.messageMain;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.util.List;

public class MsgMainPresenterImpl extends MsgMainContract.MsgMainPresenter {
    @Override
    public void loadMessageTypes() {
        mRxManage.add(mModel.getMsgTypeList().subscribe(MsgTypeListSuccessAction.obtain(this), MsgTypeListErrorAction.obtain(this)));
    }

    void handleResult(ApiResult apiResult) {
        List<MessageTypeBean> datas;
        if(apiResult.getCode() != 0){
            mView.Failed(apiResult.getMsg());
            return;
        }
        datas = (List<MessageTypeBean>) apiResult.getData();
        this.mView.refreshSuccess(datas);
    }

    void handleError(Throwable throwable) {
        this.mView.Failed(throwable.getMessage());
    }
}
