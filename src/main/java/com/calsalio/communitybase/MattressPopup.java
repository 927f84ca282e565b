package com.calsalio.communitybase;

import android.content.Context;
import android.view.View;

import com.calsalio.mattressdevs.callback.MattressPopListener;

/**
 * The settings menu of a mattress screen; see MattressPopupHelper.
 */
public class MattressPopup extends MattressPopupHelper {

    public static void show(Context context, View anchorView, MattressPopListener popListener) {
        MattressPopupHelper.show(context, anchorView, popListener);
    }
}
