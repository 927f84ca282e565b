/*
 * Retrofit declaration of the feedback endpoints. Each method takes the full request path as
 * {path} and returns an Observable of ApiResult wrapping the parsed body type. Most are GETs that
 * carry every parameter in a query map. getUploads is a POST that still uses a query map, and
 * addFeedbackPicture is a multipart POST taking pre-built parts. FeedbackApi supplies the paths
 * and parameters.
 */
package com.calsalio.hetsettingsdk.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.bean.FeedbackListBean;
import com.calsalio.hetsettingsdk.bean.FeedbackPicUploadBean;
import com.calsalio.hetsettingsdk.bean.FeedbackReplyListBean;
import com.calsalio.hetsettingsdk.bean.OptionBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Package-private, so only classes in this package can use it. FeedbackApi obtains the
 * implementation through Retrofit's create. Since the path is an argument, one declaration can
 * serve several endpoints, as addFeedback and reply each do.
 */
interface FeedbackService {

    /**
     * 反馈文件上传
     */
    @Multipart
    @POST("{path}")
    Observable<ApiResult<FeedbackPicUploadBean>> addFeedbackPicture(
            @Path("path") String path,
            @Part List<MultipartBody.Part> params);


    /**
     * 意见反馈
     */
    @GET("{path}")
    Observable<ApiResult<String>> addFeedback(
            @Path("path") String path,
            @QueryMap Map<String, String> queryMap);



    /**
     * 获取反馈列表
     */
    @GET("{path}")
    Observable<ApiResult<FeedbackListBean>> getFeedbackList(
            @Path("path") String path,
            @QueryMap Map<String, String> queryMap);

    /**
     * 回复反馈
     */
    @GET("{path}")
    Observable<ApiResult<String>> reply(
            @Path("path") String path,
            @QueryMap Map<String, String> queryMap);

    /**
     * 呈阅次数
     */
    @GET("{path}")
    Observable<ApiResult<Integer>> getFeedbackCount(
            @Path("path") String path,
            @QueryMap Map<String, String> queryMap);

    /**
     * 删除反馈内容
     */
    @GET("{path}")
    Observable<ApiResult<String>> delete(
            @Path("path") String path,
            @QueryMap Map<String, String> queryMap);


    /**
     * 获取意见反馈图片
     */
    @POST("{path}")
    Observable<ApiResult<FeedbackPicUploadBean>> getUploads(
            @Path("path") String path,
            @QueryMap Map<String, String> queryMap);

    /**
     * 获取问题类型及链接
     */
    @GET("{path}")
    Observable<ApiResult<List<OptionBean>>> getQuestionLink(
            @Path("path") String path,
            @QueryMap Map<String, String> queryMap);

    /**
     * 获取反馈回复列表
     */
    @GET("{path}")
    Observable<ApiResult<FeedbackReplyListBean>> replylist(
            @Path("path") String path,
            @QueryMap Map<String, String> queryMap);


}
