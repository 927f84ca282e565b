/*
 * Starts a repeated scan request for a device, chosen by the device's protocol version byte.
 * Version 65 selects a version-1 packet whose user key gets a leading 1 byte; 66 selects a
 * version-2 packet that carries the key unchanged. Any other version clears DeviceCache.devices.
 * Each version has its own PacketRepeater, so a new run starts only when that version's repeater
 * is idle. ensureScanners, which setUserKey also calls, must run before dispatch, because dispatch
 * uses the repeaters without a null check.
 */
package com.calsalio.udp.core.thread;

import com.calsalio.udp.core.Utils.DeviceCache;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketEncoder;

public class ScanDispatcher
{
    private byte[] userKey = null;

    //-------------------------------------------------------------------
    // 协议1 device model 对应的请求包
    //-------------------------------------------------------------------
    private PacketModel buildVersion1Packet(byte[] userKey)
    {
        if (userKey != null)
        {
            // Version-1 key layout is one extra leading byte set to 1, then the key, so a 16-byte
            // key becomes a 17-byte array.
            byte[] buff = new byte[userKey.length + 1];
            buff[0] = 1;
            System.arraycopy(userKey, 0, buff, 1, userKey.length);

            PacketModel m = new PacketModel();

            UdpDeviceDataBean deviceInfo = new UdpDeviceDataBean();
            deviceInfo.setProtocolVersion((byte) 65);
            deviceInfo.setCommandType((short) 16391);
            m.setDeviceInfo(deviceInfo);
            m.setUserKey (buff);
            PacketEncoder.encode(m);

            return m;
        }

        return null;
    }

    //-------------------------------------------------------------------
    // 协议2 device model 对应的请求包
    //-------------------------------------------------------------------
    private PacketModel buildVersion2Packet(byte[] userKey)
    {
        if (userKey != null)
        {
            PacketModel m = new PacketModel();

            UdpDeviceDataBean deviceInfo = new UdpDeviceDataBean();
            deviceInfo.setProtocolVersion((byte) 66);
            deviceInfo.setCommandType((short) 16391);
            // Version 2 sets status 0xC0, the top two bits. The version-1 builder does not set a
            // status.
            deviceInfo.setDataStatus((byte)0xC0);
            m.setDeviceInfo(deviceInfo);
            m.setUserKey (userKey);
            PacketEncoder.encode(m);

            return m;
        }

        return null;
    }

    private PacketRepeater version1Scanner;
    private PacketRepeater version2Scanner;

    public void setUserKey(byte[] userKey)
    {
        ensureScanners();
        this.userKey = userKey;
    }

    public void ensureScanners()
    {
        // Each repeater is created once and reused, so its running flag carries across dispatch
        // calls.
        if (version1Scanner == null)
            version1Scanner = new PacketRepeater();

        if (version2Scanner == null)
            version2Scanner = new PacketRepeater();
    }

    // 调用之前，必须先设置 userKey。
    public void dispatch(byte[] userKey, UdpDeviceDataBean devModel)
    {
        if (devModel == null || userKey == null)
            return;

        // Overwrites any key set through setUserKey. The argument is the key the packets use.
        this.userKey = userKey;

        // Masking with 0xFF reads the byte as unsigned, so 0x41 gives 65 and 0x42 gives 66.
        // Without the mask, bytes above 127 would compare as negative.
        int protocolVersion = (int)devModel.getProtocolVersion() & 0xFF;

        if (protocolVersion == 65) // v1
        {
            if (! version1Scanner.isRunning())
            {
                version1Scanner.setPacket(buildVersion1Packet(this.userKey));
                version1Scanner.startScan();
            }
        }
        else if (protocolVersion == 66) // v2
        {
            byte gatewayVersion = devModel.getProtocolType();
            // Version 2 also needs a protocol type of 0. With any other value nothing is sent and
            // the cache is left as it is.
            if (! version2Scanner.isRunning() && gatewayVersion == 0)
            {
                version2Scanner.setPacket(buildVersion2Packet(this.userKey));
                version2Scanner.startScan();
            }
        }

        // 不认识的协议，设备列表清空
        else
        {
            // Only the device list is cleared here; deviceRecords is left untouched.
            DeviceCache.devices.clear();
        }
    }
}
