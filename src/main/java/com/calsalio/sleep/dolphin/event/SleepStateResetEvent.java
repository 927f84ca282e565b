package com.calsalio.sleep.dolphin.event;

/**
 * Resets the sleep state of the coax-to-sleep screen.
 */
public class SleepStateResetEvent {

}
