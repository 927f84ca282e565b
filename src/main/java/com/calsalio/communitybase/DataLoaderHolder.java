/*
 * Exposes a DataLoader that subclasses assign; getLoader returns null until then.
 */
package com.calsalio.communitybase;

public class DataLoaderHolder {

    public DataLoaderHolder() {
    }

    protected DataLoader loader;


    public DataLoader getLoader() {
        return loader;
    }
}
