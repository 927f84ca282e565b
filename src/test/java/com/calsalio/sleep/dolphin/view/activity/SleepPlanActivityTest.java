package com.calsalio.sleep.dolphin.view.activity;

import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.view.RoutesFromLauncherTest;
import com.calsalio.sleep.dolphin.view.fragment.SleepHistoryFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The plan history of the sleep schedule: a page that fails to load shows its message on the history
 * tab, and a tap on it loads the plans with their nights.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SleepPlanActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer("{\"code\":0,\"data\":{\"getUpPlan\":\"07:00\",\"fallSleepPlan\":\"23:00\",\"sleepTimeList\":[]}}");
        server.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void aFailedHistoryShowsItsMessageAndATapLoadsThePlans() throws Exception {
        StartChallengeActivity challenge = Robolectric.buildActivity(StartChallengeActivity.class).setup().get();
        idleUntil(() -> server.requests.size() >= 1);
        server.body = "{\"code\":1,\"msg\":\"server error\",\"data\":null}";
        challenge.findViewById(R.id.layout_right).performClick();
        Activity plan = RoutesFromLauncherTest.opened(challenge, SleepPlanActivity.class);
        ((TabLayout) plan.findViewById(R.id.sleepplan_tab_title)).getTabAt(1).select();
        TextView message = plan.findViewById(R.id.errorview_info);
        idleUntil(() -> message.isShown() && message.getHeight() > 0);

        assertEquals(plan.getString(R.string.sr_getdataerror), message.getText().toString());
        assertTrue(message.getHeight() > 0);
        server.body = "{\"code\":0,\"data\":{\"pager\":{\"pageIndex\":1,\"hasNextPage\":false},\"list\":[{\"fallSleepPlan\":\"23:00\","
                + "\"getUpPlan\":\"07:00\",\"sleepTimeList\":[{\"dataTime\":\"2026-12-12\",\"fallSleepTime\":\"23:10\",\"getUpTime\":\"07:05\",\"status\":1}]}]}}";
        ((View) message.getParent().getParent().getParent()).performClick();
        idleUntil(() -> plan.findViewById(R.id.sleepplan_history_data) != null);

        TextView night = plan.findViewById(R.id.sleepplan_history_data);
        assertEquals("2026/12/12", night.getText().toString());
        assertTrue(night.isShown() && night.getHeight() > 0);
        assertEquals("07:05", ((TextView) plan.findViewById(R.id.sleepplan_history_uptime)).getText().toString());
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() throws Exception {
        StartChallengeActivity challenge = Robolectric.buildActivity(StartChallengeActivity.class).setup().get();
        idleUntil(() -> server.requests.size() >= 1);
        server.body = "{\"code\":0,\"data\":{\"pager\":{\"pageIndex\":1,\"hasNextPage\":true},\"list\":[{\"fallSleepPlan\":\"23:00\","
                + "\"getUpPlan\":\"07:00\",\"sleepTimeList\":[{\"dataTime\":\"2026-12-12\",\"fallSleepTime\":\"23:10\",\"getUpTime\":\"07:05\",\"status\":1}]}]}}";
        challenge.findViewById(R.id.layout_right).performClick();
        Activity plan = RoutesFromLauncherTest.opened(challenge, SleepPlanActivity.class);
        ((TabLayout) plan.findViewById(R.id.sleepplan_tab_title)).getTabAt(1).select();
        idleUntil(() -> plan.findViewById(R.id.sleepplan_history_data) != null);
        SleepHistoryFragment history = null;
        for (Fragment fragment : ((FragmentActivity) plan).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SleepHistoryFragment) {
                history = (SleepHistoryFragment) fragment;
            }
        }

        // The list is scrolled to its end: page 2 fails, and the next scroll asks for it again.
        server.body = "{\"code\":1,\"msg\":\"server error\",\"data\":null}";
        int asked = server.requests.size();
        history.onLoadMore();
        idleUntil(() -> plan.getString(R.string.sr_getdataerror).equals(ShadowToast.getTextOfLatestToast()));
        history.onLoadMore();
        idleUntil(() -> server.requests.size() > asked + 1);

        String failed = server.requests.get(asked);
        String again = server.lastRequest();
        assertTrue(failed, failed.contains("getHistoryPlan") && failed.contains("pageIndex=2"));
        assertTrue(again, again.contains("getHistoryPlan") && again.contains("pageIndex=2"));
    }
}
