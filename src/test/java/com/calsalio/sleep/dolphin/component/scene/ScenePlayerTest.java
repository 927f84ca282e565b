package com.calsalio.sleep.dolphin.component.scene;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calsalio.communitybase.SleepingSceneProvider;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The built-in sleeping scenes play their sound from the app's assets, as the scene view prepares it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScenePlayerTest {

    @Test
    public void eachDefaultScenePlaysItsAssetSound() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        for (int type = 1; type <= 2; type++) {
            SleepingSceneModel scene = SleepingSceneProvider.getDefaultScene(app, type);
            ScenePlayer player = new ScenePlayer();
            player.prepare(app, scene.isDefault(), scene.getSavePath(scene.getAudioUrl()));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(scene.getAudioUrl(), player.isMainPlaying());
            player.release();
        }
    }
}
