package com.calsalio.communitybase;

import android.content.Context;

/**
 * dp to pixel conversion for the bubble views.
 */
public class DensityUtils2 {

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
