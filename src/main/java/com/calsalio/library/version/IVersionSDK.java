/*
 * Checks for app updates, either prompting from an Activity or reporting version info of type T.
 */
package com.calsalio.library.version;

import android.app.Activity;
import android.content.Context;

public interface IVersionSDK<T> {
    void checkVersionUpdate(Activity activity);

    void checkVersionUpdate(Activity activity, boolean flag);

    void checkLatestVersionInfo(Context context, VersionListener<T> hasNewVersion);

}
