package com.calsalio.udp.core;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.RemoteException;

import com.calsalio.communitybase.StringSetHolder;
import com.calsalio.udp.core.Utils.DataType;
import com.calsalio.udp.core.Utils.DeviceCache;
import com.calsalio.udp.core.Utils.IpAddressUtils;
import com.calsalio.udp.core.broadcast.NetWorkBroadcast;
import com.calsalio.udp.core.observer.ObserverRegistry;
import com.calsalio.udp.core.thread.ProtocolProbe;
import com.calsalio.udp.core.thread.ScanDispatcher;
import com.calsalio.udp.wifi.callback.UdpSendCallback;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketEncoder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 局域网（小循环）通讯：一个UDP套接字收发设备的数据包。
 * 收到的包解出后记入 DeviceCache 并分发给 ObserverRegistry 的观察者；
 * 设备地址都来自收到的包，广播地址由当前WiFi的地址与掩码算出。
 */
public class UdpManager {

    /**
     * 设备监听的端口
     */
    public static final int DEVICE_PORT = 49999;
    /**
     * 控制命令
     */
    public static final short CMD_CONTROL = 0x4010;
    /**
     * 请求设备上报配置数据
     */
    public static final short CMD_REQUEST_CONFIG = 0x4001;
    /**
     * 设备多久没回包算离线（毫秒）
     */
    public static final long ONLINE_TIMEOUT = 30 * 1000;
    private static final long KEEP_ALIVE_INTERVAL = 10 * 1000;

    private static volatile UdpManager instance;

    private Context context;
    private DatagramSocket socket;
    private Thread receiveThread;
    private Thread keepAliveThread;
    private volatile boolean running = false;
    private DataType dataType = DataType.HET;
    private final ScanDispatcher scanDispatcher = new ScanDispatcher();
    private final List<StringSetHolder> keepAliveListeners = new CopyOnWriteArrayList<>();
    private NetWorkBroadcast netWorkBroadcast;
    private byte[] userKey;

    public static UdpManager getInstance() {
        if (instance == null) {
            synchronized (UdpManager.class) {
                if (instance == null) {
                    instance = new UdpManager();
                }
            }
        }
        return instance;
    }

    private UdpManager() {
    }

    public synchronized void start(Context context) throws Exception {
        this.context = context.getApplicationContext();
        if (running) {
            return;
        }
        socket = new DatagramSocket();
        socket.setBroadcast(true);
        running = true;
        receiveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                receiveLoop();
            }
        }, "UdpReceiveThread");
        receiveThread.setDaemon(true);
        receiveThread.start();
        keepAliveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                keepAliveLoop();
            }
        }, "UdpKeepAliveThread");
        keepAliveThread.setDaemon(true);
        keepAliveThread.start();
        netWorkBroadcast = new NetWorkBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        this.context.registerReceiver(netWorkBroadcast, filter);
    }

    public synchronized void stop(Context context) {
        running = false;
        if (socket != null) {
            socket.close();
            socket = null;
        }
        if (keepAliveThread != null) {
            keepAliveThread.interrupt();
            keepAliveThread = null;
        }
        receiveThread = null;
        if (netWorkBroadcast != null && this.context != null) {
            try {
                this.context.unregisterReceiver(netWorkBroadcast);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            netWorkBroadcast = null;
        }
        DeviceCache.devices.clear();
        DeviceCache.deviceRecords.clear();
    }

    public boolean isRunning() {
        return running;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * 发送一个包：有IP发给该IP，否则广播；未组包时先组包
     */
    public void send(PacketModel packet) throws Exception {
        if (packet == null) {
            return;
        }
        DatagramSocket current = socket;
        if (current == null) {
            throw new IllegalStateException("udp service is not started");
        }
        byte[] data = packet.getData();
        if (data == null) {
            data = PacketEncoder.encode(packet);
        }
        if (data == null) {
            throw new IllegalArgumentException("packet can not be encoded");
        }
        String ip = packet.getIp();
        if (ip == null && context != null) {
            ip = IpAddressUtils.getBroadcastAddress(context);
        }
        if (ip == null) {
            throw new IllegalStateException("wifi is not connected");
        }
        int port = packet.getPort() > 0 ? packet.getPort() : DEVICE_PORT;
        current.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
    }

    /**
     * 把json控制数据发给局域网中的设备（地址取自设备的回包）
     */
    public void sendToIp(String json, byte[] userKey, String mac, UdpSendCallback callback) throws Exception {
        byte[] body = json == null ? null : json.getBytes(Charset.forName("UTF-8"));
        sendToDevice(body, userKey, mac, callback);
    }

    /**
     * 把字节控制数据发给局域网中的设备（地址取自设备的回包）
     */
    public void sendToRawAddress(byte[] data, byte[] userKey, String mac, UdpSendCallback callback) throws Exception {
        sendToDevice(data, userKey, mac, callback);
    }

    private void sendToDevice(byte[] body, byte[] userKey, String mac, UdpSendCallback callback) {
        PacketModel packet = null;
        try {
            UdpDeviceDataBean device = DeviceCache.get(mac);
            if (device == null || device.getIp() == null) {
                throw new IllegalStateException("device " + mac + " is not in the local network");
            }
            packet = buildPacket(device, CMD_CONTROL, body);
            this.userKey = userKey;
            send(packet);
            if (callback != null) {
                callback.onSuccess(0, packet);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed(-1, packet, e);
            }
        }
    }

    private PacketModel buildPacket(UdpDeviceDataBean device, short command, byte[] body) {
        PacketModel packet = new PacketModel();
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        info.setProtocolVersion(device.getProtocolVersion());
        info.setProtocolType(device.getProtocolType());
        info.setDeviceMac(device.getDeviceMac());
        info.setDeviceType(device.getDeviceType());
        info.setDeviceSubType(device.getDeviceSubType());
        info.setProductId(device.getProductId());
        info.setCommandType(command);
        packet.setDeviceInfo(info);
        packet.setMacAddr(device.getDeviceMac());
        packet.setBody(body);
        packet.setIp(device.getIp());
        packet.setPort(device.getPort());
        packet.setSequence(device.getFrameSN() + 1);
        PacketEncoder.encode(packet);
        return packet;
    }

    /**
     * 请求局域网中已知设备上报配置数据
     */
    public void requestConfigData(byte[] userKey) throws Exception {
        this.userKey = userKey;
        for (UdpDeviceDataBean device : DeviceCache.devices.values()) {
            send(buildPacket(device, CMD_REQUEST_CONFIG, userKey));
        }
    }

    /**
     * 设备最近 ONLINE_TIMEOUT 内回过包
     */
    public boolean isUdpDevice(String mac) {
        if (mac == null) {
            return false;
        }
        Long last = DeviceCache.deviceRecords.get(mac.toUpperCase());
        return last != null && System.currentTimeMillis() - last < ONLINE_TIMEOUT && DeviceCache.devices.containsKey(mac.toUpperCase());
    }

    /**
     * 广播探测局域网中的设备，userKey 不为空时随后按版本发扫描包
     */
    public void startScan(byte[] userKey) throws Exception {
        if (userKey != null) {
            this.userKey = userKey;
            scanDispatcher.setUserKey(userKey);
        }
        new ProtocolProbe().startProbing();
    }

    public void onNetworkChanged() throws RemoteException {
        DeviceCache.devices.clear();
        DeviceCache.deviceRecords.clear();
    }

    public void addKeepAliveListener(StringSetHolder listener) {
        if (listener != null && !keepAliveListeners.contains(listener)) {
            keepAliveListeners.add(listener);
        }
    }

    public void removeKeepAliveListener(StringSetHolder listener) {
        keepAliveListeners.remove(listener);
    }

    private void receiveLoop() {
        byte[] buffer = new byte[2048];
        while (running) {
            DatagramSocket current = socket;
            if (current == null) {
                return;
            }
            try {
                DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
                current.receive(datagram);
                byte[] data = new byte[datagram.getLength()];
                System.arraycopy(datagram.getData(), datagram.getOffset(), data, 0, data.length);
                PacketModel packet = PacketEncoder.decode(data, datagram.getAddress().getHostAddress(), datagram.getPort());
                if (packet == null) {
                    continue;
                }
                UdpDeviceDataBean device = packet.getDeviceInfo();
                DeviceCache.put(device);
                if (userKey != null) {
                    scanDispatcher.ensureScanners();
                    scanDispatcher.dispatch(userKey, device);
                }
                ObserverRegistry.notifyObservers(packet);
            } catch (Exception e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void keepAliveLoop() {
        while (running) {
            for (StringSetHolder listener : keepAliveListeners) {
                for (String mac : listener.getEntries()) {
                    boolean online = isUdpDevice(mac);
                    Boolean last = DeviceCache.cache.put(mac.toUpperCase(), online);
                    if (last == null || last != online) {
                        listener.onSelectionResult(online, mac);
                    }
                }
            }
            try {
                Thread.sleep(KEEP_ALIVE_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
