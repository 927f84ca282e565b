/*
 * Builds the sequence of code segments that carries an SSID, BSSID checksum, password and IP
 * address for an Esptouch task. The constructor fills the segment array once: five header slots,
 * then one segment per IP octet, one per password byte and, only in broadcast mode, one per SSID
 * byte. getU8s and toString both derive their output from getBytes.
 */
package com.calsalio.communitybase;

import com.espressif.iot.esptouch.task.ICodeData;

public class EsptouchCodeData implements ICodeData {
    private static final int HEADER_SIZE = 5;
    private static final int OFFSET = 40;
    private final CodeSegment[] segments;

    public EsptouchCodeData(String ssid, String bssid, String password, String ipAddress, boolean isBroadcast) {
        char passwordLength = (char) ByteUtil.toBytes(password).length;
        CrcChecksum ssidCrcUtil = new CrcChecksum();
        byte[] ssidBytes = ByteUtil.toBytes(ssid);
        if (ssidBytes != null) {
            ssidCrcUtil.update(ssidBytes);
        }
        // One checksum object is reused: its SSID value is cut to a char, then it is reset before
        // the BSSID bytes go in.
        char crcSSIDValue = (char) (int) ssidCrcUtil.getValue();
        ssidCrcUtil.reset();
        byte[] bssidBytes = NetUtil.parseBssid(bssid);
        if (bssidBytes != null) {
            ssidCrcUtil.update(bssidBytes);
        }
        char crcBSSIDValue = (char) (int) ssidCrcUtil.getValue();
        char ssidlength = (char) ByteUtil.toBytes(ssid).length;
        String[] ipSplit = ipAddress.split("\\.");
        int ipLen = ipSplit.length;
        char[] ipBytes = new char[ipLen];
        for (int i = 0; i < ipLen; i++) {
            ipBytes[i] = (char) Integer.parseInt(ipSplit[i]);
        }
        // segment count without the ssid data
        int seqHeaderCount = ipLen + HEADER_SIZE + passwordLength;
        char dataCount = (char) (ssidlength + seqHeaderCount);
        segments = new CodeSegment[isBroadcast ? dataCount : (char) seqHeaderCount];
        segments[0] = new CodeSegment(dataCount, 0);
        segments[1] = new CodeSegment(passwordLength, 1);
        segments[2] = new CodeSegment(crcSSIDValue, 2);
        segments[3] = new CodeSegment(crcBSSIDValue, 3);
        char crcRaw_header = (char) (crcBSSIDValue ^ dataCount ^ passwordLength ^ crcSSIDValue);
        // Slot 4 stays empty until the end, when crcRaw_header has been XORed with every IP,
        // password and SSID value. The SSID is folded in even when it is not sent.
        segments[4] = null;
        for (int i = 0; i < ipLen; i++) {
            int seqNo = i + HEADER_SIZE;
            segments[seqNo] = new CodeSegment(ipBytes[i], seqNo);
            crcRaw_header = (char) (crcRaw_header ^ ipBytes[i]);
        }
        byte[] firstBytes = ByteUtil.toBytes(password);
        char[] passwordChars = new char[firstBytes.length];
        for (int i = 0; i < firstBytes.length; i++) {
            passwordChars[i] = ByteUtil.toUint8(firstBytes[i]);
        }
        for (int i = 0; i < passwordChars.length; i++) {
            // Password segments start right after the IP segments, at 5 + ipLen. In the example
            // above they fill indices 9 to 11, and the SSID segments fill 12 to 15.
            int seqNo = (HEADER_SIZE + i) + ipLen;
            segments[seqNo] = new CodeSegment(passwordChars[i], seqNo);
            crcRaw_header = (char) (crcRaw_header ^ passwordChars[i]);
        }
        firstBytes = ByteUtil.toBytes(ssid);
        char[] ssidSequence64Tmp = new char[firstBytes.length];
        for (int i = 0; i < firstBytes.length; i++) {
            ssidSequence64Tmp[i] = ByteUtil.toUint8(firstBytes[i]);
            crcRaw_header = (char) (crcRaw_header ^ ssidSequence64Tmp[i]);
        }
        if (isBroadcast) {
            int ssidIndex = 0;
            while (ssidIndex < ssidSequence64Tmp.length) {
                int seqNo = HEADER_SIZE + ipLen + passwordLength + ssidIndex;
                segments[seqNo] = new CodeSegment(ssidSequence64Tmp[ssidIndex], seqNo);
                ssidIndex++;
            }
        }
        segments[4] = new CodeSegment(crcRaw_header, 4);
    }


    @Override
    public byte[] getBytes() {
        byte[] ret = new byte[(this.segments.length * 6)];
        for (int i = 0; i < this.segments.length; i++) {
            // Each segment contributes six bytes at offset i * 6, so 16 segments give 96 bytes.
            System.arraycopy(this.segments[i].getBytes(), 0, ret, i * 6, 6);
        }
        return ret;
    }


    @Override
    public char[] getU8s() {
        byte[] bytes = getBytes();
        char[] u8s = new char[(bytes.length / 2)];
        for (int i = 0; i < u8s.length; i++) {
            // Each pair of bytes is merged into one 16-bit value and OFFSET is added, so 96 bytes
            // yield 48 values.
            u8s[i] = (char) (ByteUtil.combineToU16(bytes[i * 2], bytes[(i * 2) + 1]) + OFFSET);
        }
        return u8s;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        byte[] data = getBytes();
        for (int i = 0; i < data.length; i++) {
            String str = ByteUtil.toHexString(data[i]);
            sb.append("0x");
            if (str.length() == 1) {
                sb.append("0");
            }
            sb.append(str).append(" ");
        }
        return sb.toString();
    }
}
