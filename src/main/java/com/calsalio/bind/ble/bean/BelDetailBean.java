/*
 * Turns one BLE scan result into a bean of device details for binding. parse stores the device,
 * its lowercased name, its colon-free MAC and the signal, and reads type and subtype from the
 * dash-separated name. It then hands the raw scan record to parseData. parseData walks the
 * advertising structures, and on the first manufacturer-specific one long enough, parseHetProtocol
 * reads vendor, brand, type, subtype, serial number and device code, overwriting the name-derived
 * type and subtype. BleDataUtil.fillModule later copies these values into a ModuleBean.
 */
package com.calsalio.bind.ble.bean;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.calsalio.bind.ble.util.ByteStringUtil;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 蓝牙数据bean
 */

public class BelDetailBean implements Serializable {
    /**
     * Compared with the lowercased name, so a name like "HET-..." also matches.
     */
    public final static String HET_BLE_NAME_PRE = "het-";
    private String name   = "";
    private String mac    = "";
    private String devTypeId    = "";
    private String devSubTypeId = "";
    private int signal = 0;
    private BluetoothDevice dev;

    private boolean isHetDevice;

    private String mcuVersion;
    private String bluetoothVersion;
    private String vendorNumber;
    /**
     * Starts empty rather than null; BleDataUtil.fillModule maps an empty brand to 1.
     */
    private String brandId = "";
    private String productNo;
    /**
     * Holds the three raw bytes that follow the serial number in the manufacturer data.
     */
    private byte[] weChat;
    /**
     * Hex of the eight bytes from brand ID through serial number, so 16 uppercase characters.
     */
    private String deviceCode;
    // isHetDevice is true when the device name starts with het- and has at least 10 characters

    public static String byteToString(byte[] bs, int index, int count) {
        // Emits count bytes starting at index as two uppercase hex digits each, so {0x0A, (byte)
        // 0xFF} with index 0 and count 2 gives "0AFF"; index + count must not exceed bs.length or
        // the array access throws.
        StringBuffer sb = new StringBuffer();

        for (int i = index; i < count + index; i++) {
            int bt = bs[i] & 0xff;
            String tt = Integer.toHexString(bt);
            if (tt.length() == 1) tt = "0" + tt;
            sb.append(tt.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Same hex encoding over the whole array with no separators, so six MAC bytes give twelve
     * characters.
     */
    public static String byteToMac(byte[] bs) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < bs.length; i++) {
            int bt = bs[i] & 0xff;
            String tt = Integer.toHexString(bt);
            if (tt.length() == 1) tt = "0" + tt;
            sb.append(tt.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Returns this so callers can chain. The name is parsed first, so type and subtype from the
     * manufacturer data read afterwards take precedence.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public BelDetailBean parse(BluetoothDevice bluetoothDevice, int signal, byte[] scanRecord) {
        this.dev = bluetoothDevice;
        if (bluetoothDevice.getName() != null) {
            this.name = bluetoothDevice.getName().toLowerCase();
            if (name.startsWith(HET_BLE_NAME_PRE) && name.length() >= 10) {
                isHetDevice = true;
            }
            // A name like "het-ab-12-3" splits into four parts, giving devTypeId "12" and
            // devSubTypeId "3"; names with fewer parts leave both empty unless the scan record
            // sets them.
            String[] param = name.split("-");
            if (param.length >= 4) {
                devTypeId = param[2] == null ? null : param[2].trim();
                devSubTypeId =param[3]==null?null: param[3].trim();
            }
        }


        if (bluetoothDevice.getAddress() != null) {
            // "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
            this.mac = bluetoothDevice.getAddress().replace(":", "").toLowerCase();
        }
        this.signal = signal;
        this.parseData(scanRecord);
        return this;
    }

    private static final int MIN_LEN_HET_BLE_NAME = 10;

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getSignal() {
        return signal;
    }

    public BluetoothDevice getDev() {
        return dev;
    }

    public void parseData(byte[] scanRecord) {
        // A record of two bytes or fewer cannot hold a length, a type and a data byte, so nothing
        // is read.
        if (scanRecord == null || scanRecord.length <= 2) {
            return;
        }
        // Copying into a heap buffer gives parseHetProtocol a backing array whose indexes match
        // the scan record.
        ByteBuffer iBuf = ByteBuffer.allocate(scanRecord.length);
        iBuf.put(scanRecord);
        iBuf.flip();

        byte eirLen, eirType;

        // Each advertising structure is a length byte, a type byte and length minus one data
        // bytes; a zero length marks padding at the end of the record.
        while (iBuf.remaining() > 2) {
            eirLen = iBuf.get();

            if (eirLen == 0) {
                break;
            }

            eirType = iBuf.get();

            // From here eirLen counts only the data bytes, which is how far to skip when the
            // structure is not used.
            eirLen -= 1;


            // Type 0xFF is manufacturer-specific data; a length byte of 20 or more leaves the 19
            // data bytes parseHetProtocol reads, and parsing stops at the first such structure.
            if (eirType == (byte) 0xFF && eirLen >= 19) {
                parseHetProtocol(iBuf);
                // Head generation broadcast
                return;
            }

            if (eirLen > 0) {
                iBuf.position(iBuf.position() + eirLen);
            }
        }
    }

    private void parseHetProtocol(ByteBuffer iBuf) {
        if (iBuf == null) {
            return;
        }
        // The position is at the first data byte of the manufacturer structure, and capacity
        // equals the record length, so this counts the bytes left to the end of the record.
        int leftLen = iBuf.capacity() - iBuf.position();
        if (leftLen < 19) {
            return;
        }

        // Bytes 2 to 9 cover brand, type, subtype and serial, so 00 00 00 01 00 1A 02 05 yields
        // the device code "00000001001A0205".
        byte[] fullbs = new byte[19];
        // Copies the 19 bytes without moving the position, so the relative reads below still start
        // at the vendor field.
        System.arraycopy(iBuf.array(), iBuf.position(), fullbs, 0, 19);
        // Brand ID + device type + device subtype + serial number
        deviceCode = byteToString(fullbs, 2, 8);

        // Reads are big-endian, the ByteBuffer default; the mask turns 0xFFFE into 65534 instead
        // of -2.
        int vendor = iBuf.getShort() & 0xFFFF;// Manufacturer ID 2 bytes, vendor identification
        System.out.println(vendor);
        setVendorNumber(String.valueOf(vendor));

        // Brand is kept as a signed int, so bytes FF FF FF FF give brand "-1".
        int brand = iBuf.getInt() & 0xFFFFFFFF; // Brand ID 4 Bytes
        setBrandId(String.valueOf(brand));

        int devType = iBuf.getShort() & 0xFFFF;// Equipment categories, equipment type ID 2bytes
        setDevTypeId(String.valueOf(devType));

        int sub = iBuf.get() & 0xFF; // Sub-category of equipment, 1byte
        setDevSubTypeId(String.valueOf(sub));


        int sn = iBuf.get() & 0xff;// The serial Number 1byte
        setProductNo(String.valueOf(sn));

        // After these 13 bytes the last six hold a MAC, which is only printed, not stored.
        byte[] weChatBytes = new byte[3];
        iBuf.get(weChatBytes);
        setWeChat(weChatBytes);

        byte[] mac = new byte[6]; // Mac address 6byte
        iBuf.get(mac);

        System.out.println("#### ble.parseHetProtocol " + ByteStringUtil.bytesToString(fullbs));
        System.out.println("#### ble.parseHetProtocol " + "厂商 ID:" + vendor + " 厂商代号:" + brand + " 设备大类:" + devType + " 设备小类:" + sub + " 序号：" + sn + "MAC地址:" + byteToString(mac, 0, 6));
    }


    /**
     * Whether this is a HET device
     *
     * @return
     */
    public boolean isHetDevice() {
        return isHetDevice;
    }

    /**
     * Vendor ID
     *
     * @return
     */
    public String getVendorNumber() {
        return vendorNumber;
    }


    public void setVendorNumber(String vendorNumber) {
        this.vendorNumber = vendorNumber;
    }

    /**
     * Brand ID
     *
     * @return
     */
    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    /**
     * 硬件产品的序号
     * @return
     */
    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public byte[] getWeChat() {
        return weChat;
    }

    public void setWeChat(byte[] weChat) {
        this.weChat = weChat;
    }

    public String getDevTypeId() {
        return devTypeId;
    }

    public void setDevTypeId(String devTypeId) {
        this.devTypeId = devTypeId;
    }

    public String getDevSubTypeId() {
        return devSubTypeId;
    }

    public void setDevSubTypeId(String devSubTypeId) {
        this.devSubTypeId = devSubTypeId;
    }

    public String getMcuVersion() {
        return mcuVersion;
    }

    public void setMcuVersion(String mcuVersion) {
        this.mcuVersion = mcuVersion;
    }

    public String getBluetoothVersion() {
        return bluetoothVersion;
    }

    public void setBluetoothVersion(String bluetoothVersion) {
        this.bluetoothVersion = bluetoothVersion;
    }

    public void setDev(BluetoothDevice dev) {
        this.dev = dev;
    }

    public void setIsHetDevice(boolean isHetDevice) {
        this.isHetDevice = isHetDevice;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }


    /**
     * 返回设备编码
     * @return
     */
    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    @Override
    public String toString() {
        return "BelDetailBean{" +
                "name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", devTypeId='" + devTypeId + '\'' +
                ", devSubTypeId='" + devSubTypeId + '\'' +
                ", signal=" + signal +
                ", dev=" + dev +
                ", isHetDevice=" + isHetDevice +
                ", mcuVersion='" + mcuVersion + '\'' +
                ", bluetoothVersion='" + bluetoothVersion + '\'' +
                ", vendorNumber='" + vendorNumber + '\'' +
                ", brandId='" + brandId + '\'' +
                ", productNo='" + productNo + '\'' +
                ", weChat=" + Arrays.toString(weChat) +
                ", deviceCode='" + deviceCode + '\'' +
                '}';
    }
}
