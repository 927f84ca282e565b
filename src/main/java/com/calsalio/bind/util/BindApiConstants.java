/*
 * String constants for the binding HTTP API: ParamKeys holds request parameter names and UrlPaths
 * holds endpoint paths. Most paths are built once, when UrlPaths is loaded, by putting a slash and
 * the value of AppDelegate.getHttpVersion() in front. A version set after loading therefore never
 * reaches them. bindV5Url is the one path written out in full, without that prefix.
 */
package com.calsalio.bind.util;

import com.calsalio.basic.AppDelegate;

public class BindApiConstants {


    /**
     * Each constant's value is the exact key string; for example, DEVICE_TYPE_ID is deviceTypeId.
     */
    public static class ParamKeys {
        public static final String DEVICE_TYPE_ID = "deviceTypeId";
        public static final String MAC = "mac";
        public static final String DEVICE_IDENTIFIER = "deviceIdentifier";
        public static final String DEVICE_PARAM = "deviceParam";
        public static final String MACS = "macs";
        public static final String MAC_ADDRESS = "macAddress";
        public static final String IMEI = "imei";
        public static final String PRODUCT_ID = "productId";
        public static final String DEVICE_CODE = "deviceCode";
        public static final String BAR_CODE = "barCode";
        public static final String DEVICE_ID = "deviceId";
        public static final String VERSION = "version";
        /**
         * Unlike its neighbours, this entry holds a value, the string 1.1, rather than a parameter
         * name.
         */
        public static final String VERSION_1_1 = "1.1";
        public static final String APP_TYPE = "appType";
        public static final String TIME_ZONE = "timeZone";

        public static final String DATA_VERSION = "dataVersion";
        public static final String BIND_TYPE = "bindType";
        public static final String DEVICE_BRAND_ID = "deviceBrandId";
        public static final String DEVICE_SUBTYPE_ID = "deviceSubtypeId";
        public static final String PROTOCOL = "protocol";

        public static final String BIND_CODE = "bindCode";


    }


    /**
     * 请求接口地址
     */
    public static class UrlPaths {


        /**
         * 获取设备类型及热门设备
         */
        public static String deviceTypeAndHotUrl = "/" + AppDelegate.getHttpVersion() + "/device/getDeviceTypeAndHot";


        /**
         * 获取设备类型
         */
        public static String deviceTypeUrl = "/" + AppDelegate.getHttpVersion() + "/device/getDeviceType";


        /**
         * 是否已绑定
         */
        public static String isBindUrl = "/" + AppDelegate.getHttpVersion() + "/device/isBind";


        /**
         * 获取设备类型
         */
        public static String deviceTypeSecondUrl = "/" + AppDelegate.getHttpVersion() + "/device/getDeviceType";


        /**
         * 热门设备
         */
        public static final String hotDeviceUrl = "/" + AppDelegate.getHttpVersion() + "/device/hotDevice";

        //==================device==================

        /**
         * 设备列表
         */
        public static String productListUrl = "/" + AppDelegate.getHttpVersion() + "/device/product/list";


        /**
         * 获取绑定方式配置
         */
        public static String bindConfigUrl = "/" + AppDelegate.getHttpVersion() + "/device/getBindConfig";


        /**
         * 绑定设备
         */
        public static String bindDeviceUrl = "/" + AppDelegate.getHttpVersion() + "/device/bind";


        /**
         * 绑定设备  (v5x)
         */
        public static String bindV5Url = "/v5x/app/api/device/bind";

        /**
         * 获取绑定状态
         */
        public static String bindStateUrl = "/" + AppDelegate.getHttpVersion() + "/device/getBindState";


        /**
         * 获取产品参数
         */
        public static String paramValueUrl = "/" + AppDelegate.getHttpVersion() + "/device/getParamValue";


        /**
         * 通过产品id或编码获取产品信息
         */
        public static String productByIdOrCodeUrl = "/" + AppDelegate.getHttpVersion() + "/device/getProductByIdOrCode";


        /**
         * 通过mac地址获取产品信息
         */
        public static String productIdByMacUrl = "/" + AppDelegate.getHttpVersion() + "/device/getProductIdByMac";


        /**
         * 设置蓝牙版本
         */
        public static String bleVersionUrl = "/" + AppDelegate.getHttpVersion() + "/device/setBleVersion";


        /**
         * 用户信息
         */
        public static String userGetUrl = "/" + AppDelegate.getHttpVersion() + "/user/get";


        /**
         * 设备授权
         */
        public static String authDeviceUrl = "/" + AppDelegate.getHttpVersion() + "/device/authDevice";


        /**
         * 设置设备配置
         */
        public static String configSetUrl = "/" + AppDelegate.getHttpVersion() + "/device/config/set";

        /**
         * 获取绑定信息
         */
        public static String getBindUrl = "/" + AppDelegate.getHttpVersion() + "/device/getBind";

        // 设备接口（DeviceApiService 用）
        public static final String ROUTER = "/" + AppDelegate.getHttpVersion() + "/device/getRouter";
        /**
         * Every path from here on is final and fixed when the class loads; if getHttpVersion()
         * returns vX, LIST_DEVICES becomes /vX/device/list.
         */
        public static final String LIST_DEVICES = "/" + AppDelegate.getHttpVersion() + "/device/list";
        public static final String REPORT_DEVICE = "/" + AppDelegate.getHttpVersion() + "/device/report";
        /**
         * Copies the reference held by productByIdOrCodeUrl at class initialization, so
         * reassigning productByIdOrCodeUrl later does not change GET_PRODUCT. These aliases must
         * stay below the fields they read, because Java rejects reading a static field by its
         * simple name before its declaration.
         */
        public static final String GET_PRODUCT = productByIdOrCodeUrl;
        public static final String PARAM_VALUE = paramValueUrl;
        public static final String MAC_STATES = "/" + AppDelegate.getHttpVersion() + "/device/getMacStates";
        /**
         * BIND follows the versioned bindDeviceUrl, not the fixed bindV5Url path.
         */
        public static final String BIND = bindDeviceUrl;
        public static final String BIND_PHYSICAL = "/" + AppDelegate.getHttpVersion() + "/device/bindPhysical";
        /**
         * ALL_DEVICES, USER_INFO and DEVICE_LIST likewise keep the values that
         * deviceTypeAndHotUrl, userGetUrl and productListUrl held at load time.
         */
        public static final String ALL_DEVICES = deviceTypeAndHotUrl;
        public static final String USER_INFO = userGetUrl;
        public static final String DEVICE_LIST = productListUrl;
        public static final String SERVER_INFO = "/" + AppDelegate.getHttpVersion() + "/device/getServerInfo";
        public static final String CHECK_VERSION = "/" + AppDelegate.getHttpVersion() + "/device/checkVersion";
        public static final String GET_DEVICE = "/" + AppDelegate.getHttpVersion() + "/device/get";









    }
}
