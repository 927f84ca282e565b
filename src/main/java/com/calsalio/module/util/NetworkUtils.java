/*
 * Helpers for Wi-Fi provisioning and connectivity checks on Android. getWifiSecurityType finds the
 * capabilities string of the matching scan result and classifies it through getSecurityType.
 * buildPayload packs that code with the id, SSID and password, and buildFrame can append a server
 * IPv4 address and port. IP lookups read Wi-Fi DHCP info and fall back to walking the network
 * interfaces. The reachability checks send one GET and treat only status 200 as success, and no
 * state is kept between calls.
 */
package com.calsalio.module.util;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

public class NetworkUtils {

    /* ---------------------------------------------------------------------
     * Constants
     * --------------------------------------------------------------------- */
    // Security types.
    public static final int SECURITY_NONE = 0;
    /**
     * Codes 0 to 4 fit in the low four bits of the security byte that buildPayload writes, which
     * leaves the high four bits for its type argument.
     */
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;    // WPA Personal
    public static final int SECURITY_EAP = 3;    // WPA/WPA2 Enterprise
    public static final int SECURITY_EAP_WPA2_ONLY = 4;    //WPA2 ONLY Enterprise

    /* ---------------------------------------------------------------------
     * Static methods
     * --------------------------------------------------------------------- */


    /**
     * 取安全类型
     */
    public static int getSecurityType(String capabilities)
    {
        // Checks run in order and the first match wins, matching case-insensitively through
        // toUpperCase. For example "[WPA2-PSK-CCMP][ESS]" contains WPA and WPA2 and gives
        // SECURITY_EAP_WPA2_ONLY, "[WPA-PSK-TKIP]" gives SECURITY_PSK, and null or no marker gives
        // SECURITY_NONE.
        if (capabilities != null) {
            if (capabilities.toUpperCase().contains("WEP")) {
                return SECURITY_WEP;
            } else if (capabilities.toUpperCase().contains("WPA")) {
                if (capabilities.toUpperCase().contains("WPA2")) {
                    return SECURITY_EAP_WPA2_ONLY;
                }
                else{
                    return SECURITY_PSK;
                }
            } else if (capabilities.toUpperCase().contains("WPA2")) {
                return SECURITY_EAP;
            }
        }
        return SECURITY_NONE;
    }

    /**
     * Uses the same order as getSecurityType and differs only in the final WPA2 branch, which
     * returns SECURITY_EAP_WPA2_ONLY here.
     */
    public static int getSecurityTypeLegacy(String capabilities)
    {
        if (capabilities != null) {
            if (capabilities.toUpperCase().contains("WEP")) {
                return SECURITY_WEP;
            } else if (capabilities.toUpperCase().contains("WPA")) {
                if (capabilities.toUpperCase().contains("WPA2")) {
                    return SECURITY_EAP_WPA2_ONLY;
                }
                else{
                    return SECURITY_PSK;
                }
            } else if (capabilities.toUpperCase().contains("WPA2")) {
                return SECURITY_EAP_WPA2_ONLY;
            }
        }
        return SECURITY_NONE;
    }



    /**
     * 获取当前ip地址
     */
    public static String getIpAddress(Context context) {
        // DhcpInfo.ipAddress holds the first octet in its lowest byte, so octets are read from low
        // to high; 0x0A01A8C0 gives 192.168.1.10.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = wifiManager.getDhcpInfo();
        long ip = info.ipAddress;
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf((int) (ip & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) (ip >> 8 & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) (ip >> 16 & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) (ip >> 24 & 0xff)));
        String address = sb.toString();
        if(TextUtils.isEmpty(address) || address.equalsIgnoreCase("0.0.0.0")){
            //系统方法获取失败，使用其他方式获取。
            String tempAddress = getLocalIpAddress();
            if(!TextUtils.isEmpty(tempAddress))
            {
                return tempAddress;
            }
        }
        return sb.toString();
    }
    /**
     * ipv4
     */
    public static String getLocalIpAddress() {
        String hostIp = null;
        try {
            Enumeration nis, ias;
            InetAddress ia = null;
            nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = (InetAddress) ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        continue;// skip ipv6
                    }
                    String ip = ia.getHostAddress();
                    if (!"127.0.0.1".equals(ip)) {
                        hostIp = ia.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return hostIp;
    }




    /**
     * 获取ScanResult 对象
     */
    public static String getScanCapabilities(Context context, String ssid) {
        // SSID comparison is exact and case-sensitive, and the first match wins; null comes back
        // when nothing matches, including for a null ssid.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResult = wifiManager.getScanResults();
        for (ScanResult sb : scanResult) {
            if(!TextUtils.isEmpty(sb.SSID)) {
                if (sb.SSID.equals(ssid))
                    return sb.capabilities;
            }
        }
        return null;
    }

    /**
     * 查询ssid的安全加密类型
     */
    public static int getWifiSecurityType(Context context, String ssid) {
        // A network missing from the last scan, or one with empty capabilities, is reported as
        // SECURITY_NONE.
        String cap = getScanCapabilities(context, ssid);
        if(TextUtils.isEmpty(cap))
            return SECURITY_NONE;
        return getSecurityType(cap);
    }



    /**
     * 随机生成id（8位）
     */
    public static String randomId(){
        // Eight ASCII characters encode to exactly the eight bytes that buildPayload copies from
        // mId.
        return randomAlphanumeric(8);
    }


    /**
     * Create a random ASCII string containing digits and lower-case
     * letters of the given length.
     *
     * @param count
     *            the length of the string to return
     * @return random
     */
    public static String randomAlphanumeric(int count) {
        // Each character is drawn from 36 glyphs; a count of zero or less skips the loop and
        // returns "".
        Random r = new Random();
        String glyphs = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuffer result = new StringBuffer();
        for (int x = 0; x < count; x++) {
            result.append(glyphs.charAt(r.nextInt(glyphs.length())));
        }
        return result.toString();
    }


    /**
     * 生成0-ceil之间的随机数
     */
    public static int randomInt(int ceil){
        // Result lies in 0 to ceil - 1; ceil must be positive or Random.nextInt throws
        // IllegalArgumentException.
        Random rand= new Random();
        return rand.nextInt(ceil);
    }




    /**
     * 生成0-5之间的随机数
     */
    public static int randomSmallInt(){
        // nextInt(5) yields 0 to 4 inclusive.
        Random rand= new Random();
        return rand.nextInt(5);
    }


    /**
     * Timeout is in milliseconds and covers both connect and read. Redirects are not followed, so
     * a 3xx reply counts as unreachable, as does any exception; finally always disconnects.
     */
    public static boolean isNetworkReachable(int connectTimeout) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL("https://www.baidu.com").openConnection();
            conn.setRequestMethod("GET");
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(connectTimeout);
            conn.setUseCaches(false);
            conn.connect();
            int code = conn.getResponseCode();
            return 200 == code;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }



    /**
     * Same check as isNetworkReachable but against link; a malformed or null link ends in the
     * catch and yields false.
     */
    public static boolean isUrlReachable(int connectTimeout, String link) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(link).openConnection();
            conn.setRequestMethod("GET");
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(connectTimeout);
            conn.setUseCaches(false);
            conn.connect();
            int code = conn.getResponseCode();
            return 200 == code;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


    /**
     * Each byte becomes two lower-case hex digits plus a space, so {0x0A, 0xFF} gives "0a ff "
     * with a trailing space; null gives "".
     */
    public static String toSpacedHex(final byte[] array) {
        StringBuffer result = new StringBuffer();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                String hex=  Integer.toHexString(array[i] & 0xFF);
                if(hex.length()==1){
                    hex='0'+hex;
                }
                result.append(hex+" ");
            }
        }
        return result.toString();
    }



    /**
     * Produces upper-case digits with no separator, so {0x0A, 0xFF} gives "0AFF"; array must not
     * be null.
     */
    public static String toHex(final byte[] array) {
        StringBuffer result = new StringBuffer();
        String hex=null;
        for (int i = 0; i < array.length; i++) {
            hex=  Integer.toHexString(array[i] & 0xFF);
            if(hex.length()==1){
                hex='0'+hex;
            }
            result.append(hex.toUpperCase());
        }


        return result.toString();
    }



    public static byte[] buildFrame(Activity activity, String smartConfigServer, short port, String mId, String ssid, String wifiPwd, byte type) {
        byte[] payload = buildPayload(activity,mId, ssid, wifiPwd, type);
        if (smartConfigServer == null) {
            return payload;
        }

        String[] adds = smartConfigServer.split("\\.");
        byte[] ip = new byte[4];
        ip[0] = (byte) (Integer.parseInt(adds[0]) & 0xFF);
        ip[1] = (byte) (Integer.parseInt(adds[1]) & 0xFF);
        ip[2] = (byte) (Integer.parseInt(adds[2]) & 0xFF);
        ip[3] = (byte) (Integer.parseInt(adds[3]) & 0xFF);

        ByteBuffer buf = ByteBuffer.allocate(payload.length + 4 + 2);
        buf.put(payload);
        buf.put(ip);
        buf.putShort(port);
        buf.flip();
        return buf.array();
    }

    /**
     * Layout: 8-byte id, security/type byte, ssid length, password length, ssid bytes, password bytes.
     */
    public static byte[] buildPayload(Activity activity,final String mId, final String ssid, final String wifipwd, byte cc) {
         // mId must supply at least 8 bytes and ssid must not be null. Lengths use the default
         // encoding and are each stored in one byte, so lengths above 255 keep only their low
         // eight bits.
         int securityType = getWifiSecurityType(activity, ssid);
        int contentLen = ssid.getBytes().length;
        int wifipwdLen = 0;
        if (wifipwd != null) {
            wifipwdLen = wifipwd.getBytes().length;
        }


        // The 11-byte header holds 8 id bytes, the security byte and two length bytes; ssid "home"
        // with password "12345678" gives 11 + 4 + 8 = 23 bytes.
        int totalLen = 2 + 8 + 1 + contentLen + wifipwdLen;

        byte[] result = new byte[totalLen];

        System.arraycopy(mId.getBytes(), 0, result, 0, 8);
        // Security 2 with cc 1 gives 0x12; bits of cc above the fourth are lost in the byte cast.
        result[8] = (byte) ((securityType | (byte)(cc<<4)));// 加密设置
        result[9] = (byte) contentLen;
        result[10] = (byte) wifipwdLen;
        System.arraycopy(ssid.getBytes(), 0, result, 0 + 2 + 8 + 1, contentLen);
        if (wifipwd != null) {
            System.arraycopy(wifipwd.getBytes(), 0, result, 0 + 2 + 8 + 1 + contentLen, wifipwdLen);
        }
        return result;
    }
}
