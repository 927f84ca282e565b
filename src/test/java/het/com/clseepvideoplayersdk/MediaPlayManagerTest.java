package het.com.clseepvideoplayersdk;

import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = MediaPlayManagerTest.HeaderMediaPlayer.class)
public class MediaPlayManagerTest {

    /** Keeps the headers that a data source was given. */
    @Implements(MediaPlayer.class)
    public static class HeaderMediaPlayer extends ShadowMediaPlayer {
        static volatile Map<String, String> headers;

        @Implementation
        protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
            HeaderMediaPlayer.headers = headers;
        }
    }

    @Test
    public void playingPassesTheStoredHeadersToThePlayer() throws Exception {
        MediaPlayManager manager = new MediaPlayManager();
        manager.textureView = new ZalriViaTextureView(RuntimeEnvironment.getApplication());
        manager.setUrl("http://video.example/a.mp4");
        manager.setHeadData(Collections.singletonMap("Referer", "http://app.example"));
        manager.onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        // the player is built on the manager's own media thread
        for (int i = 0; i < 100 && HeaderMediaPlayer.headers == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(Collections.singletonMap("Referer", "http://app.example"), HeaderMediaPlayer.headers);
    }
}
