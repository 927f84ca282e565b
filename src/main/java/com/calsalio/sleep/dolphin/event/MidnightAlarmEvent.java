package com.calsalio.sleep.dolphin.event;

/**
 * Midnight alarm event of the alarm receiver; delivered as a TwelveEvent.
 */
public class MidnightAlarmEvent extends TwelveEvent {

}
