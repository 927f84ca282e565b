package com.calsalio.ui.sdk;

import android.content.Context;

import com.zalrivia.library.basecore.widget.ZalriViaCommonProgressDialog;

/**
 * Loading dialog of the list screens: the common progress dialog (animation above a tip text).
 */
public class CommonLoadingDialog extends ZalriViaCommonProgressDialog {

    public CommonLoadingDialog(Context context) {
        super(context);
    }

    public CommonLoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
