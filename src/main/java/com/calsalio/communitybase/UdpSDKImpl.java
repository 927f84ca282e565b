package com.calsalio.communitybase;

import com.calsalio.log.Logc;
import com.calsalio.module.api.callback.IUdpSDK;
import com.calsalio.module.api.callback.OnUdpSDKDataListener;
import com.calsalio.module.bean.UdpSDKDataBean;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.packet.PacketEncoder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * The UDP link of the Wi-Fi bind flow: one socket on the given port, a thread that hands every
 * received datagram (decoded as a device packet where it is one) to the listener, and plain
 * sends to a device's address.
 */
public class UdpSDKImpl implements IUdpSDK {
    private static final String TAG = "UdpSDKImpl";
    private DatagramSocket socket;
    private Thread receiver;
    private String localIp;

    @Override
    public void setLocalIp(String ip) {
        this.localIp = ip;
    }

    public String getLocalIp() {
        return localIp;
    }

    @Override
    public synchronized void init(int port, final OnUdpSDKDataListener dataListener) {
        close();
        try {
            socket = new DatagramSocket(port);
            socket.setBroadcast(true);
        } catch (IOException e) {
            Logc.e(TAG + " cannot open udp port " + port + ": " + e);
            return;
        }
        final DatagramSocket current = socket;
        receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[2048];
                while (!current.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        current.receive(packet);
                    } catch (IOException e) {
                        break;
                    }
                    if (dataListener != null) {
                        dataListener.onUdpData(toBean(Arrays.copyOf(packet.getData(), packet.getLength()),
                                packet.getAddress().getHostAddress(), packet.getPort()));
                    }
                }
            }
        }, TAG + "-" + port);
        receiver.start();
    }

    static UdpSDKDataBean toBean(byte[] data, String ip, int port) {
        UdpSDKDataBean bean = new UdpSDKDataBean();
        bean.setData(data);
        bean.setLength(data.length);
        bean.setIp(ip);
        bean.setPort(port);
        PacketModel packet = PacketEncoder.decode(data, ip, port);
        if (packet != null) {
            bean.setCommand(packet.getCommand());
            bean.setBody(packet.getBody());
            bean.setDevMac(packet.getMacAddr());
        }
        return bean;
    }

    @Override
    public void send(String ip, int port, byte[] message) {
        DatagramSocket current = socket;
        if (current == null || message == null) {
            Logc.e(TAG + " send before init");
            return;
        }
        try {
            current.send(new DatagramPacket(message, message.length, InetAddress.getByName(ip), port));
        } catch (IOException e) {
            Logc.e(TAG + " send to " + ip + ":" + port + " failed: " + e);
        }
    }

    @Override
    public synchronized void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        receiver = null;
    }
}
