package com.calsalio.ui.sdk.wheelview;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The pickers of the date, time and profile dialogs: the current item stays within the items
 * and every change is reported with the old and the new index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

    @Test
    public void currentItemIsKeptInRangeAndChangesAreReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        WheelView wheel = new WheelView(activity);
        ListWheelAdapter adapter = new ListWheelAdapter(activity, wheel, Arrays.asList("00", "01", "02", "03"), "#FF0000");
        wheel.setViewAdapter(adapter);
        assertEquals(0xFFFF0000, adapter.getTextColor());

        final List<int[]> changes = new ArrayList<>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(new int[]{oldValue, newValue});
            }
        });

        wheel.setCurrentItem(2);
        wheel.setCurrentItem(9);
        wheel.setCurrentItem(3);

        assertEquals(3, wheel.getCurrentItem());
        assertEquals(2, changes.size());
        assertEquals(0, changes.get(0)[0]);
        assertEquals(2, changes.get(0)[1]);
        assertEquals(3, changes.get(1)[1]);

        // a shorter list moves the current item onto its last entry
        wheel.setViewAdapter(new ListWheelAdapter(activity, wheel, Arrays.asList("a", "b")));
        assertEquals(1, wheel.getCurrentItem());
    }
}
