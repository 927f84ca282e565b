package com.calsalio.ui.sdk.nulldataview;

import android.content.Context;

/**
 * Gives the empty-data view that NullDataViewFactory makes.
 */
public class NullDataViewProvider {

    private static final NullDataViewProvider INSTANCE = new NullDataViewProvider();

    private NullDataViewProvider() {
    }

    public static NullDataViewProvider getInstance() {
        return INSTANCE;
    }

    public INullDataView create(Context context, NullDataViewListener listener) {
        return NullDataViewFactory.getInstance().createNullDataView(context, listener);
    }

    public INullDataView createNullDataView(Context context, NullDataViewListener listener) {
        return create(context, listener);
    }
}
