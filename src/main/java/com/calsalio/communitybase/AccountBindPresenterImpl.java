/*
 * Runs the account-binding requests for the view. Each method subscribes to a model call,
 * registers the subscription with mRxManage, and routes the reply to mView. A reply whose isOk()
 * is false goes to mView.onFailed with its code and message, and so does a stream error. Only an
 * accepted reply reaches the success callbacks.
 */
package com.calsalio.communitybase;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.hetloginbizsdk.api.bind.AccountBindContract;

public class AccountBindPresenterImpl extends AccountBindContract.AccountBindPresenter {

    @Override
    public void onStart() {

    }

    @Override
    public void requestVeriCode(String iphone, String countryCode) {

        mRxManage.add(mModel.getBindVeriCode(iphone, countryCode)
                .subscribe(verCodeBean -> {
                    if (!verCodeBean.isOk()) {
                        mView.onFailed(verCodeBean.getCode(), verCodeBean.getMsg());
                        return;
                    }
                    // The code data is posted under this event key before the view is told, so
                    // listeners on mRxManage get it as well. The early return above keeps rejected
                    // replies from being posted.
                    mRxManage.post("bind_getVeryCodeSuccess", verCodeBean.getData());
                    mView.getVeryCodeSuccess(verCodeBean.getData());
                }, throwable -> {
                    // The throwable is cast to ApiException, so the model is expected to report
                    // stream failures with that type. Its code and message reach the same onFailed
                    // as a rejected reply.
                    ApiException exception = (ApiException) throwable;
                    mView.onFailed(exception.getCode(), exception.getMessage());
                }));
    }

    @Override
    public void bindAccount(String iphone, String verCode, String type, String uid) {

        mRxManage.add(mModel.setBindAccount(iphone, verCode, type, uid)
                .subscribe(userBean -> {
                    if (!userBean.isOk()) {
                        mView.onFailed(userBean.getCode(), userBean.getMsg());
                        return;
                    }
                    mView.setAccountSuccess(userBean.getData());

                }, throwable -> {
                    ApiException exception = (ApiException) throwable;
                    mView.onFailed(exception.getCode(), exception.getMessage());
                }));
    }
}
