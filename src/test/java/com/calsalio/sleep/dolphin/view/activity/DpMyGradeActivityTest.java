package com.calsalio.sleep.dolphin.view.activity;

import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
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
 * My points: the week's sign-in schedule and the eggs on its days.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DpMyGradeActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        // one answer for the schedule and the eggs banner alike
        server = new LoopbackServer("{\"code\":0,\"data\":{\"signStatus\":0,\"point\":10,\"signDay\":1,"
                + "\"signinDays\":[{\"dayOn\":1,\"dayPoint\":10,\"extraObtain\":0,\"daySignStatus\":1},"
                + "{\"dayOn\":2,\"dayPoint\":10,\"extraObtain\":1,\"daySignStatus\":0}],"
                + "\"activityId\":7,\"cover\":\"http://127.0.0.1/cover.png\",\"url\":\"http://127.0.0.1/eggs\",\"title\":\"Eggs\"}}");
        server.signIn(RuntimeEnvironment.getApplication());
        HetUserInfoBean user = new HetUserInfoBean();
        user.setUserId("u-1");
        UserInfoManager.getInstance().setCurrentUser(user);
    }

    @After
    public void tearDown() {
        UserInfoManager.getInstance().clearUser();
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void theEggOfADayOpensTheEggsPage() throws Exception {
        DpMyGradeActivity activity = Robolectric.buildActivity(DpMyGradeActivity.class).setup().get();
        View banner = activity.findViewById(R.id.iv_mygrade_ad);
        ViewGroup days = activity.findViewById(R.id.home_schedule_state);
        View egg = days.getChildAt(1).findViewById(R.id.tv_sign_egg);
        TextView total = activity.findViewById(R.id.tv_sign_total);
        // both answers are in: the banner shows and the schedule's title has its count
        idleUntil(() -> banner.getVisibility() == View.VISIBLE && !total.getText().toString().contains("--"));
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }

        egg.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LotteryH5Activity.class.getName(), next.getComponent().getClassName());
    }
}
