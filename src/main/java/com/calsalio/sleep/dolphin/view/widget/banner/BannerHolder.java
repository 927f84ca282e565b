package com.calsalio.sleep.dolphin.view.widget.banner;

import android.content.Context;
import android.view.View;

/**
 * Builds the view of one banner page and fills it with the data of a position.
 */
public interface BannerHolder<T> {
    View createView(Context context);

    void updateUI(Context context, int position, T data);
}
