package com.calsalio.recyclerview.recycler;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * A multi-layout adapter's holders carry the layout type they were created for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerDataAdapterTest {

    @Test
    public void holderKeepsTheViewTypeItWasCreatedFor() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        MultiLayoutDataAdapter<String> adapter = new MultiLayoutDataAdapter<String>(activity,
                android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_2) {
            @Override
            public int checkLayout(String item, int position) {
                return 1;
            }

            @Override
            protected void HelperBindData(RecyclerViewHolder viewHolder, int position, String item) {
            }
        };

        BaseRecyclerViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 1);

        assertEquals(1, ((RecyclerViewHolder) holder).getViewType());
    }
}
