/*
 * Makes one static call that initializes the login UI library with the given Context.
 */
package com.zalrivia.library.basecore;

import android.content.Context;

import com.calsalio.hetloginuisdk.LoginUiSdk;

public class TestManager {

    public static void abc(Context context) {
        LoginUiSdk.init(context);
    }
}
