package com.calsalio.communitybase;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdContract;

import rx.Observable;

/**
 * Verification codes of registration and of finding a lost password: asks the server to send a
 * code, then checks the code the user typed. Results and failures go to the view.
 */
public class CheckActivityPresenterBase extends RegisterFindPwdContract.RegisterFindPwdPresenter {

    private void request(Observable<ApiResult<String>> call, final boolean check) {
        mRxManage.add(call.subscribe(result -> {
            if (!result.isOk()) {
                mView.onFailed(result.getCode(), result.getMsg());
                return;
            }
            if (check) {
                mView.checkVeryCode(result.getData());
            } else {
                mView.getVeryCode(result.getData());
            }
        }, throwable -> {
            if (throwable instanceof ApiException) {
                ApiException exception = (ApiException) throwable;
                mView.onFailed(exception.getCode(), exception.getMessage());
            } else {
                mView.onFailed(-1, throwable.getMessage());
            }
        }));
    }

    @Override
    public void getVeriCode(String content, String account) {
        request(mModel.getVeriCode(content, account), false);
    }

    @Override
    public void checkVeriCode(String content, String account, String code) {
        request(mModel.checkVeriCode(content, account, code), true);
    }

    @Override
    public void getVeriCodeFindPwd(String content, String account) {
        request(mModel.getVeriCode_findPwd(content, account), false);
    }

    @Override
    public void checkVeriCodeFindPwd(String content, String account, String code) {
        request(mModel.checkVeriCode_findPwd(content, account, code), true);
    }

    public void getRegisterVeriCode(String content, String account) {
        getVeriCode(content, account);
    }

    public void checkRegisterVeriCode(String content, String account, String code) {
        checkVeriCode(content, account, code);
    }

    public void getFindPwdVeriCode(String content, String account) {
        getVeriCodeFindPwd(content, account);
    }

    public void checkFindPwdVeriCode(String content, String account, String code) {
        checkVeriCodeFindPwd(content, account, code);
    }

    /**
     * The code of the check screen, which finishes a registration.
     */
    public void sendVerifyCode(String content, String account) {
        getVeriCode(content, account);
    }

    public void checkVerifyCode(String content, String account, String code) {
        checkVeriCode(content, account, code);
    }
}
