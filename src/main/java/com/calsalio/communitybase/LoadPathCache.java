/*
 * Caches Glide LoadPaths keyed by the data, resource and transcode classes, storing failed lookups
 * as the EMPTY sentinel. get returns null for an unknown triple and EMPTY for a triple recorded as
 * failing. Callers use isEmptyPath to tell these two cases apart.
 */
package com.calsalio.communitybase;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A class for finding and caching {@code LoadPath}s.
 */

public class LoadPathCache {
  /**
   * Placeholder path for indicating a failed load.
   */
  private static final LoadPath<?, ?, ?> EMPTY;

  static {
    DecodePath<Object, Object, Object> emptyDecodePath =
        new DecodePath<Object, Object, Object>(Object.class, Object.class, Object.class,
                Collections.emptyList(),
                new UnitTranscoder<>(), null);

    EMPTY = new LoadPath<>(Object.class, Object.class, Object.class,
        Collections.singletonList(emptyDecodePath), null);
  }

  private final LoadPathMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new LoadPathMap<>();
  private final AtomicReference<MultiClassKey> keyHolder = new AtomicReference<>();

  private MultiClassKey getKey(Class<?> dataClass, Class<?> resourceClass,
      Class<?> transcodeClass) {
    // Taking the shared key with getAndSet(null) gives this thread sole use of it; a concurrent
    // caller finds null and allocates its own key.
    MultiClassKey key = keyHolder.getAndSet(null);
    if (key == null) {
      key = new MultiClassKey();
    }
    key.set(dataClass, resourceClass, transcodeClass);
    return key;
  }

  public boolean isEmptyPath(@Nullable LoadPath<?, ?, ?> path) {
    return EMPTY.equals(path);
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
    final MultiClassKey key = getKey(dataClass, resourceClass, transcodeClass);
    final LoadPath<Data, TResource, Transcode> result;

    synchronized (cache) {
      result = (LoadPath<Data, TResource, Transcode>) cache.get(key);
    }
    // The key is handed back for reuse only after the lookup, because it is mutable.
    keyHolder.set(key);
    return result;
  }

  public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
      @Nullable LoadPath<?, ?, ?> path) {
    synchronized (cache) {
      // A new key is stored here because the reusable lookup key is overwritten by later get
      // calls; a null path is stored as EMPTY.
      cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass),
          path == null ? EMPTY : path);
    }
  }

}
