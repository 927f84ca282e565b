package com.calsalio.communitybase;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.password.PasswordContract;

import rx.Observable;
import rx.functions.Action1;

/**
 * Passwords of the set-password screen: the one that finishes a registration (which signs the
 * user in), a found-back one, the one of a newly bound phone or e-mail, and checking the current
 * password. Results and failures go to the view.
 */
public class PasswordPresenter extends PasswordContract.PasswordPresenter {

    @Override
    public void onStart() {
    }

    private <T> void request(Observable<ApiResult<T>> call, final Action1<T> onSuccess) {
        mRxManage.add(call.subscribe(result -> {
            if (!result.isOk()) {
                mView.onFailure(result.getCode(), result.getMsg());
                return;
            }
            onSuccess.call(result.getData());
        }, throwable -> {
            if (throwable instanceof ApiException) {
                ApiException exception = (ApiException) throwable;
                mView.onFailure(exception.getCode(), exception.getMessage());
            } else {
                mView.onFailure(-1, throwable.getMessage());
            }
        }));
    }

    /**
     * Registration's password; the returned token signs the user in.
     */
    @Override
    public void setPassword2(String codeId, String phone, String password, String code) {
        request(mModel.setPassword(codeId, phone, password, code), new Action1<AuthModel>() {
            @Override
            public void call(AuthModel authModel) {
                if (authModel != null) {
                    TokenManager.getInstance().setAuthModel(authModel);
                }
                mView.setPasswordSuccess();
            }
        });
    }

    @Override
    public void getBindVeriCode2(String path, String mobilePhone) {
        request(mModel.getBindVeriCode(path, mobilePhone), new Action1<String>() {
            @Override
            public void call(String result) {
                mView.getVeryCodeSuccess(result);
            }
        });
    }

    @Override
    public void setBindPwd2(String code, String mobilePhone, String password, String veriCode) {
        request(mModel.setBindPwd(code, mobilePhone, password, veriCode), new Action1<String>() {
            @Override
            public void call(String result) {
                mView.setPasswordSuccess();
            }
        });
    }

    @Override
    public void checkPassword2(String code, final String password) {
        request(mModel.checkPassword(code, password), new Action1<String>() {
            @Override
            public void call(String result) {
                mView.checkPasswordSuccess(password);
            }
        });
    }

    @Override
    public void findbackSetPwd2(String code, String phoneNumber, String password, String veriCode) {
        request(mModel.findbackSetPwd(code, phoneNumber, password, veriCode), new Action1<String>() {
            @Override
            public void call(String result) {
                mView.setPasswordSuccess();
            }
        });
    }

    @Override
    public void updatePwd2(String code, String oldPassword, String newPassword) {
        request(mModel.updatePwd(code, oldPassword, newPassword), new Action1<String>() {
            @Override
            public void call(String result) {
                mView.updatePwdSuccess();
            }
        });
    }

    public void setPassword(String codeId, String account, String password, String code) {
        setPassword2(codeId, account, password, code);
    }

    public void findPassword(String code, String account, String password, String veriCode) {
        findbackSetPwd2(code, account, password, veriCode);
    }

    public void getVeryCode(String path, String account) {
        getBindVeriCode2(path, account);
    }

    public void checkPassword(String code, String password) {
        checkPassword2(code, password);
    }

    public void bindAccount(String code, String account, String password, String veriCode) {
        setBindPwd2(code, account, password, veriCode);
    }
}
