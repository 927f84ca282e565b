/*
 * Helpers for BLE binding: a case-insensitive prefix test, a device type check, parsing of
 * slash-separated rule strings into RuleModel, and copying a scanned BelDetailBean into a
 * ModuleBean.
 */
package com.calsalio.bind.ble.util;

import android.text.TextUtils;

import com.calsalio.bind.ble.bean.BelDetailBean;
import com.calsalio.bind.ble.bean.RuleModel;
import com.calsalio.bind.util.StringUtil;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;

/**
 * 工具类
 */

public class BleDataUtil {

    public static boolean startsWithIgnoreCase(String str1, String str2) {

        // Null or empty arguments give false, so unlike String.startsWith an empty prefix never
        // matches; ("HET-01", "het") gives true.
        if ((str1 == null || str1.equalsIgnoreCase("")) || (str2 == null || str2.equalsIgnoreCase(""))) {
            return false;
        } else {
            return str1.toLowerCase().startsWith(str2.toLowerCase());
        }

    }



    /**
     * Determine whether the device type is supported
     *
     * @param devType devtype
     * @return true for device types 1 and 26
     */
    public static boolean isSupportedDevType(int devType) {
        return devType == 1 || devType == 26;
    }

    /**
     * Parsing configuration file
     *
     * @param s
     * @return
     */
    public static RuleModel parseRule(String s) {
        if (s == null) {
            return null;
        }
        RuleModel rm = null;
        if (s != null && !s.equalsIgnoreCase("")) {
            String[] data = s.split("/", 4);
            int length = data.length;
            if (length > 3) {// At least four fields
                rm = new RuleModel();

                String version = data[0];
                String type = data[1];

                String nomac = data[2];

                String broadcastpattern = data[3];

                // Non-numeric fields become 0 rather than failing the whole rule.
                rm.setVersion(StringUtil.isNumeric(version) ? Integer.valueOf(version) : 0);
                rm.setType(StringUtil.isNumeric(type) ? Integer.valueOf(type) : 0);
                rm.setNomac(StringUtil.isNumeric(nomac) ? Integer.valueOf(nomac) : 0);
                rm.setBroadcastPattern(broadcastpattern);
                Logc.d(rm.toString());
            }
        }
        return rm;
    }

    public static void fillModule(BelDetailBean bleDetailBean, ModuleBean model) {
        String name = bleDetailBean.getName();
        String mac = bleDetailBean.getMac();
        String devTypeId = bleDetailBean.getDevTypeId();
        String devSubTypeId = bleDetailBean.getDevSubTypeId();
        String brandId = bleDetailBean.getBrandId();
        String deviceCode = bleDetailBean.getDeviceCode();
        int signal = bleDetailBean.getSignal();
        model.setDevMacAddr(mac);
        model.setModule(bleDetailBean);

        // Fills gaps on the bean, not the model: an empty type or subtype from the scan takes the
        // model's value as a decimal string.
        if (TextUtils.isEmpty(bleDetailBean.getDevTypeId())) {
            // Fall back to the module's device type
            bleDetailBean.setDevTypeId("" + model.getDevType());
        }

        if (TextUtils.isEmpty(bleDetailBean.getDevSubTypeId())) {
            // Fall back to the module's device subtype
            bleDetailBean.setDevSubTypeId("" + model.getDevSubType());
        }


        model.setBindType(2);
        // An empty brand and brand 0 both map to 1. A brandId set by parseHetProtocol is always
        // decimal; a non-decimal value would make Integer.valueOf throw NumberFormatException.
        if (TextUtils.isEmpty(brandId)) {
            model.setBrandId(1);
        } else {
            int brandIdValue = Integer.valueOf(brandId);
            model.setBrandId(brandIdValue == 0 ? 1 : brandIdValue);//默认是1
        }

    }

}
