/*
 * BLE command task that sends one fixed command and marks itself acknowledged when a reply carries
 * the expected two-byte code.
 */
package com.calsalio.communitybase;

import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.mcuota.callback.IBleResponse;

import java.util.Arrays;

public class SureUpgradeCommand extends BleCommandTask {

    public SureUpgradeCommand(BleDevice bleDevice, IBleResponse response) {
        super(bleDevice, response);
    }

    @Override
    public void onRetry() {
        // Each retry resends the command with an empty payload.
        sendCommand(new byte[]{},66);
    }

    @Override
    public void onFailure(BleException exception) {
        onFailed(new BleFailure(exception.getDescription(),this));
    }

    @Override
    protected void onDataReceived(byte[] data) {
        if (data.length > 6) {
            byte[] ackbyte =new byte[2];
            // In replies longer than six bytes, bytes 4 and 5 are compared with
            // HET_COMMAND_MCU_SURE_UPGRADE_DEV; shorter replies are ignored.
            System.arraycopy(data,4,ackbyte,0,2);
            if (Arrays.equals(ackbyte, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_SURE_UPGRADE_DEV) )  {
                this.ackReceived = true;
            }
        }
    }

    @Override
    public void onSuccess(CmdInfo receiver ,int flag) {
        // The receive packet must be a byte array, or the cast throws ClassCastException.
        onDataReceived((byte[]) receiver.getReceivePacket());
    }
}
