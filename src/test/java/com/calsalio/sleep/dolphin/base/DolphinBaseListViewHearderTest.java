package com.calsalio.sleep.dolphin.base;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The lists' pull-to-refresh header: a release refreshes only once the pull is taller than the
 * loading picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DolphinBaseListViewHearderTest {

    @Test
    public void aShortPullDoesNotRefreshButAPullPastThePictureDoes() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        DolphinBaseListViewHearder header = new DolphinBaseListViewHearder(activity);

        header.onMove(5);
        assertFalse(header.releaseAction());

        header.onMove(200);
        assertTrue(header.releaseAction());
    }
}
