/*
 * Uploads a firmware file as a series of acknowledged frames. run reads the file 128 bytes at a
 * time and wraps each chunk in an OtaProtocol.FramePacket with its frame number, the frames
 * remaining and a CRC of the chunk. The last frame also carries a CRC of the whole file.
 * writeFrame sends each packet in small blocks with a delay after each and then waits for a reply;
 * a missing reply stops the upload. Progress goes to the listener after every acknowledged frame,
 * and completion after the last one.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

import android.util.Log;

import com.zalrivia.library.ble.zalrivia.common.ZalriViaCallback;
import com.zalrivia.library.ble.zalrivia.common.OtaProtocol;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 4.0设备地OTA升级实现.<br/>
 */

public class Dev6UpgradeProcessor implements Runnable {

    private static final String logTag = "Dev6UpgradeProcessor";

    private static final int maxPayload = 140;
    private static final int chunkSize = 128;

    /**
     * 传送每个数据包给设备后的延时时间，单位：毫秒.
     */
    int delayMs = 200;

    ZalriViaCallback listener;
    IWriter writer;
    IReader reader;
    File firmwareFile;

    public Dev6UpgradeProcessor(File bin, ZalriViaCallback listener, IWriter headWriter, IReader reader) {
        this.listener = listener;
        this.writer = headWriter;
        this.reader = reader;
        this.firmwareFile = bin;
    }

    /**
     * Sends the frame in blocks of at most 20 bytes and sleeps delayMs after each, so a 45-byte
     * frame goes as 20, 20 and 5 bytes over about 600 ms. With withResult set, any non-empty reply
     * within 10 seconds counts as success; its content is not checked.
     */
    private boolean writeFrame(byte[] frame, boolean withResult) throws InterruptedException {

        ByteBuffer dataBuffer = ByteBuffer.wrap(frame);
        while (dataBuffer.hasRemaining()) {
            byte[] block;
            //每块最多20字节
            if (dataBuffer.remaining() >= 20) {
                block = new byte[20];
            } else {
                block = new byte[dataBuffer.remaining()];
            }
            dataBuffer.get(block);
            writer.writeBlock(block);
            Thread.sleep(delayMs);
        }
        if (withResult) {
            byte[] data = reader.readBlock(10);
            if (data == null || data.length <= 0) {
                reportError(-1, "");
                return false;
            }
        }
        return true;
    }

    @Override
    public void run() {
        try {
            int fileSize, frameCount, progress, offset;
            byte[] buffer = new byte[chunkSize];
            InputStream is = new FileInputStream(firmwareFile);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // available() is taken as the file size.
            fileSize = is.available();
            // The count rounds up: a 300-byte file gives 2 full frames plus one of 44 bytes, so 3
            // frames.
            frameCount = (short) (fileSize / chunkSize);
            if (fileSize % chunkSize != 0) {
                ++frameCount;
                frameCount = (short) frameCount;
            }
            int crc16 = 0xffff;

            short index = 0;
            while (index < frameCount) {

                //读取128字节数据.
                offset = is.read(buffer);
                // offset holds the number of bytes actually read, which can be under 128 on the
                // last frame; only that many are kept and checksummed.
                bos.write(buffer, 0, offset);

                short frameCrc = crc16(buffer, offset);
                //校验新增
                crc16 = crc16Update(crc16, buffer, offset);


                short fileCrc;
                //当且仅当只读取到末尾时crc校验输出一次.
                if (index + 1 == frameCount) {
                    // All bytes read so far are checksummed here, which on the last frame is the
                    // whole file; earlier frames send -1 instead.
                    byte[] all = bos.toByteArray();
                    fileCrc = crc16(all, all.length);
                } else {
                    fileCrc = -1;
                }
                // Frame numbers start at 1 and the second value counts the frames still to come,
                // so 3 frames send (1,2), (2,1) and (3,0).
                OtaProtocol.FramePacket pkg = new OtaProtocol.FramePacket((short) (index + 1), (short) (frameCount - index - 1), buffer, offset, frameCrc, fileCrc);
                if (!writeFrame(pkg.toBytes(), true)) {
                    Log.e(logTag, String.format("发送第 %d 帧数据失败[发送或者接收反馈超时].", index));
                    return;
                }
                // For 3 frames progress goes 33, 66, 100.
                progress = (index + 1) * 100 / frameCount;
                reportProgress(progress);
                ++index;
            }
            reportComplete(new byte[]{});
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            reportError(-1, "");
        } catch (IOException e) {
            e.printStackTrace();
            reportError(-1, "");
        } catch (InterruptedException e) {
            e.printStackTrace();
            reportError(-1, "");
        } catch (Exception e) {
            e.printStackTrace();
            reportError(-1, "");
        }
    }

    /**
     * 汇报错误.<br>
     *
     * @param errCode 错误码.
     * @param errMsg  错误信息.
     */
    private void reportError(int errCode, String errMsg) {
        if (listener != null) {
            listener.onError(errCode, errMsg);
        }
    }

    private void reportProgress(int progress) {
        if (listener != null) {
            listener.onDataProgress(progress);
        }
    }

    private void reportComplete(byte[] result) {
        if (listener != null) {
            listener.onComplete(result);
        }
    }

    /**
     * Big-endian: 0x1234 becomes {0x12, 0x34}; only the low 16 bits are stored.
     */
    public static byte[] shortToBytes(short n) {
        int temp = n;
        byte[] b = new byte[2];
        for (int i = 0; i < b.length; i++) {
            b[b.length - i - 1] = new Integer(temp & 0xff).byteValue();
            temp = temp >> 8; // 向右移8位
        }
        return b;
    }

    /**
     * CRC16校验算法
     */
    public static short crc16(byte[] data, long size) {

        // Reflected bitwise CRC that starts at 0xFFFF and, for each of the 8 bits of every byte,
        // shifts right and XORs 0x8408 when the low bit was set; the result is inverted and cut to
        // 16 bits.
        int crc_reg = 0xffff;
        int current;
        for (int i = 0; i < size; i++) {
            current = 0xff & data[i];
            crc_reg = crc_reg ^ current;
            for (int j = 0; j < 8; j++) {
                if ((crc_reg & 0x0001) != 0) {
                    crc_reg = (crc_reg >> 1) ^ 0x8408;
                } else {
                    crc_reg = crc_reg >> 1;
                }
            }
        }
        return (short) (~crc_reg & 0xffff);
    }


    /**
     * Same loop as crc16, but it starts from the given register and returns it uninverted so that
     * chunks can be chained; crc16Final(0xffff, data, n) gives the same value as crc16(data, n).
     */
    public static int crc16Update(int crc_reg, byte[] data, long size) {

        int current;
        for (int i = 0; i < size; i++) {
            current = 0xff & data[i];
            crc_reg = crc_reg ^ current;
            for (int j = 0; j < 8; j++) {
                if ((crc_reg & 0x0001) != 0) {
                    crc_reg = (crc_reg >> 1) ^ 0x8408;
                } else {
                    crc_reg = crc_reg >> 1;
                }
            }
        }
        return crc_reg;
    }

    /**
     * 从给定的中间值继续计算CRC16，并输出取反后的结果.
     */
    public static short crc16Final(int crc_reg, byte[] data, long size) {

        int current;
        for (int i = 0; i < size; i++) {
            current = 0xff & data[i];
            crc_reg = crc_reg ^ current;
            for (int j = 0; j < 8; j++) {
                if ((crc_reg & 0x0001) != 0) {
                    crc_reg = (crc_reg >> 1) ^ 0x8408;
                } else {
                    crc_reg = crc_reg >> 1;
                }
            }
        }
        return (short) (~crc_reg & 0xffff);
    }


}
