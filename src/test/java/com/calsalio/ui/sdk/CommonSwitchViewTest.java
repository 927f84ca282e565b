package com.calsalio.ui.sdk;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The switch set from code, as when a saved setting is restored, shows that state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonSwitchViewTest {

    private static int trackMiddle(CommonSwitchView view) {
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap picture = Bitmap.createBitmap(300, 120, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture.getPixel(150, 60);
    }

    @Test
    public void aSwitchSetFromCodeDrawsThatState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonSwitchView view = new CommonSwitchView(activity, Robolectric.buildAttributeSet().build());
        view.setmIsSwitchOn(true);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 120));
        assertEquals(activity.getResources().getColor(R.color.progress_progress_color), trackMiddle(view));

        view.setmIsSwitchOn(false);
        assertEquals(activity.getResources().getColor(R.color.color5), trackMiddle(view));
    }

    @Test
    public void aDisabledSwitchIgnoresATap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonSwitchView view = new CommonSwitchView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 120));
        view.setEnabled(false);

        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150, 60, 0));
        // past the 300 ms slide a toggle would make
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(activity.getResources().getColor(R.color.color5), trackMiddle(view));
    }

    @Test
    public void aWrappedSwitchTakesOnlyItsOwnHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonSwitchView view = new CommonSwitchView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120, view.getHeight());
    }
}
