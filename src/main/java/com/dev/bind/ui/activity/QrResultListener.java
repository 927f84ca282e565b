/*
 * Forwards each scanned QR string to the shared QrScanManager instance and returns the boolean its
 * handleQrCode reports.
 */
package com.dev.bind.ui.activity;

import com.dev.bind.ui.activity.qr.OnQrScanListener;
import com.calsalio.bind.sdk.QrScanManager;

class QrResultListener implements OnQrScanListener {
    final SearchActivity searchActivity;

    QrResultListener(SearchActivity activity) {
        this.searchActivity = activity;
    }

    @Override
    public boolean onQrResult(String qrCode) {
        return QrScanManager.getInstance().handleQrCode(qrCode);
    }
}
