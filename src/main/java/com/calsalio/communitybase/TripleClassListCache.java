/*
 * Caches lists of classes keyed by an ordered triple of classes, with all map access synchronized
 * on the map and one lookup key recycled through an atomic slot.
 */
package com.calsalio.communitybase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.util.MultiClassKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class TripleClassListCache {
    // Key instance reused between lookups to avoid allocating a new one each time
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();
    private final CacheMap<MultiClassKey, List<Class<?>>> cache = new CacheMap<>();

    @Nullable
    public List<Class<?>> lookup(@NonNull Class<?> firstClass, @NonNull Class<?> secondClass, @NonNull Class<?> thirdClass) {
        // Taking the key and leaving null means two concurrent lookups never mutate the same key
        // object; whichever finds the slot empty allocates its own.
        MultiClassKey key = this.reusableKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(firstClass, secondClass, thirdClass);
        } else {
            key.set(firstClass, secondClass, thirdClass);
        }

        List cached;
        synchronized(this.cache) {
            cached = this.cache.get(key);
        }

        // The recycled key is never inserted into the map, because later set calls would change an
        // entry's key; store builds a fresh key instead.
        this.reusableKey.set(key);
        return cached;
    }

    public void store(@NonNull Class<?> firstClass, @NonNull Class<?> secondClass, @NonNull Class<?> thirdClass, @NonNull List<Class<?>> result) {
        synchronized(this.cache) {
            this.cache.put(new MultiClassKey(firstClass, secondClass, thirdClass), result);
        }
    }

    public void clear() {
        synchronized(this.cache) {
            this.cache.clear();
        }
    }

}
