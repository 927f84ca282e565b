package com.calsalio.basic.data.api.login;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.data.api.token.model.AuthModel;

import rx.Observable;

/**
 * Sign-in with account and password: LoginModel asks the server, LoginPresenter keeps the tokens
 * and tells the view.
 */
public interface LoginContract {

    interface Model extends BaseModel {
        Observable<AuthModel> login(String account, String password);
    }

    interface View extends BaseView {
        void loginSuccess();

        void loginFailed(String msg);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void login(String name, String pass);
    }
}
