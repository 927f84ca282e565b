package com.calsalio.sleep.dolphin.event;

/**
 * Call state went to idle; delivered as a PhoneIdleEvent.
 */
public class CallIdleEvent extends PhoneIdleEvent {

}
