/*
 * Data holder that Gson fills from a firmware header JSON object. Each field is bound to a
 * snake_case key through @SerializedName and exposed through a getter only. Keys missing from the
 * JSON leave numbers at 0 and references at null.
 */
package com.calsalio.communitybase;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FirmwareHeader {

    @SerializedName("packet_version")
    protected int packetVersion;
    @SerializedName("compression_type")
    protected int compressionType;

    /**
     * Unlike the other numeric fields, the application version is a long.
     */
    @SerializedName("application_version")
    protected long applicationVersion;
    @SerializedName("device_revision")
    protected int deviceRevision;
    @SerializedName("device_type")
    protected int deviceType;
    @SerializedName("firmware_crc16")
    protected int firmwareCrc16;
    @SerializedName("firmware_hash")
    protected String firmwareHash;
    /**
     * Holds a JSON array of integers; the getter returns this same list object, so callers share
     * it.
     */
    @SerializedName("softdevice_req")
    protected List<Integer> softdeviceReq;
    public long getApplicationVersion() {
        return applicationVersion;
    }

    public int getCompressionType() {
        return compressionType;
    }

    public int getDeviceRevision() {
        return deviceRevision;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getFirmwareCrc16() {
        return firmwareCrc16;
    }

    public String getFirmwareHash() {
        return firmwareHash;
    }

    public int getPacketVersion() {
        return packetVersion;
    }

    public List<Integer> getSoftdeviceReq() {
        return softdeviceReq;
    }
}
