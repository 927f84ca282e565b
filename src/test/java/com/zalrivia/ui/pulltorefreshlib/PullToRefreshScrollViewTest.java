package com.zalrivia.ui.pulltorefreshlib;

import android.app.Activity;
import android.app.Application;

import com.zalrivia.ui.view.ListenerScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Pull-to-refresh pages (sleep data, mattress, invitations): a refresh started from code calls
 * the pull-down listener once and ends with onRefreshComplete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshScrollViewTest {

    @Test
    public void refreshRunsOnceUntilComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PullToRefreshScrollView view = new PullToRefreshScrollView(activity);
        view.setMode(PullToRefreshBase.Mode.BOTH);
        activity.setContentView(view);

        final List<String> calls = new ArrayList<>();
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListenerScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                calls.add("up");
            }
        });

        view.setRefreshing();
        assertTrue(view.isRefreshing());
        // a second request while refreshing is ignored
        view.setRefreshing(true);
        assertEquals(1, calls.size());
        assertEquals("down", calls.get(0));

        view.onRefreshComplete();
        assertFalse(view.isRefreshing());
        assertEquals(PullToRefreshBase.State.RESET, view.getState());
        assertTrue(view.getRefreshableView() instanceof ListenerScrollView);
    }
}
