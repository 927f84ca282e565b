/*
 * Declares Retrofit endpoints for downloading and uploading files. The @Url methods take a full or
 * relative URL that replaces the base URL for that one request.
 */
package com.calsalio.basic.data.api.utils;

import com.calsalio.basic.model.ApiResult;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface FileUploadApi {
    /**
     * 文件下载接口
     *
     * @return Call     okhttp接口
     */
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String str);

    @Streaming
    @GET
    Observable<ResponseBody> Rxdownload(@Url String fileUrl);

    /**
     * 单个文件下载
     *
     * @param filename 文件名
     * @return Call     okhttp接口
     */
    @Streaming
    @GET("{filename}")
    Call<ResponseBody> downFile(@Path("filename") String filename);

    /**
     * 文件上传接口
     */
    @Multipart
    @POST("{path}")
    Observable<ApiResult<String>> uploadFilesWithParts(@Path("path") String path, @Part List<MultipartBody.Part> partfiles);

    /**
     * 下载文件
     */
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

}
