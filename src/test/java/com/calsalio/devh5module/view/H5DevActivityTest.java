package com.calsalio.devh5module.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.cloud.CloudStandIn;
import com.calsalio.communitybase.H5PageFileUtils;
import com.calsalio.router.annotion.service.JsonService;
import com.calsalio.device.logic.control.DeviceMqttControlDelegate;
import com.calsalio.devh5module.R;
import com.calsalio.device.ui.DeviceNameActivity;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.h5.sdk.manager.HtmlFiveManager;
import com.calsalio.h5.sdk.service.H5PlugIntentService;
import com.calsalio.xml.protocol.ProtocolManager;
import com.tencent.smtt.sdk.WebView;
import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.widget.CustomTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import rx.subjects.Subject;

/**
 * The H5 device page, opened as the device list opens it: it loads the package's index page (the
 * cached one, or the one it downloads from the package that the cloud names), and hears the device
 * go offline and online as the cloud tells, and takes the device's new name from a rename in its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class H5DevActivityTest {

    private Application app;
    private LoopbackServer server;
    private DeviceBean device;
    private ActivityController<H5DevActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LoopbackServer("{\"code\":0}");
        OkHttpManager.release();
        RetrofitManager.release();
        AppNetDelegate.initOkHttps(app);
        AppGlobalHost.setHostHttp(server.url());
        device = new DeviceBean();
        device.setDeviceId("dev-1");
        device.setProductId(42);
        device.setDeviceName("Lamp");
        // as the launcher does before any device page opens
        HetH5SdkManager.getInstance().inith5Sdk(app, "com.calsalio.sleep.common");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // the protocol manager keeps this device's product for its type
        ReflectionHelpers.setStaticField(ProtocolManager.class, "instance", null);
        // the basic library keeps the application and its cache; later tests bring their own
        ReflectionHelpers.setStaticField(AppDelegate.class, "app", null);
        ReflectionHelpers.setStaticField(AppDelegate.class, "appAcache", null);
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The device list puts the device as JSON under "deviceBean". */
    private H5DevActivity open() {
        Intent intent = new Intent(app, H5DevActivity.class)
                .putExtra("deviceBean", JsonService.Factory.getInstance().create().toJsonString(device));
        controller = Robolectric.buildActivity(H5DevActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void loadsTheCachedPackagesIndexPage() throws Exception {
        File page = new File(app.getFilesDir(), "h5/42/page");
        page.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(page, "index.html"))) {
            out.write("<html></html>".getBytes("UTF-8"));
        }
        SharePreferencesUtil.putString(app, "H5_PRODUCTID_URL_DEV42", page.getPath());
        SharePreferencesUtil.putLong(app, "H5_PRODUCTID_SIZE42", H5PageFileUtils.getSize(app, page.getParent()));
        H5DevActivity activity = open();

        Intent plug = shadowOf(app).getNextStartedService();
        while (!H5PlugIntentService.class.getName().equals(plug.getComponent().getClassName())) {
            plug = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildIntentService(H5PlugIntentService.class, plug).create().handleIntent();
        idle();

        String url = Uri.fromFile(new File(page, "index.html")).toString();
        assertEquals(url, ((WebView) activity.findViewById(R.id.wb_dp_dev)).getUrl());
    }

    @Test
    public void loadsThePagePackageThatTheCloudNames() throws Exception {
        // the host's external storage is there, as on a phone
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (CloudStandIn cloud = new CloudStandIn(CloudStandIn.folder(), 0)) {
            CloudStandIn.trust();
            BaseCore.helper().changeHost(cloud.host());
            device.setProductId(105);
            H5DevActivity activity = open();
            Intent plug = shadowOf(app).getNextStartedService();
            while (!H5PlugIntentService.class.getName().equals(plug.getComponent().getClassName())) {
                plug = shadowOf(app).getNextStartedService();
            }
            Robolectric.buildIntentService(H5PlugIntentService.class, plug).create().handleIntent();

            // one task at a time: the device's run data repaint the page through javascript: URLs after it loads
            WebView web = activity.findViewById(R.id.wb_dp_dev);
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            for (int i = 0; i < 2000 && !String.valueOf(web.getUrl()).startsWith("file:"); i++) {
                if (!looper.isIdle() && looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis()) {
                    looper.runOneTask();
                } else {
                    Thread.sleep(5);
                    ShadowSystemClock.advanceBy(Duration.ofMillis(20));
                }
            }

            // the page folder of the installed package, as the download stored it
            File page = new File(SharePreferencesUtil.getString(app, "H5_PRODUCTID_URL_DEV105"), "index.html");
            assertEquals(Uri.fromFile(page).toString(), web.getUrl());
            assertArrayEquals(Files.readAllBytes(new File(CloudStandIn.folder(), "files/h5/page/index.html").toPath()),
                    Files.readAllBytes(page.toPath()));
        }
    }

    /** Waits until the page holds the online status, then tells whether it still hears the events. */
    private boolean hears(H5DevActivity activity, int status) throws InterruptedException {
        DeviceBean shown = ReflectionHelpers.getField(activity, "deviceBean");
        for (int i = 0; i < 100 && shown.getOnlineStatus() != status; i++) {
            idle();
        }
        idle();
        assertEquals(status, shown.getOnlineStatus());
        Map<Object, List<Subject>> subjects = ReflectionHelpers.getField(RxBus.getInstance(), "subjectMapper");
        List<Subject> online = subjects.get("ONLINE_STATUS");
        return online.get(online.size() - 1).hasObservers();
    }

    @Test
    public void hearsTheDeviceGoOfflineAndOnline() throws Exception {
        // the cloud's answer to the run query of a device that is offline
        server.body = "{\"code\":100022006}";
        H5DevActivity activity = open();
        assertTrue("the page stopped listening", hears(activity, 2));

        server.body = "{\"code\":0,\"data\":{}}";
        DeviceMqttControlDelegate delegate = ReflectionHelpers.getField(activity, "controlDelegate");
        delegate.getRunFromServer();
        assertTrue("the page stopped listening", hears(activity, 1));
    }

    /** A device under "DEV_MODEL" is not read, so the page opens without one. */
    @Test
    public void closesWhenOpenedWithoutADevice() throws Exception {
        Intent launch = new Intent(app, H5DevActivity.class).putExtra("DEV_MODEL", device);
        controller = Robolectric.buildActivity(H5DevActivity.class, launch).setup();
        controller.pause().stop().destroy();
        // tearDown closes one more
        controller = Robolectric.buildActivity(H5DevActivity.class, launch).setup();
    }

    @Test
    public void showsTheDeviceWhenOpenedByItsLaunch() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        H5DevActivity.launch(list, device);
        controller = Robolectric.buildActivity(H5DevActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        CustomTitle title = ReflectionHelpers.getField(controller.get(), "mCustomTitle");
        assertEquals("Lamp", title.getTitle());
    }

    @Test
    public void tellsThePageAnErrorApartFromRunData() throws Exception {
        H5DevActivity activity = open();
        HtmlFiveManager page = ReflectionHelpers.getField(activity, "htmlFiveManager");
        page.updateErrorData("{\"fault\":1}");
        idle();
        String url = ((WebView) activity.findViewById(R.id.wb_dp_dev)).getUrl();
        assertTrue(url, url.contains("type\\\":2"));
    }

    @Test
    public void takesTheNameOfARenameInTheDevicesDetail() throws Exception {
        H5DevActivity activity = open();
        Intent naming = new Intent(app, DeviceNameActivity.class).putExtra("DeviceBean", device).putExtra("DeviceDetailBean", device);
        DeviceNameActivity rename = Robolectric.buildActivity(DeviceNameActivity.class, naming).setup().get();
        ((EditText) rename.findViewById(com.calsalio.device.ui.R.id.device_detail_setting_name)).setText("Reading lamp");
        rename.findViewById(com.calsalio.ui.sdk.R.id.right_text).performClick();
        LoopbackServer.idleUntil(rename::isFinishing);
        idle();

        CustomTitle title = ReflectionHelpers.getField(activity, "mCustomTitle");
        assertEquals("Reading lamp", title.getTitle());
    }
}
