package com.calsalio.sleep.dolphin.event;

/**
 * Posted when the phone call state goes back to idle.
 */
public class PhoneIdleEvent {

}
