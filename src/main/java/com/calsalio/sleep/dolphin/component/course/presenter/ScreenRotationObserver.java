/*
 * Watches the system auto-rotate setting and tells a listener whether it is on each time the
 * setting changes. Call register to start watching and unregister to stop. Changes that arrive
 * while no listener is set are dropped. Callbacks are delivered through the Handler given to the
 * constructor.
 */
package com.calsalio.sleep.dolphin.component.course.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import androidx.annotation.NonNull;

/**
 * 屏幕旋转监听器
 */

public class ScreenRotationObserver extends ContentObserver {
    private IScreenRotationChanged listener;
    private ContentResolver resolver;

    public ScreenRotationObserver(@NonNull Context context, Handler handler) {
        super(handler);
        resolver = context.getContentResolver();
    }

    public void setListener(IScreenRotationChanged listener) {
        this.listener = listener;
    }

    public void unregister() {
        if (null != resolver) {
            resolver.unregisterContentObserver(this);
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        // The listener receives no selfChange flag; it is told only the setting's current state.
        super.onChange(selfChange);
        if (null != listener) {
            // The current value of the setting is read and passed on as isOpen.
            listener.onChanged(Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
        }
    }

    public interface IScreenRotationChanged {
        void onChanged(boolean isOpen);
    }

    public void register() {
        if (null != resolver) {
            // With notifyForDescendants false, only changes to this exact setting URI trigger
            // onChange.
            resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);

        }
    }
}
