/*
 * Runs as a background job that scans three cache directories in turn and, for each one, passes
 * every entry name its filter rejects, with that entry's size in bytes, to CacheSizeRecorder. The
 * methods only list and measure entries; none of them deletes a file. execute calls them first,
 * second, third, so a throw from one skips the later ones.
 */
package com.calsalio.communitybase;

import java.io.File;
import java.util.LinkedHashMap;

/**
 *
 * 缓存文件清理任务
 *
 */
class CacheCleanupJob extends BackgroundJob {
    private void cleanFirstCacheDir() {
        CacheNameFilter sFirstFilter = ImageCacheFilters.getFilter();

        // LinkedHashMap keeps names in listing order; File.length() gives 0 for an entry that
        // vanishes before it is measured.
        LinkedHashMap<String, Long> files = new LinkedHashMap<String, Long>();
        File root = new File(com.youzan.spiderman.cache.j.f());
        if (root.exists() && root.isDirectory()) {
            // list() returns null when the directory cannot be read, and that case records
            // nothing.
            String[] children = root.list();
            if (children != null) {
                for (String name : children) {
                    // Names the filter accepts are skipped; only the rejected ones are recorded.
                    if (!sFirstFilter.accept(name)) {
                        files.put(name, new File(root, name).length());
                    }
                }
            }
        }

        // An empty result is not passed on, so the recorder is called only when there is something
        // to record.
        if (!files.isEmpty()) {
            CacheSizeRecorder.getInstance().recordFirstCacheFiles(files);
        }
    }

    /**
     * Same steps as cleanFirstCacheDir, with VideoCacheFilters and recordSecondCacheFiles.
     */
    private void cleanSecondCacheDir() {
        CacheNameFilter sFirstFilter = VideoCacheFilters.getFilter();

        LinkedHashMap<String, Long> files = new LinkedHashMap<String, Long>();
        File root = new File(com.youzan.spiderman.cache.j.g());
        if (root.exists() && root.isDirectory()) {
            String[] children = root.list();
            if (children != null) {
                for (String name : children) {
                    if (!sFirstFilter.accept(name)) {
                        files.put(name, new File(root, name).length());
                    }
                }
            }
        }

        if (!files.isEmpty()) {
            CacheSizeRecorder.getInstance().recordSecondCacheFiles(files);
        }
    }


    /**
     * Same steps again, with FileCacheFilters and recordThirdCacheFiles.
     */
    private void cleanThirdCacheDir() {
        CacheNameFilter sFirstFilter = FileCacheFilters.getFilter();

        LinkedHashMap<String, Long> files = new LinkedHashMap<String, Long>();
        File root = new File(com.youzan.spiderman.cache.j.h());
        if (root.exists() && root.isDirectory()) {
            String[] children = root.list();
            if (children != null) {
                for (String name : children) {
                    if (!sFirstFilter.accept(name)) {
                        files.put(name, new File(root, name).length());
                    }
                }
            }
        }

        if (!files.isEmpty()) {
            CacheSizeRecorder.getInstance().recordThirdCacheFiles(files);
        }
    }


    @Override
    public void execute() throws Throwable {
        cleanFirstCacheDir();
        cleanSecondCacheDir();
        cleanThirdCacheDir();
    }

    @Override
    public void onError(Throwable e) {
        com.youzan.spiderman.utils.d.a("CheckCacheJob", e);
    }
}
