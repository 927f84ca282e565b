/*
 * Declares an empty class with no fields or methods.
 */
package com.calsalio.communitybase;

public class EmptyPlaceholder {
}
