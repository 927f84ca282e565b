/*
 * Abstract cache front end with thread-safe access. Subclasses supply storage through the
 * protected entry hooks, and the final get, put, remove, clear and contains methods wrap those
 * hooks in one read/write lock. Reads (readEntry, containsEntry) take the read lock and may
 * overlap. Writes, removals and clears take the write lock and run alone. A get checks presence,
 * then expiry, and evicts a stale entry before reading.
 */
package com.calsalio.communitybase;

import com.calsalio.http.utils.CheckUtils;

import java.lang.reflect.Type;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class BaseCache {

    /**
     * One lock per cache instance guards every hook call except isExpired. Each step of get takes
     * and releases the lock on its own, so no lock is held across the whole lookup.
     */
    private final ReadWriteLock lock;

    public BaseCache() {
        this.lock = new ReentrantReadWriteLock();
    }

    protected abstract <T> T readEntry(Type type, String key);

    protected abstract boolean isExpired(String key, long validTime);

    protected abstract <T> boolean writeEntry(String key, T entity);

    protected abstract boolean clearEntries();

    protected abstract boolean containsEntry(String key);

    protected abstract boolean removeEntry(String key);

    final <T> T get(Type type, String key, long validtime) {
        CheckUtils.checkNotNull(key, "key == null");
        if (!this.contains(key)) {
            return null;
        } else if (this.isExpired(key, validtime)) {
            this.remove(key);
            return null;
        } else {
            this.lock.readLock().lock();

            Object entry;
            try {
                entry = this.readEntry(type, key);
            } finally {
                this.lock.readLock().unlock();
            }

            // Unchecked cast: the caller's T must match what readEntry produced for this Type.
            return (T) entry;
        }
    }

    final <T> boolean put(String key, T entity) {
        CheckUtils.checkNotNull(key, "key == null");
        // A null entity counts as a delete, so put(key, null) returns whatever remove reports.
        if (entity == null) {
            return this.remove(key);
        } else {
            this.lock.writeLock().lock();

            boolean written;
            try {
                written = this.writeEntry(key, entity);
            } finally {
                this.lock.writeLock().unlock();
            }

            return written;
        }
    }

    final boolean remove(String key) {
        this.lock.writeLock().lock();

        boolean removed;
        try {
            removed = this.removeEntry(key);
        } finally {
            this.lock.writeLock().unlock();
        }

        return removed;
    }

    final boolean clear() {
        this.lock.writeLock().lock();

        boolean cleared;
        try {
            cleared = this.clearEntries();
        } finally {
            this.lock.writeLock().unlock();
        }

        return cleared;
    }

    public final boolean contains(String key) {
        this.lock.readLock().lock();

        boolean found;
        try {
            found = this.containsEntry(key);
        } finally {
            this.lock.readLock().unlock();
        }

        return found;
    }

}
