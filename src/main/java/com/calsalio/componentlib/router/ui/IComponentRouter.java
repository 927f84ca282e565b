package com.calsalio.componentlib.router.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.calsalio.componentlib.bean.EntityBody;

/**
 * A router that can check a URI and open the screen it names, with or without a request code.
 */
public interface IComponentRouter {

    /**
     * 判断只是是否能够打开这个URI
     */
    boolean verifyUri(Uri uri);

    /**
     * Open uri
     * eg:  helios://moduleName/activity_name?paran1=value2
     */
    boolean openUri(Context context, String uriString, Bundle data);

    /**
     * Open uri
     * eg:  helios://moduleName/activity_name?paran1=value2
     */
    boolean openUri(Context context, String uriString, Bundle data, Integer requestCode);

    /**
     * Open uri
     * eg:  helios://moduleName/activity_name?paran1=value2
     */
    boolean openUri(Context context, Uri uri, Bundle data);

    /**
     * Open uri  for Result
     * eg:  helios://moduleName/activity_name?paran1=value2
     */
    boolean openUri(Context context, Uri uri, Bundle data, Integer requestCode);

    /**
     * Open uri From Entity
     */
    boolean openUri(Context context, Uri uri, EntityBody body, Bundle data, Integer requestCode);
}
