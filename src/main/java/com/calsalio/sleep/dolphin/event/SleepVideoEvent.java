package com.calsalio.sleep.dolphin.event;

/**
 * Sleep video playback changed.
 */
public class SleepVideoEvent {

}
