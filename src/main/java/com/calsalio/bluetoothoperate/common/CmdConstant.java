package com.calsalio.bluetoothoperate.common;

import com.calsalio.bluetoothoperate.mode.CmdIndexConstant;

/**
 * 指令标识（2字节，高位在前），设备应答的标识为App指令加0xA000
 */
public class CmdConstant {

    public static final byte[] HET_COMMAND_AUTH_APP = toBytes(CmdIndexConstant.HET_COMMAND_AUTH_APP);
    public static final byte[] HET_COMMAND_AUTH_DEV = toBytes(CmdIndexConstant.HET_COMMAND_AUTH_DEV);
    public static final byte[] HET_COMMAND_GET_TIME_APP = toBytes(CmdIndexConstant.HET_COMMAND_GET_TIME_APP);
    public static final byte[] HET_COMMAND_SET_TIME_APP = toBytes(CmdIndexConstant.HET_COMMAND_SET_TIME_APP);
    public static final byte[] HET_COMMAND_GET_HISTORY_DATA_COUNT_APP = toBytes(CmdIndexConstant.HET_COMMAND_GET_HISTORY_DATA_COUNT_APP);
    public static final byte[] HET_COMMAND_GET_HISTORY_DATA_APP = toBytes(CmdIndexConstant.HET_COMMAND_GET_HISTORY_DATA_APP);
    public static final byte[] HET_COMMAND_GET_REAL_TIME_DATA_APP = toBytes(CmdIndexConstant.HET_COMMAND_GET_REAL_TIME_DATA_APP);
    public static final byte[] HET_COMMAND_BIND_APP = toBytes(CmdIndexConstant.HET_COMMAND_BIND_APP);
    public static final byte[] HET_COMMAND_SURE_HISTORY_DATA_APP = toBytes(CmdIndexConstant.HET_COMMAND_SURE_HISTORY_DATA_APP);
    public static final byte[] HET_COMMAND_CLEAR_HISTORY_DATA_APP = toBytes(CmdIndexConstant.HET_COMMAND_CLEAR_HISTORY_DATA_APP);
    public static final byte[] HET_COMMAND_CONFIG_DATA_APP = toBytes(CmdIndexConstant.HET_COMMAND_CONFIG_DATA_APP);
    public static final byte[] HET_COMMAND_RUN_DATA_APP = toBytes(CmdIndexConstant.HET_COMMAND_RUN_DATA_APP);
    public static final byte[] HET_COMMAND_RUN_DATA_DEV = toBytes(CmdIndexConstant.HET_COMMAND_RUN_DATA_DEV);

    static byte[] toBytes(int cmd) {
        return new byte[]{(byte) ((cmd >> 8) & 0xFF), (byte) (cmd & 0xFF)};
    }

    /**
     * 开放平台协议（0x3A帧头）的指令
     */
    public static class HetCmdConstant {
        public static final byte[] HET_COMMAND_AUTH_APP = toBytes(CmdIndexConstant.HET_COMMAND_AUTH_APP);
        public static final byte[] HET_COMMAND_AUTH_DEV = toBytes(CmdIndexConstant.HET_COMMAND_AUTH_DEV);
        public static final byte[] HET_COMMAND_GET_TIME_APP = toBytes(CmdIndexConstant.HET_COMMAND_GET_TIME_APP);
        public static final byte[] HET_COMMAND_GET_TIME_DEV = toBytes(CmdIndexConstant.HET_COMMAND_GET_TIME_DEV);
        public static final byte[] HET_COMMAND_SET_TIME_APP = toBytes(CmdIndexConstant.HET_COMMAND_SET_TIME_APP);
        public static final byte[] HET_COMMAND_SET_TIME_DEV = toBytes(CmdIndexConstant.HET_COMMAND_SET_TIME_DEV);
        public static final byte[] HET_COMMAND_GET_HISTORY_DATA_COUNT_APP = toBytes(CmdIndexConstant.HET_COMMAND_GET_HISTORY_DATA_COUNT_APP);
        public static final byte[] HET_COMMAND_GET_HISTORY_DATA_COUNT_DEV = toBytes(CmdIndexConstant.HET_COMMAND_GET_HISTORY_DATA_COUNT_DEV);
        public static final byte[] HET_COMMAND_GET_HISTORY_DATA_APP = toBytes(CmdIndexConstant.HET_COMMAND_GET_HISTORY_DATA_APP);
        public static final byte[] HET_COMMAND_GET_HISTORY_DATA_DEV = toBytes(CmdIndexConstant.HET_COMMAND_GET_HISTORY_DATA_DEV);
        public static final byte[] HET_COMMAND_GET_REAL_TIME_DATA_APP = toBytes(CmdIndexConstant.HET_COMMAND_GET_REAL_TIME_DATA_APP);
        public static final byte[] HET_COMMAND_GET_REAL_TIME_DATA_DEV = toBytes(CmdIndexConstant.HET_COMMAND_GET_REAL_TIME_DATA_DEV);
        public static final byte[] HET_COMMAND_BIND_APP = toBytes(CmdIndexConstant.HET_COMMAND_BIND_APP);
        public static final byte[] HET_COMMAND_BIND_DEV = toBytes(CmdIndexConstant.HET_COMMAND_BIND_DEV);
        public static final byte[] HET_COMMAND_SURE_HISTORY_DATA_APP = toBytes(CmdIndexConstant.HET_COMMAND_SURE_HISTORY_DATA_APP);
        public static final byte[] HET_COMMAND_CLEAR_HISTORY_DATA_APP = toBytes(CmdIndexConstant.HET_COMMAND_CLEAR_HISTORY_DATA_APP);
        public static final byte[] HET_COMMAND_CLEAR_HISTORY_DATA_DEV = toBytes(CmdIndexConstant.HET_COMMAND_CLEAR_HISTORY_DATA_DEV);
        public static final byte[] HET_COMMAND_CONFIG_DATA_APP = toBytes(CmdIndexConstant.HET_COMMAND_CONFIG_DATA_APP);
        public static final byte[] HET_COMMAND_CONFIG_DATA_DEV = toBytes(CmdIndexConstant.HET_COMMAND_CONFIG_DATA_DEV);
        public static final byte[] HET_COMMAND_RUN_DATA_APP = toBytes(CmdIndexConstant.HET_COMMAND_RUN_DATA_APP);
        public static final byte[] HET_COMMAND_RUN_DATA_DEV = toBytes(CmdIndexConstant.HET_COMMAND_RUN_DATA_DEV);
        // MCU升级：确认升级0x42、升级包个数0x43、升级数据0x44
        public static final byte[] HET_COMMAND_MCU_SURE_UPGRADE_APP = toBytes(0x42);
        public static final byte[] HET_COMMAND_MCU_SURE_UPGRADE_DEV = toBytes(0xA042);
        public static final byte[] HET_COMMAND_MCU_COUNT_UPGRADE_APP = toBytes(0x43);
        public static final byte[] HET_COMMAND_MCU_COUNT_UPGRADE_DEV = toBytes(0xA043);
        public static final byte[] HET_COMMAND_MCU_DATA_UPGRADE_APP = toBytes(0x44);
        public static final byte[] HET_COMMAND_MCU_DATA_UPGRADE_DEV = toBytes(0xA044);
    }

    /**
     * 旧协议（0xF2帧头、0xF3帧尾）的指令
     */
    public static class HetOldCmdConstant {
        public static final byte[] HET_COMMAND_GET_HISTORY_DATA_APP = toBytes(CmdIndexConstant.HET_COMMAND_GET_HISTORY_DATA_APP);
        public static final byte[] HET_COMMAND_GET_REAL_TIME_DATA_APP = toBytes(CmdIndexConstant.HET_COMMAND_GET_REAL_TIME_DATA_APP);
        public static final byte[] HET_COMMAND_CLEAR_HISTORY_DATA_APP = toBytes(CmdIndexConstant.HET_COMMAND_CLEAR_HISTORY_DATA_APP);
    }
}
