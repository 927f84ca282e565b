/*
 * Singleton factory that builds the list and grid content views for the drop-down. Each call
 * returns a new view for the given context, and the shared instance holds no state.
 */
package com.zalrivia.ui.view.dropview;

import android.content.Context;

import androidx.annotation.NonNull;

public class ContentViewFactory {
    private ContentViewFactory() {

    }

    private static final ContentViewFactory INSTANCE=new ContentViewFactory();

    public static ContentViewFactory getInstance() {
        return INSTANCE;
    }

    public DpContentListView createListView(@NonNull Context context){
        return new DpContentListView(context);
    }

    public DpContentGridView createGridView(@NonNull Context context){
        return new DpContentGridView(context);
    }
}
