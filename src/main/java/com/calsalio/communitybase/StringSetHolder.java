/*
 * Holds a set of address strings that subclasses fill and query, with an abstract
 * onSelectionResult callback for selection changes; clearing it also clears DeviceCache.cache.
 */
package com.calsalio.communitybase;

import android.text.TextUtils;

import com.calsalio.udp.core.Utils.DeviceCache;

import java.util.HashSet;

public abstract class StringSetHolder  {

    private HashSet<String> entries = new HashSet<>();

    public abstract void onSelectionResult(boolean isSelected, String entry);

    /**
     * Returns the live set, so callers' changes affect this holder directly.
     */
    public HashSet<String> getEntries() {
        return entries;
    }

    public void removeEntry(String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        entries.remove(address);
    }

    /**
     * Only null is rejected here, while removeEntry and the single-address constructor also skip
     * empty strings, so "" can be added but never removed through removeEntry.
     */
    public void addEntry(String address) {
        if (address == null) {
            return;
        }
        entries.add(address);
    }

    public StringSetHolder() {

    }

    public StringSetHolder(String address) {
        if (!TextUtils.isEmpty(address)) {
            entries.add(address);
        }
    }

    public StringSetHolder(HashSet<String> addresses) {
        entries.addAll(addresses);
    }

    public void addEntries(HashSet entries) {
        if (entries == null) {
            return;
        }
        this.entries.addAll(entries);
    }

    public void clearAll() {
        entries.clear();
        DeviceCache.cache.clear();
    }
}
