package com.calsalio.sleep.dolphin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.componentlib.router.ui.UIRouter;
import com.calsalio.hetfriendlibrary.ui.friend.HetFriendListActivity;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.library.friend.IFriendSDK;
import com.calsalio.message.sdk.ui.messageMain.HetMsgMainActivity;
import com.calsalio.sdk.LibraryRegistry;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.course.activity.CourseDetailActivity;
import com.calsalio.sleep.dolphin.component.course.activity.CourseListActivity;
import com.calsalio.sleep.dolphin.component.course.activity.CoursePreViewActivity;
import com.calsalio.sleep.dolphin.view.activity.IntegralExchangeActivity;
import com.calsalio.sleep.dolphin.view.activity.IntegralMallActivity;
import com.calsalio.sleep.dolphin.view.activity.MoreIntegralActivity;
import com.calsalio.sleep.dolphin.view.activity.SleepReportActivity;
import com.calsalio.sleep.dolphin.view.activity.SleepScheduleActivity;
import com.calsalio.sleep.dolphin.view.activity.StartChallengeActivity;
import com.calsalio.sleepdevlib.DeviceListActivity;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.youzanmodule.view.YouZanMallActivity;
import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.lib.router.Router;
import com.zalrivia.library.basecore.router.HetRouter;

import java.util.ArrayList;
import java.util.List;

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
 * The entries of the launcher that open their screens by action (HetRouter, Router) or by route
 * (UIRouter): each tap's intent resolves as Android would resolve it, and the screen it names opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RoutesFromLauncherTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer("{\"code\":0,\"data\":null}");
        OkHttpManager.release();
        BaseApi.release();
        ReflectionHelpers.setStaticField(TokenManager.class, "instance", null);
        // the routers keep the last activity they are given
        ReflectionHelpers.setStaticField(HetRouter.class, "mInstance", null);
        ReflectionHelpers.setStaticField(Router.class, "mInstance", null);
        AppNetDelegate.initOkHttps(RuntimeEnvironment.getApplication());
        AppGlobalHost.setHostHttp(server.url());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // a course's detail left open would reload on a later test's sign-in
        RxManage.getInstance().unregister("login_success");
        UserInfoManager.getInstance().clearUser();
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    private static DolphinMainActivity launcherOn(int tab) {
        DolphinMainActivity activity = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(tab).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next screen started, resolved through the package manager as Android would, and opened. */
    public static Activity opened(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        ResolveInfo info = from.getPackageManager().resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull(next + " resolves to nothing", info);
        assertEquals(expected.getName(), info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), next)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void assertShows(Activity activity, int text) {
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(activity.getString(text)));
    }

    private static void signIn() {
        AuthModel auth = new AuthModel();
        auth.setAccessToken("token-1");
        auth.setRefreshToken("refresh-1");
        TokenManager.getInstance().setAuthModel(auth);
        HetUserInfoBean user = new HetUserInfoBean();
        user.setUserId("u-1");
        UserInfoManager.getInstance().setCurrentUser(user);
    }

    @Test
    public void homeCoursesCardOpensTheCourseList() throws Exception {
        DolphinMainActivity activity = launcherOn(R.id.rb_home);
        ViewPager cards = activity.findViewById(R.id.viewpager_navigation);
        String title = activity.getString(R.string.home_card_course_title);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (texts(cards.getChildAt(i)).contains(title)) {
                cards.getChildAt(i).performClick();
            }
        }
        assertShows(opened(activity, CourseListActivity.class), R.string.course_list_title);
    }

    @Test
    public void aCourseOfTheListOpensItsDetailWithTheStepsOfItsNights() throws Exception {
        server.body = "{\"code\":0,\"data\":[{\"courseId\":31,\"courseName\":\"Breathe to sleep\",\"courseLevel\":1,"
                + "\"courseTotal\":2,\"coursePublishStatus\":1,\"sleepCoursePlans\":[{\"dailyCourseNo\":1,\"courseId\":31,"
                + "\"sleepCoursePlanDetails\":[{\"dailyCourseStep\":1,\"stepIntroduction\":\"Breathe in for four counts\"}]}]}]}";
        Activity list = Robolectric.buildActivity(CourseListActivity.class).setup().get();
        LoopbackServer.idleUntil(() -> list.findViewById(R.id.tv_course_list_name) != null);
        server.body = server.body.replace("\"data\":[", "\"data\":").replace("}]}]}]}", "}]}]}}");
        ((View) list.findViewById(R.id.tv_course_list_name).getParent().getParent()).performClick();
        Activity detail = opened(list, CourseDetailActivity.class);
        LoopbackServer.idleUntil(() -> texts(detail.getWindow().getDecorView()).contains("Breathe in for four counts"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Breathe in for four counts"));
    }

    @Test
    public void aStepOfANightOpensItsPreviewOnAPhoneThatWritesADecimalComma() throws Exception {
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            server.body = "{\"code\":0,\"data\":[{\"courseId\":31,\"courseName\":\"Breathe to sleep\",\"courseLevel\":1,"
                    + "\"courseTotal\":1,\"coursePublishStatus\":1,\"sleepCoursePlans\":[{\"dailyCourseNo\":1,\"courseId\":31,"
                    + "\"dailyAudioUrl\":\"" + server.url() + "/night1.mp3\",\"dailyAudioSize\":\"12.5\","
                    + "\"sleepCoursePlanDetails\":[{\"dailyCourseStep\":1,\"stepIntroduction\":\"Breathe in for four counts\"}]}]}]}";
            Activity list = Robolectric.buildActivity(CourseListActivity.class).setup().get();
            LoopbackServer.idleUntil(() -> list.findViewById(R.id.tv_course_list_name) != null);
            server.body = server.body.replace("\"data\":[", "\"data\":").replace("}]}]}]}", "}]}]}}");
            ((View) list.findViewById(R.id.tv_course_list_name).getParent().getParent()).performClick();
            Activity detail = opened(list, CourseDetailActivity.class);
            LoopbackServer.idleUntil(() -> texts(detail.getWindow().getDecorView()).contains("Breathe in for four counts"));
            View step = findText(detail.getWindow().getDecorView(), "Breathe in for four counts");
            while (!(step.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                step = (View) step.getParent();
            }
            step.performClick();
            assertShows(opened(detail, CoursePreViewActivity.class), R.string.course_audio);
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aCourseWhoseNightsAreAllDoneOpensOnItsFirstNight() throws Exception {
        signIn();
        server.body = "{\"code\":0,\"data\":[{\"courseId\":31,\"courseName\":\"Breathe to sleep\",\"courseLevel\":1,"
                + "\"courseTotal\":2,\"coursePublishStatus\":1,\"sleepCoursePlans\":[{\"dailyCourseNo\":1,\"courseId\":31,"
                + "\"sleepCoursePlanDetails\":[{\"dailyCourseStep\":1,\"stepIntroduction\":\"Breathe in for four counts\"}]},"
                + "{\"dailyCourseNo\":2,\"courseId\":31,"
                + "\"sleepCoursePlanDetails\":[{\"dailyCourseStep\":1,\"stepIntroduction\":\"Breathe out for six counts\"}]}]}]}";
        Activity list = Robolectric.buildActivity(CourseListActivity.class).setup().get();
        LoopbackServer.idleUntil(() -> list.findViewById(R.id.tv_course_list_name) != null);
        // the user's progress comes first: both nights done, so the next night is one past the last
        server.first.add("{\"code\":0,\"data\":{\"courseId\":31,\"courseStatus\":1,\"courseTotal\":2,"
                + "\"nextDailyCourseNo\":3,\"lastDailyCourseNo\":2,\"lastDailyCourseStatus\":1}}");
        server.body = server.body.replace("\"data\":[", "\"data\":").replace("}]}]}]}", "}]}]}}");
        ((View) list.findViewById(R.id.tv_course_list_name).getParent().getParent()).performClick();
        Activity detail = opened(list, CourseDetailActivity.class);
        String first = detail.getString(R.string.course_navbar_text, "1/2");
        LoopbackServer.idleUntil(() -> texts(detail.getWindow().getDecorView()).contains(first));
        assertTrue(server.requests + " " + texts(detail.getWindow().getDecorView()),
                texts(detail.getWindow().getDecorView()).contains(first));
    }

    @Test
    public void mineScheduleOpensTheScheduleThenTheChallengeOfAPlanInTheCloud() throws Exception {
        signIn();
        server.body = "{\"code\":0,\"data\":\"1\"}";
        DolphinMainActivity activity = launcherOn(R.id.rb_my);
        activity.findViewById(R.id.tv_sleep_schedule).performClick();
        Activity schedule = opened(activity, SleepScheduleActivity.class);
        assertShows(schedule, R.string.slide_menu_sleep_schedule);
        for (int i = 0; i < 200 && !schedule.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.requests.toString(), schedule.isFinishing());
        assertShows(opened(activity, StartChallengeActivity.class), R.string.slide_menu_sleep_schedule);
    }

    @Test
    public void mineReportOpensTheSleepReport() throws Exception {
        DolphinMainActivity activity = launcherOn(R.id.rb_my);
        activity.findViewById(R.id.tv_sleep_report).performClick();
        opened(activity, SleepReportActivity.class);
    }

    @Test
    public void mineDevicesOpensTheDeviceList() throws Exception {
        DolphinMainActivity activity = launcherOn(R.id.rb_my);
        activity.findViewById(R.id.tv_my_dev).performClick();
        opened(activity, DeviceListActivity.class);
    }

    @Test
    public void mineMessagesOpensTheMessageCentreWhoseArrowClosesIt() throws Exception {
        DolphinMainActivity activity = launcherOn(R.id.rb_my);
        activity.findViewById(R.id.tv_my_messsage).performClick();
        Activity centre = opened(activity, HetMsgMainActivity.class);
        assertShows(centre, R.string.common_msg_title_msg_center);
        // the centre only resets its bar
        ((CommonTopBar) centre.findViewById(R.id.common_top_bar)).getLeftImage().performClick();
        assertTrue(centre.isFinishing());
    }

    @Test
    public void discoverShopOpensTheMall() throws Exception {
        DolphinMainActivity activity = launcherOn(R.id.rb_discover);
        activity.findViewById(R.id.ll_dolphin_shopping).performClick();
        opened(activity, YouZanMallActivity.class);
    }

    @Test
    public void pointsExchangeSignsInFirstThenOpens() throws Exception {
        DolphinMainActivity activity = launcherOn(R.id.rb_discover);
        activity.findViewById(R.id.ll_jifen_shopping).performClick();
        Activity mall = opened(activity, IntegralMallActivity.class);
        mall.findViewById(com.zalrivia.library.basecore.R.id.layout_right).performClick();
        Activity more = opened(mall, MoreIntegralActivity.class);
        more.findViewById(R.id.rl_integral_exchange).performClick();
        opened(more, HetLoginActivity.class);

        signIn();
        RxManage.getInstance().post("login_success", UserInfoManager.getInstance().getCurrentUser());
        shadowOf(Looper.getMainLooper()).idle();
        // past the login screens, the router's own intent
        Intent next;
        while ((next = shadowOf(more).peekNextStartedActivity()) != null && next.getComponent() != null) {
            shadowOf(more).getNextStartedActivity();
        }
        server.body = "{\"code\":0,\"data\":{\"list\":[{\"orderNum\":\"20261210001\",\"goodName\":\"Eye mask\",\"goodPoint\":200,"
                + "\"orderTime\":\"1797000000000\",\"deliveryStatusStr\":\"Shipped\",\"receiver\":\"Sleeper\"}],\"pager\":{\"hasNextPage\":false}}}";
        Activity records = opened(more, IntegralExchangeActivity.class);
        // the list starts its refresh 200 ms after it is laid out
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        LoopbackServer.idleUntil(() -> texts(records.getWindow().getDecorView()).contains("Eye mask"));
        assertTrue(server.requests + " " + texts(records.getWindow().getDecorView()), texts(records.getWindow().getDecorView()).contains("Eye mask"));
    }

    @Test
    public void theExchangeOfASignedOutUserOpensOneLoginScreen() throws Exception {
        Activity more = Robolectric.buildActivity(MoreIntegralActivity.class).setup().get();
        more.findViewById(R.id.rl_integral_exchange).performClick();
        opened(more, HetLoginActivity.class);
        assertNull(shadowOf(more).getNextStartedActivity());
    }

    @Test
    public void theFriendSdkOpensTheFriendList() throws Exception {
        DolphinMainActivity activity = launcherOn(R.id.rb_my);
        LibraryRegistry.get(IFriendSDK.class).startHetFriendListActivity(activity);
        assertShows(opened(activity, HetFriendListActivity.class), R.string.common_friend_list);
    }

    @Test
    public void theOtherActionsAndRoutesTheCodeSendsResolve() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String product : new String[]{"6_2", "42_2"}) {
            Intent device = new Intent(product).addCategory(Router.SLEEP_CATEGORY);
            assertNotNull(product, pm.resolveActivity(device, PackageManager.MATCH_DEFAULT_ONLY));
        }
        Intent backToMain = new Intent("HetLoginMainAction").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(DolphinMainActivity.class.getName(),
                pm.resolveActivity(backToMain, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        for (String route : new String[]{"Het://devh5module/h5DevActivity", "Het://dolphinsleep_trunk/mywebview",
                "Het://sleepdevlib/devListActivity", "Het://sleepplanmodule/sleepPlanMainActivity"}) {
            assertTrue(route, UIRouter.getInstance().verifyUri(Uri.parse(route)));
        }
    }
}
