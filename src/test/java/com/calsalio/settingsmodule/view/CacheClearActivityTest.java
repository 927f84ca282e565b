package com.calsalio.settingsmodule.view;

import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calsalio.commonservices.callback.AppServices;
import com.calsalio.componentlib.utils.ComponentManager;
import com.calsalio.settingsmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

/**
 * Clearing a cache: a tap on an entry asks to confirm; once confirmed, the clearing runs off the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CacheClearActivityTest {

    @Test
    public void confirmingClearsTheSceneCacheOffTheMainThread() throws Exception {
        final Thread[] clearedOn = new Thread[1];
        Object services = services(clearedOn);
        ComponentManager manager = ComponentManager.getInstance(RuntimeEnvironment.getApplication());
        manager.addService(AppServices.class.getSimpleName(), services);
        try {
            CacheClearActivity activity = Robolectric.buildActivity(CacheClearActivity.class).setup().get();
            activity.findViewById(R.id.btn_scene_cache).performClick();
            ShadowDialog.getLatestDialog().findViewById(com.calsalio.ui.sdk.R.id.tv_common_dialog_confirm).performClick();
            idleUntil(() -> clearedOn[0] != null);

            assertNotNull(clearedOn[0]);
            assertNotEquals(Looper.getMainLooper().getThread(), clearedOn[0]);
        } finally {
            manager.removeService(AppServices.class.getSimpleName());
        }
    }

    @Test
    public void tappingTheCourseEntryAsksToConfirm() throws Exception {
        Object services = services(new Thread[1]);
        ComponentManager manager = ComponentManager.getInstance(RuntimeEnvironment.getApplication());
        manager.addService(AppServices.class.getSimpleName(), services);
        try {
            CacheClearActivity activity = Robolectric.buildActivity(CacheClearActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // a finger on the middle of the entry, through the window
            View entry = activity.findViewById(R.id.btn_course_cache);
            int[] at = new int[2];
            entry.getLocationInWindow(at);
            float x = at[0] + entry.getWidth() / 2f, y = at[1] + entry.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            View window = activity.getWindow().getDecorView();
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();

            assertNotNull(ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            manager.removeService(AppServices.class.getSimpleName());
        }
    }

    /** The app's services with 1 MB in each cache; clearedOn takes the thread that clears the scenes. */
    private static Object services(final Thread[] clearedOn) {
        return Proxy.newProxyInstance(AppServices.class.getClassLoader(), new Class[]{AppServices.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("clearScenceCaches")) {
                        clearedOn[0] = Thread.currentThread();
                    }
                    Class<?> type = method.getReturnType();
                    return type == long.class ? Long.valueOf(1024 * 1024) : type == boolean.class ? Boolean.FALSE
                            : type == int.class ? Integer.valueOf(0) : null;
                });
    }
}
