/*
 * Converts each JavaScript call argument before it is written into the script.
 */
package com.calsalio.library.hfive.js.inter;

public interface OnArgsCallback {

    public Object onArgsDeal(Object object);
}
