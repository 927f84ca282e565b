package com.calsalio.ble.wifi.parser;

import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformParser;
import com.calsalio.module.util.Logc;

/**
 * Reassembles a frame that arrives split across several BLE packets. Byte 0 is ':', bytes 1-2 hold
 * a big-endian body length, the full frame is that length + 3, and bytes 4-5 hold the command
 * field.
 */
public class HetBluetoothParserNoCrc extends HetOpenPlatformParser {

    @Override
    public CmdInfo parse(byte[] data) {
        if (data == null || data.length == 0) return null;
        //若总包长大于第一包发送的数据, 说明是分包发送
        if (bufferIndex != 0 && buffer != null && buffer.length >= bufferIndex + data.length) {
            System.arraycopy(data, 0, buffer, bufferIndex, data.length);
        } else if (data[0] == ':' && bufferIndex == 0) {
            if (data.length < 3) return null;
            byte[] bytes = new byte[2];
            bytes[0] = data[1];
            bytes[1] = data[2];
            int length = ConvertUtil.bytesToIntHigh(bytes);
            if (length < 0) return null;
            // The length excludes the ':' and the two length bytes. Example: a length of 0x0010
            // gives a 19-byte buffer.
            bufferLength = length + 3;
            buffer = new byte[bufferLength];
            System.arraycopy(data, 0, buffer, 0, Math.min(data.length, bufferLength));

        } else {
            bufferIndex = 0;
            return null;
        }
        //往下移动位置
        bufferIndex += data.length;
        // A frame is returned only once the buffer is full and bufferIndex is at least 6, which
        // covers the command bytes.
        // A packet that overruns the buffer, or one with no frame in progress, discards the
        // partial state.
        if (buffer == null || buffer.length < bufferIndex) {
            bufferIndex = 0;
            return null;
        }
        if (bufferIndex < buffer.length) return null;
        if (bufferIndex < 6) {
            bufferIndex = 0;
            return null;
        }
        byte[] newData = new byte[bufferIndex];
        System.arraycopy(buffer, 0, newData, 0, newData.length);
        //清空buffer下标
        bufferIndex = 0;

        Logc.d("receive data:" + HexUtil.encodeHexStr(newData));

        //提取该条命令的指令域
        byte[] cmdBytes = new byte[2];
        cmdBytes[0] = newData[4];
        cmdBytes[1] = newData[5];

        return parseCmd(newData, cmdBytes);
    }
}
