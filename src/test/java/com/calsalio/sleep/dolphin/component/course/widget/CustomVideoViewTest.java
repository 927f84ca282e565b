package com.calsalio.sleep.dolphin.component.course.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.calsalio.sleep.dolphin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CustomVideoViewTest {

    @Test
    public void anAudioThatFailsIsLoadedAgainOnlyWhenPlayIsPressed() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/night1.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomVideoView view = new CustomVideoView(activity);
        activity.setContentView(view);
        view.setAudio(true);
        // as the preview screen does, the error is marked handled
        view.setmVideoPlayerLisener(new CustomVideoView.VideoPlayerLisener() {
            public void onFullScreenStateChanged(boolean full) { }
            public void onToolbarStateChanged(boolean shown) { }
            public void onPlayComplete(MediaPlayer mp) { }
            public void onPrepared() { }
            public boolean onError(int errorCode, int what) { return true; }
        });
        view.play(Uri.parse("file:///night1.mp3"));
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = ReflectionHelpers.getField(view, "audioPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
        view.findViewById(R.id.iv_video_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }
}
