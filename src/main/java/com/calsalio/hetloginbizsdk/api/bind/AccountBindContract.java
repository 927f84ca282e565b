/*
 * Declares the MVP contract for binding an account with a verification code. A presenter drives
 * the flow. The model returns RxJava Observables of ApiResult<String> for the two server calls.
 * The view receives the success or failure callbacks. BasePresenter is typed on both the model and
 * view interfaces, so each implementation pairs one model with one view.
 */
package com.calsalio.hetloginbizsdk.api.bind;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public interface AccountBindContract {
    abstract class AccountBindPresenter extends BasePresenter<AccountBindModel, IAccountBindView> {
        public abstract void requestVeriCode(String type, String account);

        public abstract void bindAccount(String type, String account, String password, String code);
    }

    interface IAccountBindView extends BaseView {

        void getVeryCodeSuccess(String message);

        void setAccountSuccess(String account);

        void onFailed(int code, String message);
    }

    interface AccountBindModel extends BaseModel {
        Observable<ApiResult<String>> getBindVeriCode(String type, String account);

        Observable<ApiResult<String>> setBindAccount(String type, String account, String password, String code);
    }

}
