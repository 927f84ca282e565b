/*
 * Binds recommended articles into RecyclerView rows of item_recommend_article, setting a cover
 * image, a title and a summary for each item; the list starts empty and is filled through the base
 * class.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.content.Context;
import android.os.Build;
import android.widget.TextView;

import com.calsalio.communitybase.DensityUtil;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.LabelArticleModel;

import java.util.ArrayList;

public class LabelArticleAdapter extends HelperRecyclerViewAdapter<LabelArticleModel>{

    public LabelArticleAdapter(Context context) {
        super(new ArrayList<LabelArticleModel>(), context, R.layout.item_recommend_article);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helper, int position, LabelArticleModel item) {
        helper.setImageUrl(R.id.iv_article_cover, item.getImgUrl());

        TextView tvTitle = (TextView) helper.getView(R.id.tv_article_title);
        tvTitle.setText(item.getArticleTitle());
        // Android 5.1 以下收紧标题底部间距
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The value is -13dp converted to pixels. setPadding replaces all four sides, so the
            // title's left, top and right padding also become 0 on these versions.
            tvTitle.setPadding(0, 0, 0, DensityUtil.dip2px(mContext, -13));
        }
        helper.setText(R.id.tv_article_summary, item.getArticleDesc());
    }
}
