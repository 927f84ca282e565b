package com.calsalio.basic.constact;

/**
 * Base of the event-code holders; the modules put their event names in subclasses.
 */
public class ECode {
}
