package com.calsalio.hetsettingsdk.ui.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;
import com.zalrivia.library.basecore.http.api.BaseApi;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The feedback list, opened as the settings screen opens it: each feedback of the cloud is a
 * swipe-menu row, and tapping it opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FeedBackActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LoopbackServer("{\"code\":0,\"data\":{\"list\":[{\"feedbackId\":1,\"content\":\"too loud\","
                + "\"feedbackType\":1,\"feedbackTime\":1797000000000}],\"pager\":{\"hasNextPage\":false}}}");
        OkHttpManager.release();
        BaseApi.release();
        ReflectionHelpers.setStaticField(TokenManager.class, "instance", null);
        AppNetDelegate.initOkHttps(app);
        AppGlobalHost.setHostHttp(server.url());
        AuthModel auth = new AuthModel();
        auth.setAccessToken("token-1");
        auth.setRefreshToken("refresh-1");
        TokenManager.getInstance().setAuthModel(auth);
    }

    @After
    public void tearDown() {
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aFeedbackIsASwipeRowThatOpensItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FeedBackActivity list = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(app, FeedBackActivity.class)).setup().get();
        View rows = list.findViewById(R.id.feedback_list);
        idleUntil(() -> rows.findViewById(R.id.question) != null);

        TextView question = rows.findViewById(R.id.question);
        assertEquals("too loud", question.getText().toString());
        View row = (View) question.getParent().getParent();
        assertTrue(row instanceof SwipeMenuLayout);
        row.performClick();
        assertEquals(FeedbackDetailActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
