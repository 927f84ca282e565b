/*
 * Scans a device code and offers an AP-mode manual address input as an alternative.
 * MacImeiScanHelper owns the scan and its lifecycle: it starts after camera permission on API 23
 * and above and again on each resume, pauses on pause and is released on destroy.
 * DeviceAddressInputHelper shows and hides the input view. Back and the left button first leave AP
 * mode and return to scanning; outside AP mode the left button closes at once, while back needs
 * two presses within 1.5 seconds.
 */
package com.dev.bind.ui.activity;

import android.Manifest;
import android.os.Build;

import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.communitybase.DeviceAddressInputHelper;
import com.calsalio.communitybase.MacImeiScanHelper;

/**
 *  进行二维码扫描和艾米尔扫描：
 *
 */

public class MacAndImeiActivity extends BaseBindActivity {

    private DeviceAddressInputHelper qrScanHelper;
    private MacImeiScanHelper macImeiScanHelper;

    /**
     * Time of the last back press that showed the exit tip. Starting at 0 means the first press
     * always shows the tip.
     */
    private  long lastTimeStamp = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mac_and_imei;
    }

    @Override
    protected void initData() {

    }





    @Override
    protected void initUI() {
        setTopTitle(getResources().getString(R.string.dev_qrcode_scan_name));
        qrScanHelper = new DeviceAddressInputHelper(this,currentProductBean);
        macImeiScanHelper = new MacImeiScanHelper(this,currentProductBean);
        // Switching to AP mode changes the title, hides the scan view and shows the address input
        // view.
        macImeiScanHelper.setOnApModeClickListener(v -> {
            this.setTopTitle(this.getResources().getString(R.string.dev_bind_ap_scan_title));
            macImeiScanHelper.hideScanView();
            qrScanHelper.showInputView();
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.CAMERA).subscribe((aBoolean) -> {
                if (aBoolean) {
                    macImeiScanHelper.startScan();
                } else {

                }
            });
        } else {
            macImeiScanHelper.startScan();
        }

        setLeftClick(v -> handleExit(false));

    }




    @Override
    public void onBackPressed() {
        handleExit(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy; the helper is created in initUI, so it is expected to
        // exist here.
        macImeiScanHelper.releaseScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        macImeiScanHelper.pauseScan();
    }

    @Override
    public void onResume() {
        super.onResume();
        // startScan runs on every resume, including the first one after initUI has already started
        // it.
        macImeiScanHelper.startScan();
    }
    private void handleExit(boolean fromBackPressed) {
        if (macImeiScanHelper.isApMode()) {
            setTopTitle(getResources().getString(R.string.dev_qrcode_scan_name));
            qrScanHelper.hideInputView();
            macImeiScanHelper.switchToQrMode();
        } else {
            if (fromBackPressed) {
                long currnetTimeStamp = System.currentTimeMillis();
                // For example, presses at 10,000 ms and 11,200 ms are 1,200 ms apart, so the page
                // closes. A second press at 12,000 ms is 2,000 ms after the first, so it shows the
                // tip again and resets the timestamp.
                if (currnetTimeStamp - lastTimeStamp > 1500) {
                    tips("再按一次退出扫码");
                    lastTimeStamp = currnetTimeStamp;
                } else {

                    closeActivity();
                }
            } else {
                this.closeActivity();
            }
        }
    }

}
