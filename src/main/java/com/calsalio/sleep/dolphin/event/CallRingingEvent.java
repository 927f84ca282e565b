package com.calsalio.sleep.dolphin.event;

/**
 * Incoming call is ringing; delivered as a PhoneBusyEvent.
 */
public class CallRingingEvent extends PhoneBusyEvent {

}
