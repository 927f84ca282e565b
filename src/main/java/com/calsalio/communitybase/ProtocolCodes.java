/*
 * Collects protocol constants: the version, section lengths and command codes, plus message types
 * under MessageTypes with their read, write, control and error codes.
 */
package com.calsalio.communitybase;

/**
 * 协议常量汇总
 */

public class ProtocolCodes {

    // 协议版本号
    public static final int VERSION = 1;

    // 协议头长度
    public static final int HEADER_LENGTH = 27;

    // 协议项长度
    public static final int ITEM_LENGTH = 18;

    // 协议尾长度
    public static final int FOOTER_LENGTH = 39;

    public static final short CMD_ACK = 1;

    public static final short CMD_START = 16391;

    /**
     * CMD_SYNC and CMD_STATUS have the same value. They cannot both be case labels in one switch,
     * and a received value matches both.
     */
    public static final short CMD_SYNC = 16385;

    public static final short CMD_DATA = 16389;

    public static final short CMD_FLAG = 16;

    public static final short CMD_MASK = 4096;

    public static final short CMD_REPLY = 16416;

    public static final short CMD_LEN = 5;

    public static final short CMD_TAIL = 7;

    public static final short CMD_END = 23;

    public static final short CMD_STATUS = 16385;

    public static final short CMD_RESULT = 16400;

    /**
     * These are negative short values. An int compared with them must hold the same negative
     * number, so a value read as unsigned needs a cast to short first.
     */
    public static final short CMD_ERROR_A = -27648;
    public static final short CMD_ERROR_B = -28160;
    public static final short CMD_ERROR_C = -27904;

    /**
     * MessageTypes and the classes nested in it are non-static inner classes. Their constants can
     * still be read through the class name because they are compile-time constants.
     */
    public final class MessageTypes {

        public static final int TYPE_QUERY = 34;

        public static final int TYPE_PARAM = 35;

        public final class ReadCodes {

            public static final short READ_SETTINGS = 270;

            public static final short READ_STATUS = 526;
        }

        public final class WriteCodes {

            public static final short WRITE_SETTINGS = 261;

            public static final short WRITE_STATUS = 1029;

            public static final short WRITE_DATA = 773;
        }

        public final class ControlCodes {

            public static final short CONTROL_ON = 260;

            public static final short CONTROL_OFF = 516;

            public static final short CONTROL_TOGGLE = 1028;

            public static final short CONTROL_RESET = 772;
        }

        public final class ErrorCodes {

            public static final short ERROR_CHECKSUM = -32512;

            public static final short ERROR_LENGTH = -32256;

            public static final short ERROR_TIMEOUT = 512;

            public static final short ERROR_CRC = 1024;

        }
    }
}
