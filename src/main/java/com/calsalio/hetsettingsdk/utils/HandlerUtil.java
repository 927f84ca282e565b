/*
 * Handler helpers. A static counter issues increasing integer ids, and WeakHandler2 forwards each
 * message to a MessageListener held only through a WeakReference, so the handler does not keep the
 * listener reachable. Once the listener is garbage-collected, messages are dropped.
 */
package com.calsalio.hetsettingsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HandlerUtil {
    /**
     * Shared by all callers, and only nextId changes it after the static initializer.
     */
    private static int idCounter;

    static {
        HandlerUtil.idCounter = 16777216;
    }

    public HandlerUtil() {
        super();
    }

    // Returns a new, increasing id (e.g. for message "what" values)
    public static final int nextId() {
        // Increments before returning, so the first call yields 16777217 and the next 16777218;
        // the starting value itself is never returned.
        ++HandlerUtil.idCounter;
        return HandlerUtil.idCounter;
    }

    // Handler that forwards messages to a weakly referenced listener
    public static class WeakHandler2 extends Handler {
        WeakReference<MessageListener> listenerRef;

        public WeakHandler2(Looper looper, MessageListener listener) {
            super(looper);
            this.listenerRef = new WeakReference<MessageListener>(listener);
        }

        /**
         * Handler's no-argument constructor binds to the calling thread's Looper, so this must be
         * constructed on a thread that has one.
         */
        public WeakHandler2(MessageListener listener) {
            super();
            this.listenerRef = new WeakReference<MessageListener>(listener);
        }

        @Override  // android.os.Handler
        public void handleMessage(Message msg) {
            MessageListener listener = this.listenerRef.get();
            // A cleared reference means the listener was collected, and the message is then
            // ignored.
            if(listener != null) {
                listener.handleMessage(msg);
            }
        }

        public WeakHandler2() {
        }
    }


    public interface MessageListener {
        void handleMessage(Message message);
    }

}
