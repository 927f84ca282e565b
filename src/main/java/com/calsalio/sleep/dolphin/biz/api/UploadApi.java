/*
 * Uploads a file as a multipart POST through a Retrofit service built from BaseExtendApiService.
 * The constructor creates the service from RetrofitManager under an OkHttpTag named after this
 * class. upload then maps the raw body into the requested type with ApiResultFunc and switches
 * threads through RxSchedulers._io_main.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.func.ApiResultFunc;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.data.http.retrofit2.func.HttpResponseFunc;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadApi {
    private Observable.Transformer transformer;
    /**
     * Static, yet reassigned by every constructor; upload relies on at least one UploadApi having
     * been built.
     */
    private static BaseExtendApiService apiService;

    public UploadApi() {
        initApiService();
    }

    private void initApiService() {
        OkHttpTag okHttpTag = new OkHttpTag(UploadApi.class.getName());
        apiService = RetrofitManager.getRetrofit(okHttpTag)
                .create(BaseExtendApiService.class);
    }

    /**
     * Built once and cached: it subscribes on the io scheduler, observes on the main thread, and
     * resumes errors through HttpResponseFunc.
     */
    private <T> Observable.Transformer<ResponseBody, T> getTransformer() {
        if (transformer == null) {
            transformer = new Observable.Transformer() {
                @Override
                public Object call(Object observable) {
                    return ((Observable) observable).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorResumeNext(new HttpResponseFunc());
                }
            };
        }
        return transformer;
    }

    public <T> Observable<T> upload(String url, MultipartBody.Part picFile, Map<String, RequestBody> params, Class<T> clz) {
        // The body is parsed into clz by ApiResultFunc before compose moves work to io and results
        // to the main thread.
        return apiService.uploadFile(url, picFile, params)
                .map(new ApiResultFunc<T>(clz))
                .compose(RxSchedulers._io_main());
    }
}
