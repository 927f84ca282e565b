/*
 * Helpers that compare and parse device type codes stored in ModuleBean, and that assemble byte
 * payloads carrying Wi-Fi credentials. parseDeviceType fills the integer type and subtype that
 * isSameDeviceType later compares. buildPacket writes a fixed header followed by length-prefixed
 * fields into a buffer whose size is computed up front, and buildConfigData hands its inputs to
 * NetworkUtils.
 */
package com.calsalio.ap.sdk.util;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.NetworkUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class DeviceUtils {

    /**
     * 对比设备是否相同
     * @param t1
     * @param t2
     */
    public static boolean isSameDeviceType(ModuleBean t1, ModuleBean t2){
        // Null on either side counts as a mismatch; otherwise only type and subtype decide, and
        // other ModuleBean fields are ignored.
        if(t1==null||t2==null)
        {
            return false;
        }
        if(t1.getDevType() != t2.getDevType())
        {
            return false;
        }
        if(t1.getDevSubType() != t2.getDevSubType())
        {
            return false;
        }
        return true;
    }

    /**
     * 解析devicetype: "_" 后的前4位为十六进制主类型,后2位为十六进制子类型
     * @param deviceType
     * @return 解析成功返回 true
     */
    public static boolean parseDeviceType(ModuleBean module, String deviceType){
        if(TextUtils.isEmpty(deviceType))
        {
            return false;
        }
        // Only the segment after the first underscore is read, and characters past its sixth are
        // ignored; for example ABC_00A1B2 gives main type 0x00A1 = 161 and subtype 0xB2 = 178.
        String[] s = deviceType.split("_");
        if(s!=null && s.length>1)
        {
            String type = s[1];
            if(type.length()<6)
            {
                return false;
            }
            String devType = type.substring(0,4);
            String devSubType = type.substring(4,6);
            // Both values are parsed before either setter runs, so a bad hex digit leaves module
            // unchanged; a null module also lands in the catch and returns false.
            try{
                int mainType = Integer.parseInt(devType,16);
                int subType = Integer.parseInt(devSubType,16);
                module.setDevType(mainType);
                module.setDevSubType(subType);
                return true;
            }catch (Exception e)
            {
                Logc.d("uu==== parseDeviceType:"+deviceType+" exception:"+e.getMessage());
                return false;
            }
        }
        return false;
    }


    /**
     * buildPacket
     *
     * @param context
     * @param randomNum
     * @param ssid
     * @param password
     * @param hostType
     * @param key
     * @param value
     * @return
     */
    public static byte[] buildPacket(Activity context, String randomNum, String ssid, String password, byte hostType, String key, String value)
    {
        // The password is logged only as masked or null, and hostType 0, 1 or any other value
        // selects one of three environment labels.
        Logc.debug("=randoms:" + randomNum + ",ssid:" + ssid + ",password:" + (password == null ? "null" : "******") + ",hostType:" + hostType + "," + (hostType == 0 ? "正式环境" : (hostType == 1 ? "预发布" : "测试环境")));
        int securityMode = NetworkUtils.getWifiSecurityType(context,ssid);

          int ssidLen = ssid.getBytes().length;

        int passwordLen = 0;
        if (password != null) {
            passwordLen = password.length();
        }

        int keyLen = key.length();
        int valueLen = value.length();

        // Capacity counts 8 bytes of randomNum, 1 header byte, 2 length bytes before ssid and
        // password, and 2 before key and value. Password, key and value are counted in characters,
        // so each must encode to one byte per character and randomNum to exactly 8 bytes.
        // Otherwise put throws BufferOverflowException or trailing zero bytes remain.
        ByteBuffer buffer = ByteBuffer.allocate(ssidLen + passwordLen + 2 + 8 + 1 + keyLen + valueLen + 2);
        buffer.put(randomNum.getBytes());
        // hostType fills the high four bits and the security mode the low four, so hostType 1 with
        // mode 3 gives 0x13; the mode must stay within 0..15 to keep the two halves apart.
        byte type = (byte) (hostType << 4);
        byte mode = (byte) securityMode;
        byte ss = (byte) (type | mode);
        buffer.put(ss);
        // Each length is stored in a single byte, so values above 255 wrap; for example 300 is
        // written as 44.
        buffer.put((byte) ssidLen);
        buffer.put((byte) passwordLen);
        buffer.put(ssid.getBytes());
        if (password != null) {
            buffer.put(password.getBytes());
        }
        buffer.put((byte) keyLen);
        buffer.put((byte) valueLen);
        buffer.put(key.getBytes());
        buffer.put(value.getBytes());
        ((Buffer) buffer).flip();
        // array() returns the whole backing array regardless of position, so the result always has
        // exactly the allocated length.
        return buffer.array();
    }



    /**
     * buildConfigData
     *
     * @param context
     * @param randomNum
     * @param ssid
     * @param password
     * @param hostType
     * @return
     */
    public static byte[] buildConfigData(Activity context, String randomNum, String ssid, String password, byte hostType)
    {
        Logc.debug("randoms:" + randomNum + ",ssid:" + ssid + ",password:" + (password == null ? "null" : "******") + ",hostType:" + hostType + "," + (hostType == 0 ? "正式环境" : (hostType == 1 ? "预发布" : "测试环境")));
        // The password is masked in the log, and the actual encoding is done by
        // NetworkUtils.buildPayload.
        return NetworkUtils.buildPayload(context, randomNum, ssid, password, hostType);
    }
}
