/*
 * Declares ThirdLoginBase, an empty public class with no fields or methods.
 */
package com.calsalio.thirdlogin;

public class ThirdLoginBase {
}
