package com.calsalio.sleep.dolphin.event;

/**
 * A call is off the hook; delivered as a PhoneBusyEvent.
 */
public class CallOffhookEvent extends PhoneBusyEvent {

}
