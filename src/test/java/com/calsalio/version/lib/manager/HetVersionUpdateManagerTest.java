package com.calsalio.version.lib.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.calsalio.basic.base.RxManage;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.event.HetApkUpdateEvent;
import com.calsalio.version.lib.event.UpdateEventNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download that the update prompt starts reports its end to the screen that confirmed it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HetVersionUpdateManagerTest {

    @Test
    public void aSecondDownloadIsReportedOnceOnly() {
        HetVersionUpdateManager manager = new HetVersionUpdateManager();
        manager.appVersion = new AppVersionBean();
        manager.startDownload(Robolectric.buildActivity(Activity.class).setup().get(), null);
        RxManage.getInstance().post(UpdateEventNames.DOWNLOAD_EVENT,
                new HetApkUpdateEvent(100L, 100L, HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS));
        shadowOf(Looper.getMainLooper()).idle();

        manager.startDownload(Robolectric.buildActivity(Activity.class).setup().get(), null);
        RxManage.getInstance().post(UpdateEventNames.DOWNLOAD_EVENT,
                new HetApkUpdateEvent("timeout", HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, ShadowToast.shownToastCount());
    }
}
