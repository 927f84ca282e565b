package com.calsalio.ui.sdk.nulldataview;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Empty lists (feedback, messages, notices): without an app-supplied view the default one tells
 * why the list is empty, and a tap asks the screen to load again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonNullDataViewTest {

    @Test
    public void emptyStateIsShownAndTapReloads() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertNull(NullDataViewProvider.getInstance().create(activity, null));

        CommonNullDataView view = new CommonNullDataView(activity);
        final int[] reloads = new int[1];
        view.setNullDataViewListener(new NullDataViewListener() {
            @Override
            public void refreshData() {
                reloads[0]++;
            }
        });
        assertEquals(View.GONE, view.getVisibility());

        view.noNetWork("No network");
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("No network", ((TextView) view.getChildAt(1)).getText().toString());

        view.performClick();
        assertEquals(1, reloads[0]);
    }
}
