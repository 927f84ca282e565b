/*
 * Builds a horizontal row of equal-width text tabs from a list of titles and reports taps by
 * position. setData replaces the titles and rebuilds every tab, each tab keeping its index as its
 * view tag. onClick reads that tag into selectedIndex and forwards it to the registered listener.
 * Subclasses style tabs through the protected per-index helpers and the onDataSet and onTabClicked
 * hooks.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class BaseTabBar extends LinearLayout implements View.OnClickListener {
    private int tabTextSize;
    private Context context;
    /**
     * Serves both as the fallback size and as a marker: populateTabs treats a tabTextSize equal to
     * 20 as unset and applies it in scaled sp units instead of pixels.
     */
    private final int defaultTextSize = 20;
    protected List<String> titles;
    /**
     * Changed only by onTabClicked; the protected styling helpers take their own index and never
     * update it.
     */
    protected int selectedIndex = 0;
    private OnTabBarItemClick onItemClickListener;

    public interface OnTabBarItemClick {
        void onItemClick(int position);
    }

    public void setOnTabBarItemClick(OnTabBarItemClick onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public BaseTabBar(Context context) {
        this(context, null);
        this.context = context;
    }

    public BaseTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.tabTextSize = defaultTextSize;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabBar);
            // The attribute is read in pixels and rounded down to an int; with no attribute the
            // value stays 20.
            this.tabTextSize = typedArray.getDimensionPixelOffset(R.styleable.TabBar_tab_text_size, defaultTextSize);
            typedArray.recycle();
        }
        setOrientation(HORIZONTAL);
    }

    /**
     * The index must name an existing child; every child made by populateTabs is a TextView, so
     * the cast holds for those.
     */
    protected void setItemTextColor(int textColor, int index) {
        TextView child = (TextView) getChildAt(index);
        child.setTextColor(textColor);
    }

    public List<String> getTitles() {
        return titles;
    }

    @Override
    public void onClick(View v) {
        onTabClicked(v);
    }

    public void setData(List<String> titles) {
        this.titles = titles;
        // The onDataSet hook runs after the tabs exist; its default body rebuilds them from the
        // same titles.
        populateTabs();
        onDataSet(titles);
    }

    private void populateTabs() {
        removeAllViews();
        if (titles == null || titles.size() == 0) {
            return;
        }
        // Zero width with weight 1 gives each tab an equal share: with four titles, each takes a
        // quarter of the bar.
        LayoutParams linearParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < titles.size(); i++) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            if (tabTextSize != defaultTextSize) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            } else {
                textView.setTextSize(defaultTextSize);
            }
            textView.setLayoutParams(linearParams);
            textView.setText(titles.get(i));
            textView.setSingleLine(true);
            // The position stored here is what onTabClicked later reads back as selectedIndex.
            textView.setTag(i);
            textView.setPadding(0, 8, 0, 8);
            textView.setTextColor(context.getResources().getColor(R.color.color29));
            textView.setOnClickListener(this);
            addView(textView, i, linearParams);
        }
    }

    protected void setItemBackgroundResource(int background, int index) {
        View child = getChildAt(index);
        child.setBackgroundResource(background);
    }

    protected void setItemSelected(boolean selected, int index) {
        View child = getChildAt(index);
        child.setSelected(selected);
    }

    protected void onDataSet(List<String> titles) {
        populateTabs();
    }

    protected void onTabClicked(View v) {
        this.selectedIndex = (int) v.getTag();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(selectedIndex);
        }
    }
}
