package com.calsalio.communitybase;

import android.content.Context;

/**
 * Screen width in pixels.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }
}
