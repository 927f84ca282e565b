/*
 * Holds one scan result for a Bluetooth device: the device itself, its name and address, the
 * signal strength and the raw advertisement bytes. The constructor takes the name and address from
 * the device. The model can pass between components as a Parcelable, written to and read back from
 * the parcel field by field in one fixed order.
 */
package com.zalrivia.library.ble.android.model;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BleDeviceModel implements Parcelable {
    private int rssi = 0;
    private String name;
    private String address;

    private BluetoothDevice device;
    private byte[] scanRecord;

    public BleDeviceModel(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;

        this.name = device.getName();

        this.rssi = rssi;
        this.scanRecord = scanRecord;
        if (this.device != null) {
            this.address = this.device.getAddress();
        }
    }

    public void setName(String name) {
        this.name = name;
        if (this.device != null) {
            address = this.device.getAddress();
        }

    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order name, address, rssi, device, scanRecord; the Parcel
        // constructor reads them back in exactly this order, so any change here must be mirrored
        // there.
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeInt(this.rssi);
        dest.writeParcelable(this.device, flags);
        dest.writeByteArray(this.scanRecord);
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    /**
     * Rebuilds a model from a Parcel without calling the device, so name and address come from the
     * parcel rather than being read again from the BluetoothDevice.
     */
    protected BleDeviceModel(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
        this.rssi = in.readInt();
        this.device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.scanRecord = in.createByteArray();
    }

    public static final Parcelable.Creator<BleDeviceModel> CREATOR = new Parcelable.Creator<BleDeviceModel>() {
        @Override
        public BleDeviceModel createFromParcel(Parcel source) {
            return new BleDeviceModel(source);
        }

        @Override
        public BleDeviceModel[] newArray(int size) {
            return new BleDeviceModel[size];
        }
    };
}
