/*
 * Callback contract whose single method answers, as a boolean, whether to intercept.
 */
package com.calsalio.sleep.dolphin.component.scene.view;

public interface IInterceptChecker {
    boolean checkIfIntercept();
}
