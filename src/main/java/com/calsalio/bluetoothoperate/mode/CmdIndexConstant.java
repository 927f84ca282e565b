/*
 * Integer command codes placed into CmdInfo.setCmd by the manager's helpers, for example 55 by
 * getRealData and 49 by getHistoryData. The top-level entries come in App/Device pairs in which
 * the Device value equals the App value plus 40960 (0xA000), for example 34 and 40994.
 * DeviceInfoConstant holds a consecutive run from 0x03f3 to 0x03fc, reached as
 * CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_BATTERY.
 */
package com.calsalio.bluetoothoperate.mode;

/**
 * All values are non-zero, so any of them passes the cmd check in CmdInfo.checkReadPacket.
 */
public class CmdIndexConstant {


    // 鉴权App
    public static final int  HET_COMMAND_AUTH_APP = 32;
    // 鉴权Device
    public static final int  HET_COMMAND_AUTH_DEV = 40992;
    // 获取时间App
    public static final int  HET_COMMAND_GET_TIME_APP = 34;
    // 获取时间Device
    public static final int  HET_COMMAND_GET_TIME_DEV = 40994;
    // 设置时间App
    public static final int  HET_COMMAND_SET_TIME_APP = 35;
    // 设置时间Device
    public static final int  HET_COMMAND_SET_TIME_DEV = 40995;
    // 历史数据包个数App
    public static final int  HET_COMMAND_GET_HISTORY_DATA_COUNT_APP = 48;
    // 历史数据包个数Device
    public static final int  HET_COMMAND_GET_HISTORY_DATA_COUNT_DEV = 41008;
    // 获取历史数据App
    public static final int  HET_COMMAND_GET_HISTORY_DATA_APP = 49;
    // 获取历史数据Device
    public static final int  HET_COMMAND_GET_HISTORY_DATA_DEV = 41009;
    // 获取实时数据App
    public static final int HET_COMMAND_GET_REAL_TIME_DATA_APP = 55;
    // 获取实时数据Device
    public static final int HET_COMMAND_GET_REAL_TIME_DATA_DEV = 41015;
    // 绑定App
    public static final int HET_COMMAND_BIND_APP = 50;
    // 绑定Device
    public static final int HET_COMMAND_BIND_DEV = 41010;
    // 确认获取历史数据App
    public static final int HET_COMMAND_SURE_HISTORY_DATA_APP = 41017;
    // 清除历史数据App
    public static final int HET_COMMAND_CLEAR_HISTORY_DATA_APP = 53;
    // 确认清除历史数据Device
    public static final int HET_COMMAND_CLEAR_HISTORY_DATA_DEV = 41013;
    // 发送配置数据App
    public static final int HET_COMMAND_CONFIG_DATA_APP = 64;
    // 发送配置数据Device
    public static final int HET_COMMAND_CONFIG_DATA_DEV = 41024;
    // 发送运动数据App
    public static final int HET_COMMAND_RUN_DATA_APP = 65;
    // 发送运动数据Device
    public static final int HET_COMMAND_RUN_DATA_DEV = 41025;




    /**
     * 蓝牙标准指令集，这里只列出了部分
     */
    public class DeviceInfoConstant {
        /**
         * 蓝牙标准设备信息的命令集合
         */

        public static final int HET_COMMAND_BATTERY = 0x03f3; // 电量
        /**
         * These values continue one by one after the battery code, 0x03f3.
         */
        public static final int HET_COMMAND_SYSTEM_ID = 0x03f4; // 设备ID
        public static final int HET_COMMAND_MODEL_NUMBER = 0x03f5; //MODEL数字
        public static final int HET_COMMAND_SERIAL_NUMBER = 0x03f6; //SERIAL数字
        public static final int HET_COMMAND_FIRMWARE_REVISION = 0x03f7; //固件修订版
        /**
         * 0x3f8 is the same value as 0x03f8; only the written form differs.
         */
        public static final int HET_COMMAND_HARDWARE_REVISION = 0x3f8; // 硬件版本
        public static final int HET_COMMAND_SOFTWARE_REVISION = 0x03f9; // 软件版本
        public static final int HET_COMMAND_MANUFACTURE_NAME = 0x03fa; // 品牌名称
        public static final int HET_COMMAND_CERTIFICATION = 0x03fb; // 认证
        public static final int HET_COMMAND_PNP_ID = 0x03fc;// PNP
    }
}
