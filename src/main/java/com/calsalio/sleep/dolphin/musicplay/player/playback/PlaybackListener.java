/*
 * Five playback callbacks; only the buffering one receives the MediaPlayer and a percentage.
 */
package com.calsalio.sleep.dolphin.musicplay.player.playback;

import android.media.MediaPlayer;

public interface PlaybackListener {

	void onBufferingUpdate(MediaPlayer mp, int percent);

	void onCompletionNext();

	void onError();

	void onPrepared();
    void onCompletionEnd();

}
