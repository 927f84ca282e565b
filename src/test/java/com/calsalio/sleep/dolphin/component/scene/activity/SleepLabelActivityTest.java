package com.calsalio.sleep.dolphin.component.scene.activity;

import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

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

import java.net.URLDecoder;
import java.util.List;

/**
 * The sleep labels after a night: the labels picked are saved in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SleepLabelActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer("{\"code\":0,\"data\":[{\"categoryId\":1,\"subCategoryList\":[{\"sleepLabelList\":["
                + "{\"labelId\":\"1\",\"labelName\":\"Coffee\"},{\"labelId\":\"2\",\"labelName\":\"Nap\"},"
                + "{\"labelId\":\"3\",\"labelName\":\"Stress\"},{\"labelId\":\"4\",\"labelName\":\"Exercise\"}]}]}]}");
        server.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void aLabelTakenBackAtTheLimitIsNotSaved() throws Exception {
        SleepLabelActivity activity = Robolectric.buildActivity(SleepLabelActivity.class).setup().get();
        GridView day = activity.findViewById(R.id.sleep_label_day).findViewById(R.id.item_sleep_label_grid);
        idleUntil(() -> day.getChildCount() == 4);
        // three picked, the most there may be, then the third taken back
        for (int position : new int[]{0, 1, 2, 2}) {
            day.performItemClick(day.getChildAt(position), position, position);
        }
        server.body = "{\"code\":0}";
        Button done = activity.findViewById(R.id.sleep_label_btn);
        assertEquals(activity.getString(R.string.sleeping_select), done.getText().toString());
        done.performClick();
        idleUntil(() -> !server.bodiesOf("POST /app/it/zalrivia/sleepLabel/setUserLabel").isEmpty());

        List<String> sent = server.bodiesOf("POST /app/it/zalrivia/sleepLabel/setUserLabel");
        assertEquals(1, sent.size());
        String list = URLDecoder.decode(sent.get(0), "UTF-8");
        assertTrue(list, list.contains("\"labelIds\":\"1,2\""));
    }

    @Test
    public void aNightWithoutLabelsLeavesTheDayLabelsInSight() throws Exception {
        server.body = "{\"code\":0,\"data\":[{\"categoryId\":1,\"subCategoryList\":[{\"sleepLabelList\":["
                + "{\"labelId\":\"1\",\"labelName\":\"Coffee\"},{\"labelId\":\"2\",\"labelName\":\"Nap\"}]}]},"
                + "{\"categoryId\":2,\"subCategoryList\":[{\"sleepLabelList\":[]}]}]}";
        SleepLabelActivity activity = Robolectric.buildActivity(SleepLabelActivity.class).setup().get();
        GridView day = activity.findViewById(R.id.sleep_label_day).findViewById(R.id.item_sleep_label_grid);
        idleUntil(() -> day.getChildCount() > 0);

        View error = activity.findViewById(R.id.dp_error_view);
        assertFalse(error.isShown());
        assertTrue(day.isShown());
    }
}
