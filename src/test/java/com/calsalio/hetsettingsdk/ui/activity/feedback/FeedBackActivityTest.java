package com.calsalio.hetsettingsdk.ui.activity.feedback;

import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The feedback list, opened as the settings screen opens it: each feedback of the cloud is a
 * swipe-menu row, and tapping it opens its detail, which shows the feedback's replies; a hardware
 * question names a device of the account, which the settings' start hands on.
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
        server.signIn(app);
    }

    @After
    public void tearDown() {
        UserInfoManager.getInstance().clearUser();
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    private static FeedBackActivity openList() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        FeedBackActivity list = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(app, FeedBackActivity.class)).setup().get();
        View rows = list.findViewById(R.id.feedback_list);
        idleUntil(() -> rows.findViewById(R.id.question) != null);
        return list;
    }

    @Test
    public void aFeedbackIsASwipeRowThatOpensItsDetail() throws Exception {
        FeedBackActivity list = openList();

        TextView question = list.findViewById(R.id.question);
        assertEquals("too loud", question.getText().toString());
        View row = (View) question.getParent().getParent();
        assertTrue(row instanceof SwipeMenuLayout);
        row.performClick();
        assertEquals(FeedbackDetailActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theListsTitleReadsOnItsBar() throws Exception {
        FeedBackActivity list = openList();

        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        TextView title = (TextView) bar.getChildAt(1);
        int background = ((ColorDrawable) bar.getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(title.getCurrentTextColor(), background) >= 3);
    }

    @Test
    public void aFeedbacksDetailShowsItsReplies() throws Exception {
        HetUserInfoBean user = new HetUserInfoBean();
        user.setUserId("u1");
        UserInfoManager.getInstance().setCurrentUser(user);
        FeedBackActivity list = openList();
        server.body = "{\"code\":0,\"data\":{\"list\":[{\"replyId\":81,\"replyContent\":\"Fixed now\","
                + "\"replyTime\":1797130000000,"
                + "\"replyUser\":{\"userId\":\"s1\",\"userName\":\"Support\"}}],\"pager\":{\"hasNextPage\":false}}}";
        ((View) list.findViewById(R.id.question).getParent().getParent()).performClick();

        FeedbackDetailActivity detail = Robolectric.buildActivity(FeedbackDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        View replies = detail.findViewById(R.id.rv_feedback_reply);
        idleUntil(() -> replies.findViewById(R.id.tv_desc) != null);

        assertTrue(server.requests.toString(), server.requests.toString().contains("/app/manage/feedback/replylist?"));
        assertEquals("Fixed now", ((TextView) replies.findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void aHardwareQuestionFromSettingsNamesADeviceOfTheAccount() throws Exception {
        server.body = "{\"code\":0,\"data\":[{\"deviceId\":\"d-1\",\"productId\":105,\"productName\":\"Lamp\"}]}";
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        HetFeedBackActivity.start(settings);
        idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        FeedbackAddActivity add = Robolectric.buildActivity(FeedbackAddActivity.class,
                new Intent().putExtras(shadowOf(settings).getNextStartedActivity())).setup().get();
        add.findViewById(R.id.questionType).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        ((RadioButton) types.findViewById(R.id.type1)).setChecked(true);
        types.findViewById(R.id.tv_confirm).performClick();

        add.findViewById(R.id.belongDevice).performClick();
        Intent chooser = shadowOf(add).getNextStartedActivity();
        BelongToActivity belongTo = Robolectric.buildActivity(BelongToActivity.class, chooser).setup().get();
        idleUntil(() -> belongTo.findViewById(R.id.device_name) != null);
        ((View) belongTo.findViewById(R.id.device_name).getParent()).performClick();
        shadowOf(add).receiveResult(chooser, shadowOf(belongTo).getResultCode(), shadowOf(belongTo).getResultIntent());
        ((EditText) add.findViewById(R.id.suggestion_et)).setText("The lamp does not turn on");
        server.body = "{\"code\":0}";
        ArrayList<View> submit = new ArrayList<>();
        add.getWindow().getDecorView().findViewsWithText(submit, add.getString(R.string.common_setting_commit), View.FIND_VIEWS_WITH_TEXT);
        submit.get(0).performClick();
        idleUntil(() -> server.lastRequest().contains("addFeedback"));

        assertTrue(server.lastRequest(), server.lastRequest().contains("productId=105"));
    }
}
