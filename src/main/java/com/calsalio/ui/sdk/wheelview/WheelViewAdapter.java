package com.calsalio.ui.sdk.wheelview;

/**
 * Items of a WheelView.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);

    /**
     * 文字颜色，0表示用WheelView的默认颜色
     */
    int getTextColor();
}
