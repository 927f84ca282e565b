/*
 * Wraps the app's HTTP calls behind one shared object: verification code, login and relogin, token
 * refresh, login status, IMEI and strategy reporting, a parameter lookup, file downloads and
 * multipart uploads. Each request builds its parameters with a HetParamsMerge chain. The chain
 * records the path and the HTTPS, signing, access-token and timestamp choices, then getParams or
 * buildParts produces the final map or part list for a Retrofit service interface. The Observable
 * methods compose one of the RxSchedulers transformers. The methods that return a Call leave
 * executing it to the caller. getInstance recreates the shared service on every call. Downloads
 * use a separate client from newClient and write the body through ApiFileUtil, reporting to a
 * DownloadProgressListener.
 */
package com.calsalio.basic.data.api.utils;

import android.text.TextUtils;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.ComParamContact;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.data.http.okhttp.interceptor.DownloadProgressInterceptor;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.StrategyBean;
import com.calsalio.basic.net.R;
import com.calsalio.basic.utils.FileUtils;
import com.calsalio.basic.utils.MD5;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 一个通用API集合，使用简单的HTTP访问
 */

public class Api {
    /**
     * Lazily created shared instance. getInstance assigns it only while it is null and reuses it
     * afterwards.
     */
    private static Api                 instance;
    /**
     * Service used by the plain request methods. createservice replaces it on every getInstance
     * call, so a reference taken from an older call may not be the current one.
     */
    private        ApiService          apiService;

    public Api() {
        // The Retrofit is requested with a tag carrying this class's name, the same tag
        // createservice uses.
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(Api.class.getName())).create(ApiService.class);
    }

    /**
     * Rebuilds apiService from the tagged Retrofit each time getInstance is called.
     */
    private void createservice() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(Api.class.getName())).create(ApiService.class);
    }

    /**
     * Builds a new client for every download, adding a network interceptor that reports body
     * progress to this listener. Concurrent downloads therefore never share a listener binding.
     */
    private FileUploadApi getDownloadApi(final DownloadProgressListener listener) {
        return RetrofitManager.getRetrofitByOkHttp(newClient().addNetworkInterceptor(new DownloadProgressInterceptor(listener)).build()).create(FileUploadApi.class);
    }

    public static Api getInstance() {
        if (instance == null) {
            synchronized (Api.class) {
                instance = new Api();
            }
        }
        // Runs on every call, not only the first. The returned instance always holds a service
        // created during this call.
        instance.createservice();
        return instance;
    }

    /**
     * Returns an unbuilt builder so callers can add interceptors before build(). Each builder uses
     * the response cache of OkHttpManager's client, so no second cache is opened over the app
     * cache directory.
     */
    public static OkHttpClient.Builder newClient() {
        // Added to every request from clients built here. OkHttp's header() replaces any earlier
        // value of the same name, so the User-Agent and cookie are set exactly once per request.
        Interceptor interceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request request = original.newBuilder()
                        .header("User-Agent", SystemInfoUtils.getUserAgent(AppNetDelegate.getAppContext(), AppConstant.APPID))
                        .header("cookie", SystemInfoUtils.getClifeStrategy())
                        .build();

                return chain.proceed(request);
            }
        };

        // Reuses the cache object of OkHttpManager's client, so downloads share its cache
        // directory and size limit.
        Cache cache = OkHttpManager.getClient().cache();

        // Timeouts are OkHttpManager's millisecond values. The builder is returned unbuilt so
        // getDownloadApi can add its interceptor before build().
        return new OkHttpClient.Builder()
                .readTimeout(OkHttpManager.readTimeOut, TimeUnit.MILLISECONDS)//设置读取超时时间
                .connectTimeout(OkHttpManager.connectTimeOut, TimeUnit.MILLISECONDS)//设置请求超时时间
                .writeTimeout(OkHttpManager.writeTimeOut, TimeUnit.MILLISECONDS)//设置写入超时时间
                .addInterceptor(interceptor)
                .cache(cache)
                ;
    }

    /**
     * 获取参数表中的指定value
     */
    public Observable<String> getParamValue() {
        // The HTTP version from AppNetDelegate prefixes the path. For example, a version of "v1"
        // gives "v1/device/getParamValue".
        String path = AppNetDelegate.getHttpVersion() + "/device/getParamValue";

        final HeTHttpApi httpApi = new HeTHttpApi();
        // A service of its own, bound to a different host; the shared apiService keeps its host.
        final ApiService paramService = httpApi.newApi("https://api.vendor.example", ApiService.class);
        // Unsigned, timestamped GET with name=html5. The params object is built against the same
        // host as paramService.
        return paramService.doGet(path,
                new HetParamsMerge("https://api.vendor.example")
                        .add("name", "html5")
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * 获取登录所需要验证码
     */
    public Observable<String> getVeriCode(String phone) {
        // Unsigned GET sending the phone number as account, with the path used both as the URL and
        // for parameter merging.
        return apiService.doGet(ComParamContact.UserStatus.GETVERICODE,
                new HetParamsMerge()
                        .add("account", phone)
                        .setPath(ComParamContact.UserStatus.GETVERICODE)
                        .isHttps(true)
                        .sign(false)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers._io_main());

    }

    /**
     * Sends the stored refresh token, or an empty string when TokenManager has no auth model yet.
     * The access-token flag is off, and the request is unsigned and timestamped.
     */
    public Observable<ApiResult<AuthModel>> refreshToken() {
        TreeMap<String, String> params = new HetParamsMerge()
                .add("refreshToken", TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getRefreshToken())
                .setPath(ComParamContact.Token.PATH)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .isHttps(true)
                .getParams();
        return apiService.refreshToken(ComParamContact.Token.PATH, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * Builds the same parameters as refreshToken but returns the raw Call, so the caller chooses
     * between execute() on its own thread and enqueue().
     */
    public retrofit2.Call<ApiResult<AuthModel>> refreshTokenSync() {
        TreeMap<String, String> params = new HetParamsMerge()
                .add("refreshToken", TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getRefreshToken())
                .setPath(ComParamContact.Token.PATH)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .isHttps(true)
                .getParams();
        return apiService.refreshTokenSync(ComParamContact.Token.PATH, params);
    }

    /**
     * The password is hashed by MD5.encrypt4login with the app secret before it leaves the device.
     * This is a signed request, unlike most others here, and always goes over HTTPS.
     */
    public Observable<AuthModel> login(final String account, String password) {
        return apiService.login1(ComParamContact.Login.PATH, new HetParamsMerge()
                .add("account", account)
                .add("password", MD5.encrypt4login(password, AppConstant.APP_SECRET))
                .setPath(ComParamContact.Login.PATH)
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * Same parameters as login, but uses the service's login method and returns an unexecuted Call
     * of the full ApiResult instead of a composed Observable.
     */
    public retrofit2.Call<ApiResult<AuthModel>> reLogin(final String account, String password) {
        return apiService.login(ComParamContact.Login.PATH, new HetParamsMerge()
                .add("account", account)
                .add("password", MD5.encrypt4login(password, AppConstant.APP_SECRET))
                .setPath(ComParamContact.Login.PATH)
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .getParams());
    }

    /**
     * Identical to the two-argument login except that the caller picks the HTTPS flag passed to
     * HetParamsMerge.
     */
    public Observable<AuthModel> login(final String account, String password,boolean isHttps) {
        return apiService.login1(ComParamContact.Login.PATH, new HetParamsMerge()
                .add("account", account)
                .add("password", MD5.encrypt4login(password, AppConstant.APP_SECRET))
                .setPath(ComParamContact.Login.PATH)
                .isHttps(isHttps)
                .sign(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * 验证是否登录
     */
    public Observable<ApiResult> get() {
        // Login check sent with the access-token flag on, so the server can judge the current
        // token. The ApiResult is returned as is.
        return apiService.get(ComParamContact.UserStatus.PATH, new HetParamsMerge()
                .setPath(ComParamContact.UserStatus.PATH)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * Blocks the calling thread with execute(), so it must not run on Android's main thread. It
     * returns true only when a body arrives and its code is 0. A missing body, any other code, an
     * IOException or an ApiException all give false.
     */
    public boolean isLogin() {
        try {
            // Unlike get(), this chain never calls accessToken, so HetParamsMerge's default for
            // that flag applies.
            ApiResult apiResult = (ApiResult) apiService.getUser(ComParamContact.UserStatus.PATH, new HetParamsMerge()
                    .setPath(ComParamContact.UserStatus.PATH)
                    .isHttps(true)
                    .sign(false)
                    .timeStamp(true)
                    .getParams()).execute().body();
            if (apiResult == null) {
                return false;
            }
            if (apiResult.getCode() == 0) {

                return true;
            } else {
                return false;
            }
        } catch (IOException | ApiException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 异步下载文件
     */
    public void downloadFile(final String path, final String savePath, final String fileName, final DownloadProgressListener listener) {
        // Treats savePath as a plain directory: the file goes to savePath/fileName. Callbacks run
        // in the order onStart, progress, then onComplete or onFailed.
        FileUploadApi downloadApi = getDownloadApi(listener);
        Call<ResponseBody> call = downloadApi.download(path);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // A non-2xx status skips onStart and reports a generic "server contact failed"
                // Throwable instead.
                if (response.isSuccessful()) {
                    if (listener != null) {
                        listener.onStart();
                    }
                    // The body is copied on a new thread because Retrofit on Android delivers
                    // onResponse on the main thread, where blocking reads are not allowed.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Logc.d("uuok.downloadFile", "server contacted and has file " + Thread.currentThread().getName());

                            String writtenToDisk = ApiFileUtil.writeResponseBodyToDisk(savePath, fileName, response.body(), listener);
                            // An empty result means the writer failed and has already called
                            // onFailed. onComplete and that onFailed therefore never both fire for
                            // one download.
                            if (!TextUtils.isEmpty(writtenToDisk) && listener != null) {
                                listener.onComplete(writtenToDisk);
                            }
                            Logc.d("uuok.downloadFile", "file download was a success? " + writtenToDisk);
                        }
                    }).start();
                } else {
                    Logc.d("uuok.downloadFile", "server contact failed");
                    if (listener != null) {
                        listener.onFailed(new Throwable("server contact failed"));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as a timeout or no network land here without onStart,
                // and the cause goes straight to the listener.
                Logc.log("uuok.downloadFile error", false);
                if (listener != null) {
                    listener.onFailed(t);
                }
            }
        });
    }

    /**
     * 异步下载文件
     */
    public void download(final String path, final String savePath, final DownloadProgressListener listener) {
        // The file name is taken from the last part of the URL path by FileUtils.getFileName.
        download(path, savePath, FileUtils.getFileName(path), listener);
    }

    /**
     * 异步下载文件到应用的外部文件目录
     */
    public void download(final String path, final String savePath, final String fileName, final DownloadProgressListener listener) {
        // Same flow as downloadFile, but the target directory is resolved under the app's external
        // files directory.
        FileUploadApi downloadApi = getDownloadApi(listener);
        Call<ResponseBody> call = downloadApi.download(path);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (listener != null) {
                        listener.onStart();
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Logc.d("uuok.downloadFile", "server contacted and has file " + Thread.currentThread().getName());

                            // Here savePath is the type argument to getExternalFilesDir, not a
                            // full path. For example, savePath "apk" and fileName "a.apk" end up
                            // in the external files dir's apk folder as a.apk.
                            String writtenToDisk = ApiFileUtil.writeResponseBodyToDisk(AppNetDelegate.getAppContext(), savePath, fileName, response.body(), listener);
                            if (!TextUtils.isEmpty(writtenToDisk) && listener != null) {
                                listener.onComplete(writtenToDisk);
                            }
                            Logc.d("uuok.downloadFile", "file download was a success? " + writtenToDisk);
                        }
                    }).start();
                } else {
                    Logc.d("uuok.downloadFile", "server contact failed");
                    if (listener != null) {
                        listener.onFailed(new Throwable("server contact failed"));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logc.log("uuok.downloadFile error", false);
                if (listener != null) {
                    listener.onFailed(t);
                }
            }
        });
    }

    /**
     * RxJava下载文件
     */
    public void rxdownload(final String path, final String savePath, final DownloadProgressListener listener) {
        FileUploadApi downloadApi = getDownloadApi(listener);
        // The name is taken from the URL before subscribing, so every emission writes to the same
        // file.
        final String fileName = FileUtils.getFileName(path);
        // The body is written inside map on the io scheduler, so onStart and progress run off the
        // main thread; onComplete runs on the main thread with the written path.
        Observable<Object> objectObservable = downloadApi.Rxdownload(path).subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, Object>() {
                        @Override
                         public Object call(ResponseBody body) {
                            if (listener != null) {
                                listener.onStart();
                            }
                            Logc.d("uuok.downloadFile", "server contacted and has file");
                             String writtenToDisk = ApiFileUtil.writeResponseBodyToDisk(AppNetDelegate.getAppContext(), savePath, fileName, body, listener);
                            Logc.d("uuok.downloadFile", "file download was a success? " + writtenToDisk);
                            return writtenToDisk;
                         }
                    });
        // A failed write returns null: the writer has already called onFailed.
        objectObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
             @Override
             public void call(final Object o) {
                 Logc.d("uuok.downloadFile", "server contacted and has file" + o);
                 // The map step emits the written path or null. TextUtils.isEmpty accepts null, so
                 // the cast is only dereferenced as a string after the check.
                 if (!TextUtils.isEmpty((String) o) && listener != null) {
                     listener.onComplete((String) o);
                 }
             }
         }, new Action1<Throwable>() {
             @Override
             public void call(final Throwable throwable) {
                 // Receives request errors and anything thrown inside map. Write failures that the
                 // writer catches do not arrive here, because they return null instead.
                 if (listener != null) {
                     listener.onFailed(throwable);
                 }
                 Logc.d("uuok.downloadFile", "server contacted and has file" + throwable.getMessage());
             }
         });
    }


    /**
     * 向服务器提交IMEI
     */
    public Observable<ApiResult<StrategyBean>> addImei(String regId) {
        //上传IMEI
        String devId = SystemInfoUtils.getDeviceId(AppNetDelegate.getAppContext());
        // Reports the device id as imei with a fixed appTypeVersion of 0.
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge.add("imei", devId);
        hetParamsMerge.add("appTypeVersion", "0");

        // regId is sent only when it is non-empty, so a null or blank id leaves the key out
        // entirely.
        if (!TextUtils.isEmpty(regId)) {
            hetParamsMerge.add("regId", regId);
        }

        TreeMap<String, String> params = hetParamsMerge
                .setPath(ComParamContact.IMEI.PATH)
                .isHttps(true)
                .accessToken(false)
                .timeStamp(true)
                .sign(false)
                .getParams();

        // Sent without the access token, unsigned and timestamped. It uses the apply_io_main
        // transformer rather than the io_main one used by the token calls.
        return apiService.addImei(ComParamContact.IMEI.PATH, params)
                .compose(RxSchedulers.apply_io_main());
    }

    public Observable<ApiResult<StrategyBean>> getStrategy(String channel) {
        SystemInfoUtils.getDeviceId(AppNetDelegate.getAppContext());
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge.add("fromType", "2");
        // A null or empty channel is reported as "test". fromType is always 2.
        if (TextUtils.isEmpty(channel)) {
            hetParamsMerge.add("channel", "test");
        } else {
            hetParamsMerge.add("channel", channel);
        }

        // The access token is attached only when TokenManager reports a login, so the same call
        // works before and after signing in.
        boolean isLogin = TokenManager.getInstance().isLogin();

        TreeMap<String, String> params = hetParamsMerge
                .setPath(ComParamContact.Strategy.PATH)
                .isHttps(true)
                .accessToken(isLogin)
                .timeStamp(true)
                .sign(false)
                .getParams();

        return apiService.getStrategy(ComParamContact.Strategy.PATH, params)
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * 上传基础文件，不带其他业务参数
     */

    public Observable<ApiResult<String>> uploadFiles(String path, String filePartName, byte[]... byteArrays) {
        // Uses the Retrofit for a null tag rather than this instance's apiService.
        FileUploadApi api = RetrofitManager.getRetrofit(null).create(FileUploadApi.class);
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge
                .setPath(path)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .isHttps(true);
        // Each array becomes one part under the same part name, in argument order. With no arrays,
        // only the merged parameters are sent.
        for (byte[] byteArray : byteArrays) {
            hetParamsMerge.addBytes(filePartName, byteArray);
        }
        return api.uploadFilesWithParts(path, hetParamsMerge.buildParts()).compose(RxSchedulers.io_main());
    }


    /**
     * 上传基础文件，不带其他业务参数
     */

    public Observable<ApiResult<String>> uploadFiles(String path, String filePartName, UploadProgressListener listener, File... files) {
        // Each file part gets the listener, so upload progress is reported per file.
        FileUploadApi api = RetrofitManager.getRetrofit(new OkHttpTag(true, AppNetDelegate.getAppContext().getString(R.string.common_basic_upload_file))).create(FileUploadApi.class);
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        for (File file : files) {
            hetParamsMerge.addFile(filePartName, file, listener);
        }
        hetParamsMerge
                .setPath(path)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .isHttps(true);
        return api.uploadFilesWithParts(path, hetParamsMerge.buildParts()).compose(RxSchedulers.io_main());
    }

    /**
     * 上传基础文本文件，不带其他业务参数
     */

    public Observable<ApiResult<String>> uploadTextFiles(String path, String filePartName, UploadProgressListener listener, File... files) {
        // Files are added through addFiles instead of addFile, and this chain sets the HTTPS flag
        // to false, unlike the other uploads.
        FileUploadApi api = RetrofitManager.getRetrofit(new OkHttpTag(true, AppNetDelegate.getAppContext().getString(R.string.common_basic_upload_file))).create(FileUploadApi.class);
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge.add("fileType", null);
        for (File file : files) {
            hetParamsMerge.addFiles(filePartName, file, listener);
        }
        hetParamsMerge
                .setPath(path)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .isHttps(false);
        return api.uploadFilesWithParts(path, hetParamsMerge.buildParts()).compose(RxSchedulers.io_main());
    }


    /**
     * 上传基础文件，带其他业务参数
     */

    public Observable<ApiResult<String>> uploadDeviceFiles(String path, String deviceId, byte[] byteArray) {
        FileUploadApi api = RetrofitManager.getRetrofit(null).create(FileUploadApi.class);
        // deviceId is sent as its own form part next to the binary data, unlike the other uploads,
        // which send only file parts.
        HetParamsMerge hetParamsMerge = new HetParamsMerge()
                .setPath(path)
                .addPart("deviceId", deviceId)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .isHttps(true);
        // The single byte array is added with an application/octet-stream type, an empty string
        // and the name "data".
        hetParamsMerge.addBytes("application/octet-stream", "", "data", byteArray);
        return api.uploadFilesWithParts(path, hetParamsMerge.buildParts()).compose(RxSchedulers.io_main());
    }


    /**
     * 上传基础文件，不带其他业务参数
     */

    public Observable<ApiResult<String>> uploadFiles(String path, String filePartName, UploadProgressListener listener, InputStream... inputStreams) {
        FileUploadApi api = RetrofitManager.getRetrofit(null).create(FileUploadApi.class);
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge
                .setPath(path)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .isHttps(true);
        // Each stream becomes a part under the shared part name, with the listener attached for
        // progress.
        for (InputStream inputStream : inputStreams) {
            hetParamsMerge.addInputStream(filePartName, inputStream, listener);
        }
        return api.uploadFilesWithParts(path, hetParamsMerge.buildParts()).compose(RxSchedulers.io_main());
    }

}
