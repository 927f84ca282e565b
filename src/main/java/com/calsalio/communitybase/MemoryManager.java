package com.calsalio.communitybase;

import android.content.ComponentCallbacks2;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Frees the decoded image caches when the system runs short of memory or a page with many
 * pictures is left.
 */
public class MemoryManager {

    public static void onLowMemory() {
        clearCaches();
    }

    /**
     * Levels from TRIM_MEMORY_RUNNING_LOW on, and the background levels, clear the caches.
     */
    public static void onTrimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            clearCaches();
        }
    }

    public static void trimMemory(int level) {
        onTrimMemory(level);
    }

    public static void release() {
        clearCaches();
    }

    public static void clearCaches() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }
}
