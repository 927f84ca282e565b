/*
 * Stores objects under upper-cased keys in a HashMap guarded by a read-write lock, so "Key" and
 * "KEY" name the same entry; reads can overlap while put and remove run alone.
 */
package com.calsalio.communitybase;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 用来完成一个Key不区分大小写的缓存服务
 */

public class CaseInsensitiveCache {
    private final HashMap<String, Object> map = new HashMap<String, Object>(500);
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public <T> T get(String key) {
        Lock lk = lock.readLock();
        lk.lock();
        try {
            // toUpperCase uses the default locale and a null key throws here; a wrong type fails
            // only where the caller assigns the result.
            return (T) map.get(key.toUpperCase());
        } finally {
            lk.unlock();
        }
    }

    public <T> T remove(String key) {
        Lock lk = lock.writeLock();
        lk.lock();
        try {
            return (T) map.remove(key.toUpperCase());
        } finally {
            lk.unlock();
        }
    }

    public void put(String key, Object obj) {
        Lock lk = lock.writeLock();
        lk.lock();
        try {
            map.put(key.toUpperCase(), obj);
        } finally {
            lk.unlock();
        }
    }
}
