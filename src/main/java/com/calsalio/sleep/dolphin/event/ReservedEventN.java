/*
 * Empty event class with no fields or methods of its own.
 */
package com.calsalio.sleep.dolphin.event;

public class ReservedEventN {

}
