package com.calsalio.version.lib.ui.activity;

import android.app.Application;
import android.os.Looper;

import com.calsalio.basic.base.RxManage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The version screens built on HetVersionBaseActivity, and the update service beside them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HetVersionBaseActivityTest {

    @Test
    public void leavingAVersionScreenKeepsOtherSubscriptionsOnTheSharedManager() {
        List<Object> received = new ArrayList<>();
        RxManage.getInstance().on("version_base_test", received::add);

        Robolectric.buildActivity(HetSoftIntroduceActivity.class).setup().pause().stop().destroy();
        RxManage.getInstance().post("version_base_test", "still here");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        RxManage.getInstance().unregister("version_base_test");
    }

    @Test
    public void anEndedUpdateServiceKeepsOtherSubscriptionsOnTheSharedManager() {
        List<Object> received = new ArrayList<>();
        RxManage.getInstance().on("version_base_test", received::add);

        Robolectric.buildService(com.calsalio.version.lib.ui.service.HetUpdateService.class).create().destroy();
        RxManage.getInstance().post("version_base_test", "still here");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        RxManage.getInstance().unregister("version_base_test");
    }
}
