/*
 * Callback that reports playback progress as a current value and a total.
 */
package com.calsalio.sleep.dolphin.musicplay.player.playback;

public interface PlayProgressListener {
    void onProgressUpdate(long progress, long total);
}
