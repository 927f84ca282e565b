/*
 * A BaseCache that stores nothing: every write, clear and remove reports false, every lookup
 * misses with null or false, and no entry ever counts as expired.
 */
package com.calsalio.communitybase;

import java.lang.reflect.Type;

public class EmptyCache extends BaseCache {

    @Override
    protected boolean isExpired(String key, long timeStamp) {
        return false;
    }

    @Override
    protected <T> boolean writeEntry(String key, T data) {
        return false;
    }

    @Override
    protected <T> T readEntry(Type type, String key) {
        return null;
    }

    @Override
    protected boolean clearEntries() {
        return false;
    }

    @Override
    protected boolean removeEntry(String key) {
        return false;
    }

    @Override
    protected boolean containsEntry(String key) {
        return false;
    }
}
