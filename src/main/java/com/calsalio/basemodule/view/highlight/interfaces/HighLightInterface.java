package com.calsalio.basemodule.view.highlight.interfaces;

/**
 * Callbacks of a HighLight guide overlay.
 */
public interface HighLightInterface {

    /**
     * 点击蒙层
     */
    interface OnClickCallback {
        void onClick();
    }

    /**
     * 锚点布局完成，可以添加高亮了
     */
    interface OnLayoutCallback {
        void onLayouted();
    }

    interface OnShowCallback {
        void onShow();
    }

    interface OnRemoveCallback {
        void onRemove();
    }

    interface OnNextCallback {
        void onNext(int index);
    }
}
