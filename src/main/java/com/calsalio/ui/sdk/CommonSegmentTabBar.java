/*
 * Segmented tab bar on top of BaseTabBar that styles its tabs as one joined strip. Setting data
 * selects the first tab, gives the first and last tabs edge backgrounds and the others a middle
 * one, then recolors the text. Recoloring walks the titles and marks only the tab at selectedIndex
 * as selected, with one color for it and another for the rest. setSelect and tab clicks both
 * finish with that pass.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 分段tab自定义组件
 */
public class CommonSegmentTabBar extends BaseTabBar {

    public CommonSegmentTabBar(Context context) {
        super(context);
    }

    public CommonSegmentTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(List<String> titles) {
        super.setData(titles);
        // Each new title list starts with the first tab selected.
        selectedIndex = 0;
        populateTabs();
    }

    private void populateTabs() {
        updateBackgrounds();
        updateTextColors();
    }

    private void updateBackgrounds() {
        if (titles == null)
            return;

        for (int i = 0; i < titles.size(); i++) {
            // Index 0 is tested first, so a single tab gets only the left background.
            if (i == 0) {
                setItemBackgroundResource(R.drawable.segment_tab_bg_left_style, i);
            } else if (i == titles.size() - 1) {
                setItemBackgroundResource(R.drawable.segment_tab_bg_right_style, i);
            } else {
                setItemBackgroundResource(R.drawable.segment_tab_bg_center_style, i);
            }
        }
    }

    public void setSelect(int index) {
        selectedIndex = index;
        int childCount = getChildCount();
        // The prefix decrement turns the child count into the last valid index; for example, 3
        // tabs allow 0 to 2. An out-of-range index is still stored in selectedIndex, but the
        // colors stay as they were.
        if (index >= 0 && index <= --childCount) {
            updateTextColors();
        }
    }

    @Override
    protected void onTabClicked(View v) {
        // Recolors after the base class has handled the click, using selectedIndex as it stands at
        // that point.
        super.onTabClicked(v);
        updateTextColors();
    }

    private void updateTextColors() {

        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                if (i == selectedIndex) {
                    setItemSelected(true, i);
                    setItemTextColor(getResources().getColor(R.color.color29), i);
                } else {
                    setItemSelected(false, i);
                    setItemTextColor(getResources().getColor(R.color.color6), i);
                }
            }
        }
    }

}
