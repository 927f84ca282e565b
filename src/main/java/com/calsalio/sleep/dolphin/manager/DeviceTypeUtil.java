/*
 * Static predicates that classify a DeviceBean by exact matches on its device type id, subtype id
 * and, for some checks, product id. Each returns true only when every listed field equals its
 * constant. None of them handles a null bean, which throws NullPointerException at the first
 * getter.
 */
package com.calsalio.sleep.dolphin.manager;

import com.calsalio.basic.model.DeviceBean;

/**
 * 设备型号相关工具类
 */
public class DeviceTypeUtil {

    /**
     * Only type and subtype are compared, so any product id passes; e.g. a bean with type 25 and
     * subtype 25 is true whatever its product.
     */
    public static boolean isType25Sub25(DeviceBean deviceBean) {
        return (deviceBean.getDeviceTypeId() == 25) && (deviceBean.getDeviceSubtypeId() == 25);
    }

    public static boolean isType7Sub5(DeviceBean deviceBean) {
        return (deviceBean.getDeviceTypeId() == 7)
                && (deviceBean.getDeviceSubtypeId() == 5);
    }

    public static boolean isType7Sub10(DeviceBean deviceBean) {
        return (deviceBean.getDeviceTypeId() == 7)
                && (deviceBean.getDeviceSubtypeId() == 10);
    }

    /**
     * Shares type 7 and subtype 12 with isType7Sub12Product1953, so only the product id separates
     * them: product 1745 matches this check and 1953 matches the other.
     */
    public static boolean isType7Sub12Product1745(DeviceBean deviceBean) {
        return (7 == deviceBean.getDeviceTypeId()) && (12 == deviceBean.getDeviceSubtypeId())
                && (1745 == deviceBean.getProductId());
    }

    public static boolean isType7Sub14Product2117(DeviceBean deviceBean) {
        return (7 == deviceBean.getDeviceTypeId()) && (14 == deviceBean.getDeviceSubtypeId())
                && (2117 == deviceBean.getProductId());
    }

    public static boolean isType70Sub3Product2132(DeviceBean deviceBean) {
        return (70 == deviceBean.getDeviceTypeId()) && (3 == deviceBean.getDeviceSubtypeId())
                && (2132 == deviceBean.getProductId());
    }

    /**
     * Needs subtype 4, while isType14Sub3Product63 needs subtype 3 and product 63, so no bean
     * satisfies both.
     */
    public static boolean isType14Sub4(DeviceBean deviceBean) {
        return (deviceBean.getDeviceTypeId() == 14)
                && (deviceBean.getDeviceSubtypeId() == 4);
    }

    public static boolean isType17Sub2(DeviceBean deviceBean) {
        return (deviceBean.getDeviceTypeId() == 17)
                && (deviceBean.getDeviceSubtypeId() == 2);
    }

    public static boolean isType2Sub4(DeviceBean mDevice) {
        return (2 == mDevice.getDeviceTypeId()) && (4 == mDevice.getDeviceSubtypeId());
    }

    public static boolean isType11Sub1Product1755(DeviceBean deviceBean) {
        return (11 == deviceBean.getDeviceTypeId()) && (1 == deviceBean.getDeviceSubtypeId())
                && (1755 == deviceBean.getProductId());
    }

    public static boolean isType1Sub5(DeviceBean deviceBean) {
        return (deviceBean.getDeviceTypeId() == 1)
                && (deviceBean.getDeviceSubtypeId() == 5);
    }

    public static boolean isType68Sub1Product1916(DeviceBean deviceBean) {
        return (68 == deviceBean.getDeviceTypeId()) && (1 == deviceBean.getDeviceSubtypeId())
                && (1916 == deviceBean.getProductId());
    }

    public static boolean isType65Sub1(DeviceBean deviceBean) {
        return (deviceBean.getDeviceTypeId() == 65)
                && (deviceBean.getDeviceSubtypeId() == 1);
    }

    public static boolean isType75Sub1(DeviceBean deviceBean) {
        return (deviceBean.getDeviceTypeId() == 75)
                && (deviceBean.getDeviceSubtypeId() == 1);
    }

    public static boolean isType19Sub1(DeviceBean deviceBean) {
        return (deviceBean.getDeviceTypeId() == 19)
                && (deviceBean.getDeviceSubtypeId() == 1);
    }

    public static boolean isType15Sub1(DeviceBean deviceBean) {
        return (deviceBean.getDeviceTypeId() == 15)
                && (deviceBean.getDeviceSubtypeId() == 1);
    }

    public static boolean isType25Sub24(DeviceBean deviceBean) {
        return (deviceBean.getDeviceTypeId() == 25)
                && (deviceBean.getDeviceSubtypeId() == 24);
    }

    public static boolean isType7Sub12Product1953(DeviceBean deviceBean) {
        return (7 == deviceBean.getDeviceTypeId()) && (12 == deviceBean.getDeviceSubtypeId())
                && (1953 == deviceBean.getProductId());
    }

    public static boolean isType14Sub3Product63(DeviceBean deviceBean) {
        return (14 == deviceBean.getDeviceTypeId()) && (3 == deviceBean.getDeviceSubtypeId())
                && (63 == deviceBean.getProductId());
    }

    /**
     * Ignores type and subtype entirely and is true when the product id is 136, 138, 139, 4303 or
     * 2249, so it can overlap with any check that leaves the product open.
     */
    public static boolean isProductInSet(DeviceBean deviceBean) {
        return (136 == deviceBean.getProductId()
                || 138 == deviceBean.getProductId()
                || 139 == deviceBean.getProductId()
                || 4303 == deviceBean.getProductId()
                || 2249 == deviceBean.getProductId());
    }
}
