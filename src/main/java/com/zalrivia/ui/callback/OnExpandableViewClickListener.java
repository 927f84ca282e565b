package com.zalrivia.ui.callback;

import android.view.View;

/**
 * Clicks on a DpExpandableView: its "more" button, its "show all" button and its rows; the view
 * passed is the DpExpandableView.
 */
public interface OnExpandableViewClickListener {

    void onMoreViewClick(View view);

    /**
     * 展开全部时调用（收起不回调）
     */
    void onShowAllClick(View view);

    void onItemClickListener(View parent, Object data, int position);

    /**
     * 侧滑菜单的删除按钮
     */
    void onDeleteClickListener(View parent, Object data, int position);
}
