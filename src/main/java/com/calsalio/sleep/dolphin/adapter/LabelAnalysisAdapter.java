/*
 * Binds sleep-report analysis items into RecyclerView rows through HelperRecyclerViewAdapter. Each
 * row shows a cover image, a summary title and a description, plus one small tag view per keyword,
 * added to a FluidLayout. The tags are built in code by addKeywordTag, which picks one of three
 * colour styles at random for each tag.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.communitybase.DensityUtil;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.LabelAnalysisModel;
import com.calsalio.sleep.dolphin.view.widget.FluidLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LabelAnalysisAdapter extends HelperRecyclerViewAdapter<LabelAnalysisModel> {

    /**
     * One Random serves all binds. The style is drawn again each time a row is bound, so a
     * keyword's colour can change when its row scrolls back into view.
     */
    private Random random = new Random();

    public LabelAnalysisAdapter(Context context) {
        // Starts with an empty list; items are supplied later through the base class.
        super(new ArrayList<LabelAnalysisModel>(), context, R.layout.item_report_analysis);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helper, int position, LabelAnalysisModel item) {
        helper.setImageUrl(R.id.iv_label_cover, item.getImgUrl());
        helper.setText(R.id.tv_label_summary, item.getAnalysisTitle());
        helper.setText(R.id.tv_label_result, item.getAnalysisDesc());

        List<LabelAnalysisModel.KeyWordsEntity> keyWordsEntities = item.getKeyWordsList();
        // A recycled row's old tags are removed first, so an item without keywords shows none.
        FluidLayout tagContainerView = (FluidLayout) helper.getView(R.id.fl_label_container);
        tagContainerView.removeAllViews();
        // A null or empty keyword list leaves the container empty after the clear above.
        if (keyWordsEntities != null && keyWordsEntities.size() > 0) {
            for (LabelAnalysisModel.KeyWordsEntity keyWordsEntity : keyWordsEntities) {
                addKeywordTag(tagContainerView, keyWordsEntity.getKeywords());
            }
        }
    }

    private void addKeywordTag(FluidLayout tagContainer, String keywords) {
        TextView tagView = new TextView(mContext);
        tagView.setTextSize(11);
        // Padding is 3dp top and bottom and 8dp left and right, converted to pixels; text size 11
        // is in sp, the TextView default unit.
        int vPadding = DensityUtil.dip2px(mContext, 3);
        int hPadding = DensityUtil.dip2px(mContext, 8);
        tagView.setPadding(hPadding, vPadding, hPadding, vPadding);
        tagView.setText(keywords);

        // nextInt(3) returns 0, 1 or 2, so exactly one case runs and pairs a text colour with its
        // matching background drawable.
        switch (random.nextInt(3)) {
            case 0:
                tagView.setTextColor(Color.parseColor("#c99b3a"));
                tagView.setBackgroundResource(R.drawable.shape_label_word_bg_1);
                break;
            case 1:
                tagView.setTextColor(Color.parseColor("#3a9090"));
                tagView.setBackgroundResource(R.drawable.shape_label_word_bg_2);
                break;
            case 2:
                tagView.setTextColor(Color.parseColor("#53865e"));
                tagView.setBackgroundResource(R.drawable.shape_label_word_bg_3);
                break;
        }

        FluidLayout.LayoutParams params = new FluidLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each tag gets a 13dp left margin and a 12dp top margin, which spaces the tags apart as
        // FluidLayout wraps them into lines.
        params.setMargins(DensityUtil.dip2px(mContext, 13), DensityUtil.dip2px(mContext, 12), 0, 0);
        tagContainer.addView(tagView, params);
    }
}
