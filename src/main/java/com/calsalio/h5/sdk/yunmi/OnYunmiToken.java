/*
 * Callback that receives an access token, or null when none was obtained.
 */
package com.calsalio.h5.sdk.yunmi;

public interface OnYunmiToken {
    public void onToken(String token);
}
