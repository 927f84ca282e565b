package com.calsalio.sleep.dolphin.view.widget.imageview;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A chain of steps moves the view's scroll; the diagonal steps go up and down as the vertical ones
 * do (up ends at distanceY, down at 0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageAnimatorTest {

    @Test
    public void leftDiagonalStepsGoTheirNamedVerticalWay() {
        View view = new View(RuntimeEnvironment.getApplication());
        ImageAnimator animator = new ImageAnimator(view, ImageAnimator.MODE_VERTICAL, 30, 40);

        animator.createSequence().addVerticalUp().addDiagonalLeftDown().playChain();
        animator.stop();
        assertEquals(0, view.getScrollY());

        animator.createSequence().addVerticalDown().addDiagonalLeftUp().playChain();
        animator.stop();
        assertEquals(40, view.getScrollY());
    }

    @Test
    public void aNegativeCountAfterAFiniteOneLoopsForever() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        // Attached, so the posted restarts run.
        activity.setContentView(view);
        ImageAnimator animator = new ImageAnimator(view, ImageAnimator.MODE_VERTICAL, 30, 40);
        animator.setRepeatCount(2);
        animator.setRepeatCount(-1);

        ShadowChoreographer.setPaused(true);
        animator.start();
        // One pass is 2 × 40 / 50 s = 1.6 s; two passes are over well before 5 s.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(animator.isRunning());
        animator.stop();
    }

    @Test
    public void startPlaysWithTheChosenInterpolator() {
        View view = new View(RuntimeEnvironment.getApplication());
        ImageAnimator animator = new ImageAnimator(view, ImageAnimator.MODE_VERTICAL, 30, 40);
        animator.setInterpolator(input -> 1f);

        ShadowChoreographer.setPaused(true);
        animator.start();
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(40, view.getScrollY());
        animator.stop();
    }
}
