/*
 * Sends a login request through the model and routes its result. On success the auth model is
 * stored, announced and the user name cached. On failure the error is turned into a message for
 * the view.
 */
package com.calsalio.basic.data.api.login;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.log.Logc;

import rx.functions.Action1;

public class LoginPresenter extends LoginContract.Presenter {

    @Override
    public void login(final String name, final String pass) {
        // The subscription is registered with mRxManage rather than held here.
        mRxManage.add(mModel.login(name, pass)
                        .subscribe(new Action1<AuthModel>() {
                            @Override
                            public void call(AuthModel authModel) {
                                // Stored before the event and the view callback, so both already
                                // find the new token in TokenManager.
                                TokenManager.getInstance().setAuthModel(authModel);
                                mRxManage.post("loginSucess", authModel);
                                mView.loginSuccess();
                                LoginCache.getInstance().save(name);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (throwable != null) {
                                    throwable.printStackTrace();
                                }
                                // Converts the throwable into an ApiException, whose message is
                                // what the view shows.
                                ApiException e = ApiException.handleException(throwable);
                                mView.loginFailed(e.getMessage());
                                Logc.e(throwable.getMessage());
                            }
                        })
        );
    }

}
