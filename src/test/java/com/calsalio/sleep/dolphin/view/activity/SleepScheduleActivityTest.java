package com.calsalio.sleep.dolphin.view.activity;

import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.basemodule.view.ScheduleStatusView;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.sleep.dolphin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The sleep schedule: a picked get-up time is saved by the start button, and the challenge screen
 * then shows the plan's text and one day cell a day of the cloud's plan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SleepScheduleActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LoopbackServer("{\"code\":0,\"data\":\"0\"}");
        server.signIn(app);
    }

    @After
    public void tearDown() {
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void startingTheChallengeSavesThePlanAndShowsItsDays() throws Exception {
        Intent open = new Intent("SleepScheduleActivity");
        SleepScheduleActivity schedule = Robolectric.buildActivity(SleepScheduleActivity.class, open).setup().get();
        idleUntil(() -> server.requests.size() >= 2);

        assertTrue(schedule.findViewById(R.id.start_challenge).getHeight() > 0);
        schedule.findViewById(R.id.getup7).performClick();
        schedule.findViewById(R.id.sleep23).performClick();
        server.body = "{\"code\":0,\"data\":\"ok\"}";
        schedule.findViewById(R.id.start_challenge).performClick();
        idleUntil(schedule::isFinishing);
        assertTrue(server.bodies.toString(), server.bodies.get(server.bodies.size() - 1).contains("07%3A00"));

        Intent next = shadowOf(schedule).getNextStartedActivity();
        assertEquals(StartChallengeActivity.ACTIVITY_TAG, next.getAction());
        server.body = "{\"code\":0,\"data\":{\"getUpPlan\":\"07:00\",\"fallSleepPlan\":\"23:00\",\"sleepTimeList\":["
                + "{\"status\":\"1\"},{\"status\":\"2\"},{\"status\":\"3\"},{\"status\":\"0\"},{\"status\":\"0\"},"
                + "{\"status\":\"0\"},{\"status\":\"0\"}]}}";
        StartChallengeActivity challenge = Robolectric.buildActivity(StartChallengeActivity.class, next).setup().get();
        TextView plan = challenge.findViewById(R.id.challege_timer);
        idleUntil(() -> plan.getText().length() > 0);

        assertEquals("In bed by 23:00 and up at 07:00 every day", plan.getText().toString());
        LinearLayout days = challenge.findViewById(R.id.ll_challenge_layout);
        assertEquals(7, days.getChildCount());
        assertTrue(days.getHeight() > 0);
        assertTrue(days.getChildAt(6) instanceof ScheduleStatusView);
    }
}
