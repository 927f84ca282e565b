/*
 * Receives the address name the location module returns.
 */
package com.calsalio.library.position;

public  interface OnPositionCallback {

    void onPositionReturn(String addressName);

}
