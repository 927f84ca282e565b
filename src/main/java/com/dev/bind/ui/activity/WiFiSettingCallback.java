/*
 * Dialog callback that opens the given ScanAndBindActivity's Wi-Fi settings on confirm and does
 * nothing on cancel.
 */
package com.dev.bind.ui.activity;

import com.calsalio.ui.sdk.BaseAbstractDialog;

class WiFiSettingCallback implements BaseAbstractDialog.CommonDialogCallBack
{

    final ScanAndBindActivity activity;

    WiFiSettingCallback(ScanAndBindActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onConfirmClick(String... strings)
    {
        activity.gotoWiFiSetting();
    }

    @Override
    public void onCancelClick()
    {
    }
}
