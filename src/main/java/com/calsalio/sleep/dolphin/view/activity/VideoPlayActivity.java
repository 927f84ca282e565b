/*
 * Shows videos in a horizontal RecyclerViewPager without a title bar, and tells the adapter which
 * page to play whenever the page changes. On resume, the adapter redraws its items if one is set.
 */
package com.calsalio.sleep.dolphin.view.activity;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalrivia.library.basecore.annotation.BindView;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.VideoAdapter;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.sleep.dolphin.model.VideoModel;
import com.calsalio.sleep.dolphin.view.widget.recyclerviewpager.RecyclerViewPager;

import java.util.List;

public class VideoPlayActivity extends DolphinBaseActivity {

    @BindView(id = R.id.viewpager)
    private RecyclerViewPager viewPager;

    private List<VideoModel> videoList;
    private VideoAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.dp_activity_videopaly_layout;
    }

    @Override
    protected void attachWidget() {
        removeTitle();
        // A horizontal LinearLayoutManager makes the pager move left and right.
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewPager.setLayoutManager(layout);

        viewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void onPageChanged(int oldPosition, int newPosition) {
                // The new page index becomes the adapter's play position, so swiping from page 0
                // to page 1 passes 1.
                adapter.setPlayPosition(newPosition);
            }
        });



    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is never created in this class, so it is only refreshed once it has been set.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
