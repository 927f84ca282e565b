/*
 * Connects the location model to the view. getLocation passes a model result straight to the view.
 * getCountryCity fetches a file list, downloads the second file, and parses it into provinces.
 * Each subscription is added to mRxManage. The download is subscribed on a new thread, and its
 * body is decoded and parsed on the Android main thread.
 */
package com.calsalio.communitybase;

import com.google.gson.Gson;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.http.HttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.location.GetLocationContract;
import com.calsalio.hetloginbizsdk.bean.AppJsonFileBean;
import com.calsalio.hetloginbizsdk.bean.ProvincesBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * GetLocationPresenter
 */
public class GetLocationPresenter extends GetLocationContract.LocationPresenter {
    @Override
    public void getLocation(String lng, String lat) {

        mRxManage.add(
                mModel.getLocation(lng,lat
        ).subscribe(
                        result -> {
                            // Only a result whose isOk() is true reaches the view; a non-ok result
                            // triggers no view callback at all.
                            if (result.isOk()) {
                                mView.Success(result.getData());
                            }
                        }, e -> {
                            ApiException ex = (ApiException) e;
                            mView.Failed(ex.getCode(), ex.getMessage());
                        }));
    }


    @Override
    public void onStart() {

    }

    @Override
    public void getCountryCity() {
        mRxManage.add(mModel.appJsonFile()
                .flatMap(
                        new Func1<ApiResult<List<AppJsonFileBean>>, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(ApiResult<List<AppJsonFileBean>> listApiResult) {
                        final HttpApi httpApi = new HttpApi();
                        List<AppJsonFileBean> list= listApiResult.getData();
                        // Index 1 is used, so the list needs at least two entries; with zero or
                        // one entry no download URL is requested.
                        if (list != null &&list.size() > 1){
                            return  httpApi.doGetUrl(list.get(1).getFileUrl());
                        }
                        return null;
                    }
                }
                )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        responseBody -> {
                            if (responseBody != null) {

                                try {
                                    BufferedSource source = responseBody.source();
                                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                                    Buffer buffer = source.buffer();
                                    Charset UTF8 = Charset.forName("UTF-8");

                                    Charset charset = UTF8;
                                    // The charset comes from the response's Content-Type and falls
                                    // back to UTF-8 when the header is missing or names no
                                    // charset.
                                    MediaType contentType = responseBody.contentType();
                                    if (contentType != null) {
                                        charset = contentType.charset(UTF8);
                                    }
                                    // Reading from a clone leaves the original buffer's bytes in
                                    // place instead of consuming them.
                                    String str = buffer.clone().readString(charset);
                                    List<ProvincesBean> list= parseJsonList(str,ProvincesBean.class);

                                    mView.getCountryCitySuccess(list);
                                } catch (Exception e) {
                                    // A read or parse failure is only printed, so the view gets
                                    // neither a success nor a failure callback.
                                    e.printStackTrace();
                                }
                            }
                        },
                        throwable -> {

                            // Errors that are not ApiException are reported with code 0 and an
                            // empty message, so the view still gets a failure callback.
                            if(throwable instanceof ApiException){
                                ApiException e = (ApiException) throwable;
                                mView.getCountryCityFailed(e.getCode(), e.getMessage());
                            }else {
                                mView.getCountryCityFailed(0,"");
                            }

                        }
                ));
    }


    /**
     * Gson cannot recover List<T> from a generic parameter, so the element class is wrapped in a
     * Type describing List<clazzs>. For example, ProvincesBean.class yields List<ProvincesBean>,
     * and each JSON array element becomes one bean.
     */
    public <T> List<T> parseJsonList(String json, Class clazzs) {
        Type listType = new ListParameterizedType(clazzs);
        Gson gson = new Gson();
        return gson.fromJson(json, listType);
    }

    /**
     * List is the raw type and the single given class is the type argument; the owner is null
     * because List is not a nested type.
     */
    private class ListParameterizedType implements ParameterizedType {
        Class elementType;
        public ListParameterizedType(Class elementType) {
            super();
            this.elementType = elementType;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[] {elementType};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }

}
