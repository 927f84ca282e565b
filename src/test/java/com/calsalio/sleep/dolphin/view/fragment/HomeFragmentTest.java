package com.calsalio.sleep.dolphin.view.fragment;

import static org.junit.Assert.assertFalse;

import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.musicplay.player.PlayManager;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Home tab of the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomeFragmentTest {

    @Test
    public void theClosedHomeTabNoLongerListensToThePlayer() {
        ActivityController<DolphinMainActivity> controller = Robolectric.buildActivity(DolphinMainActivity.class).setup();
        controller.get().findViewById(R.id.rb_home).performClick();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentByTag("Home");

        controller.pause().stop().destroy();

        List<PlayManager.UICallBack> callbacks = ReflectionHelpers.getStaticField(PlayManager.class, "callbacks");
        assertFalse(callbacks.contains(ReflectionHelpers.<PlayManager.UICallBack>getField(home, "playCallback")));
    }
}
