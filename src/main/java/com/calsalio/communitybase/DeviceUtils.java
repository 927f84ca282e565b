/*
 * Static helpers that collect device, hardware, network and app details, such as ids, MAC and IP
 * addresses, screen size, CPU counts and frequencies, version info and root status. Some read
 * Android system services. Others read Linux sysfs files or run shell commands: runCommand serves
 * isRooted, and getSystemProperty serves getBoardPlatform. Several helpers fall back to another
 * one: getMacAddress2 uses getWlanMacAddress, getMaxCpuNum uses getCpuCoreCount, and the operator
 * methods use getTelephonyManager. Many of them catch errors and return "" or 0, while others,
 * such as the screen helpers, call system services without a guard.
 */
package com.calsalio.communitybase;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.calsalio.log.Logc;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

public class DeviceUtils {

    /**
     * Starts the shell named by shell and writes the commands to its standard input instead of
     * passing them as exec arguments; it returns every output line in order.
     */
    private static ArrayList<String> runCommand(String shell, ArrayList<String> command) {
        String line = "";
        ArrayList<String> shellOut = new ArrayList<String>();
        Process process = null;
        BufferedOutputStream shellIn = null;
        BufferedReader shellOutR = null;
        try {
            process = Runtime.getRuntime().exec(shell);
            shellIn = new BufferedOutputStream(process.getOutputStream());
            shellOutR = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));

            // feed every command to the shell, with stderr merged into stdout
            for (String temp : command) {
                // Appending 2>&1 merges each command's error output into standard output, so
                // messages such as "No such file" are collected as well.
                shellIn.write((temp + " 2>&1\n").getBytes());
            }
            // The trailing exit ends the shell; without it the shell would keep waiting for input
            // and readLine below would never reach end of stream.
            shellIn.write("exit\n".getBytes());
            shellIn.flush();
            while ((line = shellOutR.readLine()) != null) {
                shellOut.add(line);
            }
            // Output is read to the end before waiting; waiting first could stall if the child
            // process filled the output pipe.
            process.waitFor();
        } catch (Exception ex) {
            ex.printStackTrace();
            Logc.error(ex.getMessage());
        }
        return shellOut;
    }

    /**
     * Builds a UUID from hashes of the Android ID, a device id and the SIM serial number; any
     * exception gives "".
     */
    public static String getDeviceUuid(Context context) {
        String deviceId = "";
        String simCode = "";
        String androidID = "";

        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // From Android M on, the device id is left empty and the SIM serial is read only when
            // READ_PHONE_STATE has not been denied; earlier versions read both without a check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED) {
                    simCode = simCode + tm.getSimSerialNumber();
                }
            } else {
                deviceId = deviceId + tm.getDeviceId();
                simCode = simCode + tm.getSimSerialNumber();
            }
            // Concatenating with "" turns a null result into the text "null", so the hashCode
            // calls below never see null.
            androidID = androidID
                    + Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // The most significant 64 bits are the Android ID hash; the least significant 64 bits
            // put the device id hash in the upper half, combined with the SIM serial hash. When
            // deviceId is "", its hash is 0, so only the SIM serial hash shapes the low part.
            UUID deviceUuid = new UUID(androidID.hashCode(),
                    ((long) deviceId.hashCode() << 32) | simCode.hashCode());

            return deviceUuid.toString();
        } catch (Exception e) {
            Logc.logError("get imei error", e.toString());
        }
        return "";

    }

    @SuppressWarnings("unused")
    public static String getMacAddressCompact(Context context) {
        return getMacAddress2(context).replaceAll(":", "");
    }

    /**
     * Reads the wlan0 address file through cat; it returns "" when the command fails or prints
     * nothing.
     */
    public static String getWlanMacAddress() {
        String mac = "";
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            Process pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            String line = "";
            // Every line is read and only the last non-null one is kept, trimmed.
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    mac = line.trim(); // 去空格
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            Logc.error(ex.getMessage());
        } finally {
            try {
                if (ir != null) {
                    ir.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mac;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Asks the WifiManager first and uses the sysfs value only when that answer is empty or all
     * zeros.
     */
    public static String getMacAddress2(Context context) {
        // wifi mac地址
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String macAddress = info.getMacAddress();
        if (TextUtils.isEmpty(macAddress) || "00:00:00:00:00:00".equals(macAddress)) {
            return getWlanMacAddress();
        }
        return macAddress;
    }

    public static String getNetworkOperatorName(Context context) {
        // Returns "" when there is no context or no telephony service.
        TelephonyManager tele = getTelephonyManager(context);
        if (tele == null) {
            return "";
        }
        return tele.getNetworkOperatorName();
    }

    /**
     * Returns "WIFI" for Wi-Fi, a mobile subtype label for mobile data, and "" when there is no
     * connected network or the type is anything else.
     */
    public static String getNetworkType(Context context) {
        String netType = "";

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            int ntype = networkInfo.getType();
            if (ntype == ConnectivityManager.TYPE_WIFI) {
                netType = "WIFI";
            } else if (ntype == ConnectivityManager.TYPE_MOBILE) {
                String subtypeName = networkInfo.getSubtypeName();

                int networkType = networkInfo.getSubtype();
                // By default the label is the subtype number as text, so subtype 13 gives "13".
                String typeName = Integer.valueOf(networkType).toString();

                // Only these three subtype names replace the number with a name.
                if (subtypeName.equalsIgnoreCase("TD-SCDMA"))
                {
                    typeName = "TD-SCDMA";
                } else if (subtypeName.equalsIgnoreCase("WCDMA"))
                    typeName = "WCDMA";
                else if (subtypeName.equalsIgnoreCase("CDMA2000"))
                    typeName = "CDMA2000";

                netType = typeName;
            }
        }

        return netType;

    }

    public static String getPackageName(Context context) {
        String appId = "";
        // A null context gives "" instead of throwing.
        if (context != null) {
            appId = context.getPackageName();
        }
        return appId;
    }

    public static String getBoardPlatform() {
        // Reads the ro.board.platform property; it returns "" if the lookup fails.
        return getSystemProperty("ro.board.platform");
    }

    /**
     * Uses the metrics of the default display in its current orientation, so the value changes
     * when the screen rotates.
     */
    public static String getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return String.valueOf(dm.heightPixels);
    }

    /**
     * Looks for an su file in each directory of PATH and reports true only when ls shows it setuid
     * and owned by root; any failure gives false.
     */
    public static boolean isRooted() {
        boolean rootState = false;
        try {
            String path = System.getenv("PATH");
            ArrayList<String> cmds = new ArrayList<String>();
            // For example, a PATH of "/sbin:/system/bin" produces two commands, ls -l /sbin/su and
            // ls -l /system/bin/su. If PATH is unset, split throws and the catch below returns
            // false.
            String[] pathArray = path.split(":");
            for (int i = 0; i < pathArray.length; i++) {
                cmds.add("ls -l " + pathArray[i] + "/su");
            }

            ArrayList<String> list = runCommand("/system/bin/sh", cmds);
            StringBuilder builder = new StringBuilder();
            // Lines are joined without separators, which is enough for a substring check against
            // one ls line.
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i));
            }

            // a setuid su binary owned by root
            rootState = builder.toString().contains("-rwsr-sr-x root     root");

        } catch (Exception e) {
            e.printStackTrace();
            Logc.error(e.getMessage());
        }
        return rootState;
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tele = getTelephonyManager(context);
        if (tele == null) {
            return "";
        }
        return tele.getSimOperator();
    }

    /**
     * Returns null for a null context or when the service is not a TelephonyManager, so callers
     * only need a null check.
     */
    private static TelephonyManager getTelephonyManager(Context context) {
        if (context == null) {
            return null;
        }
        Object obj = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (obj instanceof TelephonyManager) {
            return (TelephonyManager) obj;
        }
        return null;
    }

    public static String getVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();// 获得包管理器
            PackageInfo pm1 = pm.getPackageInfo(context.getPackageName(), 0);
            // The int version code is turned into text; a failed lookup gives "".
            return "" + pm1.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            Logc.error(e.getMessage());
        }
        return "";
    }

    /**
     * Returns "" only when the lookup throws.
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();// 获得包管理器
            PackageInfo pm1 = pm.getPackageInfo(context.getPackageName(), 0);
            return pm1.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            Logc.error(e.getMessage());
        }
        return "";
    }

    /**
     * Counts the entries in /sys/devices/system/cpu whose names are "cpu" followed by exactly one
     * digit; it returns 0 when the directory cannot be listed.
     */
    public static int getCpuCoreCount() {
        int maxCpu = 0;

        //Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // listFiles returns null when the directory cannot be read.
            maxCpu = files == null ? 0 : files.length;
        } catch (Exception e) {
        }
        return maxCpu;
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getScreenResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        String screenResolution;
        // The shorter side always comes first, so a 1080 by 1920 screen gives "1080x1920" in
        // either orientation; equal sides take the else branch and give the same text.
        if (dm.heightPixels > dm.widthPixels) {
            screenResolution = dm.widthPixels + "x" + dm.heightPixels;
        } else {
            screenResolution = dm.heightPixels + "x" + dm.widthPixels;
        }
        return screenResolution;
    }

    /**
     * Parses the first line of the cpu0 minimum frequency file; a missing file, an empty line or
     * text that is not a number gives 0.
     */
    public static int getCpuMinFreq() {
        BufferedReader bufferedReader = null;
        int min_frequency = 0;
        try {
            FileReader fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
            bufferedReader = new BufferedReader(fr);
            String text = bufferedReader.readLine();
            if (text != null && !text.equals("")) {
                min_frequency = Integer.valueOf(text.trim());
            }
        } catch (Exception e) {

        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return min_frequency;
    }

    /**
     * Works like getCpuMinFreq, but reads the maximum frequency file.
     */
    public static int getCpuMaxFreq() {
        BufferedReader bufferedReader = null;
        int max_frequency = 0;
        try {
            FileReader fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            bufferedReader = new BufferedReader(fr);
            String text = bufferedReader.readLine();
            if (text != null && !text.equals("")) {
                max_frequency = Integer.valueOf(text.trim());
            }
        } catch (Exception e) {

        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return max_frequency;

    }

    /**
     * Returns the short standard-time name in US English; passing false means daylight time is
     * never reflected.
     */
    public static String getTimeZoneName() {
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getDisplayName(false, TimeZone.SHORT, Locale.US);
    }

    /**
     * Reads cpu0's scaling_cpu_max_num file. When that file is absent it falls back to counting
     * cpu directories; an empty line or any other error gives 0.
     */
    public static int getMaxCpuNum() {
        BufferedReader bufferedReader = null;
        String scaling_cpu_num_path = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cpu_max_num";
        int max_cpu_num = 0;
        try {
            // The FileReader constructor throws FileNotFoundException when the path is missing,
            // and that exception starts the fallback below.
            FileReader fr = new FileReader(scaling_cpu_num_path);
            bufferedReader = new BufferedReader(fr);
            String max_num = bufferedReader.readLine();
            if (max_num != null && !max_num.equals("")) {
                max_cpu_num = Integer.valueOf(max_num.trim());
            }
            return max_cpu_num;
        } catch (FileNotFoundException e) {
            // no scaling info, fall back to counting the cpu directories
            max_cpu_num = getCpuCoreCount();
            return max_cpu_num;
        } catch (Exception e) {

        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return String.valueOf(dm.widthPixels);
    }

    /**
     * Calls the static get(String) of android.os.SystemProperties through reflection; it returns
     * "" when the class or method cannot be reached or the value is null.
     */
    private static String getSystemProperty(String propName) {
        String line = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            if ((line = (String) get.invoke(null, propName)) != null) {
                return line;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logc.error(ex.getMessage());
        }
        return "";
    }

    /**
     * Returns the Wi-Fi IPv4 address when Wi-Fi is on and has an address. Otherwise it returns the
     * first non-loopback address of any interface, or "" if there is none.
     */
    public static String getIpAddress2(Context context) {
        // 如果打开WIFI，则取WIFI的IP
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        boolean isWifiOpen = wifiManager.isWifiEnabled();
        // 若是wifi打开状态
        if (isWifiOpen && wifiManager.getConnectionInfo().getIpAddress() != 0) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAdd = (int) wifiInfo.getIpAddress();
            return (intToIp(ipAdd));
        } else {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // The first non-loopback address found wins, in the order the interfaces
                        // are listed, and it may be an IPv6 address.
                        if (!inetAddress.isLoopbackAddress()) {
                            String ipAddress = inetAddress.getHostAddress()
                                    .toString();
                            return ipAddress;
                        }
                    }
                }
            } catch (SocketException ex) {
                Logc.error("getIpAdress exception:" + ex.toString());
            }
        }
        return "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * Whether a system alarm clock is set to ring.
     */
    public static boolean isAlarmSet(Context context) {
        // Without an AlarmManager the answer is false.
        android.app.AlarmManager am = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        return am != null && am.getNextAlarmClock() != null;
    }

    /**
     * The id this device reports to the push and statistics servers; see DeviceIdUtil.
     */
    public static String getDeviceId(Context context) {
        return DeviceIdUtil.getDeviceId(context);
    }

    /**
     * Returns exactly what getDeviceId returns.
     */
    public static String getImei(Context context) {
        return DeviceIdUtil.getDeviceId(context);
    }
}
