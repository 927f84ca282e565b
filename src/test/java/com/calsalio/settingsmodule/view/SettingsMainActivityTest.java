package com.calsalio.settingsmodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.hetloginbizsdk.HetLoginSdkDelegate;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedBackActivity;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedbackAddActivity;
import com.calsalio.settingsmodule.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings screen: its feedback entry takes a signed-in user with feedback in the cloud to the
 * feedback list and one without to the new-feedback form; signing out ends the session, and a closed
 * screen hears no later sign-out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SettingsMainActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the application sets up the login library, whose user store the sign-out clears
        HetLoginSdkDelegate.getInstance().init(app);
        server = new LoopbackServer("{\"code\":0,\"data\":{\"list\":[]}}");
        server.signIn(app);
    }

    @After
    public void tearDown() {
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    private boolean feedbackAsked() {
        synchronized (server.requests) {
            return server.requests.toString().contains("/app/manage/feedback/getList?");
        }
    }

    /** Opens settings, waits for the feedback check to answer and taps the feedback entry. */
    private Intent feedbackEntryOpens(boolean answered) throws InterruptedException {
        SettingsMainActivity activity = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        for (int i = 0; i < 400 && (!feedbackAsked()
                || answered != (Boolean) ReflectionHelpers.getField(activity, "feedbackAvailable")); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests.toString(), feedbackAsked());

        activity.findViewById(R.id.btn_setup_suggest).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void feedbackInTheCloudOpensTheFeedbackList() throws Exception {
        server.body = "{\"code\":0,\"data\":{\"list\":[{\"feedbackId\":1,\"content\":\"too loud\"}]}}";
        assertEquals(FeedBackActivity.class.getName(), feedbackEntryOpens(true).getComponent().getClassName());
    }

    @Test
    public void noFeedbackYetOpensTheForm() throws Exception {
        assertEquals(FeedbackAddActivity.class.getName(), feedbackEntryOpens(false).getComponent().getClassName());
    }

    @Test
    public void signingOutEndsTheSessionAndClosesSettings() throws Exception {
        server.body = "{\"code\":0}";
        SettingsMainActivity activity = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();

        activity.findViewById(R.id.btn_setup_logout).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(com.zalrivia.library.basecore.R.id.btn_positive).performClick();
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(server.requests.toString(), server.requests.toString().contains("/account/logout"));
        assertFalse(TokenManager.getInstance().isLogin());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aClosedSettingsScreenNoLongerHearsLogouts() {
        ActivityController<SettingsMainActivity> settings = Robolectric.buildActivity(SettingsMainActivity.class).setup();
        View logout = settings.get().findViewById(R.id.btn_setup_logout);
        settings.pause().stop().destroy();

        RxManage.getInstance().post("logout_success", "");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, logout.getVisibility());
    }
}
