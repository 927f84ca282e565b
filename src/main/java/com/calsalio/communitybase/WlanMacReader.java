/*
 * Reads the MAC address of the wlan0 interface in two ways. readWlanMacFromShell runs cat on the
 * sysfs address file and returns the first non-empty line, or an empty string. getWlanMacAddress
 * scans the NetworkInterface list, formats the hardware bytes as colon-separated hex and falls
 * back to a fixed address. The two static reader fields are shared by all calls to the shell
 * variant.
 */
package com.calsalio.communitybase;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class WlanMacReader {
    /**
     * Static, so they keep the last stream opened; the finally block closes them but does not
     * clear them.
     */
    private static InputStreamReader reader;
    private static LineNumberReader lineReader;

    public static String readWlanMacFromShell(){
        String result = "";
        try {

            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");

            if(process.getInputStream()!=null){

                reader =  new InputStreamReader(process.getInputStream(), "UTF-8");
                lineReader = new LineNumberReader(reader);

                String line = "";

                // Skips empty lines and stops at the first non-empty one, which is trimmed. If the
                // output has only empty lines, readLine returns null, the loop ends and the result
                // stays "".
                while (line!=null){
                    line = lineReader.readLine();
                    if(!TextUtils.isEmpty(line)){
                        result = line.trim();
                        break;
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(reader!=null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(lineReader!=null){
                try {
                    lineReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return result;
    }

    /**
     * 获取wlan0网卡的MAC地址，获取不到时返回02:00:00:00:00:00
     */
    public static String getWlanMacAddress() {
        String strMacAddr = "";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            // Only the interface named exactly "wlan0" with a non-empty hardware address is used;
            // the scan stops at the first such interface.
            for (NetworkInterface nif : all) {
                if (nif != null) {
                    if(nif.getName().equals("wlan0")){
                        byte[] macBytes = nif.getHardwareAddress();
                        if (macBytes != null && macBytes.length > 0) {
                            StringBuilder res1 = new StringBuilder();
                            for (byte b : macBytes) {
                                // Each byte gives two lowercase hex digits and a colon, so six
                                // bytes give 18 characters; dropping the final colon leaves 17, as
                                // in "aa:bb:cc:dd:ee:ff".
                                res1.append(String.format("%02x:", b));
                            }

                            strMacAddr = res1.substring(0, res1.length() - 1);
                            break;
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(strMacAddr)){
            strMacAddr = "02:00:00:00:00:00";
        }
        return strMacAddr;
    }

}
