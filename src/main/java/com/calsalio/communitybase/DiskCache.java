/*
 * Disk-backed cache layer that keeps one stream per key in a DiskLruCache and turns objects into
 * and out of bytes through the supplied converter. The DiskLruCache is opened once in the
 * constructor; if opening fails the field stays null and every operation returns null or false
 * instead of throwing. Expiry is judged from the modification time of the entry's file.
 */
package com.calsalio.communitybase;

import com.calsalio.http.cache.converter.IDiskConverter;
import com.calsalio.http.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

public class DiskCache extends BaseCache{

    private IDiskConverter converter;
    private DiskLruCache cache ;
    public DiskCache(IDiskConverter diskConverter , File directory , int appVersion , long maxSize){
        this.converter = Utils.checkNotNull(diskConverter, "diskConverter ==null");
        try {
            // Opened with a value count of 1, so each entry has only stream index 0, which load,
            // save and isExpired all use.
            cache = DiskLruCache.open(directory, appVersion, 1, maxSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected  <T> T load(Type type, String key) {
        if(cache == null){
            return null;
        }
        try {
            // Reading goes through edit rather than get; the snapshot is committed after a read
            // and aborted when no input stream is available.
            DiskLruCache.Snapshot snapShot = cache.edit(key);
            if (snapShot == null) return null;
            InputStream is = snapShot.newInputStream(0);
            if (is != null) {
                T t =  converter.load(is,type);
                Utils.close(is);
                snapShot.commit();
                return t;
            } else {
                snapShot.abort();
            }
        } catch (IOException e) {
            // An IOException from the cache or converter is printed and the method falls through
            // to return null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected boolean contains(String key) {
        if(cache == null){
            return false;
        }
        boolean isContains = false;
        try {
            isContains = cache.get(key)!=null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isContains;
    }

    @Override
    protected boolean remove(String key) {
        if(cache ==null){return false;}
        boolean result = false;
        try {
            result = cache.remove(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected boolean flush() {
        if(cache ==null){return false;}
        boolean result =true;
        try {
            // Like the other operations this one returns false if the cache failed to open.
            cache.flush();
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    @Override
    protected <T> boolean save(String key, T t) {
        if(cache ==null){return false;}

        boolean success = false;
        try {
            DiskLruCache.Snapshot snapShot = cache.edit(key);
            if (snapShot == null) {
                return false;
            }
            OutputStream os = snapShot.newOutputStream(0);
            if (os != null) {
                // The entry is committed only when the converter reports success; a failed write
                // is aborted so a partly written file is never committed.
                success =converter.writer(os,t);
                Utils.close(os);
                if (success) {
                    snapShot.commit();
                } else {
                    snapShot.abort();
                }
            } else {
                snapShot.abort();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    protected boolean isExpired(String key, long expireTime) {
        if(cache ==null){return false;}
        if (expireTime > -1) {
            // Builds the path of the entry's stream-0 file directly in the cache directory; a
            // negative expireTime means the entry never expires.
            File file = new File(cache.getDirectory(), key + ".0");
            return isFileExpired(file, expireTime);
        } else {
            return false;
        }
    }

    private boolean isFileExpired(File file, long expireTime) {
        if (!file.exists()) {
            return false;
        } else {
            long t = System.currentTimeMillis() - file.lastModified();
            // expireTime is in seconds while the file age is in milliseconds: with expireTime 60,
            // a file modified 61000 ms ago is expired and one modified 59000 ms ago is not. A
            // missing file counts as not expired.
            return t > expireTime * 1000;
        }
    }
}
