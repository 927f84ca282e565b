/*
 * Static lookup from an integer key to a set of device model ids, filled once at class load; key
 * 160 holds two ids.
 */
package com.ralsaren.sdk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * key与设备modelid的对应表
 */
public class ConfSdkModelIdMap {


    public static Map<Integer, Set<Integer>> DEVICE_MODEL_IDS = new HashMap<>();

    static {
        Set<Integer> modelIDs = new HashSet<>();
        modelIDs.add(8368);
        modelIDs.add(8371);
        DEVICE_MODEL_IDS.put(160, modelIDs);
    }
}
