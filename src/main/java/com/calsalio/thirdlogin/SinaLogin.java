package com.calsalio.thirdlogin;

import android.app.Activity;

import com.calsalio.thirdlogin.callback.ThirdLoginCallback;

/**
 * Weibo login for screens that take a ThirdLoginCallback; the work is SinaLoginManager's.
 */
public class SinaLogin extends SinaLoginManager {

    public SinaLogin(Activity activity, String loginSource) {
        super(activity, loginSource);
    }

    public void login(ThirdLoginCallback callback, boolean thirdIdOnly) {
        login(ThirdLoginCallback.wrap(callback), thirdIdOnly);
    }
}
