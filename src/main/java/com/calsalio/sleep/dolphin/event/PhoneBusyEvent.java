package com.calsalio.sleep.dolphin.event;

/**
 * Posted when the phone rings or a call is in progress.
 */
public class PhoneBusyEvent {

}
