/*
 * Bluetooth command task that describes a firmware file to a device in a 9-byte header sent under
 * command 0x43 on each retry. Replies, whether they come as notifications or are returned by the
 * command layer, are checked for a two-byte marker that sets ackReceived. A path that is missing
 * or is not a regular file is reported as a failure from the constructor.
 */
package com.calsalio.communitybase;

import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.mcuota.callback.IBleResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class FirmwareUploadTask extends BleCommandTask {

    /**
     * Bytes per packet, used to work out the packet count in the header.
     */
    private final int packetSize = 128;
    private File file;

    /**
     * file stays null when the path is not valid; the failure is reported through onFailed instead
     * of being thrown.
     */
    public FirmwareUploadTask(BleDevice dev, IBleResponse listener, String filePath) {
        super(dev, listener);
        File f = new File(filePath);
        if (f.exists() && f.isFile()) {
            file = f;
        } else {
            onFailed(new BleFailure("No exist file!", this));
        }

    }

    @Override
    public void onRetry(){
        // Header layout: bytes 0-3 hold the file size, 4-5 the packet count, 6 the constant 0x89
        // and 7-8 the checksum. Each number is written by ConvertUtil.intToBytesHigh into its byte
        // count.
        byte[] bytes = new byte[9];
        try {
            FileInputStream fis = new FileInputStream(file);
            int fileSize = fis.available();
            byte[] buffer = new byte[fileSize];
            fis.read(buffer);
            // Ceiling division: a 300-byte file gives (300 + 127) / 128 = 3 packets, and exactly
            // 256 bytes gives 2.
            int total = (fileSize + packetSize - 1) / packetSize;
            System.arraycopy(ConvertUtil.intToBytesHigh(fileSize, 4), 0, bytes, 0, 4);
            System.arraycopy(ConvertUtil.intToBytesHigh(total, 2), 0, bytes, 4, 2);
            bytes[6] = (byte) 0x89;
            int checkSum = 0;
            for (int i = 0; i < fileSize; i++) {
                byte b = buffer[i];
                // Masking with 0xFF adds each byte as unsigned, so 0xFF counts as 255 rather than
                // -1. Only two bytes of the sum are copied into the header.
                checkSum += (b & 0x00FF);
            }
            System.arraycopy(ConvertUtil.intToBytesHigh(checkSum, 2), 0, bytes, 7, 2);
        } catch (IOException e) {
            onFailed(new BleFailure("read file error", this));
        }
        sendCommand(bytes, 0x43);
    }


    @Override
    public void onFailure(BleException exception) {
        // The BleException description is passed on through onFailed with this task attached.
        onFailed(new BleFailure(exception.getDescription(), this));
    }

    @Override
    protected void onDataReceived(byte[] data) {
        // Replies of 6 bytes or fewer are ignored; otherwise bytes 4 and 5 are compared with
        // HET_COMMAND_MCU_COUNT_UPGRADE_DEV.
        if (data.length > 6) {
            byte[] values = new byte[2];
            System.arraycopy(data, 4, values, 0, 2);
            if (Arrays.equals(values, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_COUNT_UPGRADE_DEV)) {
                ackReceived = true;
            }
        }
    }

    /**
     * Answers from the command layer are parsed the same way as notifications.
     */
    @Override
    public void onSuccess(CmdInfo cmdInfo, int count) {
        byte[] rspData = (byte[]) cmdInfo.getReceivePacket();
        onDataReceived(rspData);
    }
	
}
