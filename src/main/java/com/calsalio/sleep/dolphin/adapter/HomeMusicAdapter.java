/*
 * Shows a non-swipeable list of home music entries, each with a title, a description and a
 * background drawable. bindContent spaces each row with a bottom margin and copies only the fields
 * that are set. getDefaultCollapsedCount reports the full list size to the base adapter.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.ui.base.BaseExpandAdapter;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.HomeMusicBean;

import java.util.List;

public class HomeMusicAdapter extends BaseExpandAdapter<HomeMusicBean>{

    public HomeMusicAdapter(List list, Context context) {
        super(list, context);
    }

    public HomeMusicAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected void bindContent(RecyclerViewHolder holder, FrameLayout contentLayout, int position, HomeMusicBean item) {
        // The row root is cast to SwipeMenuLayout and given full width, wrapped height and a 4dp
        // bottom gap.
        SwipeMenuLayout rl_menu =(SwipeMenuLayout) holder.getConvertView();
        if (rl_menu != null){
            FrameLayout.LayoutParams lpp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lpp.setMargins(0,0,0, DensityUtil.dip2px(mContext,4.0F));
            rl_menu.setLayoutParams(lpp);
        }

            if (contentLayout != null) {
                TextView tvMusicName = (TextView) contentLayout.findViewById(R.id.tv_music_title);
                TextView tvMusicDescription = (TextView) contentLayout.findViewById(R.id.tv_music_description);
                RelativeLayout rlHomeMusicItem = (RelativeLayout) contentLayout.findViewById(R.id.rl_home_music_item);
                ImageView ivMusicBg = (ImageView) contentLayout.findViewById(R.id.iv_music_bg);
                // A null item leaves the row's views untouched once the margin is applied.
                if (item == null) {
                    return;
                }

                // An empty name, an empty description or a zero background id is skipped, so those
                // views keep their layout defaults or earlier content.
                if (!TextUtils.isEmpty(item.getName())) {
                    tvMusicName.setText(item.getName());
                }

                if (!TextUtils.isEmpty(item.getDescription())) {
                    tvMusicDescription.setText(item.getDescription());
                }
                if (item.getItemBg() != 0) {
                    ivMusicBg.setBackgroundResource(item.getItemBg());
                }


            }
        }

    @Override
    protected int getDefaultCollapsedCount() {
        // Returns the full size, for example 5 for five entries, and 0 when no list is set.
        if (getList()!=null){
            return getList().size();
        }else {
            return  0;
        }

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.adapter_home_music;
    }

}
