/*
 * Implements IMqttSDK by delegating start and stop to the shared MqttTopicManager. setSubscribe
 * registers the gwid and uid through MqttConfigService and reports the outcome to an optional
 * callback.
 */
package com.calsalio.mqtt.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.communitybase.MqttConfigService;
import com.calsalio.communitybase.MqttTopicManager;
import com.calsalio.library.mqtt.IMqttSDK;
import com.calsalio.library.mqtt.callback.OnDevBaseCallback;
import com.calsalio.log.Logc;

import rx.functions.Action1;

public class MqttSdkImpl implements IMqttSDK {

    @Override
    public void setSubscribe(String gwid, String uid, final OnDevBaseCallback baseCallback) {
        // Neither Action1 checks baseCallback before logging, so results are logged even without a
        // callback.
        MqttConfigService.getInstance().registerTransferRequire(gwid,uid).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if(!TextUtils.isEmpty(s))
                    Logc.d(s);
                // A null result is passed on as "" so the callback never gets null.
                if(baseCallback != null)
                    baseCallback.onSubscribeSucess(s == null?"":s);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A null throwable returns before logging and never reaches onSubscribeFailed.
                if(throwable == null)
                    return;

                throwable.printStackTrace();
                // ApiException is logged with its own text, and any other error is logged with a
                // fixed message.
                if(throwable instanceof ApiException){
                    Logc.e(throwable.toString());
                }else{
                    Logc.e("mqtt transferRequire failed");
                }
                if(baseCallback != null)
                    baseCallback.onSubscribeFailed(throwable);
            }
        });
    }

    @Override
    public void startMqtt(Context context) {
        MqttTopicManager.getInstance().start(context);
    }

    @Override
    public void stopMqtt() {
        MqttTopicManager.getInstance().stop();
    }
}
