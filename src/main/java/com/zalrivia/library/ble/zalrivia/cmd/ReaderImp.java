/*
 * Turns GATT characteristic notifications into blocking reads. The first readBlock registers a
 * listener on the wrapper that queues every notified value. Each readBlock then waits up to the
 * given number of seconds for the next value and returns null on timeout, on interruption, or
 * after release. A static map records characteristics by uuid so that notifications are switched
 * on only once per uuid.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

import com.zalrivia.library.ble.android.common.IReadListener;
import com.calsalio.communitybase.GattCharacteristicWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class ReaderImp implements IReader {

    private static final String logTag = "ReaderImp";
    static Map<String, GattCharacteristicWrapper> activeReaders = new HashMap<>();
    private boolean subscribed;
    private GattCharacteristicWrapper transport;
    /**
     * Created on subscription, so it is null until the first readBlock.
     */
    private BlockingQueue<byte[]> queue;

    public ReaderImp(GattCharacteristicWrapper gatt) {
        transport = gatt;
    }

    /**
     * 获取数据块,阻塞直到返回数据或者超时.
     *
     * @param timeoutSecond 超时时间，单位：秒.
     * @return Gatt特征数据.
     */
    @Override
    public byte[] readBlock(int timeoutSecond) {

        if (!subscribed) {
            subscribe();
        }
        if (transport != null) {
            try {
                return queue.poll(timeoutSecond, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void release() {
        // Only a reader that subscribed detaches its listener. subscribed stays true, so later
        // readBlock calls skip subscribe and return null because transport is null.
        if (subscribed && transport != null) {
            transport.removeListener("ReaderImp" + hashCode());
            transport = null;
            queue.clear();
        }
    }

    /**
     * 订阅自己感兴趣的消息.
     */
    private void subscribe() {
        if (transport != null) {
            subscribed = true;
            queue = new LinkedBlockingDeque<>();
            // The listener key is built from this object's hashCode, and release rebuilds the same
            // key to remove this listener.
            transport.addListener("ReaderImp" + hashCode(), new IReadListener() {
                @Override
                public void onRead(byte[] data) {
                    try {
                        queue.put(data);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    private static void register(String uuid, GattCharacteristicWrapper gatt) {
        if (activeReaders.get(uuid) == null) {
            gatt.setNotifyEnabled(true);
            activeReaders.put(uuid, gatt);
        }
    }

    public static void unregister(String uuid) {
        activeReaders.remove(uuid);
    }
}
