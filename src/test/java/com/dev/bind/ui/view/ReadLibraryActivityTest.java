package com.dev.bind.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.calsalio.recyclerview.XRecyclerView;
import com.dev.bind.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The library list page of the bind module opens with its title, the library count, and list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadLibraryActivityTest {

    @Test
    public void opensWithTitleAndList() {
        ReadLibraryActivity activity = Robolectric.buildActivity(ReadLibraryActivity.class).setup().get();
        // the title counts the libraries the scan found: the host's apk lists none
        assertEquals("依赖列表[0]", activity.getTitle().toString());
        XRecyclerView list = (XRecyclerView) activity.findViewById(R.id.device_list_recyclerview);
        assertNotNull(list);
        assertNotNull(list.getAdapter());
    }
}
