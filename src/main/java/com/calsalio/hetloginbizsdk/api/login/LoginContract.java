/*
 * Declares the MVP contract for account login. The model turns credentials, phone numbers and
 * verification codes into Rx observables of server results, and the presenter exposes matching
 * actions. The view receives success and failure callbacks for password login, third-party login
 * and SMS codes, plus the phone check result.
 */
package com.calsalio.hetloginbizsdk.api.login;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import rx.Observable;

public interface LoginContract {

    interface LoginModel extends BaseModel{

        Observable<ApiResult<AuthModel>> login(String countryCode, final String phoneNumebr, String password);

        Observable<ApiResult<String>> getVeriCode(String phoneNumber);

        Observable<ApiResult<AuthModel>> loginByMobilePhone(String heaerCode,String phoneNumber,String verCode);

        Observable<ApiResult<String>> checkPhone();

    }



    interface ILoginView extends BaseView {

        void loginSuccess(HetUserInfoBean userInfoBean);

        void loginFailure(int code, String msg);

        void thirdLoginSuccess(HetUserInfoBean userInfoBean);

        void thirdLoginFailure(int code, String msg);

        void smsGetCodeSuccess(String data);

        void smsGetCodeFailure(int code,String msg);


        /**
         * Receives the string produced by the checkPhone request.
         */
        void getPhoneRegexSuccess(String result);


    }



    /**
     * Each abstract action has the same name and parameters as a LoginModel method.
     */
    abstract class LoginPresenter extends BasePresenter<LoginModel, ILoginView> {

        public abstract void login(String countryCode, final String phoneNumebr, String password);

        public abstract void getVeriCode(String phoneNumber);

        public abstract void loginByMobilePhone(String heaerCode,String phoneNumber,String verCode);

        public abstract void checkPhone();

    }

}
