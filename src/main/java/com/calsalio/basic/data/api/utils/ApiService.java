/*
 * Declares the Retrofit endpoints shared by the network layer. Every method except set fills a
 * {path} placeholder that is resolved against the Retrofit base URL, so one interface can serve
 * any number of server endpoints. Methods come in pairs that differ only in return type. A Call is
 * run by the caller through execute or enqueue, while an Observable needs an RxJava call adapter
 * on the Retrofit instance. Form methods send their map as url-encoded body fields, and GET
 * methods send it as query parameters.
 */
package com.calsalio.basic.data.api.utils;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.StrategyBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiService {

    /**
     * 登录接口（返回AuthModel）
     *
     * @param path 接口命名
     * @param map  请求参数
     * @return Call<ApiResult < AuthModel>>
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResult<AuthModel>> login(@Path("path") String path, @FieldMap Map<String, String> map);

    /**
     * 登录接口
     *
     * @param path 接口命名
     * @param map  请求参数
     * @return Observable<ApiResult < AuthModel>>
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> login1(@Path("path") String path, @FieldMap Map<String, String> map);

    /**
     * 刷新token
     *
     * @param path 接口命名
     * @param map  请求参数
     * @return Observable<ApiResult < AuthModel>>
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> refreshToken(@Path("path") String path, @FieldMap Map<String, String> map);

    /**
     * 刷新token(同步调用)
     *
     * @param path 接口命名
     * @param map  请求参数
     * @return Call<ApiResult < AuthModel>>
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResult<AuthModel>> refreshTokenSync(@Path("path") String path, @FieldMap Map<String, String> map);

    /**
     * GET接口方式
     *
     * @param path 接口命名
     * @param map  请求参数
     * @return Observable<ApiResult>
     */
    @GET("{path}")
    Observable<ApiResult> get(@Path("path") String path, @QueryMap Map<String, String> map);

    /**
     * GET接口方式
     *
     * @param path 接口命名
     * @param map  请求参数
     * @return Observable<ResponseBody>
     */
    @GET("{path}")
    Observable<ResponseBody> doGet(@Path("path") String path, @QueryMap Map<String, String> map);

    /**
     * POST接口方式
     *
     * @param path 接口命名
     * @param map  请求参数
     * @return Observable<ResponseBody>
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ResponseBody> doPost(@Path("path") String path, @FieldMap Map<String, String> map);

    /**
     * Returns an unexecuted Call, and nothing is sent until the caller runs execute, which blocks
     * the thread, or enqueue.
     */
    @GET("{path}")
    Call<ResponseBody> doSyncGet(@Path("path") String path, @QueryMap Map<String, String> map);

    /**
     * Retrofit rejects a null map, or a null key or value inside it, with IllegalArgumentException
     * before any request is made.
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<ResponseBody> doSyncPost(@Path("path") String path, @FieldMap Map<String, String> map);

    /**
     * 文件上传接口
     */
    @Multipart
    @POST("{path}")
    Observable<ApiResult<String>> uploadFilesWithParts(@Path("path") String path, @Part List<MultipartBody.Part> partfiles);

    /**
     * 获取搜索策略
     *
     * @param path 接口命名
     * @return Observable<ApiResult < StrategyBean>>
     */
    @GET("{path}")
    Observable<ApiResult<StrategyBean>> getStrategy(@Path("path") String path, @QueryMap Map<String, String> map);

    /**
     * 添加imei
     *
     * @param path 接口命名
     * @return Observable<ApiResult < StrategyBean>>
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<StrategyBean>> addImei(@Path("path") String path, @FieldMap Map<String, String> map);

    /**
     * Declared with the raw ApiResult, so the payload type is left unspecified to the converter,
     * and the caller gets a synchronous Call.
     */
    @GET("{path}")
    Call<ApiResult> getUser(@Path("path") String path, @QueryMap Map<String, String> map);

    /**
     * 测试连接器
     *
     * @return Observable<Object>
     */
    @POST("set")
    Observable<Object> set(@Body AuthModel authModel);

    /**
     * Unlike the login methods, the response body is converted straight into AuthModel rather than
     * into an ApiResult wrapper.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<AuthModel> post(@Path("path") String path, @FieldMap Map<String, String> fieldMap);
}
