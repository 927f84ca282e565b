/*
 * Defines the contract between presenter, model and view for sending and checking SMS codes and
 * for phone login. The presenter takes user actions and asks the model for Observables of
 * ApiResult. It reports the outcomes through the view's callbacks. For login the model returns an
 * AuthModel but the view receives a HetUserInfoBean, so the presenter has to bridge the two.
 */
package com.calsalio.hetloginuisdk.presenter;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import rx.Observable;

public interface GetCodeContract {

    /**
     * BasePresenter's type parameters bind this presenter to GetCodeModel and IGetCodeView.
     */
    abstract class GetCodePresenter extends BasePresenter<GetCodeModel, IGetCodeView> {
        //获取短信验证码的登录
        public abstract void sendVeriCode(String account);

        //获取短信验证码的找回密码
        public abstract void sendFindPwdVeriCode(String countryCode, String account);

        //校验短信验证码的找回密码
        public abstract void checkFindPwdVeriCode(String countryCode, String account, String veriCode);

        public abstract void loginByMobilePhone(String countryCode, String phone, String veryCode);
    }

    interface GetCodeModel extends BaseModel {

        Observable<ApiResult<String>> getVeriCode(String account);

        Observable<ApiResult<String>> getVeriCode_findPwd(String countryCode, String account);

        Observable<ApiResult<String>> checkVeriCode_findPwd(String countryCode, String account, String veriCode);

        /**
         * This returns only the auth data, not the user profile.
         */
        Observable<ApiResult<AuthModel>> loginByMobilePhone(String countryCode, String phone, String veryCode);
    }

    interface IGetCodeView extends BaseView {

        /**
         * Receives the fetched user info, not the AuthModel returned by the login call.
         */
        void loginSuccess(HetUserInfoBean data);

        void loginFailure(int errCode, String msg);

        void onFailed(int errCode, String msg);

        void checkVeryCode(String data);

        void smsGetCodeSuccess(String data);
    }


}
