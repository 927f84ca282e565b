package com.calsalio.communitybase;

import android.content.Context;

/**
 * Short-named sp to pixel conversion used by the tag layout.
 */
public class vi {

    public static int a(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
