package com.calsalio.sleep.dolphin.event;

/**
 * The stored sleep status has changed.
 */
public class SleepStatusEvent {

}
