package com.calsalio.devh5module.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.cloud.CloudStandIn;
import com.calsalio.cloud.WifiDeviceStandIn;
import com.calsalio.devh5module.R;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.mqtt.sdk.biz.MqttConnectionManager;
import com.calsalio.router.annotion.service.JsonService;
import com.calsalio.xml.protocol.ProtocolManager;
import com.tencent.smtt.sdk.WebView;
import com.zalrivia.library.basecore.BaseCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The H5 page of a Wi-Fi device hears the device's run data that the device publishes through the broker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class H5DevActivityMqttTest {

    private static void idle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageGetsTheDevicesRunDataOverTheBroker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (CloudStandIn cloud = new CloudStandIn(CloudStandIn.folder(), 0);
             WifiDeviceStandIn lamp = cloud.device("dev5")) {
            BaseCore.helper().changeHost(cloud.host());
            OkHttpManager.setCertificates(cloud.certificate());
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            for (int i = 0; i < 50 && !MqttConnectionManager.getInstance().isConnected(); i++) {
                idle();
            }
            HetH5SdkManager.getInstance().inith5Sdk(app, "com.calsalio.sleep.common");
            DeviceBean device = new DeviceBean();
            device.setDeviceId("dev5");
            device.setMacAddress("AA:BB:CC:00:00:05");
            device.setProductId(105);
            device.setDeviceTypeId(11);
            device.setDeviceSubtypeId(1);
            device.setModuleType(1);
            device.setOnlineStatus(1);
            // as the device list opens an 11_1 device
            Intent intent = new Intent(app, H5DevActivity.class)
                    .putExtra("deviceBean", JsonService.Factory.getInstance().create().toJsonString(device));
            ActivityController<H5DevActivity> controller = Robolectric.buildActivity(H5DevActivity.class, intent).setup();
            WebView page = controller.get().findViewById(R.id.wb_dp_dev);
            String js = null;
            for (int i = 0; i < 50 && (js == null || !js.contains("light")); i++) {
                lamp.publishRun("{\"light\":3}");
                idle();
                js = page.getUrl();
            }
            controller.pause().stop().destroy();
            MqttConnectionManager.getInstance().stop();
            ReflectionHelpers.setStaticField(ProtocolManager.class, "instance", null);
            ReflectionHelpers.setStaticField(AppDelegate.class, "app", null);
            ReflectionHelpers.setStaticField(AppDelegate.class, "appAcache", null);
            assertTrue(js, js.startsWith("javascript:webInterface.repaint(") && js.contains("light"));
        }
    }
}
