/*
 * Holds the backend endpoint paths used by the device features as public static strings, grouped
 * into two nested classes. Every path is built as "/" + AppDelegate.getHttpVersion() + a fixed
 * suffix, so a version of "v1" gives "/v1/device/getBind". The strings are computed once, when
 * each nested class is first used, so the version must already be available at that moment; later
 * version changes are not picked up. The fields are not final.
 */
package com.calsalio.device.logic.utils;

import com.calsalio.basic.AppDelegate;

/**
 * desc 设备服务后台配置
 */
public class DeviceBizConfigPath {

    /**
     * Paths for device binding, protocol lists, configuration get and set, runtime and error data,
     * data upload, and user authorization. GETDEVICEINFO builds the same path as
     * DevDetail.DEV_DETAIL, so a change to that endpoint belongs in both classes.
     */
    public static class DeviceControl {

        /**
         * 获取设备绑定信息
         */
        public static String GETBIND = "/" + AppDelegate.getHttpVersion() + "/device/getBind";
        /**
         * 通过产品ID获取协议列表
         */
        public static String GETPROTOCOLLISTBYPRODUCTID = "/" + AppDelegate.getHttpVersion() + "/device/protoManage/getProtocolListByProductId";
        /**
         * 修改设备配置参数
         */
        public static String SETCONFIG = "/" + AppDelegate.getHttpVersion() + "/device/config/set";
        /**
         * 用户获取设备配置信息
         */
        public static String GETCONFIG = "/" + AppDelegate.getHttpVersion() + "/device/config/get";
        /**
         * 获取设备信息
         */
        public static String GETDEVICEINFO = "/" + AppDelegate.getHttpVersion() + "/device/getDeviceInfo";

        /**
         * 统一的获取运行时数据接口
         */
        public static String GETRUN = "/" + AppDelegate.getHttpVersion() + "/device/data/get";

        /**
         * 获取错误日志历史列表接口
         */
        public static String GETERRORDATA = "/" + AppDelegate.getHttpVersion() + "/device/data/getErrorData";

        /**
         * 上传设备数据
         */
        public static String UPLOADBLEDATA = "/" + AppDelegate.getHttpVersion() + "/device/data/upload";

        /**
         * 上传设备数据(通用)
         */
        public static String UPLOADBLEDATA2 = "/" + AppDelegate.getHttpVersion() + "/device/data/common/upload";

        /**
         * 获取已经授权用户列表
         */
        public static String GETDEVICEAUTHUSER = "/" + AppDelegate.getHttpVersion() + "/device/auth/getDeviceAuthUser";

        /**
         * 获取用户账户信息
         */
        public static String GETUSERBYACCOUNT = "/" + AppDelegate.getHttpVersion() + "/user/getUserByAccount";

        /**
         * 授权用户使用
         */
        public static String INVITE = "/" + AppDelegate.getHttpVersion() + "/device/auth/invite";

        /**
         * 取消已授权用户
         */
        public static String DEL = "/" + AppDelegate.getHttpVersion() + "/device/auth/del";

        /**
         * 数字通道从后台获取信息
         */
        public static String GET_DIGITAL_PATH = "/" + AppDelegate.getHttpVersion() + "/device/getParamValue";

    }

    /**
     * Paths for device details, rename and unbind, room management, and firmware upgrade. The
     * check, confirm, progress and confirmSuccess paths serve the general upgrade flow. The two
     * wifi paths sit under /device/upgrade/wifi for the WiFi module variant.
     */
    public static class DevDetail {
        /**
         * 获取设备详细信息
         */
        public static String DEV_DETAIL = "/" + AppDelegate.getHttpVersion() + "/device/getDeviceInfo";
        /**
         * 修改设备名字，位置
         */
        public static String DEV_UPDATE = "/" + AppDelegate.getHttpVersion() + "/device/update";
        /**
         * 设备删除
         */
        public static String DEV_UNBIND = "/" + AppDelegate.getHttpVersion() + "/device/unbind";
        /**
         * 设备固件更新信息 升级
         */
        public static String DEV_UPGRADE_CHECK = "/" + AppDelegate.getHttpVersion() + "/device/upgrade/check";
        /**
         * 设备固件更新信息 升级确认
         */
        public static String DEV_UPGRADE_CONFIRM = "/" + AppDelegate.getHttpVersion() + "/device/upgrade/confirm";
        /**
         * 设备固件更新进度
         */
        public static String DEV_UPGRADE_PROGRESS = "/" + AppDelegate.getHttpVersion() + "/device/upgrade/progress";
        /**
         * 设备固件更新信息 升级确认成功
         */
        public static String DEV_UPGRADE_CONFIRM_SUCCESS = "/" + AppDelegate.getHttpVersion() + "/device/upgrade/confirmSuccess";

        /**
         * 房间列表信息
         */
        public static String DEV_ROOM_LIST = "/" + AppDelegate.getHttpVersion() + "/user/room/list";
        /**
         * 新增一个房间信息
         */
        public static String DEV_ROOM_ADD = "/" + AppDelegate.getHttpVersion() + "/user/room/add";
        /**
         * 删除房间列表中一个房间
         */
        public static String DEV_ROOM_DEL = "/" + AppDelegate.getHttpVersion() + "/user/room/delete";

        /**
         * WiFi 设备升级
         */
        public static String DEV_UPGRADE_WIFI_CONFIRM = "/" + AppDelegate.getHttpVersion() + "/device/upgrade/wifi/confirm";
        /**
         * WiFi 设备固件更新信息 升级
         */
        public static String DEV_UPGRADE_WIFI_CHECK = "/" + AppDelegate.getHttpVersion() + "/device/upgrade/wifi/check";

    }
}
