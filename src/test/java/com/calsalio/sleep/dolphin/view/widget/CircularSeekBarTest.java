package com.calsalio.sleep.dolphin.view.widget;

import android.app.Application;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calsalio.sleep.dolphin.DolphinApplication;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The sleep timer ring of the scene page: dragging round the ring sets the minutes as a share of
 * android:max, clockwise from the top, and tells the listener about the drag. On the launcher's
 * sleep tab the ring holds the 12 hours of the countdown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CircularSeekBarTest {

    @Test
    public void draggingToTheRightSideSetsAQuarterOfTheMaximum() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.max, "720").build();
        CircularSeekBar seekBar = new CircularSeekBar(RuntimeEnvironment.getApplication(), attrs);
        final List<String> events = new ArrayList<>();
        seekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar bar, int progress, boolean fromUser) {
                events.add("change " + progress + " " + fromUser);
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar bar) {
                events.add("start");
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar bar) {
                events.add("stop " + bar.getProgress());
            }

            @Override
            public void setAlpha() {
            }
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(seekBar, new FrameLayout.LayoutParams(400, 400));
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 400);

        long now = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 390, 200, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 390, 200, 0));

        assertEquals(720, seekBar.getMax());
        assertEquals(180, seekBar.getProgress());
        assertEquals("start", events.get(0));
        assertEquals("change 180 true", events.get(1));
        assertEquals("stop 180", events.get(events.size() - 1));

        seekBar.setProgress(900);
        assertEquals(720, seekBar.getProgress());
    }

    @Test
    @Config(sdk = 35, application = DolphinApplication.class)
    public void onTheSleepTabARightSideDragCountsDownThreeHours() {
        DolphinMainActivity activity = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        CircularSeekBar ring = activity.findViewById(R.id.circularseekbar);
        int right = ring.getWidth() - 5;
        int middle = ring.getHeight() / 2;

        long now = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, right, middle, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, right, middle, 0));

        assertEquals(720, ring.getMax());
        assertEquals("3:00:00", ((TextView) activity.findViewById(R.id.count_down_tv)).getText().toString());
    }
}
