/*
 * Binds each recommended course into the expandable rows that BaseExpandAdapter manages. The base
 * class inflates adapter_home_recommend as the row content, and bindContent fills in the title,
 * the cover image and a participant count, then gives the row root a 4dp bottom margin. Swiping is
 * turned off, and the whole list size is reported as the collapsed count.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalrivia.ui.base.BaseExpandAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.communitybase.NumberUtil;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.HomeRecommendBean;

import java.util.List;

/**
 * Describe:首页适配器
 */

public class HomeRecommendAdapter extends BaseExpandAdapter<HomeRecommendBean> {

    private DolphinErrorView errorView;

    public HomeRecommendAdapter(List items, Context context) {
        super(items, context);
    }

    public HomeRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.adapter_home_recommend;
    }

    @Override
    protected void bindContent(RecyclerViewHolder helper, FrameLayout expandLayout, int position, HomeRecommendBean item) {
        // The row root is cast to SwipeMenuLayout and its layout params are replaced on every
        // bind, so each row has a 4dp gap beneath it, converted to pixels for the screen density.
        SwipeMenuLayout layout = (SwipeMenuLayout) helper.getRootView();
        if (layout != null) {
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.setMargins(0, 0, 0, DensityUtil.dip2px(mContext, 4));
            layout.setLayoutParams(p);
        }

        if (expandLayout != null) {
            TextView tv_recommend_title = expandLayout.findViewById(R.id.tv_recommend_title);
            SimpleDraweeView bg_recommed = expandLayout.findViewById(R.id.bg_home_recommend);
            TextView tv_recommend_pp = expandLayout.findViewById(R.id.tv_recommend_pp);
            // A null item leaves the views as inflated; an empty course name or cover URL likewise
            // leaves that view's current contents untouched.
            if (item != null) {
                if (!TextUtils.isEmpty(item.getCourseName())) {
                    tv_recommend_title.setText(item.getCourseName());
                }
                // The join count is turned into a string so it can be passed to NumberUtil.divide.
                // For example, 25000 passes the 10000 threshold and is divided by 10000, while
                // 9999 is shown as "9999".
                String jionNum = "" + item.getJoinSum();
                if (Integer.parseInt(jionNum) >= 10000) {
                    jionNum = NumberUtil.divide(jionNum, 10000);
                }
                // The count is written into the "***" placeholder of whatever text the view
                // currently holds.
                tv_recommend_pp.setText(tv_recommend_pp.getText().toString().replace("***", jionNum));

                if (!TextUtils.isEmpty(item.getCoverUrl())) {
                    bg_recommed.setImageURI(Uri.parse(item.getCoverUrl()));
                }
            }
        }
    }

    @Override
    protected int getDefaultCollapsedCount() {
        // A null list gives 0.
        return getList() != null ? getList().size() : 0;
    }

}
