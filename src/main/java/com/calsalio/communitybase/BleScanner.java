/*
 * Thin scanner over BaseScanner that sets the address and name filters kept in the base class.
 * startScan scans with the address filter only, and stopScan cancels the scan and logs it.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.util.Log;

public class BleScanner extends BaseScanner {

    public BleScanner(Context context) {
        super(context);
    }

    public void setFilterAddress(String filterAddress) {
        this.filterAddress = filterAddress;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void stopScan() {
        cancelScan();
        Log.i(tag, "停止扫描...");
    }

    public void startScan() throws Exception {
        scan(filterAddress);
    }
}
