package com.calsalio.mqtt.sdk.biz;

import android.content.Context;

import com.calsalio.communitybase.MqttConfigService;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.MqttConnBean;

import java.util.HashMap;

import rx.functions.Action1;

/**
 * MQTT 连接入口：取服务器配置后连接，并记录设备订阅
 */
public class MqttManager {

    private static final String TAG = MqttManager.class.getSimpleName();

    private static MqttManager instance;

    /**
     * deviceId + 类型(如 TYPE_DEVICE_CONTROL) 对应转发消息用的 RxManage topic
     */
    public HashMap<String, String> callbacks = new HashMap<>();

    private Context context;

    private MqttManager() {
    }

    public static MqttManager getInstance() {
        if (instance == null) {
            synchronized (MqttManager.class) {
                if (instance == null) {
                    instance = new MqttManager();
                }
            }
        }
        return instance;
    }

    public void start(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        MqttConfigService.getInstance().getMqttConfig().subscribe(new Action1<MqttConnBean>() {
            @Override
            public void call(MqttConnBean bean) {
                MqttConnectionManager.getInstance().connect(bean,
                        new MqttMessageCallback(bean == null ? null : bean.getClientId(), 0));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.error(TAG, "mqtt getConfig failed " + throwable);
            }
        });
    }

    /**
     * 已启动过时重新取配置并连接
     */
    public void reconnect() {
        if (context == null) return;
        if (!MqttConnectionManager.getInstance().isConnected()) {
            start(context);
        }
    }

    public void stop() {
        MqttConnectionManager.getInstance().stop();
    }

    public void subscribe(String deviceId, String type) {
        String key = deviceId + type;
        callbacks.put(key, key);
    }

    public void unsubscribe(String deviceId, String type) {
        callbacks.remove(deviceId + type);
    }
}
