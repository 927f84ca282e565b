/*
 * Exposes the feedback HTTP endpoints as RxJava Observables. Each request method prefixes a fixed
 * endpoint with the HTTP version from AppDelegate and collects its parameters with HetParamsMerge:
 * HTTPS, no signature, access token and timestamp. It then calls the matching FeedbackService
 * method and composes the result with RxSchedulers.io_main. getInstance lazily creates the
 * singleton and rebuilds the Retrofit service on every call, so callers always go through it.
 */
package com.calsalio.hetsettingsdk.api;

import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.bean.FeedbackListBean;
import com.calsalio.hetsettingsdk.bean.FeedbackPicUploadBean;
import com.calsalio.hetsettingsdk.bean.FeedbackReplyListBean;
import com.calsalio.hetsettingsdk.bean.OptionBean;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import rx.Observable;

public class FeedbackApi {

    /**
     * The singleton, created on first use in getInstance.
     */
    private static FeedbackApi instance;

    /**
     * Replaced by initService on every getInstance call.
     */
    private FeedbackService service;

    private FeedbackApi() {
    }

    /**
     * Builds the Retrofit implementation of FeedbackService. It must run before any request
     * method, which getInstance makes sure of.
     */
    private void initService() {
        OkHttpTag okHttpTag = new OkHttpTag(FeedbackApi.class.getName());
        service = RetrofitManager.getRetrofit(okHttpTag).create(FeedbackService.class);
    }

    /**
     * Double-checked creation of the singleton. initService runs outside the lock on every call,
     * so each caller gets a freshly built service.
     */
    public static FeedbackApi getInstance() {
        if (instance == null) {
            synchronized (FeedbackApi.class) {
                if (instance == null) {
                    instance = new FeedbackApi();
                }
            }
        }
        instance.initService();
        return instance;
    }


    /**
     * 新的意见反馈 -- 呈阅次数统计
     */
    public Observable<ApiResult<Integer>> getReplyCount() {
        String path = "/app/manage/feedback/getReplyCount";
        String ver = AppDelegate.getHttpVersion();
        // If getHttpVersion returned "v1", the path would be
        // "/v1/app/manage/feedback/getReplyCount". The same string fills the service's {path} and
        // is given to setPath.
        path = "/" + ver + path;

        Map<String, String> map = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.getFeedbackCount(path, map)
                .compose(RxSchedulers.<ApiResult<Integer>>io_main());
    }

    /**
     * 新的意见反馈 -- 获取问题类型及链接接口
     */

    public Observable<ApiResult<List<OptionBean>>> getQuestionLinks(int questionType) {
        String path = "/app/manage/feedback/getQuestionLink";
        String ver = AppDelegate.getHttpVersion();
        path = "/" + ver + path;

        // The question type is sent as its decimal string, for example 3 becomes "3".
        Map<String, String> map = new HetParamsMerge()
                .add("questionType", String.valueOf(questionType))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.getQuestionLink(path, map)
                .compose(RxSchedulers.<ApiResult<List<OptionBean>>>io_main());
    }

    /**
     * 新的意见反馈 -- 历史反馈记录查询接口
     */
    public Observable<ApiResult<FeedbackListBean>> getFeedbackList(int pageIndex,
                                                                   int pageRows) {
        String path = "/app/manage/feedback/getList";
        String ver = AppDelegate.getHttpVersion();
        path = "/" + ver + path;

        // Paging values go out as strings, for example page 1 with 20 rows gives pageIndex "1" and
        // pageRows "20".
        Map<String, String> map = new HetParamsMerge()
                .add("pageIndex", String.valueOf(pageIndex))
                .add("pageRows", String.valueOf(pageRows))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.getFeedbackList(path, map)
                .compose(RxSchedulers.<ApiResult<FeedbackListBean>>io_main());
    }

    /**
     * 添加反馈接口
     */
    public Observable<ApiResult<String>> addFeedback(final String phone,
                                                     final String content,
                                                     final Integer productCode,
                                                     final int questionType,
                                                     final String images) {
        String path = "/app/cms/feedback/addFeedback";
        String ver = AppDelegate.getHttpVersion();
        path = "/" + ver + path;

        // Content and image ids are sent as given, not URL-encoded. productCode must not be null,
        // because comparing it with -1 unboxes it. The value 12 is sent as "12", and -1 as an
        // empty string. source is always "2".
        Map<String, String> map = new HetParamsMerge()
                .add("contact", phone)
                .add("content", content)
                .add("productId", String.valueOf(productCode == -1 ? "" : productCode))
                .add("feedbackType", String.valueOf(questionType))
                .add("source", String.valueOf(2))
                .add("feedbackPicId", images)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.addFeedback(path, map)
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 添加反馈接口
     */
    public Observable<ApiResult<String>> submitFeedback(final String phone,
                                                        final String content,
                                                        final Integer productCode,
                                                        final int questionType,
                                                        final String images,
                                                        final int askFaultLink) {
        // Posts to the manage endpoint rather than the cms one, through the same GET declaration
        // as addFeedback. Content is URL-encoded with the platform default charset. A null or
        // empty images string is sent as an empty value, and askFaultLink goes out as
        // questionLink.
        String path = "/app/manage/feedback/addFeedback";
        String ver = AppDelegate.getHttpVersion();
        path = "/" + ver + path;

        Map<String, String> map = new HetParamsMerge()
                .add("contact", phone)
                .add("content", URLEncoder.encode(content))
                .add("productId", String.valueOf(productCode == -1 ? "" : productCode))
                .add("feedbackType", String.valueOf(questionType))
                .add("source", String.valueOf(2))
                .add("feedbackPicUrls", !TextUtils.isEmpty(images) ? URLEncoder.encode(images) : "")
                .add("questionLink", String.valueOf(askFaultLink))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.addFeedback(path, map)
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 上传反馈图片
     */
    public Observable<ApiResult<FeedbackPicUploadBean>> uploadFeedbackPicture(File file, UploadProgressListener listener) {
        String path = "/app/cms/feedback/file/upload/add";
        String ver = AppDelegate.getHttpVersion();
        path = "/" + ver + path;

        // Builds multipart parts instead of a query map. The listener receives the file's upload
        // progress.
        List<MultipartBody.Part> parts = new HetParamsMerge()
                .addFile("file", file, listener)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .buildParts();
        return service.addFeedbackPicture(path, parts)
                .compose(RxSchedulers.<ApiResult<FeedbackPicUploadBean>>io_main());
    }

    /**
     * 获取反馈照片
     */
    public Observable<ApiResult<FeedbackPicUploadBean>> getFeedbackPictures(String feedbackId) {
        String path = "/app/cms/feedback/file/upload/getUploads";
        String ver = AppDelegate.getHttpVersion();
        path = "/" + ver + path;

        Map<String, String> map = new HetParamsMerge()
                .add("feedbackId", feedbackId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        // getUploads is declared as a POST, yet the feedback id still travels in the query map.
        return service.getUploads(path, map)
                .compose(RxSchedulers.<ApiResult<FeedbackPicUploadBean>>io_main());
    }

    /**
     * 获取点评信息
     */
    public Observable<ApiResult<FeedbackReplyListBean>> getReplyList(int feedbackId, String pageIndex, String pageRows, String replyId, String upOrDown) {
        String path = "/app/manage/feedback/replylist";
        String ver = AppDelegate.getHttpVersion();
        path = "/" + ver + path;
        HetParamsMerge hetParamsMerge = new HetParamsMerge()
                .add("feedbackId", String.valueOf(feedbackId));
                // pageIndex is left out entirely when null. The remaining paging fields are always
                // added.
                if (pageIndex != null) {
                    hetParamsMerge.add("pageIndex", pageIndex);
                }
                hetParamsMerge.add("pageRows", pageRows)
                .add("replyId", replyId)
                .add("upOrDown", upOrDown);
        Map<String, String> map = hetParamsMerge
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.replylist(path, map)
                .compose(RxSchedulers.<ApiResult<FeedbackReplyListBean>>io_main());
    }

    /**
     * 添加点评
     */
    public Observable<ApiResult<String>> replyFeedback(int feedbackId, String content) {
        String path = "/app/cms/feedback/reply";
        String ver = AppDelegate.getHttpVersion();
        path = "/" + ver + path;

        // feedbackId is sent as its decimal string next to the reply text.
        Map<String, String> map = new HetParamsMerge()
                .add("feedbackId", String.valueOf(feedbackId))
                .add("replyContent", content)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.reply(path, map)
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 删除反馈
     */
    public Observable<ApiResult<String>> deleteFeedback(int feedbackId) {
        String path = "/app/cms/feedback/del";
        String ver = AppDelegate.getHttpVersion();
        path = "/" + ver + path;

        Map<String, String> map = new HetParamsMerge()
                .add("feedbackId", String.valueOf(feedbackId))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        // Goes through the same GET declaration as replyFeedback. The del path decides the
        // endpoint.
        return service.reply(path, map)
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }
}
