/*
 * Holds shared constants for the community module: Android request and result codes, string keys
 * under which H5 package, plug-in, device, version and signing data are stored or passed, protocol
 * version strings, and upgrade-check endpoint paths. Most fields are compile-time constants. The
 * last three are mutable statics, and the two URL paths are built once when the class is first
 * initialized.
 */
package com.calsalio.communitybase;

import com.calsalio.basic.AppDelegate;

public class AppConstants {
    public static final String h5PackParamJsonKey = "H5_PACK_PARAM_JSON";
    /**
     * Request codes run one apart from 0x03E8 to 0x03EC. The result codes below reuse those
     * values, so firstResultCode equals firstRequestCode and fifthResultCode equals
     * fifthRequestCode. The sixth and seventh result codes continue upward to 0x03EE.
     */
    public static final int firstRequestCode = 0x03E8;
    public static final int secondRequestCode = 0x03E9;
    public static final int thirdRequestCode = 0x03EA;
    public static final int fourthRequestCode = 0x03EB;
    public static final int fifthRequestCode = 0x03EC;
    public static final int firstResultCode = 0x03e8;
    public static final int thirdResultCode = 0x03ea;
    public static final int fourthResultCode = 0x03eb;
    public static final int fifthResultCode = 0x03ec;
    public static final int sixthResultCode = 0x03ed;
    public static final int seventhResultCode = 0x03ee;
    /**
     * This is a fixed version string. The two keys that follow name where bridge version values
     * are stored or read; they are not versions themselves.
     */
    public static final String sdkVersion = "2.0.0";
    public static final String jsBridgeVersionKey = "JS_BRIDGE_VERSION";
    public static final String appJsBridgeVersionKey = "APP_JS_BRIDGE_VERSION";//用于H5获取 APP JS Bridge的版本号
    /**
     * Protocol versions are held as strings, not numbers. protocolVersionFiveAlt carries the same
     * value as protocolVersionFive.
     */
    public static final String protocolVersionFive = "5";
    public static final String protocolVersionSix = "6";
    public static final String protocolVersionFiveAlt = "5";
    public static final String appSignKey = "APP_SIGN";
    /** H5 上面显示 版本号公共sdk的版本号 */
    public static final String h5ComSdkKey = "H5_COM_SDK" ;
    /** H5两个产品id相关 */
    public static final String h5ProductIdUrlDevKey = "H5_PRODUCTID_URL_DEV";
    /** 请求版本 或者正式 产品id 版本号 */
    public static final String h5ProductIdVersionKey = "H5_PRODUCTID_VERSION";
    /** H5两个产品id相关的下载size */
    public static final String h5ProductIdSizeKey = "H5_PRODUCTID_SIZE";
    /** 请求虚拟机的版本号 */
    public static final String h5VirtualVersionKey =  "H5_VIRTUAL_VERSION ";
    /** H5的插片信息 */
    public static final String h5PlugBeanKey = "H5_PLUG_BEAN";
    /** H5插片信息 插片路径 */
    public static final String h5PlugPathBeanKey = "H5_PLUG_PATH_BEAN";
    /** H5 虚拟机 相关信息 */
    public static final String h5VirtualBeanKey = "H5_VIRTUAL_BEAN";
    /** 是否强制升级 */
    public static final String forceUpgradeKey = "FORCE_UPGRADE";
    /** 是否有新版本 */
    public static final String hasNewVersionKey = "HAS_NEW_VERSION";
    /** 普通包的大小 */
    public static final String h5CommonSizeKey =  "H5_COMMON_SIZE";
    /** 用于存储当前app签名值 */
    public static final String currentAppSignKey = "CURRENT_APP_SIGN";
    /** 插片的意图bean */
    public static final String h5PlugIntentBeanKey = "H5_PLUG_INTENT_BEAN";
    /** 消息处理bean */
    public static final String h5PlugServiceMsgKey =  "H5_PLUG_SERVICE_MSG";
    /** 消息处理bean 状态数据 */
    public static final String h5PlugServiceMsgStatusDataKey =  "H5_PLUG_SERVICE_MSG_STATUES_DATA";
    /** 设备插片 */
    public static final String h5DevicePlugBeanKey =  "H5_DEVICE_PLUG_BEAN";
    /** 消息处理bean 状态 */
    public static final String h5PlugServiceMsgStatusKey = "H5_PLUG_SERVICE_MSG_STATUES";
    /** 本地设备信息 */
    public static final String deviceBeanKey =  "DEVICE_BEAN ";
    /** 传递给插片的信息 两个key 一个普通包名一个特殊包名 */
    public static final String h5PackParamBeanKey =  "HH5_PACK_PARAM_BEAN= ";

    //	app升级检测接口
    public static String upgradeUrl = "/" + AppDelegate.getHttpVersion() + "/app/cms/app/upgrade/get";

    //最新版本检测接口
    public static String latestVersionUrl = "/" + AppDelegate.getHttpVersion() + "/app/cms/app/upgrade/getLatestVersion";
    /**
     * The two URLs above call AppDelegate.getHttpVersion() during static initialization, so they
     * keep whatever version it returns when this class is first used. Because they are non-final
     * statics, they can be reassigned at runtime, like upgradeVersion.
     */
    public static String upgradeVersion = "1.1";
}
