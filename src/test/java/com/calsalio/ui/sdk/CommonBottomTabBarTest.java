package com.calsalio.ui.sdk;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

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
 * The bottom tab bar made in code: its tabs show, and a tapped tab is reported by its index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonBottomTabBarTest {

    @Test
    public void aBarMadeInCodeShowsItsTabsAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        CommonBottomTabBar bar = new CommonBottomTabBar(activity);
        final List<Integer> taps = new ArrayList<>();
        bar.setOnTabBarItemClick(new CommonBottomTabBar.OnTabBarItemClick() {
            @Override
            public void onItemClick(CommonBottomTabBar superTabBar, int index) {
                taps.add(index);
            }
        });
        bar.setTabBarItemList(Arrays.asList(new CommonBottomTabBar.TabBarItem(0, "Home", 0, false),
                new CommonBottomTabBar.TabBarItem(0, "Mine", 2, true)));

        ViewGroup tabs = (ViewGroup) bar.findViewById(R.id.common_tab_bar_content);
        tabs.getChildAt(1).performClick();
        assertEquals(2, tabs.getChildCount());
        assertEquals(Arrays.asList(0, 1), taps);
    }
}
