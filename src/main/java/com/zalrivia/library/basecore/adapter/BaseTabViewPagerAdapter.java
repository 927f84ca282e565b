/*
 * Describes the tabs of a tabbed pager. Subclasses supply the tab count and names, and may
 * override the tab view, its layout params or the offscreen-page choice. By default each tab is a
 * TextView inflated from item_tab_title_text showing the name from getTabName. Each tab gets equal
 * width.
 */
package com.zalrivia.library.basecore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.R;

public abstract class BaseTabViewPagerAdapter {

    public abstract int getTabSize();

    /**
     * 获取Tabname
     * 如果需要自定义taname布局，直接override @ getTabView
     *
     * @param position
     * @return
     */
    protected abstract String getTabName(int position);

    /**
     * offscreentLimitPage
     *
     * @return
     */
    public boolean saveOffscreenPage() {
        // Default is true; subclasses override this to return false.
        return true;
    }

    /**
     * get tabname layout
     *
     * @return
     */
    public LinearLayout.LayoutParams getTabNameLayoutParams() {
        // Zero width with weight 1 splits the row evenly. For example, three tabs each take one
        // third of the width.
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }

    /**
     * get tabname view
     *
     * @return
     */
    public View getTabView(Context context, int position) {
        // Default tab view; override this to replace the TextView built from getTabName.
        return createTabNameView(context, getTabName(position));
    }

    /**
     * create default tabname  view
     *
     * @return
     */
    protected View createTabNameView(Context context, String tabName) {
        // With no context nothing is inflated, and the caller receives null.
        if (context == null) {
            return null;
        }
        // The layout's root must be a TextView or this cast throws. It is inflated without a
        // parent, so the root's layout_ attributes are ignored.
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tab_title_text, null);
        // One-argument setTextSize uses sp units, so the size follows the user's font scale.
        textView.setTextSize(19);
        textView.setText(tabName);
        return textView;
    }

}
