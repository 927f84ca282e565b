package com.calsalio.communitybase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.communitybase.bean.UserDynamicBean;
import com.calsalio.communitybase.bean.UserInfoNewBean;
import com.calsalio.sleep.dolphin.component.feed.contract.FeedUGCHomeContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's home: a later page of the dynamics is handed over with the user info of the first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FeedUGCHomePresenterTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer("{\"code\":0,\"data\":{\"list\":[]}}");
        server.signIn(RuntimeEnvironment.getApplication());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void aLaterPageKeepsTheUserInfo() throws Exception {
        server.first.add("{\"code\":0,\"data\":{\"userId\":\"u3\",\"userName\":\"Jon\",\"avatar\":\"\"}}");
        List<UserInfoNewBean> users = new ArrayList<>();
        FeedUGCHomePresenter presenter = new FeedUGCHomePresenter();
        presenter.setVM(new FeedUGCHomeContract.View() {
            @Override
            public void onGetUserDynamicSuccess(UserInfoNewBean userBean, UserDynamicBean zanBean, UserDynamicBean collectionBean) {
                users.add(userBean);
            }

            @Override
            public void onGetUserDynamicFailed(int errCode, String msg) {
            }

            @Override
            public void onReportCommentSuccess(String commentId) {
            }

            @Override
            public void onReportCommentFailed(int code, String msg) {
            }
        }, null);

        presenter.loadUserData("u3");
        LoopbackServer.idleUntil(() -> users.size() == 1);
        presenter.loadUserDynamic(FeedUGCHomePresenter.TYPE_COLLECTION, "u3", 2, FeedUGCHomePresenter.PAGE_SIZE);
        LoopbackServer.idleUntil(() -> users.size() == 2);

        assertEquals(server.requests.toString(), 2, users.size());
        assertNotNull(users.get(1));
        assertEquals("Jon", users.get(1).getUserName());
    }
}
