/*
 * A scroll view that forwards each scroll position change to at most one registered listener,
 * passing itself with the new and old offsets. Only the two-argument constructor, the one layout
 * inflation uses, also switches off over-scroll.
 */
package com.zalrivia.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

@SuppressLint("NewApi")
public class ListenerScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ListenerScrollView scrollView, int x, int y,
                             int oldx, int oldy);
    }

    /**
     * Replaced by setScrollListener; while null, scroll changes are handled only by ScrollView
     * itself.
     */
    private ScrollViewListener scrollListener = null;
    private View scrollContent;

    public ListenerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollViewListener getmScrollViewListener() {
        return scrollListener;
    }


    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base class runs first; the listener then gets this view along with both positions.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public void setScrollListener(ScrollViewListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public ListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Build.VERSION.SDK holds the API level as a string; the check skips setOverScrollMode on
        // levels below 9.
        int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        if (sdkVersion >= 9) {
            this.setOverScrollMode(OVER_SCROLL_NEVER);
        }

    }

    public ListenerScrollView(Context context) {
        super(context);

    }
}
