package com.calsalio.sleep.dolphin.event;

/**
 * The user has gone to sleep; a sleep record is pending.
 */
public class SleepEvent {

}
