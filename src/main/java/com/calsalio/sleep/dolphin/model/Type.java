/*
 * Declares no members, so implementing it adds no methods to a class.
 */
package com.calsalio.sleep.dolphin.model;

public interface Type {
}
