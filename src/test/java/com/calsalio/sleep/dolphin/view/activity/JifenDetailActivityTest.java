package com.calsalio.sleep.dolphin.view.activity;

import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.JifenDetailAdapter;
import com.calsalio.sleep.dolphin.view.fragment.JifenAllFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The points detail of the integral mall: its "all" tab lists the user's points records from the
 * cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class JifenDetailActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LoopbackServer("{\"code\":0,\"data\":[]}");
        server.signIn(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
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
    public void theAllTabListsThePointsRecordsOfTheCloud() throws Exception {
        server.body = "{\"code\":0,\"data\":[{\"operateTime\":\"2026-12-12 08:00\",\"taskName\":\"sign in\",\"operatePoint\":20},"
                + "{\"operateTime\":\"2026-12-11 21:00\",\"taskName\":\"exchange\",\"operatePoint\":-100}]}";
        JifenDetailActivity activity = Robolectric.buildActivity(JifenDetailActivity.class).setup().get();
        JifenAllFragment all = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof JifenAllFragment) {
                all = (JifenAllFragment) fragment;
            }
        }
        XRecyclerView list = all.getView().findViewById(R.id.dp_jifen_all_list);
        JifenDetailAdapter adapter = (JifenDetailAdapter) list.getAdapter();
        idleUntil(() -> adapter.getItemCount() == 2);

        assertEquals(2, adapter.getItemCount());
        boolean askedForAll = false;
        synchronized (server.requests) {
            for (int i = 0; i < server.requests.size(); i++) {
                assertTrue(server.requests.get(i), server.requests.get(i).startsWith("POST /app/it/zalrivia/point/getUserPointList"));
                askedForAll |= server.bodies.get(i).contains("type=0&") || server.bodies.get(i).endsWith("type=0");
            }
        }
        assertTrue(server.bodies.toString(), askedForAll);
        assertEquals(View.GONE, all.getView().findViewById(R.id.dp_jifen_all_error).getVisibility());
    }
}
