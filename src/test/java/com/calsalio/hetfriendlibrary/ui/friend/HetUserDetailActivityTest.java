package com.calsalio.hetfriendlibrary.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.bean.UserBean;
import com.calsalio.hetsettingsdk.utils.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a found user as a friend: a sent request closes the page, and the cloud's "that is you"
 * refusal is shown in the app's own words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HetUserDetailActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LoopbackServer("{\"code\":0}");
        server.signIn(app);
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        ImageLoader.initFresco(app);
    }

    @After
    public void tearDown() {
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    private HetUserDetailActivity addFriend() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        UserBean user = new UserBean();
        user.setUserId("10086");
        user.setUserName("Ann");
        user.setAvatar("http://127.0.0.1/ann.png");
        user.setSex("2");
        user.setCity("Shenzhen");
        Intent intent = new Intent(app, HetUserDetailActivity.class)
                .putExtra("user", user)
                .putExtra("button", app.getString(R.string.common_friend_add))
                .putExtra("userName", "13800000000");
        HetUserDetailActivity activity = Robolectric.buildActivity(HetUserDetailActivity.class, intent).setup().get();
        activity.findViewById(R.id.friend_detail_add).performClick();
        for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // requests that an earlier test's work still sends may come first
        int add = server.requests.indexOf(server.requests.stream()
                .filter(r -> r.startsWith("POST /v1/friend/add")).findFirst().orElse(null));
        assertTrue(server.requests.toString(), add >= 0);
        assertTrue(server.bodies.get(add), server.bodies.get(add).contains("friendId=10086"));
        return activity;
    }

    @Test
    public void aSentRequestClosesThePage() throws Exception {
        HetUserDetailActivity activity = addFriend();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_friend_invite_send),
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addingYourselfIsRefusedInTheAppsWords() throws Exception {
        server.body = "{\"code\":100022100,\"msg\":\"friendId is self\"}";
        HetUserDetailActivity activity = addFriend();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_message_not_add_yourself),
                ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
