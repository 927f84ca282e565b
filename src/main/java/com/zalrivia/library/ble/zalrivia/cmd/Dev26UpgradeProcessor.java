/*
 * Streams a firmware image to a device through two writers without waiting for replies. run reads
 * up to 256 KB of the file into memory and takes flags and size from its header bytes. It then
 * sends a 12-byte head block through headWriter, followed by numbered 18-byte packets through
 * dataWriter with a fixed delay after each. Progress is reported after every packet and completion
 * after the last; file and interrupt errors go to onError.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

import android.os.Build;

import com.zalrivia.library.ble.zalrivia.common.ZalriViaCallback;
import com.calsalio.communitybase.ByteCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 4.0设备地OTA升级实现.<br/>
 */
public class Dev26UpgradeProcessor implements Runnable {

    private static final String logTag = "Dev26UpgradeProcessor";
    /**
     * Upper bound on the image bytes held in memory for sending.
     */
    private static final int bufferSize = 256 * 1024;
    private static final int headerSize = 8;
    private static final int chunkSize = 16;
    private static final int wordSize = 4;
    /**
     * Each data packet is a 2-byte index followed by 16 data bytes.
     */
    private static final int packetSize = chunkSize + 2;
    /**
     * 需要较长发包延时的机型.
     */
    static final String slowDeviceModel = "";

    /**
     * 传送每个数据包给设备后的延时时间，单位：毫秒.
     */
    int delayMs = 30;

    ZalriViaCallback listener;
    IWriter dataWriter, headWriter;
    File firmwareFile;

    public Dev26UpgradeProcessor(File bin, ZalriViaCallback listener, IWriter headWriter, IWriter dataWriter) {
        this.listener = listener;
        this.headWriter = headWriter;
        this.dataWriter = dataWriter;
        this.firmwareFile = bin;
        // Replaces the default delay according to the device model.
        chooseDelay();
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

    @Override
    public void run() {

        byte[] dataBlock, headBlock;

        try {
            InputStream is = new FileInputStream(firmwareFile);
            byte[] buffer = new byte[bufferSize];
            // A single read call; fewer than eight bytes means no usable header, so the upload
            // stops.
            int availByteCount = is.read(buffer, 0, bufferSize);
            if (availByteCount < headerSize) {
                reportError(-1, "bin file size small " + headerSize);
                return;
            }
            is.close();
            FirmwareHeader header = new FirmwareHeader();
            // Flags come from bytes 4 and 5 and size from bytes 6 and 7; bit 0 of flags chooses
            // mode 'B', otherwise 'A'.
            header.flags = ByteCodec.toShort(buffer[5], buffer[4]);
            header.size = ByteCodec.toInt(buffer[7], buffer[6]);
            boolean isInternal = (header.flags & 0x0001) == 1;
            header.mode = isInternal ? 'B' : 'A';
            System.arraycopy(buffer, 8, header.extra, 0, 4);

            // Only the first eight bytes are filled, with flags and size split by
            // ByteCodec.highByte and lowByte and then the four extra bytes; the last four stay
            // zero.
            headBlock = new byte[12];
            headBlock[0] = ByteCodec.highByte(header.flags);
            headBlock[1] = ByteCodec.lowByte(header.flags);
            headBlock[2] = ByteCodec.highByte(header.size);
            headBlock[3] = ByteCodec.lowByte(header.size);
            System.arraycopy(header.extra, 0, headBlock, 4, 4);
            //发送头部.
            headWriter.writeBlock(headBlock);
            //发送数据.

            ChunkCursor cursor = new ChunkCursor();
            // total is size / 4 packets of 16 bytes each, read from offset 0 of the buffer, so a
            // size of 1024 gives 256 packets covering 4096 bytes.
            cursor.reset(header.size);
            dataBlock = new byte[packetSize];

            while (cursor.index < cursor.total) {
                dataBlock[0] = ByteCodec.highByte(cursor.index);
                dataBlock[1] = ByteCodec.lowByte(cursor.index);
                System.arraycopy(buffer, cursor.offset, dataBlock, 2, chunkSize);
                dataWriter.writeBlock(dataBlock);

                ++cursor.index;
                cursor.offset += chunkSize;
                // Integer division: packet 128 of 256 gives 50.
                int progress = cursor.index * 100 / cursor.total;
                reportProgress(progress);
                // The only pacing between packets, because no acknowledgement is awaited.
                Thread.sleep(delayMs);
            }
            reportComplete(new byte[]{});
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            reportError(-1, "FileNotFoundException");
        } catch (IOException e) {
            e.printStackTrace();
            reportError(-1, "IOException");
        } catch (InterruptedException e) {
            e.printStackTrace();
            reportError(-1, "InterruptedException");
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

    private void chooseDelay() {
        // A trimmed device model equal to slowDeviceModel, ignoring case, gets 30 ms and any other
        // model 15 ms.
        if (slowDeviceModel.equalsIgnoreCase(Build.MODEL.trim())) {
            delayMs = 30;
        } else {
            delayMs = 15;
        }
    }

    /**
     * Tracks the buffer offset and index of the next packet against the packet total; the total is
     * cut to a short.
     */
    class ChunkCursor {
        int offset = 0;
        // 包序号.
        short index = 0;
        // 总数据包数.
        short total = 0;


        void reset(short fileSize) {
            offset = 0;
            index = 0;
            total = (short) (fileSize / wordSize);
        }

        void reset(int fileSize) {
            offset = 0;
            index = 0;
            total = (short) (fileSize / wordSize);
        }
    }

    /**
     * Values parsed from the first twelve bytes of the image.
     */
    class FirmwareHeader {
        /**
         * 标志数据.
         */
        short flags;
        /**
         * 固件尺寸.
         */
        int size;
        /**
         * 内部升级还是外部升级，取值'A':external/'B':internal.
         */
        Character mode;
        /**
         * 预留.
         */
        byte[] extra = new byte[4];
    }
}
