/*
 * Builds multipart file-upload requests through Retrofit and returns them as Observables of the
 * server reply. Each upload method creates a FileUploadApi tagged with the upload-file string
 * resource, adds one set of parts per file through HetParamsMerge, and applies the io_main
 * scheduler transformer. The signed variant differs only in signing and in its extra part.
 */
package com.calsalio.hetlogmanagersdk.logConfig;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.utils.ApiService;
import com.calsalio.basic.data.api.utils.FileUploadApi;
import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.net.R;

import java.io.File;

import rx.Observable;

public class FileUploader {
    private static FileUploader instance;
    private ApiService apiService;


    /**
     * Creates the ApiService from a Retrofit instance tagged with this class name.
     */
    private void initApiService() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(FileUploader.class.getName())).create(ApiService.class);
    }

    /**
     * Creates the instance on first use and rebuilds its ApiService on every call.
     */
    public static FileUploader getInstance() {
        if (instance == null) {
            synchronized (FileUploader.class) {
                instance = new FileUploader();
            }
        }
        instance.initApiService();
        return instance;
    }


    public Observable<ApiResult<String>> uploadFiles(int type, String url, final String key, UploadProgressListener listener, File... file) {
        final FileUploadApi apiService = RetrofitManager.getRetrofit(new OkHttpTag(true, AppNetDelegate.getAppContext().getString(R.string.common_basic_upload_file))).create(FileUploadApi.class);
        HetParamsMerge builder = new HetParamsMerge().setPath(url).sign(false).timeStamp(true).isHttps(false);
        // A fileType part is added with each file, so three files give three fileType parts; an
        // empty array adds no parts.
        for (File f : file) {
             builder.addPart("fileType", "" + type);
            builder.addFiles(key, f, listener);
        }
        return apiService.uploadFilesWithParts(url, builder.buildParts())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    public Observable<ApiResult<String>> uploadFilesSigned(int type, String url, final String key, UploadProgressListener listener, File... file) {
        final FileUploadApi apiService = RetrofitManager.getRetrofit(new OkHttpTag(true, AppNetDelegate.getAppContext().getString(R.string.common_basic_upload_file))).create(FileUploadApi.class);
        // Signing is on here, and an isOpenid=1 part is added per file instead of fileType.
        HetParamsMerge builder = new HetParamsMerge().setPath(url).sign(true).timeStamp(true).isHttps(false);
        for (File f : file) {

            builder.addPart("isOpenid", "1");
            builder.addFiles(key, f, listener);
        }
        return apiService.uploadFilesWithParts(url, builder.buildParts())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }




}
