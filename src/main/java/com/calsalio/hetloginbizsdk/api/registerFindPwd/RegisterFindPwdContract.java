/*
 * Defines the MVP pieces for the registration and forgot-password code flows. The model exposes
 * four Observable requests, implemented by RegisterFindPwdApi. The abstract presenter binds that
 * model to the view through BasePresenter and declares one method per request. The view receives
 * results as strings through checkVeryCode or getVeryCode, or an error through onFailed.
 */
package com.calsalio.hetloginbizsdk.api.registerFindPwd;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public interface RegisterFindPwdContract {
    /**
     * Every parameter here is named account, while RegisterFindPwdApi names the same positions
     * deviceCode or accessToken.
     */
    interface RegisterFindPwdModel extends BaseModel {

        Observable<ApiResult<String>> checkVeriCode(String content, String account, String code);

        Observable<ApiResult<String>> checkVeriCode_findPwd(String content, String account, String code);

        Observable<ApiResult<String>> getVeriCode(String content, String account);

        Observable<ApiResult<String>> getVeriCode_findPwd(String content, String account);
    }


    /**
     * presenter
     */
    abstract class RegisterFindPwdPresenter extends BasePresenter<RegisterFindPwdModel, RegisterFindPwdContract.IRegisterFindPwdView> {


        /**
         * Left empty, so starting the presenter sends nothing; requests start only through the
         * four abstract methods.
         */
        @Override
        public void onStart() {

        }

        public abstract void getVeriCode(String content, String account);

        public abstract void checkVeriCode(String content, String account, String code);

        /**
         * 忘记密码---获取验证码
         *
         * @param content
         * @param account
         */
        public abstract void getVeriCodeFindPwd(String content, String account);

        /**
         * 忘记密码---验证码验证
         *
         * @param content
         * @param account
         */
        public abstract void checkVeriCodeFindPwd(String content, String account, String code);

    }

    /**
     * view
     */
    interface IRegisterFindPwdView extends BaseView {

        void checkVeryCode(String content);

        void getVeryCode(String content);

        /**
         * requestCode lets one view tell apart failures from the different requests; the values
         * come from whichever presenter implements this contract.
         */
        void onFailed(int requestCode, String content);

    }
}
