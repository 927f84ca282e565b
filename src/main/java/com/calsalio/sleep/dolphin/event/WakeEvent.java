package com.calsalio.sleep.dolphin.event;

/**
 * The user has woken up.
 */
public class WakeEvent {

}
