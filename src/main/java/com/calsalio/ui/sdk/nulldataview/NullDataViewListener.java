package com.calsalio.ui.sdk.nulldataview;

/**
 * Told when the user taps the empty-data view to load again.
 */
public interface NullDataViewListener {
    void refreshData();
}
