/*
 * Defines the model, presenter and view roles of a model-view-presenter split for password
 * operations. Each model method returns an rx Observable wrapping an ApiResult. The abstract
 * presenter declares six void methods with the same parameters as the six model methods, each
 * suffixed with 2. The view declares success callbacks and one onFailure taking an int code and a
 * message.
 */
package com.calsalio.hetloginbizsdk.api.password;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public interface PasswordContract {

    interface PasswrodModel extends BaseModel{


        /**
         * This is the only model call whose ApiResult carries an AuthModel; the other five yield a
         * String payload.
         */
        Observable<ApiResult<AuthModel>> setPassword(String codeId, String phone, String password, String code);

        Observable<ApiResult<String>> getBindVeriCode(String path, String mobilePhone);

        Observable<ApiResult<String>> setBindPwd(String code, String mobilePhone, String password, String veriCode);

        Observable<ApiResult<String>> checkPassword(String code, String password);

        Observable<ApiResult<String>> findbackSetPwd(String code, String phoneNumber, String password, String veriCode);

        Observable<ApiResult<String>> updatePwd(String code, String oldPassword, String newPassword);
    }


    /**
     * Binds BasePresenter's type parameters to this contract's model and view interfaces.
     */
    abstract class PasswordPresenter extends BasePresenter<PasswrodModel, IPasswordView> {

        public abstract void setPassword2(String codeId, String phone, String password, String code);

        public abstract void getBindVeriCode2(String path, String mobilePhone);

        public abstract void setBindPwd2(String code, String mobilePhone, String password, String veriCode);

        public abstract void checkPassword2(String code, String password);

        public abstract void findbackSetPwd2(String code, String phoneNumber, String password, String veriCode);

        public abstract void updatePwd2(String code, String oldPassword, String newPassword);
    }

    interface IPasswordView extends BaseView{

        void setPasswordSuccess();

        void getVeryCodeSuccess(String result);

        void updatePwdSuccess();

        void checkPasswordSuccess(String password);

        void onFailure(int code, String msg);
    }
}
