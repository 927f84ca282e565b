package com.calsalio.sleep.dolphin.event;

/**
 * Clears the saved day and night sleep record marks.
 */
public class SleepRecordResetEvent {

}
