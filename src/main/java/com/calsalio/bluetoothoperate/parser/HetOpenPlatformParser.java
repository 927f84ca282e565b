/*
 * Reassembles incoming chunks into frames that start with 0x3a, checks each complete frame's
 * length field and CRC-8, decrypts its payload when ciphering is on, and turns it into a
 * HetOpenPlatformCmdInfo. The partial frame lives in buffer and bufferIndex between parse calls,
 * so the chunks of one frame must arrive in order on the same instance. The device-authentication
 * reply handled in parseCmd switches ciphering on or off, and while it is on, encode also passes
 * outgoing frames through crypt, except bind and upgrade commands.
 */
package com.calsalio.bluetoothoperate.parser;

import com.calsalio.bluetoothbase.callback.parser.Crypt;
import com.calsalio.bluetoothbase.callback.parser.Parser;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.utils.CRCUtil;
import com.calsalio.log.Logc;

import java.util.Arrays;

/**
 * 描    述：开放平台标准的数据解析以及加解密
 */
public class HetOpenPlatformParser implements Parser<CmdInfo> {


    /**
     * Number of bytes of the current frame collected so far; 0 means the next chunk must start a
     * new frame.
     */
    protected int bufferIndex = 0;
    protected int bufferLength = 1024;
    protected byte[] buffer = new byte[bufferLength];

    private Crypt crypt;
    private boolean isCiphering = false;

    public HetOpenPlatformParser() {
    }

    public HetOpenPlatformParser(Crypt parser) {
        crypt = parser;
    }

    /**
     * 校验数据是否有效
     */
    private boolean isRightPacket(byte[] bl) {
        if (bl == null || bl.length < 7) {
            return false;
        }
        // A frame is valid when its length field equals the total size minus 3 and its last byte
        // is the CRC-8 of every byte between the marker and that last byte; a 10-byte frame needs
        // a length field of 7 and a CRC over bytes 1 to 8.
        byte[] crcbuf = new byte[bl.length - 2];
        System.arraycopy(bl, 1, crcbuf, 0, bl.length - 2);
        if (bl[0] == (byte) 0x3a &&
                (bl.length - 3) == ConvertUtil.bytesToIntHigh(
                        new byte[]{bl[1], bl[2]}) &&
                bl[bl.length - 1] == CRCUtil.calcCrc8(crcbuf)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为不加密的指令（绑定、升级相关）
     */
    public boolean filterCmd(byte[] cmd) {
        if (cmd == null || cmd.length < 6) {
            return false;
        }

        // Bytes 4 and 5 hold the command code; these commands stay in plain text even while
        // ciphering is on.
        byte[] cmdBuff = new byte[]{cmd[4], cmd[5]};
        boolean result = Arrays.equals(cmdBuff, CmdConstant.HetCmdConstant.HET_COMMAND_BIND_APP) ||
                Arrays.equals(cmdBuff, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_SURE_UPGRADE_APP) ||
                Arrays.equals(cmdBuff, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_COUNT_UPGRADE_APP) ||
                Arrays.equals(cmdBuff, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_APP);

        return result;
    }

    public Crypt getCrypt() {
        return crypt;
    }

    /**
     * 将数据解析成实体
     */
    protected HetOpenPlatformCmdInfo parseCmd(byte[] response, byte[] cmd) {

        if (response == null || cmd == null) {
            return null;
        }

        HetOpenPlatformCmdInfo cmdInfo = new HetOpenPlatformCmdInfo();
        cmdInfo.setReceivePacket(response);

        // The authentication reply sets the ciphering state: a nonzero byte 6 turns it on, zero
        // turns it off.
        if (Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_DEV)) {
            isCiphering = response.length > 0 && response[6] != 0;
        }
        byte[] cmdBytes = new byte[6];
        System.arraycopy(response, 0, cmdBytes, 0, cmdBytes.length);
        cmdInfo.setHeader(cmdBytes);

        // Raw data is the payload between the 6-byte header and the trailing CRC byte, so a 7-byte
        // frame has none and rawData stays unset.
        if (response.length > 7) {
            byte[] rawData = new byte[response.length - 7];
            System.arraycopy(response, 6, rawData, 0, rawData.length);
            cmdInfo.setRawData(rawData);
        }
        cmdInfo.setCmd(ConvertUtil.bytesToIntHigh(cmd));

        return cmdInfo;
    }

    public void setCrypt(Crypt crypt) {
        this.crypt = crypt;
    }

    @Override
    public byte[] encode(CmdInfo cmdInfo) {
        byte[] rst;
        try {
            // Any exception, including one from an unset crypt or a send parameter that is not a
            // byte array, makes encode return null.
            if (isCiphering && !filterCmd((byte[]) cmdInfo.getSendParameter())) {
                rst = crypt.encrypt((byte[]) cmdInfo.getSendParameter());
                cmdInfo.setSendParameter(rst);
                return rst;
            }
            return (byte[]) cmdInfo.getSendParameter();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取分包数据
     */
    @Override
    public CmdInfo parse(byte[] response) {

        if (response == null || response.length == 0) {
            return null;
        }

        // A continuation chunk is appended only if it fits. If it does not fit, or a first chunk
        // lacks the frame marker, the collected bytes are dropped and the index resets.
        if (bufferIndex != 0 && buffer.length >= bufferIndex + response.length) {
            System.arraycopy(response, 0, buffer, bufferIndex, response.length);
        } else if (response.length >= 3 && response[0] == (byte) 0x3a && bufferIndex == 0) {
            // buffer briefly holds only the two length bytes; declaredLength is the whole frame
            // size, so a length field of 7 gives a 10-byte frame.
            buffer = new byte[2];
            buffer[0] = response[1];
            buffer[1] = response[2];
            int declaredLength = ConvertUtil.bytesToIntHigh(buffer) + 3; // packet_length不包括包头和长度字段
            // A first chunk longer than its declared frame is dropped with bufferIndex still at 0.
            if (response.length > declaredLength) {
                return null;
            }
            bufferLength = declaredLength;

            buffer = new byte[bufferLength];
            System.arraycopy(response, 0, buffer, 0, response.length);
        } else {
            bufferIndex = 0;
            return null;
        }

        bufferIndex = bufferIndex + response.length;
        byte[] packet = new byte[bufferIndex];
        if (buffer.length >= bufferIndex) {
            System.arraycopy(buffer, 0, packet, 0, bufferIndex);
        }

        // The index resets when a complete frame is collected, valid or not; otherwise the bytes
        // keep accumulating until a later chunk completes it.
        if (isRightPacket(packet)) {
            bufferIndex = 0;
        } else {
            if (bufferIndex >= buffer.length) {
                bufferIndex = 0;
            }
            return null;
        }

        // 解密
        if (crypt != null && isCiphering && !filterCmd(packet)) {
            crypt.decode(packet);
        }


        Logc.i("receive data:" + HexUtil.encodeHexStr(packet));


        // The command code passed along is bytes 4 and 5 of the frame.
        return parseCmd(packet, new byte[]{packet[4], packet[5]});
    }

}
