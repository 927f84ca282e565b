package com.calsalio.sleep.dolphin.component.scene.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.communitybase.AppServicesUtil;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.scene.fragment.SelectSceneFragment;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;
import com.calsalio.zalrivia.downloadersdk.third.model.DownloadRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Choosing a scene: a nature scene whose files have all been downloaded is listed to be chosen; the
 * list takes a scene cache clear made off the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SelectSceneActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer("sound");
    }

    @After
    public void tearDown() {
        // the basic library keeps the application and its cache; later tests bring their own
        ReflectionHelpers.setStaticField(AppDelegate.class, "app", null);
        ReflectionHelpers.setStaticField(AppDelegate.class, "appAcache", null);
        server.close();
    }

    @Test
    public void aDownloadedSceneIsListed() throws Exception {
        final List<String> done = new ArrayList<>();
        DownloadRequest request = new DownloadRequest();
        request.setKey("sceneid77");
        request.setUrls(Arrays.asList(server.url() + "/77/audio.mp3", server.url() + "/77/cover.png"));
        // as SceneDataDownloadService enqueues a scene's files, keeping the id it returns
        DownLoaderManager.getInstance().setCategory(DownLoaderManager.DownloadCategory.SCENE);
        long taskId = DownLoaderManager.getInstance().enqueueRequest(request, new DownLoaderManager.DownloadCallback() {
            @Override
            public void start(Object tag, String taskUrl) {
            }

            @Override
            public void pause(Object tag, String taskUrl) {
            }

            @Override
            public void progress(Object tag, String taskUrl, int progress) {
            }

            @Override
            public void complete(Object tag, String taskUrl) {
                done.add(taskUrl);
            }

            @Override
            public void error(Object tag, String taskUrl, String msg) {
            }
        });
        for (int i = 0; i < 400 && done.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        SleepingSceneModel scene = new SleepingSceneModel();
        scene.setSceneId(77);
        scene.setSceneName("Rain");
        scene.setSceneType(1);
        scene.setTaskId(taskId);
        scene.setStartDownLoad(true);
        scene.setStatue(DownLoaderManager.DownloadStatus.COMPLETE.value());
        scene.setSaveTime(System.currentTimeMillis());
        scene.save();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectSceneActivity.class).putExtra("fromHome", true);
        SelectSceneActivity activity = Robolectric.buildActivity(SelectSceneActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<SelectSceneFragment> tabs = ReflectionHelpers.getField(
                activity.getSupportFragmentManager().findFragmentById(R.id.fl_container), "sceneFragments");
        List<SleepingSceneModel> listed = ReflectionHelpers.getField(tabs.get(0), "scenes");
        boolean found = false;
        for (SleepingSceneModel each : listed) {
            found |= each.getSceneId() == 77;
        }
        assertTrue(done.toString(), found);
    }

    public static class Failures {
        public final List<Throwable> seen = new ArrayList<>();

        @Subscribe
        public void onFailure(SubscriberExceptionEvent event) {
            seen.add(event.throwable);
        }
    }

    @Test
    public void aSceneCacheClearOffTheMainThreadRefreshesTheList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectSceneActivity.class).putExtra("fromHome", true);
        Robolectric.buildActivity(SelectSceneActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);
        try {
            // as the cache clearing screen clears the scenes, on an io thread
            Thread clear = new Thread(() -> AppServicesUtil.getAppServices(RuntimeEnvironment.getApplication()).clearScenceCaches());
            clear.start();
            clear.join();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(failures);
        }
        assertEquals(new ArrayList<Throwable>(), failures.seen);
    }
}
