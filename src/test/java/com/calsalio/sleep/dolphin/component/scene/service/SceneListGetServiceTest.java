package com.calsalio.sleep.dolphin.component.scene.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calsalio.cloud.CloudStandIn;
import com.calsalio.communitybase.SleepingSceneManager;
import com.calsalio.sleep.dolphin.DolphinApplication;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.zalrivia.library.basecore.BaseCore;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Asking for a scene list starts the list service for that scene type, but only with a network;
 * the service keeps the cloud's published scenes of that type, which the Sleep tab lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SceneListGetServiceTest {

    private static void setNetwork(Context context, NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void requestStartsTheServiceForTheSceneType() {
        Application context = RuntimeEnvironment.getApplication();
        setNetwork(context, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        SceneListGetService.requestSceneList(context, 2);

        Intent started = shadowOf(context).getNextStartedService();
        assertNotNull(started);
        assertEquals(SceneListGetService.class.getName(), started.getComponent().getClassName());
        assertEquals(SceneListGetService.TYPE_LIST, started.getIntExtra(SceneListGetService.KEY_TYPE, 0));
        assertEquals(2, started.getIntExtra(SceneListGetService.KEY_SCENE_TYPE, 0));
    }

    @Test
    public void noRequestWithoutNetwork() {
        Application context = RuntimeEnvironment.getApplication();
        setNetwork(context, null);

        SceneListGetService.requestSceneList(context, 2);

        assertNull(shadowOf(context).getNextStartedService());
    }

    @Test
    @Config(sdk = 35, application = DolphinApplication.class)
    public void theServiceKeepsTheCloudsPublishedScenes() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        setNetwork(context, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        try (CloudStandIn cloud = new CloudStandIn(CloudStandIn.folder(), 0)) {
            CloudStandIn.trust();
            BaseCore.helper().changeHost(cloud.host());
            SceneListGetService.requestSceneList(context, 1);
            Intent started = shadowOf(context).getNextStartedService();
            while (!SceneListGetService.class.getName().equals(started.getComponent().getClassName())) {
                started = shadowOf(context).getNextStartedService();
            }
            Robolectric.buildService(SceneListGetService.class, started).create().startCommand(0, 1);
            idleUntil(() -> SleepingSceneManager.getScenesByType(1).size() == 2);

            Set<String> names = new TreeSet<>();
            for (SleepingSceneModel scene : SleepingSceneManager.getScenesByType(1)) {
                names.add(scene.getSceneName());
            }
            assertEquals("[Rain, Stream]", names.toString());
        }
    }
}
