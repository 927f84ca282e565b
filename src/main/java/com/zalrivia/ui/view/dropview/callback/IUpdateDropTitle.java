/*
 * Callback asking that the title at an index show a chosen subtype.
 */
package com.zalrivia.ui.view.dropview.callback;

import com.zalrivia.ui.view.dropview.DropSelectBean;

public interface IUpdateDropTitle {

    void updateTitle(int titleIndex, DropSelectBean.SubTypeBean subTypeBean);
}
