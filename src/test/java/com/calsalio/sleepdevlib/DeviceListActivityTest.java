package com.calsalio.sleepdevlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The device list, from the home device icon: its first row opens the first device of the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DeviceListActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LoopbackServer("{\"code\":0,\"data\":[{\"deviceId\":\"dev-0\",\"deviceName\":\"Bedroom belt\","
                + "\"deviceTypeId\":11,\"deviceSubtypeId\":1,\"productIcon\":\"\"},{\"deviceId\":\"dev-1\","
                + "\"deviceName\":\"Guest belt\",\"deviceTypeId\":11,\"deviceSubtypeId\":1,\"productIcon\":\"\"}]}");
        server.signIn(app);
        HetUserInfoBean user = new HetUserInfoBean();
        user.setUserId("10086");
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
    public void theFirstRowOpensTheFirstDevice() throws Exception {
        DolphinMainActivity main = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
        main.findViewById(com.calsalio.sleep.dolphin.R.id.rb_home).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(com.calsalio.sleep.dolphin.R.id.iv_home_dev).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0));
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, open).setup().get();

        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_device)).getRefreshableView();
        for (int i = 0; i < 400 && rows.getCount() < 3; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(rows.getHeight() > 0);
        int first = rows.getHeaderViewsCount();
        assertEquals(1, first);
        assertTrue(rows.performItemClick(rows.getChildAt(first), first, rows.getItemIdAtPosition(first)));

        Intent device = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(device.getExtras().toString(), device.getExtras().getString("deviceBean").contains("\"dev-0\""));
    }
}
