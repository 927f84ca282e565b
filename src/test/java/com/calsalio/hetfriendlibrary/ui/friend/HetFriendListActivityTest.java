package com.calsalio.hetfriendlibrary.ui.friend;

import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.hetfriendlibrary.ui.adpter.FriendListAdapter;
import com.calsalio.hetsettingsdk.utils.ImageLoader;
import com.calsalio.recyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The friend list screen shows the signed-in user's friends from the cloud, and its empty view
 * when the cloud has none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HetFriendListActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LoopbackServer("{\"code\":0,\"data\":[]}");
        server.signIn(app);
        // the rows hold Fresco views, which the app initialises at start
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        ImageLoader.initFresco(app);
    }

    @After
    public void tearDown() {
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void friendsFromTheCloudAreListedAndNoneShowsTheEmptyView() throws Exception {
        server.body = "{\"code\":0,\"data\":[{\"friendId\":\"7\",\"friendName\":\"Ann\",\"avatar\":\"\",\"authDeviceCount\":\"2\"}]}";
        HetFriendListActivity activity = Robolectric.buildActivity(HetFriendListActivity.class).setup().get();
        XRecyclerView list = activity.findViewById(R.id.swipeMenuRecyclerView);
        FriendListAdapter adapter = (FriendListAdapter) list.getAdapter();
        idleUntil(() -> adapter.getItemCount() == 1);

        assertTrue(server.lastRequest(), server.lastRequest().startsWith("GET /v1/friend/list?"));
        assertTrue(server.lastRequest(), server.lastRequest().contains("listType=2"));
        assertEquals(1, adapter.getItemCount());
        assertEquals("Ann", ((FriendBean) adapter.getData(0)).getFriendName());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_nomsg).getVisibility());

        server.body = "{\"code\":0,\"data\":[]}";
        HetFriendListActivity again = Robolectric.buildActivity(HetFriendListActivity.class).setup().get();
        View empty = again.findViewById(R.id.ll_nomsg);
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);

        XRecyclerView emptyList = again.findViewById(R.id.swipeMenuRecyclerView);
        assertEquals(0, emptyList.getAdapter().getItemCount());
        assertEquals(View.GONE, emptyList.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void aFriendWithoutADeviceCountIsListedWithTheCountHidden() throws Exception {
        server.body = "{\"code\":0,\"data\":[{\"friendId\":\"7\",\"friendName\":\"Ann\",\"avatar\":\"\"}]}";
        HetFriendListActivity activity = Robolectric.buildActivity(HetFriendListActivity.class).setup().visible().get();
        XRecyclerView list = activity.findViewById(R.id.swipeMenuRecyclerView);
        idleUntil(() -> list.findViewById(R.id.tv_auth_device_count) != null);

        assertEquals(View.GONE, list.findViewById(R.id.tv_auth_device_count).getVisibility());
    }
}
