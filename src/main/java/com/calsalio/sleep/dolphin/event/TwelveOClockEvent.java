package com.calsalio.sleep.dolphin.event;

/**
 * Twelve o'clock event of the sleeping alarm receiver; delivered as a TwelveEvent.
 */
public class TwelveOClockEvent extends TwelveEvent {

}
