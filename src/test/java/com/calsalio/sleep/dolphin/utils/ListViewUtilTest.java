package com.calsalio.sleep.dolphin.utils;

import android.app.Activity;
import android.app.Application;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/**
 * A list's height from its rows, before the list has been laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListViewUtilTest {

    private static int heightBeforeLayout(Activity activity, String row) {
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{row}));
        ListViewUtil.setListViewHeight(list);
        return list.getLayoutParams().height;
    }

    @Test
    public void rowsAreNotSqueezedToZeroWidthBeforeLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        assertEquals(heightBeforeLayout(activity, "a"),
                heightBeforeLayout(activity, "Tonight's sleep story and relaxing music"));
    }
}
