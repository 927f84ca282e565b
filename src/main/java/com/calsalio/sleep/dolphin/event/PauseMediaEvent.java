package com.calsalio.sleep.dolphin.event;

/**
 * Asks the screens to pause their music and video.
 */
public class PauseMediaEvent {

}
