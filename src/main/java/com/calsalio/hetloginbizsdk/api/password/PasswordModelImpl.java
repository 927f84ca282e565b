/*
 * Implements the password requests. Each method chooses an ApiPaths constant and builds a signed,
 * timestamped form map with HetParamsMerge. Every password is hashed with MD5.encrypt before
 * sending, and the map is posted through the matching PasswordService method, with results
 * delivered on the main thread. The bind-password, check and update calls also attach the access
 * token; the other three do not.
 */
package com.calsalio.hetloginbizsdk.api.password;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;
import com.calsalio.communitybase.ApiPaths;

import rx.Observable;

public class PasswordModelImpl extends BaseRetrofit<PasswordService> implements PasswordContract.PasswrodModel {


    @Override
    public Observable<ApiResult<AuthModel>> setPassword(String code, String phone, String password, String veriCode) {
        String path = ApiPaths.PasswordSetup.SET_PASSWORD;
        // The phone is sent as account, and the verification code travels in the random field.
        return api.setPassword(path, new HetParamsMerge()
                .add("account", phone)
                .add("password", MD5.encrypt(password))
                .add("random", veriCode)
                .isHttps(true).sign(true)
                .setPath(path).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<AuthModel>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> getBindVeriCode(String path, String mobilePhone) {
        String path2 = ApiPaths.Bind.BIND_VERI_CODE;
        // Sends the phone as account with a fixed version value of 1.1, and attaches no access
        // token.
        return api.getBindVeriCode(path2, new HetParamsMerge()
                .add("account", mobilePhone)
                .add("version", "1.1")
                .setPath(path2).isHttps(true).sign(true)
                .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> setBindPwd(String code, String account, String password, String veriCode) {
        String path2 = ApiPaths.Bind.SET_BIND_PASSWORD;
        // Here the verification code goes in the code field, not in random as in setPassword and
        // findbackSetPwd.
        return api.setBindPassword(path2, new HetParamsMerge()
                .add("account", account)
                .add("password", MD5.encrypt(password))
                .add("code", veriCode)
                .isHttps(true).sign(true)
                .setPath(path2).timeStamp(true).accessToken(true).getParams()).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> checkPassword(String code, String password) {
        String path = ApiPaths.Bind.CHECK_PASSWORD;
        // Posts just the hashed password, together with the access token, signature and timestamp.
        return api.checkPassword(path, new HetParamsMerge()
                .add("password", MD5.encrypt(password))
                .isHttps(true).sign(true)
                .timeStamp(true).setPath(path).accessToken(true).getParams()).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> findbackSetPwd(String codeId,String phoneNumber, String password, String veriCode) {
        String path = ApiPaths.Password.FINDBACK_SET_PASSWORD;
        // Sends the same fields as setPassword (account, hashed password and random) to
        // Password.FINDBACK_SET_PASSWORD without a token. It returns a string rather than an
        // AuthModel.
        return api.findbackSetPwd(path, new HetParamsMerge()
                .add("account", phoneNumber)
                .add("password", MD5.encrypt(password))
                .add("random", veriCode)
                .isHttps(true).sign(true).setPath(path).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> updatePwd(String code, String oldPassword, String newPassword) {
        String path = ApiPaths.Password.UPDATE_PASSWORD;
        // Both the old and the new password are hashed with the same MD5.encrypt, so neither is
        // sent in plain form.
        return api.updatePwd(path, new HetParamsMerge()
                .add("oldPassword", MD5.encrypt(oldPassword))
                .add("password", MD5.encrypt(newPassword))
                .isHttps(true).sign(true)
                .setPath(path).timeStamp(true).accessToken(true).getParams()).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }
}
