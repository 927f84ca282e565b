package com.calsalio.sleepplanmodule.view.activity;

import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.sleepplanmodule.model.SleepMonthModel;
import com.calsalio.sleepplanmodule.model.SleepPlanModel;
import com.alibaba.fastjson.JSON;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The sleep plan history: the calendar asks the server for the month's plans and keeps the month
 * with the plans merged in, so it is not asked for again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SleepPlanHistoryActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LoopbackServer("{\"code\":0,\"data\":[]}");
        server.signIn(app);
    }

    @After
    public void tearDown() {
        server.close();
        ActiveAndroid.dispose();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void theMonthsPlansAreFetchedAndKeptWithTheMonth() throws Exception {
        String today = android.text.format.DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        String month = today.substring(0, 7);
        server.body = "{\"code\":0,\"data\":[{\"dataTime\":\"" + today
                + "\",\"fallSleepTime\":\"23:10\",\"getUpTime\":\"07:05\",\"status\":\"1\"}]}";

        Robolectric.buildActivity(SleepPlanHistoryActivity.class).setup();
        idleUntil(() -> {
            SleepMonthModel m = new Select().from(SleepMonthModel.class).where("monthText = ?", month).executeSingle();
            return m != null && m.getDataFrom() == 1;
        });

        List<String> sent = server.bodiesOf("POST /app/it/zalrivia/dolphin/sleep/getMonthPlanList");
        assertEquals(server.requests.toString(), 1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("dataTime=" + today));
        SleepMonthModel stored = new Select().from(SleepMonthModel.class).where("monthText = ?", month).executeSingle();
        assertNotNull(stored);
        assertEquals(1, stored.getDataFrom());
        SleepPlanModel day = null;
        for (SleepPlanModel cell : JSON.parseArray(stored.getMonthDatas(), SleepPlanModel.class)) {
            if (today.equals(cell.getLocalDate())) {
                day = cell;
            }
        }
        assertNotNull(day);
        assertEquals("23:10", day.getFallSleepTime());
        assertEquals("07:05", day.getGetUpTime());
        assertEquals("1", day.getStatus());
    }
}
