/*
 * Fans incoming MQTT messages out to two static listener sets. Device listeners get the SDK
 * MqttMsgData as it is. Data listeners each get a new copy converted into the library's
 * MqttMsgData bean. Registering, removing, clearing and dispatching are synchronized on the
 * manager instance, and dispatch loops over snapshot copies of each set. The class also has static
 * helpers that cut a string into fixed-length pieces, plus a demo that prints a zero-padded hex
 * value.
 */
package com.calsalio.communitybase;

import com.calsalio.library.mqtt.callback.OnMqttDataListener;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.mqtt.sdk.callback.OnDevMqttListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *
 * 类描述：
 * <p>MQTT监听管理类</p>
 */

public class MqttListenerManager {

    private static MqttListenerManager instance;
    /**
     * The sets are static, so they belong to the class rather than to an instance. Because they
     * are HashSets, a listener added twice is held once, with duplicates matched by
     * equals/hashCode.
     */
    private static Set<OnDevMqttListener<MqttMsgData>> devListeners = new HashSet<>();
    private static Set<OnMqttDataListener> dataListeners = new HashSet<>();

    public static MqttListenerManager getInstance() {
        if (instance == null) {
            synchronized (MqttListenerManager.class) {
                if (instance == null) {
                    instance = new MqttListenerManager();
                }
            }
        }
        return instance;
    }


    public synchronized void addDevListener(OnDevMqttListener<MqttMsgData> listener) {
       // A null listener is silently ignored.
       if (listener!=null&&!devListeners.contains(listener)) {
            devListeners.add(listener);
        }
    }

    public synchronized void addDataListener(OnMqttDataListener listener) {
        if (listener!=null&&!dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    public synchronized void removeDevListener(OnDevMqttListener<MqttMsgData> listener) {
        // Removing null or an unregistered listener has no effect.
        if (listener==null) return;
        if (devListeners.contains(listener)) {
            devListeners.remove(listener);
        }
    }

    public synchronized void removeDataListener(OnMqttDataListener listener) {
        if (listener==null) return;
        if (dataListeners.contains(listener)) {
            dataListeners.remove(listener);
        }
    }

    public synchronized void clearListeners() {
        devListeners.clear();
        dataListeners.clear();
    }

    /**
     * Traced for the "FF" input: Integer.valueOf("FF", 16) is 255, toHexString gives "ff", and
     * upper-casing gives "FF". The format "%5s" pads this to "   FF", and replacing spaces gives
     * "000FF", which is printed followed by a blank line.
     */
    public static void printHexDemo(String[] args) {
        String sex = "FFFFFFFFFFFFFFFFFF3F0000000000000000000000000000000000000000000000000";
        List<String> data = splitStringByLength(sex, 2);
        String date = "FF";
        String hex = String.format("%5s", Integer.toHexString(Integer.valueOf(date, 16)).toUpperCase());//补齐输出（不足5位左边补充空格）
        hex = hex.replaceAll(" ", "0");//把空格替换成0
        System.out.println(hex);
        System.out.println();

    }

    /**
     * 根据长度来分隔
     * @param str 原字符串
     * @param len 分割长度
     */
    public static List<String> splitStringByLength(String str, int len) {
        // Piece count is the ceiling of length / len. Example: a length of 7 with len 2 gives mo 1
        // and quotient 3, so size is 4 and the pieces are 2, 2, 2 and 1 characters long. A len of
        // 0 throws ArithmeticException.
        int mo = str.length() % len;
        int quotient =str.length()/len;
        int size = mo == 0 ? quotient : (quotient + 1);
        return splitString(str,len,size);
    }


    /**
     * Produces exactly i pieces, the j-th covering [j*len, (j+1)*len). If i asks for more pieces
     * than the string holds, the extra pieces come back as "" or null from substringSafe.
     */
    public static List<String> splitString(String str, int len, int i) {
        List<String> comps = new ArrayList<String>();
        for (int j = 0; j < i; j++) {
            String substring = substringSafe(str,j*len, (j + 1)*len);
            comps.add(substring);
        }
        return comps;
    }

    /**
     * 防止越界
     */
    public static String substringSafe(String v, int start, int end) {

        // A start exactly equal to the length passes this check and yields "", not null.
        if (start > v.length()) {
            return null;
        }

        // The end is clipped to the length, which makes the last piece shorter when the length is
        // not a multiple of len.
        if (end >  v.length()) {

            return v.substring(start, v.length());
        }

        return v.substring(start, end);
    }

    /**
     * 分发消息
     *
     * @param msg
     */
    public synchronized void dispatchMqttMessage(MqttMsgData msg) {
        // A null message reaches no listener.
        if (msg == null) return;
        // Iterating a copy lets a listener add or remove listeners during its callback without a
        // ConcurrentModificationException. The lock is reentrant for the same thread.
        for (OnDevMqttListener<MqttMsgData> listener : new ArrayList<>(devListeners)) {
            listener.onDevMqttReceive(msg);
        }
        for (OnMqttDataListener listener : new ArrayList<>(dataListeners)) {
            // The conversion runs inside the loop, so each data listener receives its own bean.
            listener.onMqttReceive(convertToLibBean(msg));
        }
    }

    /**
     * Copies only the code, error id, JSON data, topic and device id into the library bean.
     */
    private com.calsalio.library.mqtt.bean.MqttMsgData convertToLibBean(MqttMsgData msg) {
        com.calsalio.library.mqtt.bean.MqttMsgData mqttData = new com.calsalio.library.mqtt.bean.MqttMsgData();
        mqttData.setCode(msg.getCode());
        mqttData.setErrId(msg.getErrId());
        mqttData.setJsonData(msg.getJsonData());
        mqttData.setTopic(msg.getTopic());
        mqttData.setDeviceId(msg.getDeviceId());
        return mqttData;
    }
}
