package com.zalrivia.library.ble.zalrivia.common;

import java.nio.ByteBuffer;

/**
 * 4.0设备OTA升级的数据帧格式（高位在前）：<br/>
 * 帧头0xAA 0x55(2) + 帧序号(2) + 剩余帧数(2) + 数据长度(2) + 数据(n) + 本帧CRC16(2) + 整个固件CRC16(2)，
 * 128字节数据的帧长140字节；整个固件CRC16只在最后一帧有效，其余帧为-1。
 */
public class OtaProtocol {

    public static final byte FRAME_HEAD_1 = (byte) 0xAA;
    public static final byte FRAME_HEAD_2 = (byte) 0x55;
    public static final int FRAME_OVERHEAD = 12;

    public static class FramePacket {
        private final short index;
        private final short remain;
        private final byte[] data;
        private final short frameCrc;
        private final short fileCrc;

        /**
         * @param index    帧序号，从1开始
         * @param remain   之后还剩的帧数
         * @param buffer   数据
         * @param length   buffer 中有效数据的长度
         * @param frameCrc 本帧数据的CRC16
         * @param fileCrc  整个固件的CRC16，非最后一帧为-1
         */
        public FramePacket(short index, short remain, byte[] buffer, int length, short frameCrc, short fileCrc) {
            this.index = index;
            this.remain = remain;
            this.data = new byte[Math.max(0, length)];
            if (buffer != null && length > 0) {
                System.arraycopy(buffer, 0, data, 0, length);
            }
            this.frameCrc = frameCrc;
            this.fileCrc = fileCrc;
        }

        public byte[] toBytes() {
            ByteBuffer buffer = ByteBuffer.allocate(FRAME_OVERHEAD + data.length);
            buffer.put(FRAME_HEAD_1);
            buffer.put(FRAME_HEAD_2);
            buffer.putShort(index);
            buffer.putShort(remain);
            buffer.putShort((short) data.length);
            buffer.put(data);
            buffer.putShort(frameCrc);
            buffer.putShort(fileCrc);
            return buffer.array();
        }

        public short getIndex() {
            return index;
        }

        public short getRemain() {
            return remain;
        }

        public byte[] getData() {
            return data;
        }
    }
}
