/*
 * Shows an album's header image and title with two paged tabs: the description and the list of
 * items. initParams reads the AlbumModel from the "album" Serializable extra, hands it to both
 * fragments and builds the pager. setupViewPager attaches the tabs, gives them custom title and
 * count views, and opens on the item list tab with the media count shown. After layout, the inner
 * tab views are found through reflection and each is resized to sit centred within half of the
 * TabLayout's width. Tab colours follow selection through a listener.
 */
package com.calsalio.sleep.dolphin.component.album.activity;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.communitybase.TabPagerAdapter;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.album.fragment.AlbumDescFragment;
import com.calsalio.sleep.dolphin.component.album.fragment.AlbumListFragment;
import com.calsalio.sleep.dolphin.component.album.model.AlbumModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AlbumInfoActivity extends DolphinBaseActivity {
    private SimpleDraweeView headImage;
    private Toolbar toolbar;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] tabTitles;

    private AlbumListFragment albumListFragment;
    private AlbumDescFragment detailFragment;
    private AlbumModel album;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_info;
    }

    @Override
    protected void attachWidget() {
        tabLayout = (TabLayout) findViewById(R.id.tab_album);
        viewPager = (ViewPager) findViewById(R.id.vp_album);
        headImage = (SimpleDraweeView) findViewById(R.id.sv_album_head);
        toolbar = (Toolbar) findViewById(R.id.tb_album_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Moves the toolbar down by the status bar height.
        toolbar.offsetTopAndBottom(ScreenUtils.getStatusBarHeight(this));

    }

    /**
     * Requires the tab at this position to already hold a custom view from createTabView, so it
     * must be called only after setupTabs. Otherwise getCustomView returns null and the lookup
     * throws.
     */
    public void setTabCount(int position, String str) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        View view = tab.getCustomView();
        TextView tvCount = (TextView) view.findViewById(R.id.tv_fm_tab_count);
        tvCount.setText(str);
    }

    @Override
    protected void initParams() {
        removeTitle();
        // Both fragments are created before the extras are read, so the pager always gets two
        // pages even when no album is passed.
        detailFragment = new AlbumDescFragment();
        albumListFragment = new AlbumListFragment();
        if (getIntent() != null) {
            if (getIntent().hasExtra("album")) {
                // If the extra is missing or null, the title, description, header image and item
                // list are all left unset, and setupViewPager skips the count.
                album = (AlbumModel) getIntent().getSerializableExtra("album");
                if (album != null) {
                    TextView tvNavTitle = (TextView) findViewById(R.id.tv_album_nav_title);
                    tvNavTitle.setText(album.getAlbumsName());
                    detailFragment.setDescription(album.getAlbumsDetail());
                    headImage.setImageURI(Uri.parse(album.getAlbumsBigPicUrl()));
                    albumListFragment.setAlbum(album);
                }

            }
        }
        setupViewPager();
    }

    private void setupViewPager() {
        tabLayout = (TabLayout) findViewById(R.id.tab_album);
        viewPager = (ViewPager) findViewById(R.id.vp_album);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(detailFragment);
        fragmentList.add(albumListFragment);

        // The titles must be filled in before setupTabs, because createTabView indexes this array
        // by tab position.
        tabTitles = new String[2];
        tabTitles[0] = getResources().getString(R.string.tab_album_detail);
        tabTitles[1] = getResources().getString(R.string.tab_album_item);

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // This must follow setupWithViewPager, which creates the tabs. Before that, getTabAt would
        // return null.
        setupTabs();
        // The listener is already registered at this point, so switching from tab 0 to tab 1 fires
        // onTabSelected for tab 1 and onTabUnselected for tab 0. That colours the count tab as
        // selected and the description tab white.
        viewPager.setCurrentItem(1);

        if (album != null) {
            // The media count goes into tab 1's count text, e.g. 12 media gives "12".
            setTabCount(1, album.getMediaCount() + "");
        }
    }

    private void setupTabs() {
        tabLayout.getTabAt(0).setCustomView(createTabView(0));
        tabLayout.getTabAt(1).setCustomView(createTabView(1));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabColor(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabColor(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Posted so it runs after layout; before that, getWidth on the TabLayout and the tabs
        // would return 0.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                View firstTabView = findTabView(tabLayout, 0);
                View lastTabView = findTabView(tabLayout, 1);
                adjustTabWidth(firstTabView);
                adjustTabWidth(lastTabView);
            }
        });
    }

    /**
     * Robust method to get TabView at position.
     * Accesses private variables through reflection.
     * Returns null if any of the objects were not found. Will not throw exception.
     */
    private View findTabView(TabLayout tabLayout, int position) {
        // getDeclaredField looks only at the runtime class itself and not its superclasses. If no
        // "mTabStrip" field is found there, the method returns null and the tab is left as it is.
        Class tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;

        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip == null) return null;
        tabStrip.setAccessible(true);

        LinearLayout layout = null;

        try {
            layout = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (layout == null) return null;

        // getChildAt returns null for a position outside the strip's children, which
        // adjustTabWidth then ignores.
        return layout.getChildAt(position);
    }

    /**
     * Removes the TabView's padding and centers it within half of the TabLayout's width.
     */
    private void adjustTabWidth(View tab) {
        if (tab == null) return;
        // Remove all padding.
        tab.setPadding(0, 0, 0, 0);
        // Example: a 1080 px TabLayout gives halfWidth 540. A 300 px tab keeps width 300 and gets
        // (540-300)/2 = 120 px margins on each side, which centres it in its half. A 600 px tab is
        // clamped to 540 with 0 margins.
        int halfWidth = tabLayout.getWidth() / 2;
        int width = tab.getWidth() < halfWidth ? tab.getWidth() : halfWidth;
        int paddingPx = halfWidth - width;
        paddingPx = paddingPx / 2;
        // The tab is forced to the TabLayout's full height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, tabLayout.getHeight());
        params.leftMargin = paddingPx;
        params.rightMargin = paddingPx;

        tab.setLayoutParams(params);

        tab.invalidate();
    }

    private View createTabView(int position) {
        // Inflated with no parent, so the layout_* attributes on the XML root are not applied. The
        // tab decides the view's layout params.
        View view = LayoutInflater.from(this).inflate(R.layout.item_fm_tab, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_fm_tab_title);
        tvTitle.setText(tabTitles[position]);
        return view;
    }

    private void updateTabColor(TabLayout.Tab tab, boolean isSelected) {
        // Assumes a custom view was set in setupTabs; the listener is only added after both tabs
        // have one.
        View view = tab.getCustomView();
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_fm_tab_title);
        TextView tvCount = (TextView) view.findViewById(R.id.tv_fm_tab_count);
        int color = ContextCompat.getColor(this, R.color.activity_fm_tab_selected_bg);
        int whiteColor = ContextCompat.getColor(this, R.color.white);
        if (isSelected) {
            tvTitle.setTextColor(color);
            tvCount.setTextColor(color);
        } else {
            tvTitle.setTextColor(whiteColor);
            tvCount.setTextColor(whiteColor);
        }
    }
}
