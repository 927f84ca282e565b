package com.zalrivia.library.basecore.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its listener weakly, so a pending message does not keep an activity alive.
 */
public class HandlerUtil {

    public static class StaticHandler extends Handler {
        WeakReference<MessageListener> listenerRef;

        public StaticHandler(MessageListener listener) {
            super(Looper.getMainLooper());
            this.listenerRef = new WeakReference<MessageListener>(listener);
        }

        public StaticHandler(Looper looper, MessageListener listener) {
            super(looper);
            this.listenerRef = new WeakReference<MessageListener>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageListener listener = listenerRef.get();
            // 监听者已回收时丢弃消息
            if (listener != null) {
                listener.handleMessage(msg);
            }
        }
    }

    public interface MessageListener {
        void handleMessage(Message msg);
    }
}
