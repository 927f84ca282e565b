/*
 * A bottom tab bar view. It inflates a root layout with a divider and a horizontal container, and
 * builds one equally weighted tab per TabBarItem whenever a list is passed to setTabBarItemList.
 * Each tab stores its list position as its tag, so both clicks and setCurrentItem go through
 * selectItem, which marks the tab with the matching tag as selected, colours the tab backgrounds
 * from a ColorStateList and reports the index to the registered listener. Colours come from XML
 * attributes read once in init, with white, black and a translucent grey as fallbacks. Each render
 * resets the selection to the first tab.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公共底部tab条
 */
public class CommonBottomTabBar extends FrameLayout implements View.OnClickListener {

    // ----------------------- Define -------------------------------------------------------------

    private final int whiteColor = 0xFFFFFFFF;

    private final int blackColor = 0xFF000000;

    /**
     * 分割线默认颜色
     */
    private final int defaultLineColor = 0x33C6C6C6;

    private Context context;

    private LayoutInflater layoutInflater;

    /**
     * 根布局
     */
    private View rootView;
    private LinearLayout contentLayout;

    private List<TabBarItem> tabBarItems;
    private List<View> tabViews;

    private ColorStateList tabBackgroundColor;
    private ColorStateList tabTextColor;

    /**
     * Tab Line Color
     */
    private int lineViewColor;

    private View lineView;

    /**
     * 当前选项卡的index
     */
    private int currentIndex;

    /**
     * 选项卡点击事件
     */
    private OnTabBarItemClick onTabBarItemClick;

    // ----------------------- Constructor-------------------------------------------------------------

    public CommonBottomTabBar(Context context) {
        this(context, null);
    }

    public CommonBottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    // ----------------------- Init -------------------------------------------------------------

    private void init(Context context, AttributeSet attrs) {

        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's own layout_* attributes are not applied;
        // addView then attaches it to this FrameLayout with default parameters.
        rootView = layoutInflater.inflate(R.layout.common_tab_bar, null, false);
        addView(rootView);

        // 分割线区域
        lineView = rootView.findViewById(R.id.common_tab_bar_line);
        // Container区域
        contentLayout = (LinearLayout) rootView.findViewById(R.id.common_tab_bar_content);

        // Holds the tab views in list order. selectItem walks this list rather than contentLayout,
        // so it has to be cleared whenever the items are replaced.
        tabViews = new ArrayList<View>();

        // With no attributes, as from the one-argument constructor, lineViewColor stays 0, so the
        // divider is set to color 0, not defaultLineColor.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.common_bottom_tab);

            // Left null when the attribute is missing; the defaults below are taken then.
            tabBackgroundColor = typedArray.getColorStateList(R.styleable.common_bottom_tab_tab_view_backgroundcolor);
            tabTextColor = typedArray.getColorStateList(R.styleable.common_bottom_tab_tab_text_color);
            // When the attribute is missing, the divider gets the translucent grey default
            // instead.
            lineViewColor = typedArray.getColor(R.styleable.common_bottom_tab_tab_lineview_color, defaultLineColor);

            // recycle
            typedArray.recycle();
        }
        // Without the color attributes the tabs are white with black text.
        if (tabBackgroundColor == null) {
            tabBackgroundColor = ColorStateList.valueOf(whiteColor);
        }
        if (tabTextColor == null) {
            tabTextColor = ColorStateList.valueOf(blackColor);
        }

        // 设置分割线颜色
        setLineViewColor(lineViewColor);
    }

    // ----------------------- get/set -------------------------------------------------------------

    public List<TabBarItem> getmTabBarItemList() {
        // Returns the same list reference that was given to setTabBarItemList, or null before any
        // list has been set.
        return tabBarItems;
    }

    // ----------------------- Listener-------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // The tag is the Integer position stored in renderItems, so this cast only holds for views
        // set up there.
        int index = (Integer) v.getTag();
        selectItem(index);

    }

    /**
     * 设置选中指定的index的项目
     */
    public void setCurrentItem(int index) {
        // There is no range check. An index with no matching tab leaves every tab unselected but
        // still reports that index to the listener.
        selectItem(index);
    }

    /**
     * 设置线条颜色
     */
    public void setLineViewColor(int lineColor) {
        lineView.setBackgroundColor(lineColor);
    }

    /**
     * 设置线条可见性
     */
    public void setLineViewVisiable(int visiable) {
        lineView.setVisibility(visiable);
    }

    /**
     * 设置选项卡点击事件
     */
    public void setOnTabBarItemClick(OnTabBarItemClick onTabBarItemClick) {
        this.onTabBarItemClick = onTabBarItemClick;
    }

    // ----------------------- UI -------------------------------------------------------------

    /**
     * 设置选项卡数据
     */
    public void setTabBarItemList(List<TabBarItem> mData) {
        // The list is kept by reference. Later edits to it or to its items show up only when this
        // method is called again.
        tabBarItems = mData;
        tabViews.clear();
        renderItems();
    }

    /**
     * 渲染界面
     */
    private void renderItems() {

        // Clearing comes first, so a null or empty list leaves the bar empty; in that case nothing
        // is selected and the listener is not called.
        contentLayout.removeAllViews();

        if (tabBarItems == null || tabBarItems.size() == 0) {
            return;
        }

        // Width 0 with weight 1 splits the container width equally; for example, four tabs each
        // get a quarter.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        for (int i = 0; i < tabBarItems.size(); i++) {

            TabBarItem tabBarItem = tabBarItems.get(i);
            View view = layoutInflater.inflate(R.layout.common_tab_bar_item, null);

            ImageView imageView = (ImageView) view.findViewById(R.id.common_tab_bar_item_image);
            TextView textView = (TextView) view.findViewById(R.id.common_tab_bar_item_text);
            TextView countView = (TextView) view.findViewById(R.id.common_tab_bar_item_count);

            imageView.setImageResource(tabBarItem.getImageRes());
            textView.setText(tabBarItem.getItemTitle());

            // Action
            view.setLayoutParams(layoutParam); // 均匀参数
            // The position tag is what onClick and selectItem use to identify the tab.
            view.setTag(i);
            view.setOnClickListener(this);

            // set text color
            textView.setTextColor(tabTextColor);

            // A badge appears only when isShowCount is on and count is positive. For example,
            // count 5 shows "5", while count 0 or below hides the badge even with isShowCount on.
            if (tabBarItem.isShowCount) {
                // 如果显示角标

                if (tabBarItem.count <= 0) {
                    if (countView.getVisibility() != View.GONE) {
                        countView.setVisibility(View.GONE);
                    }
                } else {
                    countView.setText("" + tabBarItem.getCount());
                    if (countView.getVisibility() != View.VISIBLE) {
                        countView.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                // 如果不显示,直接隐藏

                if (countView.getVisibility() != View.GONE) {
                    countView.setVisibility(View.GONE);
                }

            }

            contentLayout.addView(view, i);
            tabViews.add(view);
        }

        // Every render selects the first tab, so a listener registered before the list is given
        // receives a call with index 0.
        currentIndex = 0;
        selectItem(currentIndex);
    }

    /**
     * 选项卡选择
     */
    private void selectItem(int indexToSelect) {

        // Stored before the loop, so the callback reports the requested index even when no tab
        // matches it.
        currentIndex = indexToSelect;

        for (View view : tabViews) {

            ImageView imageView = (ImageView) view.findViewById(R.id.common_tab_bar_item_image);
            TextView textView = (TextView) view.findViewById(R.id.common_tab_bar_item_text);

            if ((Integer) view.getTag() == indexToSelect) {

                imageView.setSelected(true);
                textView.setSelected(true);
                view.setSelected(true);
                // The drawable state is read after setSelected(true), so a colour list with a
                // selected-state entry yields that colour here. Unselected tabs always get the
                // default colour. Text colours follow the selected state through the
                // ColorStateList set on each TextView.
                view.setBackgroundColor(tabBackgroundColor.getColorForState(view.getDrawableState(),
                        tabBackgroundColor.getDefaultColor()));
            } else {

                imageView.setSelected(false);
                textView.setSelected(false);
                view.setSelected(false);
                view.setBackgroundColor(tabBackgroundColor.getDefaultColor());
            }
        }

        // 回调点击事件
        if (onTabBarItemClick != null) {
            // Fires on every selection, including a click on the tab that is already selected.
            onTabBarItemClick.onItemClick(this, currentIndex);
        }

    }

    /**
     * 选项卡点击事件接口
     */
    public interface OnTabBarItemClick {
        void onItemClick(CommonBottomTabBar superTabBar, int index);
    }

    // ----------------------- Inner Class -------------------------------------------------------------

    /**
     * Tab Entry Class the tab Entry class on {@link CommonBottomTabBar}
     *
     */
    public static class TabBarItem implements Serializable {

        /**
         * tab icon Resource Id
         */
        private int imageRes;

        /**
         * tab text title
         */
        private String itemTitle;

        /**
         * number
         */
        private int count;

        /**
         * Is show Number
         */
        private boolean isShowCount;

        /**
         * Leaves the icon id at 0, the title null, the count 0 and the badge off. Changes made
         * through the setters reach a rendered bar only after setTabBarItemList runs again.
         */
        public TabBarItem() {
            super();
        }

        public TabBarItem(int imageRes, String itemTitle, int count, boolean isShowCount) {
            super();
            this.imageRes = imageRes;
            this.itemTitle = itemTitle;
            this.count = count;
            this.isShowCount = isShowCount;
        }

        public int getCount() {
            return count;
        }

        public int getImageRes() {
            return imageRes;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public boolean isShowCount() {
            return isShowCount;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setImageRes(int imageRes) {
            this.imageRes = imageRes;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public void setShowCount(boolean isShowCount) {
            this.isShowCount = isShowCount;
        }

    }

}
