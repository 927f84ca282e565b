package com.calsalio.ui.sdk.nulldataview;

import android.content.Context;

/**
 * Makes the app's own empty-data views when a creator is set; without one it gives null and the
 * screens use CommonNullDataView.
 */
public class NullDataViewFactory {

    private static volatile NullDataViewFactory instance;
    private Creator creator;

    public interface Creator {
        INullDataView create(Context context, NullDataViewListener listener);
    }

    private NullDataViewFactory() {
    }

    public static NullDataViewFactory getInstance() {
        if (instance == null) {
            synchronized (NullDataViewFactory.class) {
                if (instance == null) {
                    instance = new NullDataViewFactory();
                }
            }
        }
        return instance;
    }

    public void setCreator(Creator creator) {
        this.creator = creator;
    }

    public INullDataView createNullDataView(Context context, NullDataViewListener listener) {
        if (creator == null) {
            return null;
        }
        return creator.create(context, listener);
    }
}
