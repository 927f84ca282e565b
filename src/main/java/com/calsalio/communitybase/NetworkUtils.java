/*
 * Reads Wi-Fi connection details on Android and finds the address of the interface named eth2. It
 * also converts IPv4 integers, dotted byte ranges and MAC strings into bytes or InetAddress
 * objects. The Wi-Fi name getters return a value only while the Wi-Fi network reports connected.
 * Address parsing failures are printed and yield null.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.List;

public class NetworkUtils {
    
    /**
     * Runs the eth2 lookup from a plain Java entry point, which prints the addresses it inspects.
     */
    public static void main(String[] args) {
        getEth2Address();
    }
    
    public static InetAddress getWifiInetAddress(Context context) {
        // 获取wifi服务
        WifiManager wifiManage = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // WifiManager reports the IPv4 address as an int whose lowest byte is the first octet, and
        // intToIp turns it into dotted text.
        int ipAddress = wifiManage.getConnectionInfo().getIpAddress();
        String ip = intToIp(ipAddress);
        
        InetAddress ia = null;
        try {
            // Given a dotted literal, getByName parses it without a name lookup; on
            // UnknownHostException, null is returned.
            ia = InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ia;
    }
    /**
     * Returns an empty string rather than null when Wi-Fi is not connected, unlike getWifiSsid.
     */
    public static String getWifiBssid(Context context) {
        //判断wifi是否开启
        WifiInfo wifiInfo = getWifiInfo(context);
        String ssid = "";
        if (wifiInfo != null && isWifiConnected(context)) {
            ssid = wifiInfo.getBSSID();
        }
        return ssid;
    }
    
    public static String getWifiSsid(Context context) {
        //判断wifi是否开启
        WifiInfo wifiInfo = getWifiInfo(context);
        String ssid = null;
        
        if (wifiInfo != null && isWifiConnected(context)) {
            int length = wifiInfo.getSSID().length();
            // Surrounding double quotes are stripped, so "Home" becomes Home; values without both
            // quotes are returned unchanged.
            if (wifiInfo.getSSID().startsWith("\"") && wifiInfo.getSSID().endsWith("\"")) {
                ssid = wifiInfo.getSSID().substring(1, length - 1);
            } else {
                ssid = wifiInfo.getSSID();
            }
        }
        return ssid;
    }
    
    private static NetworkInfo getWifiNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }
    
    private static boolean isWifiConnected(Context context) {
        NetworkInfo info = getWifiNetworkInfo(context);
        // A device without a Wi-Fi NetworkInfo counts as not connected.
        return info != null ? info.isConnected() : false;
    }
    
    public static InetAddress getEth2Address() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                List<InterfaceAddress> ias = intf.getInterfaceAddresses();
    
                String name = intf.getName();
                // Only the interface named eth2, compared without regard to case, is examined.
                if (!name.equalsIgnoreCase("eth2")) {
                    continue;
                }
    
                for (InterfaceAddress interfaceAddress : ias) {
                    InetAddress inetAddress = interfaceAddress.getAddress();
                    if (!inetAddress.isLoopbackAddress()) {
                        String host = inetAddress.getHostAddress();
                        System.out.println(name+"===getHostName:" + inetAddress.getHostName() + " getHostAddress:"
                                + inetAddress.getHostAddress()+" hostAddress:"+host);
                        // A colon after the first character marks an IPv6 text form, which is
                        // skipped. The result is therefore the first non-loopback IPv4 address of
                        // eth2, or null if there is none or any exception occurs.
                        if (host.indexOf(":") > 0) {
                            continue;
                        }
                        return inetAddress;
                    } else {
                        System.out.println("loopback addr  =   "+ inetAddress.getHostAddress()  + "\n");
                    }
                }
                System.out.println("----- NetworkInterface  Separator ----" + "\n\n");
            }
            
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Splits an int into four bytes, most significant first: 0x0101A8C0 becomes 01, 01, A8, C0.
     */
    private static byte[] intToBytes(int value) {
        byte[] byte_num = new byte[4];
        for (int ix = 0; ix < 4; ++ix) {
            int offset = 8 * (3 - ix);
            byte_num[ix] = (byte) ((value >>> offset) & 0xFF);
        }
        return byte_num;
    }
    
    public static byte[] colonMacToBytes(String mac) {
        byte[] bytes;
        String[] mac_address = mac.split(":");
        bytes = new byte[mac_address.length];
        for (int i = 0; i < mac_address.length; i++) {
            // Each colon-separated part is parsed as hex, so "AA:BB:0C" yields three bytes, and
            // values above 0x7F are stored as negative bytes. A non-hex part throws
            // NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(mac_address[i], 16);
        }
        return bytes;
    }
    
    private static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManage = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Callers check isWifiConnected before reading fields of this info.
        return wifiManage.getConnectionInfo();
    }
    
    private static String intToIp(int i) {
        byte[] target = intToBytes(i);
        String addr = "";
        // Bytes are read from last to first, so 0x0101A8C0, split by intToBytes, becomes
        // 192.168.1.1.
        for (int j = target.length - 1; j >= 0; j--) {
            addr += target[j] & 0xFF;
            if (j > 0) {
                addr += ".";
            }
        }
        return addr;
    }
    
    public static InetAddress bytesToInetAddress(byte[] address, int startingIndex, int length) {
        StringBuilder sb = new StringBuilder();
        for (int ix = 0; ix < length; ++ix) {
            sb.append(Integer.toString(address[startingIndex + ix] & 0xFF));
            if (ix != length - 1) {
                sb.append('.');
            }
        }
        InetAddress ia = null;
        try {
            ia = InetAddress.getByName(sb.toString());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ia;
    }
    
    /**
     * The colon form goes to colonMacToBytes, and a bare 12-character string is read as six hex
     * pairs. "001A2B3C4D5E", for example, gives 00, 1A, 2B, 3C, 4D, 5E. Any other form yields
     * null.
     */
    public static byte[] macToBytes(String mac) {
        if (mac.contains(":")) {
            return colonMacToBytes(mac);
        } else if (mac.length() == 12) {
            byte[] bytes = new byte[6];
            for (int i = 0; i < bytes.length; i++) {
                // Pair i spans characters 2i and 2i+1.
                bytes[i] = (byte) Integer.parseInt(mac.substring(i * 2, i * 2 + 2), 16);
            }
            return bytes;
        } else {
            return null;
        }
    }
    
}
