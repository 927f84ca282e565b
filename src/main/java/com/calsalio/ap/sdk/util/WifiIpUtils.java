/*
 * Static helpers that read the current Wi-Fi address details as dotted IPv4 strings and check the
 * Android API level. getRouteAddresses pairs the DHCP gateway with the device address.
 * getSubnetEndpoints derives .1 and .255 addresses from getWifiIpAddress. getWifiIpAddress falls
 * back to getLocalIpAddress when DHCP reports no address.
 */
package com.calsalio.ap.sdk.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.calsalio.module.util.Logc;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class WifiIpUtils {


    public static String[] getRouteAddresses(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        String wifiinfo = Formatter.formatIpAddress(wifiInfo.getIpAddress());
        Logc.debug("uu##Wifi info----->" + wifiinfo);
        Logc.debug("uu##DHCP info gateway----->" + Formatter.formatIpAddress(dhcpInfo.gateway));
        Logc.debug("uu##DHCP info netmask----->" + Formatter.formatIpAddress(dhcpInfo.netmask));

        String routip = Formatter.formatIpAddress(dhcpInfo.gateway);
        Logc.debug("uu##wifi route ip：" + routip);
        if (TextUtils.isEmpty(routip) || routip.equalsIgnoreCase("0.0.0.0") || routip.equalsIgnoreCase("0.0.0.1")) {
            return null;
        } else {
            return new String[]{routip, wifiinfo};
        }
    }


    /**
     * @return 当前SDK版本是否大于等于23 marshmallow
     */
    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * API level 28 is Android 9; isScanThrottled relies on this check.
     */
    public static boolean isPOrAbove() {
        return Build.VERSION.SDK_INT >= 28;
    }

    /**
     * 9.0 起系统限制前台应用两分钟内最多扫描4次WiFi
     */
    public static boolean isScanThrottled() {
        return isPOrAbove();
    }


    public static String[] getSubnetEndpoints(Context context) {
        String ip = getWifiIpAddress(context);
        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        String[] ips = ip.split("\\.");
        String gatewayRrouIp = ips[0] + "." + ips[1] + "." + ips[2] + ".1";
        String broadcastIp = ips[0] + "." + ips[1] + "." + ips[2] + ".255";
        if (gatewayRrouIp.equalsIgnoreCase("0.0.0.1")) {
            return null;
        }
        return new String[]{gatewayRrouIp, broadcastIp};

    }


    public static String getWifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        long ipAddress = dhcpInfo.ipAddress;
        StringBuffer sb = new StringBuffer();
        // The DHCP address is stored low byte first, so byte 0 is the first octet of the dotted
        // string.
        sb.append(String.valueOf((int) (ipAddress & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) (ipAddress >> 8 & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) (ipAddress >> 16 & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) (ipAddress >> 24 & 0xff)));
        String gatewayRrouIp = sb.toString();
        if (TextUtils.isEmpty(gatewayRrouIp) || gatewayRrouIp.equalsIgnoreCase("0.0.0.0")) {


            String ip = getLocalIpAddress();
            if (!TextUtils.isEmpty(ip)) {
                return ip;
            }
        }

        return sb.toString();
    }

    public static String getLocalIpAddress() {
        String hostIP = null;
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;

            while (nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                // The break leaves only the inner loop, so later interfaces can overwrite hostIP,
                // and the last interface holding a non-loopback IPv4 address wins. The result is
                // null when there is none or the interface list fails.
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        continue;
                    }
                    String ip = ia.getHostAddress();
                    if (!"127.0.0.1".equals(ip)) {
                        hostIP = ia.getHostAddress();
                        break;
                    }
                }

            }

        } catch (SocketException e) {
            e.printStackTrace();
        }
        return hostIP;
    }

}
