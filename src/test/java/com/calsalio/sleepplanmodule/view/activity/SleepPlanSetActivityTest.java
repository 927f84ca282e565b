package com.calsalio.sleepplanmodule.view.activity;

import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.commonservices.callback.AppServices;
import com.calsalio.componentlib.utils.ComponentManager;
import com.calsalio.sleepplanmodule.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Setting the sleep plan: the screen shows the plan kept in the cloud, and its confirm button
 * sends the shown times for today and closes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SleepPlanSetActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LoopbackServer("{\"code\":0,\"data\":\"ok\"}");
        server.signIn(app);
    }

    @After
    public void tearDown() {
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void theCloudsPlanIsShownAndConfirmingSendsItForToday() throws Exception {
        server.first.add("{\"code\":0,\"data\":{\"fallSleepPlan\":\"22:30\",\"getUpPlan\":\"06:45\"}}");
        SleepPlanSetActivity activity = Robolectric.buildActivity(SleepPlanSetActivity.class).setup().get();
        TextView asleep = activity.findViewById(R.id.tv_asleep_time);
        idleUntil(() -> "22:30".contentEquals(asleep.getText()));

        assertTrue(server.requests.get(0), server.requests.get(0).startsWith("POST /app/it/zalrivia/dolphin/sleep/getSleepPlan"));
        assertEquals("06:45", ((TextView) activity.findViewById(R.id.tv_getup_time)).getText().toString());

        activity.findViewById(R.id.btn_sleepplan_set).performClick();
        idleUntil(activity::isFinishing);

        String today = android.text.format.DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        assertTrue(server.lastRequest(), server.lastRequest().startsWith("POST /app/it/zalrivia/dolphin/sleep/setSleepPlan"));
        String sent = server.bodies.get(server.bodies.size() - 1);
        assertTrue(sent, sent.contains("fallSleepPlan=22%3A30"));
        assertTrue(sent, sent.contains("getUpPlan=06%3A45"));
        assertTrue(sent, sent.contains("dataTime=" + today));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void confirmingTheCloudsPlanSetsTheAlarmAtItsTimes() throws Exception {
        // The app's services record the times the alarm is set for.
        final List<String> alarms = new ArrayList<>();
        Object services = Proxy.newProxyInstance(AppServices.class.getClassLoader(), new Class[]{AppServices.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("setClock")) {
                        alarms.add(Arrays.toString((int[]) args[2]) + Arrays.toString((int[]) args[3]));
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
                });
        ComponentManager manager = ComponentManager.getInstance(RuntimeEnvironment.getApplication());
        manager.addService(AppServices.class.getSimpleName(), services);
        try {
            server.first.add("{\"code\":0,\"data\":{\"fallSleepPlan\":\"22:30\",\"getUpPlan\":\"06:45\"}}");
            SleepPlanSetActivity activity = Robolectric.buildActivity(SleepPlanSetActivity.class).setup().get();
            TextView asleep = activity.findViewById(R.id.tv_asleep_time);
            idleUntil(() -> "22:30".contentEquals(asleep.getText()));

            activity.findViewById(R.id.btn_sleepplan_set).performClick();
            idleUntil(activity::isFinishing);

            assertEquals(Arrays.asList("[22, 30][6, 45]"), alarms);
        } finally {
            manager.removeService(AppServices.class.getSimpleName());
        }
    }
}
