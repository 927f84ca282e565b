package com.calsalio.sleep.dolphin.event;

/**
 * Posted when the clock reaches twelve; sleep state of the day is reset.
 */
public class TwelveEvent {

}
