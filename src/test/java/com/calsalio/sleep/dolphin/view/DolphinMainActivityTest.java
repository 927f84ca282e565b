package com.calsalio.sleep.dolphin.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calsalio.sleep.dolphin.DolphinApplication;
import com.calsalio.sleep.dolphin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The launcher: the app starts on the sleep tab, each bottom tab shows its own fragment alone, and it closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DolphinMainActivityTest {

    private static final String[] TAGS = {"Home", "SLeep", "SayNight", "Discover", "Mine"};

    @Test
    public void eachTabShowsItsFragment() {
        DolphinMainActivity activity = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getApplication() instanceof DolphinApplication);
        assertShown(activity, "SLeep");

        int[] tabs = {R.id.rb_home, R.id.rb_goodnight, R.id.rb_discover, R.id.rb_my, R.id.rb_coaxtosleep};
        String[] shown = {"Home", "SayNight", "Discover", "Mine", "SLeep"};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
            assertShown(activity, shown[i]);
        }
    }

    @Test
    public void theLauncherClosesWithoutACrash() {
        Robolectric.buildActivity(DolphinMainActivity.class).setup().pause().stop().destroy();
    }

    private static void assertShown(DolphinMainActivity activity, String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();
        for (String each : TAGS) {
            Fragment fragment = manager.findFragmentByTag(each);
            assertEquals(each, each.equals(tag), !fragment.isHidden());
        }
    }
}
