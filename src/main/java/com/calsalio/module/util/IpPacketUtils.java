/*
 * Builds binary request packets addressed to an IPv4 string, and checks and parses such addresses.
 * With filter set, buildRequestPacket puts the payload first, then the four address bytes and a
 * two-byte command. Otherwise it writes address, command and payload, then one trailing byte taken
 * from the source address by getValidLastOctet. That byte is zero unless isValidIp accepts the
 * address.
 */
package com.calsalio.module.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IpPacketUtils {

    /**
     * 组请求包；filter为true时不附加源IP末字节，否则在包尾附加源IP末字节
     */
    public static byte[] buildRequestPacket(String srcip, String dstip, short cmd, String data, boolean filter) throws IOException {
        byte[] packet = null;
        if (filter) {
            // Payload bytes use the platform default charset; a null data throws
            // NullPointerException.
            packet = buildPacket(dstip, cmd, data.getBytes());
        } else {
            // An empty or invalid source address gives a tail byte of 0 rather than an exception.
            byte deviceIndex = getValidLastOctet(srcip);
            packet = buildPacketWithTail(dstip, cmd, data.getBytes(), deviceIndex);
        }
        return packet;
    }

    public static boolean isValidIp(String ip) {
        if (ip != null && !ip.equalsIgnoreCase("")) {
            // The first octet must be 1-255 with no leading zero. The others accept 0-255, plus
            // one or two leading zeros before a single digit, e.g. "007". Surrounding spaces fail
            // the match.
            Pattern pt = Pattern
                    .compile("^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."
                            + "(00?\\d|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                            + "(00?\\d|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                            + "(00?\\d|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$");
            Matcher mc = pt.matcher(ip);
            return mc.matches();
        } else {
            return false;
        }
    }

    public static byte getLastOctet(String ip) {
        byte[] addr = toIpBytes(ip);

        // Octets above 127 come back negative as a signed byte, e.g. 200 becomes -56.
        return (addr.length >= 4) ? addr[3] : 0x00;
    }

    public static byte[] toIpBytes(String ipAddress) {
        byte[] ret = new byte[4];
        String[] ipArr = ipAddress.split("\\.");
        // Fewer than four parts leave trailing zeros, and more than four throw
        // ArrayIndexOutOfBoundsException. Values are cast to byte without a range check, so 256
        // becomes 0.
        for (int i = 0; i < ipArr.length; i++) {
            ret[i] = (byte) Integer.parseInt(ipArr[i]);
        }
        return ret;
    }


    /**
     * 组包格式: IP+命令+内容+尾字节
     */
    public static byte[] buildPacketWithTail(String ip, short cmd, byte[] data, byte tailip) throws NumberFormatException, IOException {
        String[] ipnums = ip.split("\\.");

        // An address with fewer than four dot-separated parts throws
        // ArrayIndexOutOfBoundsException; extra parts are ignored.
        byte[] ids = new byte[]{(byte) (Integer.parseInt(ipnums[0]) & 0xff),
                (byte) (Integer.parseInt(ipnums[1]) & 0xff),
                (byte) (Integer.parseInt(ipnums[2]) & 0xff),
                (byte) (Integer.parseInt(ipnums[3]) & 0xff)};
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        dos.write(ids);
        dos.writeShort(cmd);
        dos.write(data);
        dos.writeByte(tailip);

        byte[] ret = baos.toByteArray();

        baos.close();
        dos.close();

        return ret;
    }

    /**
     * 根据特定的组包格式组包
     * <p>
     * 内容+IP+命令
     * </p>
     *
     * @param ip   IP
     * @param cmd  命令
     * @param data 内容
     * @return 组好的包
     * @throws IOException
     */
    public static byte[] buildPacket(String ip, short cmd, byte[] data) throws IOException {
        String[] ipnums = ip.split("\\.");
        byte[] ids = new byte[]{(byte) (Integer.parseInt(ipnums[0]) & 0xff),
                (byte) (Integer.parseInt(ipnums[1]) & 0xff),
                (byte) (Integer.parseInt(ipnums[2]) & 0xff),
                (byte) (Integer.parseInt(ipnums[3]) & 0xff)};
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        // Output is data.length + 6 bytes, with the address and command after the payload.
        dos.write(data);
        dos.write(ids);
        dos.writeShort(cmd);

        byte[] ret = baos.toByteArray();

        baos.close();
        dos.close();

        return ret;
    }

    public static byte getValidLastOctet(String srcIp) {
        byte deviceIndex = 0x00; //无效地址时为0
        if (!TextUtils.isEmpty(srcIp) && IpPacketUtils.isValidIp(srcIp)) {
            deviceIndex = IpPacketUtils.getLastOctet(srcIp.trim());
            Logc.d("待绑定设备IP:" + srcIp + " lastByte=" + deviceIndex);
        }
        return deviceIndex;
    }

}
