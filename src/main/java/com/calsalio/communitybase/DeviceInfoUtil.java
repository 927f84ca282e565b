/*
 * Builds a per-device id string from the Android ID and, where permitted, telephony identifiers,
 * and exposes the SDK level and model name from Build.
 */
package com.calsalio.communitybase;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.calsalio.log.Logc;

import java.util.UUID;

/**
 * <b>Description:手机唯一设备码获取工具类</b>
 */
public class DeviceInfoUtil {
    public static String getDeviceUuid(Context context) {
        String deviceId = "";
        String tmDevice = "";
        String tmSerial = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // From API 23 the SIM serial is read only when READ_PHONE_STATE is not denied, and the
            // device id is never read, so tmDevice stays empty.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED) {
                    tmSerial = "" + tm.getSimSerialNumber();
                }
            } else {
                tmDevice = "" + tm.getDeviceId();
                tmSerial = "" + tm.getSimSerialNumber();
            }
            // Concatenating with an empty string turns a null value into the text null, so
            // hashCode is never called on null.
            String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The Android ID hash forms the high 64 bits; the device id hash shifted up 32 bits
            // and ORed with the SIM serial hash forms the low 64 bits.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            deviceId = deviceUuid.toString();
        } catch (Exception e) {
            Logc.error("get imei error", e.toString());
        }
        return deviceId;

    }

    public static int getSdkVersion(){
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel(){
        return Build.MODEL;
    }
}
