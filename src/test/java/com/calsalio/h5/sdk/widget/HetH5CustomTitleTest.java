package com.calsalio.h5.sdk.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.calsalio.h5.base.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The title bar of the H5 device pages: the page title and the right-hand button the page asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HetH5CustomTitleTest {

    @Test
    public void titleShowsThePageTitleAndRightIconTakesClicks() {
        HetH5CustomTitle title = new HetH5CustomTitle(RuntimeEnvironment.getApplication());
        final List<String> clicks = new ArrayList<>();

        title.setTitle("Bedroom mattress");
        title.showRightText("Share", null);
        title.showRightIcon(android.R.drawable.ic_menu_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("right");
            }
        });
        title.findViewById(R.id.layout_right).performClick();

        TextView center = (TextView) title.findViewById(R.id.tv_center);
        assertEquals("Bedroom mattress", center.getText().toString());
        assertEquals(View.GONE, title.findViewById(R.id.iv_center_left).getVisibility());
        assertEquals(View.GONE, title.findViewById(R.id.tv_right).getVisibility());
        assertEquals(View.VISIBLE, title.findViewById(R.id.iv_right).getVisibility());
        assertEquals("[right]", clicks.toString());
    }
}
