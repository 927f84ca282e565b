package com.meltezo.common.api;

import com.meltezo.common.base.ClinkBaseRetrofit;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * clink 的通用接口
 */
public class CommonApi extends ClinkBaseRetrofit<CommonApi.Service> {

    public interface Service {
        @FormUrlEncoded
        @POST("v1/device/mapping/serial")
        Observable<CommonApiResult<String>> mappingSerial(@Field("deviceId") String deviceId,
                                                         @Field("serialNumber") String serialNumber);
    }

    private static volatile CommonApi instance;

    public static CommonApi getInstance() {
        if (instance == null) {
            synchronized (CommonApi.class) {
                if (instance == null) {
                    instance = new CommonApi();
                }
            }
        }
        return instance;
    }

    /**
     * 保存设备与其MAC（或其他标识）的映射
     */
    public Observable<CommonApiResult<String>> mappingSerial(String deviceId, String serialNumber) {
        return api().mappingSerial(deviceId, serialNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
