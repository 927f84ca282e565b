/*
 * Holds one callback per message id so the background detail fetch can report its result to
 * whoever is waiting for that message. Calling addListener again with the same id replaces the
 * earlier callback. A lookup for an id with nothing registered returns null.
 */
package com.calsalio.sleep.dolphin.manager.notification;

import android.content.Context;

import com.calsalio.sleep.dolphin.manager.notification.model.MessageDetailModel;

import java.util.HashMap;

/**
 * 按消息id保存消息详情请求结果的回调
 */

public class MessageDetailGetManager {

    /**
     * Only the context from the first getInstance call is kept; context arguments passed in later
     * calls are ignored.
     */
    private Context context;
    private static volatile MessageDetailGetManager instance = null;

    private HashMap<String, DetailListener> listeners = new HashMap<>();

    public static MessageDetailGetManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageDetailGetManager.class) {
                if (instance == null) {
                    instance = new MessageDetailGetManager(context);
                }
            }
        }
        return instance;
    }

    private MessageDetailGetManager(Context context) {
        this.context = context;
    }

    public void removeListener(String key) {
        listeners.remove(key);
    }

    public void addListener(String key, DetailListener listener) {
        listeners.put(key, listener);
    }

    public DetailListener getListener(String key) {
        return listeners.get(key);
    }

    public interface DetailListener {
        void onSuccess(String messageId, MessageDetailModel messageBean);

        void onFailed(String messageId);
    }

}
