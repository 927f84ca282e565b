package com.calsalio.communitybase;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Scans for BLE devices, keeping those whose address and name pass the filters (an empty filter
 * lets every device pass), keyed by address.
 */
public abstract class BaseScanner implements BluetoothAdapter.LeScanCallback {
    protected String tag = "BleScanner";
    protected final Context context;
    protected String filterAddress;
    protected String filterName;
    protected final Map<String, BluetoothDevice> foundDevices = new LinkedHashMap<>();

    public BaseScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /**
     * Starts scanning for the device with the given address (or any device for an empty one).
     *
     * @throws Exception when Bluetooth is missing or off
     */
    protected void scan(String address) throws Exception {
        BluetoothAdapter adapter = adapter();
        if (adapter == null || !adapter.isEnabled()) {
            throw new Exception("Bluetooth is not available");
        }
        filterAddress = address;
        foundDevices.clear();
        adapter.startLeScan(this);
    }

    protected void cancelScan() {
        BluetoothAdapter adapter = adapter();
        if (adapter != null) {
            adapter.stopLeScan(this);
        }
    }

    public Map<String, BluetoothDevice> getFoundDevices() {
        return foundDevices;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null) {
            return;
        }
        if (!TextUtils.isEmpty(filterAddress) && !filterAddress.equalsIgnoreCase(device.getAddress())) {
            return;
        }
        if (!TextUtils.isEmpty(filterName) && !filterName.equals(device.getName())) {
            return;
        }
        if (foundDevices.put(device.getAddress(), device) == null) {
            Log.i(tag, "found " + device.getName() + " " + device.getAddress() + " rssi " + rssi);
        }
    }
}
