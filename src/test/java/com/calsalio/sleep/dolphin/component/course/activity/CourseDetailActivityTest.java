package com.calsalio.sleep.dolphin.component.course.activity;

import static com.calsalio.sleep.dolphin.view.RoutesFromLauncherTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.communitybase.CourseLocalCache;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.course.model.CourseDetailModel;
import com.calsalio.sleep.dolphin.model.UserCourseProgress;
import com.zalrivia.library.basecore.http.api.BaseApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The course detail page, opened with its course, against a loopback cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CourseDetailActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer("{\"code\":0,\"data\":null}");
        OkHttpManager.release();
        BaseApi.release();
        AppNetDelegate.initOkHttps(RuntimeEnvironment.getApplication());
        AppGlobalHost.setHostHttp(server.url());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        RxManage.getInstance().unregister("login_success");
        UserInfoManager.getInstance().clearUser();
        ReflectionHelpers.setStaticField(TokenManager.class, "instance", null);
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void aCourseOpenedWithStartShowsTheStepsOfItsNights() throws Exception {
        server.body = "{\"code\":0,\"data\":{\"courseId\":31,\"courseName\":\"Breathe to sleep\",\"courseLevel\":1,"
                + "\"courseTotal\":1,\"coursePublishStatus\":1,\"sleepCoursePlans\":[{\"dailyCourseNo\":1,\"courseId\":31,"
                + "\"sleepCoursePlanDetails\":[{\"dailyCourseStep\":1,\"stepIntroduction\":\"Breathe in for four counts\"}]}]}}";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CourseDetailModel course = new CourseDetailModel();
        course.setCourseId(31);
        CourseDetailActivity.start(from, course);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(CourseDetailActivity.class, next).setup().get();
        LoopbackServer.idleUntil(() -> texts(detail.getWindow().getDecorView()).contains("Breathe in for four counts"));

        assertTrue(server.requests.toString(), texts(detail.getWindow().getDecorView()).contains("Breathe in for four counts"));
    }

    @Test
    public void offlineACourseJoinedOnlyByAnotherAccountOnThePhoneIsNotJoined() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication());
        HetUserInfoBean user = new HetUserInfoBean();
        user.setUserId("u-1");
        UserInfoManager.getInstance().setCurrentUser(user);
        UserCourseProgress other = new UserCourseProgress();
        other.setUserid("u-2");
        other.setCourseId(31);
        other.setCourseTotal(3);
        other.setNextDailyCourseNo(2);
        CourseLocalCache.saveUserProgress(other);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        Activity detail = Robolectric.buildActivity(CourseDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CourseDetailActivity.class).putExtra(CourseDetailActivity.EXTRA_COURSE_ID, 31)).setup().get();

        assertEquals(detail.getString(R.string.tip_course_join),
                ((TextView) detail.findViewById(R.id.tv_course_start)).getText().toString());
    }
}
