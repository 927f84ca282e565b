/*
 * Stacks a BaseTabBar above a thin strip holding a sliding indicator line, and restyles the tabs
 * whenever titles are set or a tab is clicked. The bar registers itself as the tab bar's click
 * listener, runs updateTabs, then forwards the index to the outer callback. The indicator is
 * created lazily on the first updateTabs, once layout has given lineContainer a width, and later
 * updates animate it to the selected slot. Tab positions come from tabBar.selectedIndex and an
 * equal split of the strip's width among the titles.
 */
package com.calsalio.ui.sdk;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 标题标签
 */
public class CommonTopTabBar extends LinearLayout implements BaseTabBar.OnTabBarItemClick{

    private BaseTabBar tabBar;

    private LinearLayout lineContainer;

    private Context context;

    private View indicatorLine;

    private BaseTabBar.OnTabBarItemClick callBack;

    /**
     * Indicator colour: the color12 resource unless the TabBar_tab_line_color attribute overrides
     * it.
     */
    private int lineColor;

    public CommonTopTabBar(Context context) {
        this(context, null);
    }

    public CommonTopTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs){
        this.context = context;
        this.lineColor = context.getResources().getColor(R.color.color12);
        if (attrs!=null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabBar);
            lineColor = typedArray.getColor(R.styleable.TabBar_tab_line_color,this.context.getResources().getColor(R.color.color12));
            typedArray.recycle();
        }
        // Vertical with a weight sum of 1, so the two zero-height children added in initTabBar
        // split the height by weight: 95% tabs, 5% indicator strip.
        setOrientation(VERTICAL);
        setWeightSum(1);

        initTabBar(attrs);
    }

    private void initTabBar(AttributeSet attrs){

        tabBar = new BaseTabBar(context, attrs);

        LayoutParams tabLP = new LayoutParams(LayoutParams.MATCH_PARENT,0,0.95f);
        tabBar.setLayoutParams(tabLP);
        tabBar.setOnTabBarItemClick(this);
        addView(tabBar,0,tabLP);


        lineContainer = new LinearLayout(context);
        LayoutParams lcLP = new LayoutParams(LayoutParams.MATCH_PARENT,0,0.05f);
        lineContainer.setLayoutParams(lcLP);
        addView(lineContainer,1,lcLP);
    }

    private void addIndicator(){
        // Each tab's slot is an equal share of the strip; e.g. a 300px strip with 3 titles gives
        // 100px slots, and selectedIndex 1 places the line at a left margin of 100 and, if this
        // bar is also 300px wide, a right margin of 100.
        int itemWidth = lineContainer.getWidth() / tabBar.getTitles().size();
        indicatorLine = new View(context);
        indicatorLine.setBackgroundColor(lineColor);

        LayoutParams indicatorLP = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
        indicatorLP.setMargins(itemWidth * tabBar.selectedIndex,0,getWidth() - itemWidth * tabBar.selectedIndex - itemWidth,0);
        indicatorLine.setLayoutParams(indicatorLP);

        lineContainer.addView(indicatorLine);
    }

    private void updateTabs(){
        if (indicatorLine == null){
            // the indicator can only be sized once the layout has been measured
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener is removed first so it fires only once; returning false cancels
                    // this frame's draw after the indicator has been added.
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    addIndicator();
                    return false;
                }
            });
        }else{
            int itemWidth = lineContainer.getWidth() / tabBar.getTitles().size();
            // Later updates move the existing line by translation only; e.g. index 2 with 100px
            // slots slides it to 200px over 200 ms.
            ObjectAnimator
                    .ofFloat(indicatorLine, "translationX", itemWidth * tabBar.selectedIndex)
                    .setDuration(200).start();
        }

        if (tabBar.getTitles() == null){
            return;
        }

        for (int i = 0; i < tabBar.getTitles().size(); i++) {
            if (i == tabBar.selectedIndex) {
                tabBar.setItemSelected(true,i);
                tabBar.setItemTextColor(getResources().getColor(R.color.color6),i);
            } else {
                tabBar.setItemSelected(false,i);
                tabBar.setItemTextColor(getResources().getColor(R.color.color4),i);
            }
        }
    }

    @Override
    public void onItemClick(int index) {
        updateTabs();
        if (callBack!=null){
            callBack.onItemClick(index);
        }
    }



    //Set
    public void setCallBack(BaseTabBar.OnTabBarItemClick callBack) {
        this.callBack = callBack;
    }

    public void setContentViewColor(int color){
        tabBar.setBackgroundColor(color);
    }

    public void setData(List<String> titles){
        tabBar.setData(titles);
        updateTabs();
    }

    public void setSelectColor(int color){
        this.indicatorLine.setBackgroundColor(color);
    }

}
