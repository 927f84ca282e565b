package com.calsalio.udp.core.observer;

import com.calsalio.udp.wifi.model.PacketModel;

/**
 * 局域网收到的数据包的观察者
 */
public interface IObserver {

    void receive(PacketModel packetModel);
}
