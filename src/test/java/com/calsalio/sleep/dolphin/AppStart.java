package com.calsalio.sleep.dolphin;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.cloud.CloudStandIn;
import com.calsalio.communitybase.HostConfig;
import com.calsalio.mqtt.sdk.biz.MqttConnectionManager;
import com.zalrivia.library.basecore.BaseCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Starts the app as Android does: Robolectric creates the application that the manifest names, then this
 * launches the manifest's launcher activity, prints the texts of its first screen and writes its picture.
 * The cloud stand-in (stubs/cloud) starts first and the whole process trusts its certificate; the application is
 * created afterwards with the stand-in as BaseCore's host, so its first requests (the network time and the MQTT
 * configuration among them) already go there; then it is pointed at it as the server switch does, and
 * HostConfig, the host of the account's own requests, with its setter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {

    @Test
    public void showsTheFirstScreen() throws Exception {
        CloudStandIn cloud = new CloudStandIn(CloudStandIn.folder(), 0);
        // every client of the app (the network time and the MQTT configuration asked at start among them)
        // trusts the stand-in's certificate, and the application is created with the stand-in as its host
        CloudStandIn.trust();
        ReflectionHelpers.setField(BaseCore.helper(), "hostUrl", cloud.host());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        BaseCore.helper().changeHost(cloud.host());
        // the account's own requests (Account security's bound accounts and user info) read HostConfig's host
        HostConfig.setHost(cloud.host());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        for (int i = 0; i < 30; i++) {
            // the host runs the services that the screens start
            Intent service;
            while ((service = Shadows.shadowOf(activity.getApplication()).getNextStartedService()) != null) {
                ResolveInfo info = activity.getPackageManager().resolveService(service, 0);
                if (info != null) {
                    Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), service)
                            .create().startCommand(0, 1);
                }
            }
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        View screen = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Launcher: " + type.getName());
        boolean mqtt = MqttConnectionManager.getInstance().isConnected();
        System.out.println("MQTT client connected: " + mqtt);
        for (String text : texts) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/first-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        // the other tabs animate for ever: their frames are paused and the looper idled in steps
        ShadowChoreographer.setPaused(true);
        for (int tab : new int[]{R.id.rb_goodnight, R.id.rb_home}) {
            activity.findViewById(tab).performClick();
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            texts.clear();
            collectTexts(screen, texts);
            System.out.println("Tab " + activity.getResources().getResourceEntryName(tab) + ":");
            for (String text : texts) {
                System.out.println("  " + text);
            }
        }
        cloud.close();
        assertEquals(DolphinApplication.class, activity.getApplication().getClass());
        assertFalse(texts.isEmpty());
        assertTrue("the MQTT client connects to the stand-in's broker at start", mqtt);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
