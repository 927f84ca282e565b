/*
 * Contract for starting a configuration from an Activity with an SSID and password.
 */
package com.calsalio.ikecin.callback;

import android.app.Activity;

public interface IIkecinConfigClinkFactory {

    void startConfig(Activity activity, String ssid, String pwd);

}
