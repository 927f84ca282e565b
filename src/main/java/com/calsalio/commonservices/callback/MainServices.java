/*
 * Single callback that logs the user out, given a Context.
 */
package com.calsalio.commonservices.callback;

import android.content.Context;

public interface MainServices {
    void logOut(Context context);


}
