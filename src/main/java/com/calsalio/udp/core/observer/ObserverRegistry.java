package com.calsalio.udp.core.observer;

import com.calsalio.udp.wifi.model.PacketModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 局域网数据包观察者的登记处，收到的包分发给每个观察者
 */
public class ObserverRegistry {

    private static final List<IObserver> observers = new CopyOnWriteArrayList<>();

    public static void register(IObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void unregister(IObserver observer) {
        observers.remove(observer);
    }

    public static void addObserver(IObserver observer) {
        register(observer);
    }

    public static void removeObserver(IObserver observer) {
        unregister(observer);
    }

    public static void notifyObservers(PacketModel packetModel) {
        for (IObserver observer : observers) {
            observer.receive(packetModel);
        }
    }

    public static int size() {
        return observers.size();
    }
}
