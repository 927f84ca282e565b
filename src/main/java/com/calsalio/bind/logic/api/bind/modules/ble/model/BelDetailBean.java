/*
 * Turns one BLE scan result into a bean of device identity fields. parse lowercases the device
 * name, flags a het device by prefix and length, and takes type and subtype from the third and
 * fourth dash-separated parts. It then strips colons from the address, stores the signal and hands
 * the raw advertising bytes to parseData. parseData walks the length-type records until the first
 * 0xFF record and passes the buffer to parseHetProtocol, which reads a fixed 19-byte layout.
 * Because that runs last, its type and subtype replace the ones taken from the name.
 */
package com.calsalio.bind.logic.api.bind.modules.ble.model;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.calsalio.udp.wifi.d.ByteHexUtils;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 蓝牙搜索
 */
public class BelDetailBean implements Serializable {

    /**
     * Matched against the lowercased name, so "HET-" and "het-" both qualify.
     */
    public final static String HET_BLE_NAME_PRE = "het-";
    /**
     * 4 prefix characters plus 6, so a het name needs at least 10 characters, e.g. "het-a1b2c3".
     */
    private final static int MIN_LEN_HET_BLE_NAME = HET_BLE_NAME_PRE.length() + 6;


    /**
     *  het 厂商数据 (19 字节):
     *  2 字节: vendorNumber 厂商ID
     *  4 字节: brandId 厂商代号
     *  2 字节: devTypeId 设备大类
     *  1 字节: devSubTypeId 设备小类
     *  1 字节: productNo 序号
     *  3 字节: WeChat 验证码
     *  6 字节: MAC地址
     */
    private String name = "";
    /**
     * Set by parse as the address with colons removed and lowercased, e.g. "AA:BB:CC:DD:EE:FF"
     * becomes "aabbccddeeff".
     */
    private String mac = "";
    /**
     * 设备大类
     */
    private String devTypeId = "";
    /**
     * 设备小类
     */
    private String devSubTypeId = "";
    private int signal = 0;
    private BluetoothDevice dev;
    /**
     * parse sets this to true when the name rule matches and never sets it back to false.
     */
    private boolean isHetDevice;
    /**
     * vendorNumber 厂商ID
     */
    private String vendorNumber;
    /**
     * brandId 厂商代号
     */
    private String brandId = "";
    /**
     * productNo 序号
     */
    private String productNo;
    /**
     * WeChat 验证码
     */
    private byte[] weChat;

    /**
     * 硬件CODE
     */
    private String deviceCode;

    /**
     * Set by parseHetProtocol to bytes 2 to 9 of the 19-byte record (brand code, type, subtype and
     * serial) as 16 uppercase hex characters.
     */
    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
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

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public BluetoothDevice getDev() {
        return dev;
    }

    public void setDev(BluetoothDevice dev) {
        this.dev = dev;
    }

    public boolean isHetDevice() {
        return isHetDevice;
    }

    public void setIsHetDevice(boolean isHetDevice) {
        this.isHetDevice = isHetDevice;
    }

    public String getVendorNumber() {
        return vendorNumber;
    }

    public void setVendorNumber(String vendorNumber) {
        this.vendorNumber = vendorNumber;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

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

    @Override
    public String toString() {
        // Prints only name, mac, type ids, signal, device and the het flag; the vendor, brand,
        // serial and verification fields are not included.
        return "BelDetailBean{" +
                "name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", devTypeId='" + devTypeId + '\'' +
                ", devSubTypeId='" + devSubTypeId + '\'' +
                ", signal=" + signal +
                ", dev=" + dev +
                ", isHetDevice=" + isHetDevice +
                '}';
    }

    /**
     * 根据bluetoothDevice解析相应的BelDetailBean
     * @param dev
     * @param signal
     * @param scanRecord
     * @return
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public BelDetailBean parse(BluetoothDevice dev, int signal, byte[] scanRecord){
        this.dev = dev;
        // With no advertised name, name keeps its earlier value and the het flag and name-based
        // ids are not touched.
        if( dev.getName() != null){
            name = dev.getName().toLowerCase();
            if( name.startsWith(HET_BLE_NAME_PRE) && name.length() >= MIN_LEN_HET_BLE_NAME ){
                isHetDevice = true;
            }
            // For "het-ab-12-3" the parts are "het", "ab", "12", "3", giving devTypeId "12" and
            // devSubTypeId "3"; names with fewer than four parts leave both ids as they were.
            String[] names = name.split("-");
            if (names.length >= 4)
            {
                devTypeId = names[2] == null ? null : names[2].trim(); // 易错
                devSubTypeId = names[3] == null ? null : names[3].trim();  // 易错
            }
        }
        if( dev.getAddress() != null){
            mac = dev.getAddress().replace(":", "").toLowerCase();
        }
        this.signal = signal;
        // Runs after the name parsing so that ids decoded from manufacturer data overwrite the
        // name-derived ones.
        parseData(scanRecord);
        // Returns this instance so the call can be chained or assigned directly.
        return this;
    }


    /**
     * 解析广播数据, 遇到 0xFF 类型时按het蓝牙协议解析
     *
     * @param scanRecord
     */
    public void parseData(byte[] scanRecord) {
        // A record needs at least a length byte and a type byte, so two bytes or fewer hold
        // nothing to read.
        if (scanRecord == null || scanRecord.length <= 2) {
            return;
        }

        // The buffer has exactly the record's length, and its backing array holds the bytes at the
        // same indices as scanRecord, which parseHetProtocol relies on when it copies from
        // array().
        ByteBuffer buffer = ByteBuffer.allocate(scanRecord.length);
        buffer.put(scanRecord);
        ((Buffer) buffer).flip();
        // Each loop reads one record: a length byte that counts the type byte, the type, then
        // length minus one payload bytes.
        while (buffer.remaining() > 2) {

            // The byte is signed, so a length byte of 0x80 or above is read as a negative number.
            int len = buffer.get();
            // len == 0 代表已经为空
            if (len == 0) {
                // A zero length marks the padding after the last record.
                break;
            }
            byte type = buffer.get();
            // 长度包含类型字节
            byte skip = (byte) (len - 1);
            switch (type) {

                // Only the first manufacturer-specific record is decoded; parsing stops there and
                // any later records are not read.
                case (byte) 0xFF:
                    parseHetProtocol(buffer);
                    return;
                default:
                    // 其他
                    if (skip > 0) {
                        // A record claiming more bytes than remain ends the walk quietly.
                        if (skip > buffer.remaining()) {
                            return;
                        }
                        ((Buffer) buffer).position(skip + buffer.position());
                    }
            }

        }
    }

    /**
     *  厂商ID(2) 厂商代号(4) 设备大类(2) 设备小类(1) 序号(1) WeChat验证码(3) MAC地址(6)
     *
     * @param data
     */
    private void parseHetProtocol(ByteBuffer data) {
        // Counts from the current position, just after the 0xFF type byte, to the end of the whole
        // scan record.
        if (data == null || data.capacity() - data.position() < 19) {
            return;
        }
        int totalLen = 19;
        byte[] recordBytes = new byte[totalLen];
        // Copies the 19 bytes straight from the backing array without moving the position, so the
        // relative reads below consume the same bytes again.
        System.arraycopy(data.array(), data.position(), recordBytes, 0, recordBytes.length);

        // For example, record bytes 2 to 9 of 00 00 00 01 00 05 02 07 give "0000000100050207".
        deviceCode = byteToString(recordBytes,2,8);
        // ByteBuffer reads big-endian by default; the mask makes the value unsigned, so FF FE
        // gives 65534 and not -2.
        int vendorId = data.getShort() & 0XFFFF;//Int会出现-的10进制结果
        System.out.println(vendorId);
        setVendorNumber(String.valueOf(vendorId));

        int brandid = data.getInt() & 0Xffffffff & 0XFFFFFFFF;//Int会出现-的10进制结果
        setBrandId(String.valueOf(brandid));

        // The two type bytes are read big-endian and unsigned, 0 to 65535, and stored as decimal
        // text.
        int typeid = data.getShort() & 0XFFFF;//Int会出现-的10进制结果
        setDevTypeId(String.valueOf(typeid));

        // Subtype and serial are one unsigned byte each, 0 to 255.
        int subtypeid = data.get() & 0XFF;//Int会出现-的10进制结果
        setDevSubTypeId(String.valueOf(subtypeid));

        int productNo = data.get() & 0XFF;//Int会出现-的10进制结果
        setProductNo(String.valueOf(productNo));

        byte[] wechat = new byte[3];
        data.get(wechat);
        setWeChat(wechat);

        // These six bytes feed only the log line below; the bean's mac field keeps the value taken
        // from the device address.
        byte[] mac = new byte[6];
        data.get(mac);

        //可以根据需要进行选择是否打印
        System.out.println("#### ble.parseHetProtocol " + ByteHexUtils.bytesToHex(recordBytes));
        System.out.println("#### ble.parseHetProtocol " + "厂商 ID:" + vendorId+" 厂商代号:"+brandid+" 设备大类:"+typeid+" 设备小类:"+subtypeid+
                " 序号："+productNo+"MAC地址:"+byteToString(mac,0,6));
    }


    /**
     * 字节数组转字符串
     *
     * @param b
     * @param pos 数组开始位置
     * @param l   长度
     * @return
     */
    public static String byteToString(byte[] b, int pos, int l) {
        // Reads l bytes starting at pos and pads each to two digits, so {0x0A, 0xFF} gives "0AFF".
        // pos + l past the array end throws ArrayIndexOutOfBoundsException.
        StringBuffer s = new StringBuffer();
        for (int i = pos; i < l + pos; i++) {
            String temp = Integer.toHexString(b[i] & 0xFF);
            if (temp.length() == 1) {
                temp = '0' + temp;
            }
            s.append(temp.toUpperCase());
        }
        return s.toString();
    }

    /**
     * Same formatting over the whole array with no separators, so six bytes give 12 uppercase hex
     * characters.
     */
    public static String byteToMac(byte[] bs) {

        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < bs.length; i++) {
            String temp = Integer.toHexString(bs[i] & 0xFF);
            if (temp.length() == 1) {
                temp = '0' + temp;
            }
            stringBuffer.append(temp.toUpperCase());
        }
        return stringBuffer.toString();

    }

}
