package com.calsalio.sleep.dolphin.view;

import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static com.calsalio.sleep.dolphin.view.RoutesFromLauncherTest.opened;
import static com.calsalio.sleep.dolphin.view.RoutesFromLauncherTest.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.beltblemodule.view.activity.BeltBleMainActivity;
import com.calsalio.device.ui.DeviceDetailActivity;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.mattressdevs.blemattress.MattressActivity;
import com.calsalio.mattressdevs.wifimattress.MattressWifiActivity;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleepdevlib.DeviceListActivity;
import com.zalrivia.library.basecore.lib.router.Router;
import com.zalrivia.library.basecore.router.HetRouter;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshListView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Mine, My devices, then a device of the cloud's list: each kind opens its own screen (the native
 * mattress by its product action, other products through the router's device interceptor, the
 * belt through its router strategy); unbinding a device in its detail leads back to the device list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DeviceRoutesFromLauncherTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer("{\"code\":0,\"data\":null}");
        server.signIn(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(HetRouter.class, "mInstance", null);
        ReflectionHelpers.setStaticField(Router.class, "mInstance", null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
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

    /** Opens the device list from Mine with the cloud's one device, taps it and returns the list. */
    private Activity tapTheDevice(int type, int subtype) throws Exception {
        server.body = "{\"code\":0,\"data\":[{\"deviceId\":\"d-1\",\"deviceName\":\"Bedroom\",\"macAddress\":\"AA:BB:CC:DD:EE:FF\",\"productIcon\":\"\","
                + "\"deviceTypeId\":" + type + ",\"deviceSubtypeId\":" + subtype + ",\"productId\":101}]}";
        DolphinMainActivity activity = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.rb_my).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.findViewById(R.id.tv_my_dev).performClick();
        Activity list = opened(activity, DeviceListActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_device)).getRefreshableView();
        for (int i = 0; i < 200 && rows.getCount() == rows.getHeaderViewsCount() + rows.getFooterViewsCount(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int first = rows.getHeaderViewsCount();
        server.body = "{\"code\":0}";
        rows.performItemClick(rows.getChildAt(first), first, rows.getItemIdAtPosition(first));
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static void showsTheDevice(Activity screen) {
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Bedroom"));
    }

    @Test
    public void aBleMattressOpensTheMattressScreen() throws Exception {
        showsTheDevice(opened(tapTheDevice(6, 1), MattressActivity.class));
    }

    @Test
    public void anotherProductOpensItsScreenThroughTheRouter() throws Exception {
        Activity screen = opened(tapTheDevice(6, 3), MattressWifiActivity.class);
        showsTheDevice(screen);
        // its cloud polling would run on into later tests
        ReflectionHelpers.callInstanceMethod(screen, "onDestroy");
    }

    @Test
    public void aBeltOpensTheBeltScreen() throws Exception {
        showsTheDevice(opened(tapTheDevice(6, 8), BeltBleMainActivity.class));
    }

    @Test
    public void unbindingTheBeltInItsDetailReturnsToTheDeviceList() throws Exception {
        Activity belt = opened(tapTheDevice(6, 8), BeltBleMainActivity.class);
        belt.findViewById(com.zalrivia.library.basecore.R.id.layout_right).performClick();
        Activity detail = opened(belt, DeviceDetailActivity.class);

        server.body = "{\"code\":0,\"data\":\"\"}";
        ArrayList<View> unbind = new ArrayList<>();
        detail.getWindow().getDecorView().findViewsWithText(unbind,
                detail.getString(com.calsalio.device.ui.R.string.device_detail_unbind), View.FIND_VIEWS_WITH_TEXT);
        unbind.get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.calsalio.ui.sdk.R.id.tv_common_dialog_confirm).performClick();
        idleUntil(detail::isFinishing);

        opened(belt, DeviceListActivity.class);
    }
}
