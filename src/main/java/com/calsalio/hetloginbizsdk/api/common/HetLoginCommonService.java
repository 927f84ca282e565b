/*
 * Retrofit interface behind HetLoginCommonRepository. Every method takes its endpoint through the
 * {path} placeholder, so the caller chooses the URL, while the annotations decide how the
 * parameters travel. @FormUrlEncoded POST methods send the map as form fields, the @GET methods
 * send it as a query string, and uploadAvatar sends a list of multipart parts. Each returns an
 * RxJava Observable of ApiResult wrapping the typed payload.
 */
package com.calsalio.hetloginbizsdk.api.common;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.thirdlogin.model.QueryResult;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface HetLoginCommonService {

    /**
     * 上传头像
     */
    @Multipart
    @POST("{path}")
    Observable<ApiResult<String>> uploadAvatar(@Path("path") String path, @Part List<MultipartBody.Part> params);

    /**
     * 查询用户是否设置密码
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> checkPassword(@Path("path") String path,
                                                @FieldMap Map<String, String> params);

    /**
     * 查询已绑定的第三方
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<AccountsBindedBean>>> listBinded(@Path("path") String path,
                                                               @FieldMap Map<String, String> params);

    /**
     * 第三方账号关联已有帐号或手机号
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> clifeRelateOther(@Path("path") String path,
                                                   @FieldMap Map<String, String> params);

    /**
     * Called by queryThirdAccount with thirdId and type; the payload is a QueryResult.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<QueryResult>> query(@Path("path") String path,
                                             @FieldMap Map<String, String> params);


    /**
     * 第三方登录绑定
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> bind(@Path("path") String path,
                                          @FieldMap Map<String, String> params);

    /**
     * 推送绑定
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> pushBind(@Path("path") String path,
                                           @FieldMap Map<String, String> params);

    /**
     * Called by updateUserInfo to post the six profile fields.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> update(@Path("path") String path,
                                         @FieldMap Map<String, String> params);

    /**
     * 推送解绑
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> pushUnbind(@Path("path") String path,
                                             @FieldMap Map<String, String> params);

    /**
     * 获取用户信息
     */
    @GET("{path}")
    Observable<ApiResult<HetUserInfoBean>> getUserInfo(@Path("path") String path,
                                                       @QueryMap Map<String, String> params);

    /**
     * 获取验证码
     */
    @GET("{path}")
    Observable<ApiResult<String>> getVeriCode_accountBind(@Path("path") String path, @QueryMap Map<String, String> params);


    /**
     * Called by setAccountWithCode; when the password field is present, it already holds the
     * output of MD5.encrypt.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setAccount(@Path("path") String path, @FieldMap Map<String, String> params);


    /**
     * Called by setPassword with the account and the MD5.encrypt output of the password.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setPwd(@Path("path") String path, @FieldMap Map<String, String> params);

    /**
     * Called by changePassword with the oldPassword and password fields, both passed through
     * MD5.encrypt.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> changePwd(@Path("path") String path, @FieldMap Map<String, String> params);

    /**
     * Called by relateAccount, whose password field is sent exactly as the caller gave it.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> relate(@Path("path") String path, @FieldMap Map<String, String> params);

    /**
     * Called by unbindAccount, which puts its argument under the key type.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unBind(@Path("path") String path, @FieldMap Map<String, String> params);
}
