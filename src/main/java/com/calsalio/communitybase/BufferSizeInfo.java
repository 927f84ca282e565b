/*
 * Firmware info extended with two integer sizes that Gson fills from the JSON fields bl_size and
 * sd_size.
 */
package com.calsalio.communitybase;

import com.google.gson.annotations.SerializedName;

public class BufferSizeInfo extends FirmwareInfo {

    @SerializedName("bl_size")
    protected int blockSize;

    @SerializedName("sd_size")
    protected int sectorSize;


    public int getBlockSize() {
        return blockSize;
    }

    public int getSectorSize() {
        return sectorSize;
    }
}
