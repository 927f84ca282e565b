package com.calsalio.sleep.dolphin.view.widget;

import android.app.Application;

import com.calsalio.sleep.dolphin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The error panel: a caller's background replaces the panel's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DolphinErrorViewTest {

    @Test
    public void setBgDrawableChangesTheBackground() {
        Application app = RuntimeEnvironment.getApplication();
        DolphinErrorView view = new DolphinErrorView(app);

        view.setBgDrawable(R.drawable.errorview_home_color_bg);

        assertEquals(R.drawable.errorview_home_color_bg, shadowOf(view.getBackground()).getCreatedFromResId());
    }
}
