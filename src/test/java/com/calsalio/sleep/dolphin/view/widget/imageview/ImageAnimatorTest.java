package com.calsalio.sleep.dolphin.view.widget.imageview;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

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
}
