/*
 * Base activity that replaces the normal title with a tab bar and shows one cached fragment per
 * tab in R.id.tabcontent. Subclasses supply the tab titles, the fragment classes indexed by tab
 * position, and shared fragment arguments. attachWidget builds the bar, adds the tabs with the
 * first one selected, registers itself as the tab listener and shows fragment 0. Tab selection and
 * selectTab then go through showFragment, which creates each fragment on first use and hides the
 * others. Fragments are created with Class.newInstance, so each class needs an accessible
 * no-argument constructor.
 */
package com.calsalio.sleep.dolphin.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.google.android.material.tabs.TabLayout;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.view.widget.TabTitle;

import java.util.HashMap;
import java.util.Map;

public abstract class DolphinBaseTabFragmentActivity<P extends BasePresenter, M extends BaseModel>
        extends DolphinBaseActivity<P, M>
        implements TabLayout.OnTabSelectedListener {
    private static final String TAG = "DolphinBaseTabFragmentActivity";


    protected TabTitle tabTitle;
    protected TabLayout tabLayout;

    private int statusBarHeight;//状态栏的高度
    private int titleHeight;//一个title的高度


    /**
     * 暂存fragment的集合
     */
    protected Map<Integer, DolphinBaseFragment> fragmentCache = new HashMap<>();
    /**
     * Both are assigned fresh in every showFragment call, and each transaction is committed once.
     */
    private FragmentManager fragmentManager = null;
    private FragmentTransaction fragmentTransaction = null;

    @Override
    protected int getLayoutId() {
        return R.layout.dp_tab_activity_layout;
    }

    @Override
    protected void initParams() {

    }

    /**
     * Looks up or creates the fragment for position and hides every other added cached fragment.
     * It then adds the fragment to R.id.tabcontent on first show, or shows it on later calls, and
     * commits once. getFragmentArguments is called twice for a new fragment, and the second result
     * is the one kept.
     */
    @SuppressLint("CommitTransaction")
    private void showFragment(int position) {
        try {
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            DolphinBaseFragment fragment;
            if (fragmentCache.get(position) == null) {
                // Only instantiation and access failures are caught and logged, and the fragment
                // is then not shown. An index beyond getFragmentClasses, or a class that is not a
                // DolphinBaseFragment, throws out of this method.
                fragment = (DolphinBaseFragment) getFragmentClasses()[position].newInstance();
                if (null != getFragmentArguments()) {
                    fragment.setArguments(getFragmentArguments());
                }
                fragmentCache.put(position, fragment);
            } else {
                fragment = fragmentCache.get(position);
            }

            // Hiding every other added fragment leaves only the selected tab visible.
            for (DolphinBaseFragment other : fragmentCache.values()) {
                if (other != fragment && other.isAdded()) {
                    fragmentTransaction.hide(other);
                }
            }
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.tabcontent, fragment).commit();
            } else {
                DolphinBaseFragment theOtherFragment = null;
                // The explicit pair below covers positions 0 and 1; other tabs are hidden by the loop above.
                if (position == 0) {
                    theOtherFragment = fragmentCache.get(1);
                } else if (position == 1) {
                    theOtherFragment = fragmentCache.get(0);
                }
                if (theOtherFragment != null) {//如果有另一个
                    fragmentTransaction.hide(theOtherFragment)
                            .show(fragment)
                            .commit();
                } else {
                    fragmentTransaction.show(fragment).commit();
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
            Logc.e(TAG, "fragment is not DolphinBaseFragment");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logc.e(TAG, "fragment is not DolphinBaseFragment");
        }
    }

    /**
     * 初始化tabLayout的titlebar
     */
    private void initCustomTitleConfig() {
        tabTitle.setBackgroundColor(Color.parseColor("#0356b4"));
        tabTitle.showLeftTextAndIcon("", R.drawable.common_icon_arrow_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void attachWidget() {
        removeTitle();
        tabTitle = new TabTitle(mContext);
        tabLayout = tabTitle.getTabLayout();//拿到tablayout
        //设置tabTitle可以修改的属性
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 50 dp to pixels, so density 3.0 gives 150 px. On API 19 and later the status
        // bar height is added to this.
        titleHeight = (int) (50 * dm.density);
        statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarHeight = ScreenUtils.getStatusBarHeight(this);// 获取状态栏的高度
            titleHeight += statusBarHeight;
        }
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
        tabTitle.setLayoutParams(ll);
        tabTitle.setClipToPadding(true);

        // The status bar height added above is used as top padding, so the tabs keep their 50 dp
        // below it.
        if (Build.VERSION.SDK_INT >= 19) {
            tabTitle.setPadding(0, statusBarHeight, 0, 0);
        } else {
            tabTitle.setPadding(0, 0, 0, 0);
        }

        initCustomTitleConfig();//初始化title内容

        String[] tabArr = getTabTitles();
        if (null != tabArr && tabArr.length > 0) {
            for (int i = 0; i < tabArr.length; i++) {//从tab名称数组里面添加tab,这里是几个tab，就添加几个tab
                if (i == 0) {
                    tabTitle.addTabWithSelection(tabArr[i], true);
                } else {
                    tabTitle.addTabWithSelection(tabArr[i], false);
                }
            }
        }

        // The listener is registered only after the tabs are added, so fragment 0 is shown by the
        // explicit call below.
        tabLayout.addOnTabSelectedListener(this);//添加tab选项变化监听

        addTitle(tabTitle);
        showFragment(0);//一进来默认选中第一个tab
    }

    /**
     * 选中当前位置的tab
     * @param position tab的位置
     */
    protected void selectTab(int position) {
        // Moves the tab indicator to position with no offset, then shows that fragment.
        tabLayout.setScrollPosition(position, 0, true);
        showFragment(position);
    }

    /**
     * The length of this array sets the number of tabs, and getFragmentClasses needs at least that
     * many entries.
     */
    protected abstract String[] getTabTitles();//返回tab的名称

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        //tab选项的切换
        showFragment(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        //当前选项还是上一个的，点击了tab
    }

    /**
     * 给映射的fragment传递的参数
     * @return  参数
     */
    protected abstract Bundle getFragmentArguments();

    /**
     * 各tab对应的fragment类
     */
    protected abstract Class[] getFragmentClasses();
}
