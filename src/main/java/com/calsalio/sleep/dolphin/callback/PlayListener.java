/*
 * Declares a pair of callbacks fired when playback starts and stops.
 */
package com.calsalio.sleep.dolphin.callback;

public interface PlayListener {
   void startPlay();
   void stopPlay();
}
