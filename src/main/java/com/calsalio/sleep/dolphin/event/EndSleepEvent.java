package com.calsalio.sleep.dolphin.event;

/**
 * Ends the running sleep session.
 */
public class EndSleepEvent {

}
