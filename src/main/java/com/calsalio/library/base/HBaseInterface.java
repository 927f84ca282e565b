package com.calsalio.library.base;

/**
 * Marker of the services that LibraryRegistry hands out.
 */
public interface HBaseInterface {
}
