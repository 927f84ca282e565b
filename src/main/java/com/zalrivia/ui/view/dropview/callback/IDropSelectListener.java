/*
 * Callback for a chosen title and subtype at an index, and for the popup showing or hiding.
 */
package com.zalrivia.ui.view.dropview.callback;

import com.zalrivia.ui.view.dropview.DropSelectBean;

public interface IDropSelectListener {
    void onSelected(int index, DropSelectBean.TitleBean titleBean,DropSelectBean.SubTypeBean subTypeBean);
    void onPopupShow(boolean isPopupShow);
}
