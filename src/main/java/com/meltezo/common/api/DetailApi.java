package com.meltezo.common.api;

import com.meltezo.common.base.ClinkBaseRetrofit;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * clink 设备详情的接口
 */
public class DetailApi extends ClinkBaseRetrofit<DetailApi.Service> {

    public interface Service {
        @FormUrlEncoded
        @POST("v1/device/unbind")
        Observable<String> unbind(@Field("deviceId") String deviceId);
    }

    private static volatile DetailApi instance;

    public static DetailApi getApi() {
        if (instance == null) {
            synchronized (DetailApi.class) {
                if (instance == null) {
                    instance = new DetailApi();
                }
            }
        }
        return instance;
    }

    /**
     * 解绑（删除）设备
     */
    public Observable<String> unbind(String deviceId) {
        return api().unbind(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
