/*
 * Relays the SDK's completion callback for one upload to the caller's Rx subscriber. On success it
 * emits the object's URL through SignedUrlEmitter, and on failure it emits the exception through
 * ErrorEmitter. Both go through an Observable subscribed on the io scheduler and observed on the
 * Android main thread, so the subscriber runs on the main thread whichever thread the SDK used.
 */
package com.calsalio.tencentsdk;

import com.calsalio.log.Logc;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 回调结果逻辑处理
 */
class UploadResultListener implements CosXmlResultListener {
    final TencentCosManager manager;
    final Subscriber subscriber;
    /**
     * forceTest and useCosHost hold the upload's isTest and isRaw flags and are passed to
     * getCosHost in that order.
     */
    final boolean forceTest;
    final boolean useCosHost;
    final String objectKey;

    UploadResultListener(TencentCosManager manager, Subscriber subscriber, boolean forceTest, boolean useCosHost, String objectKey) {
        this.manager = manager;
        this.subscriber = subscriber;
        this.forceTest = forceTest;
        this.useCosHost = useCosHost;
        this.objectKey = objectKey;
    }

    @Override
    public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException e) {
        // The client exception is preferred. When it is null, the service exception supplies both
        // the logged message and the error passed on.
        String errorMsg = exception == null ? e.getMessage() : exception.toString();
        Logc.log("Failed: " + errorMsg);
        if (null != subscriber) {
            Exception error = exception != null ? exception : e;
            Observable.create(new ErrorEmitter(this, error)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }
    }

    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
        Logc.log("Success: " + result.printResult());
        if (null != subscriber) {
            // The subscriber gets one URL followed by onCompleted; nothing is emitted when no
            // subscriber was given.
            Observable.create(new SignedUrlEmitter(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }
    }
}
