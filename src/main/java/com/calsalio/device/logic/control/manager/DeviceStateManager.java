/*
 * Singleton that connects the UDP layer to the DeviceObservable observers for Wi‑Fi devices.
 * startUdpService starts UdpManager, registers this object to receive packets and attaches a
 * keep-alive listener that reports each mac going online or offline. stopUdpService undoes those
 * three steps. Received packets go to the run, config or error observers by command number. send
 * picks IP or raw-address delivery from the type of its target argument.
 */
package com.calsalio.device.logic.control.manager;

import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.communitybase.StringSetHolder;
import com.calsalio.device.logic.control.manager.ob.DeviceObservable;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.UdpManager;
import com.calsalio.udp.core.Utils.DeviceCache;
import com.calsalio.udp.core.observer.IObserver;
import com.calsalio.udp.core.observer.ObserverRegistry;
import com.calsalio.udp.wifi.callback.UdpSendCallback;
import com.calsalio.udp.wifi.model.PacketModel;

public class DeviceStateManager extends DeviceObservable implements IObserver {
    private static DeviceStateManager instance;

    public static DeviceStateManager getInstance() {
        if (instance == null) {
            synchronized (DeviceStateManager.class) {
                if (instance == null) {
                    instance = new DeviceStateManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void receive(PacketModel packetModel) {
        if (packetModel == null) {
            return;
        }
        // Command 2 goes to the run observers, 1 to the config observers and 4 to the error
        // observers. Other commands are dropped.
        switch (packetModel.getCommand()) {
            case 2:
                notifyRunObserver(packetModel.getMacAddr(), packetModel.getBody(), packetModel.getJson());
                break;
            case 1:
                notifyConfigObserver(packetModel.getMacAddr(), packetModel.getBody(), packetModel.getJson());
                break;
            case 4:
                notifyErrorObserver(packetModel.getMacAddr(), packetModel.getBody(), packetModel.getJson());
                break;
            default:
                break;

        }
    }

    /**
     * If starting UdpManager fails, the error is printed, and the observer and keep-alive listener
     * are still registered.
     */
    public void startUdpService() {
        try {
            UdpManager.getInstance().start(AppDelegate.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ObserverRegistry.register(this);
        UdpManager.getInstance().addKeepAliveListener(keepAliveListener);
    }


    public void stopUdpService() {
        try {
            UdpManager.getInstance().stop(AppDelegate.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ObserverRegistry.unregister(this);
        UdpManager.getInstance().removeKeepAliveListener(keepAliveListener);
    }


    private StringSetHolder keepAliveListener = new StringSetHolder() {
        @Override
        public void onSelectionResult(boolean isSuccess, String s) {
            // The thread name is logged because keep-alive results may not arrive on the main
            // thread.
            Logc.debug("####onLine " + s + " " + Thread.currentThread().getName());
            DeviceStateManager.this.notifyDeviceOnLineObserver(isSuccess, s);
        }
    };

    public void registerKeepAlive(String macAddress) {
        if (TextUtils.isEmpty(macAddress)) {
            return;
        }
        keepAliveListener.addEntry(macAddress);
    }

    public void unRegisterKeepAlive(String macAddress) {
        if (TextUtils.isEmpty(macAddress)) {
            return;
        }
        // Removes only the mac passed in, and forgets its last state so that a later
        // registration reports it again.
        keepAliveListener.removeEntry(macAddress);
        // The cache key is uppercased, the same as the lookup in isUdp.
        DeviceCache.cache.remove(macAddress.toUpperCase());
    }

    public void requestConfigData(byte[] rawData) throws Exception {
        UdpManager.getInstance().requestConfigData(rawData);

    }

    /**
     * A String target is sent as an IP address and a byte[] target as a raw address. Any other
     * type, including null, sends nothing and never calls the callback.
     */
    public <T> void send(T t, byte[] rawData, String mac, UdpSendCallback udpSendCallback) throws Exception {
        if (t instanceof String) {
            String ip = (String) t;
            UdpManager.getInstance().sendToIp(ip, rawData, mac, udpSendCallback);
        } else if (t instanceof byte[]) {
            byte[] macData = (byte[]) t;
            UdpManager.getInstance().sendToRawAddress(macData, rawData, mac, udpSendCallback);
        }
    }

    public boolean isUdp(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        // The mac is uppercased before lookup, so "aa:bb" and "AA:BB" match the same device. An
        // empty or null mac returns false.
        return UdpManager.getInstance().isUdpDevice(mac.toUpperCase());
    }
}
