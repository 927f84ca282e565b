package com.calsalio.communitybase;

import com.calsalio.module.api.callback.ISocketUdpApi;
import com.calsalio.module.api.callback.OnUdpDataListener;
import com.calsalio.module.api.callback.OnUdpSDKDataListener;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.UdpSDKDataBean;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.packet.PacketEncoder;

/**
 * Device packets over UDP for the Wi-Fi config modules: commands are framed by PacketEncoder and
 * sent to the device's address, and every packet received is reported to the listener as a
 * ModuleBean with the sender's address and MAC.
 */
public class SocketUdpApiImpl implements ISocketUdpApi {
    /** The local port devices answer the app on. */
    public static final int LOCAL_PORT = 18899;
    private final UdpSDKImpl udp = new UdpSDKImpl();

    @Override
    public void send(ModuleBean bean, short command, byte[] body) {
        PacketModel packet = new PacketModel();
        packet.setCommand(command);
        packet.setBody(body);
        packet.setMacAddr(bean.getDevMacAddr());
        udp.send(bean.getIp(), bean.getPort(), PacketEncoder.encode(packet));
    }

    @Override
    public void send(String ip, int port, byte[] message) {
        udp.send(ip, port, message);
    }

    @Override
    public void send(String ip, int port, short command, byte[] body) {
        PacketModel packet = new PacketModel();
        packet.setCommand(command);
        packet.setBody(body);
        udp.send(ip, port, PacketEncoder.encode(packet));
    }

    /**
     * Sends a PacketModel to the address it carries; other objects are ignored.
     */
    @Override
    public void send(Object bean) {
        if (bean instanceof PacketModel) {
            PacketModel packet = (PacketModel) bean;
            udp.send(packet.getIp(), packet.getPort(), PacketEncoder.encode(packet));
        }
    }

    @Override
    public void startUdp(final OnUdpDataListener udpDataListener) {
        udp.init(LOCAL_PORT, new OnUdpSDKDataListener() {
            @Override
            public void onUdpData(UdpSDKDataBean data) {
                if (udpDataListener == null) {
                    return;
                }
                ModuleBean module = new ModuleBean();
                module.setIp(data.getIp());
                module.setPort(data.getPort());
                module.setDevMacAddr(data.getDevMac());
                udpDataListener.onUdpDataRecv(module);
            }
        });
    }

    @Override
    public void stopUdp() {
        udp.close();
    }
}
