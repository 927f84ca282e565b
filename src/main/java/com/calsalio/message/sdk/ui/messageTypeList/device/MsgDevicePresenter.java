/*
 * Runs the agree and update requests and turns each outcome into a state code for the view. A
 * result with code 0 counts as success (1011 for agree, 1009 for update), and any other code or a
 * thrown error gives the failure code (1012 or 1010). Each subscription is added to mRxManage.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

public class MsgDevicePresenter extends MsgDeviceContract.DevicePresenter {

    @Override
    public void agreeDevice(String deviceId) {
        mRxManage.add(mModel.deviceAgree(deviceId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                onAgreeResult(apiResult);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onAgreeError(throwable);
            }
        }));
    }

    @Override
    public void updateMessage(String msgId) {
        mRxManage.add(mModel.updateMsg(msgId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                onUpdateResult(apiResult);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onUpdateError(throwable);
            }
        }));
    }

    private void onAgreeResult(ApiResult bean) {
        // A non-zero code and a thrown error both map to 1012, so the view cannot tell them apart.
        if (((ApiResult<Object>) bean).getCode() != 0) {
            mView.Failed(1012);
        } else {
            mView.success(1011);
        }
    }

    private void onUpdateResult(ApiResult bean) {
        if (((ApiResult<Object>) bean).getCode() != 0) {
            mView.Failed(1010);
        } else {
            mView.success(1009);
        }
    }

    private void onAgreeError(Throwable e) {
        mView.Failed(1012);
    }

    private void onUpdateError(Throwable e) {
        mView.Failed(1010);
    }
}
