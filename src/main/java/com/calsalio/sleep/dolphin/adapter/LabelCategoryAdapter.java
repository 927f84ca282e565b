/*
 * Shows sleep labels grouped by category, one TagLayout per category, with at most three selected
 * sub-tags. bindSelectLayout gives each TagLayout a LabelSubAdapter on its first bind and passes
 * it the previously checked sub-tags. That adapter marks those sub-tags selected while drawing and
 * then reports them back through putSelected. getSelectedLabels turns the base class's selection
 * map, from category positions to sub-tag positions, back into LabelSubModel objects.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.calsalio.communitybase.SelectTagAdapter;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.LabelCategoryModel;
import com.calsalio.sleep.dolphin.model.LabelSubModel;
import com.calsalio.sleep.dolphin.view.widget.TagLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LabelCategoryAdapter extends SelectTagAdapter<LabelCategoryModel> {
    /**
     * Null when built with the no-argument constructor; it is handed to each LabelSubAdapter
     * created here and is only read there.
     */
    private List<LabelSubModel> subTags;//可以和已选的进行比较

    public LabelCategoryAdapter(Context context) {
        this(context, null, new ArrayList());
    }

    @Override
    protected void bindSelectLayout(TagLayout selectv, int position) {
        // The sub adapter is created once per TagLayout. Later binds only swap in the category's
        // sub-tags, so the checked list and category index stay those from the first bind.
        if (selectv.getAdapter() == null) {
            LabelSubAdapter mAdapter = new LabelSubAdapter(context, items.get(position).getSubtags(), position, this);
            mAdapter.setTagLayout(selectv);
            mAdapter.setSelectedSubTags(subTags);
            selectv.setAdapter(mAdapter);
        } else
            selectv.getAdapter().setItems(items.get(position).getSubtags());

        selectv.setItemClickLisenter(itemClickListener);
        selectv.setOnItemSelectLisenter(itemSelectListener);
        // An empty category name turns off the TagLayout's title.
        if (TextUtils.isEmpty(items.get(position).getCategoryName())) {
            selectv.setRquestTitle(false);
        } else {
            selectv.setRquestTitle(true);
            selectv.setTitle(items.get(position).getCategoryName());
        }
    }


    private TagLayout.OnItemClickLisenter itemClickListener = new TagLayout.OnItemClickLisenter() {
        @Override
        public void onItemClick(View tagLayout, View item, int position, boolean isSelect) {

        }

        @Override
        public void onClickOutMax(View tagLayout, View item, int position) {
            ToastHelper.showMessage(context, "最多只能选三个哦！");
        }
    };

    /**
     * 选中反馈
     */
    private TagLayout.OnItemSelectLisenter itemSelectListener = new TagLayout.OnItemSelectLisenter() {

        @Override
        public void OnItemChangeStatue(View tagLayout, View item, int position, boolean isSelect, boolean isLongClick) {
            TextView textview = (TextView) item.findViewById(R.id.textview);
            // Only long-click changes recolour the text: white when selected, black_80p otherwise.
            if (isLongClick) {
                if (isSelect) {//选中状态
                    textview.setTextColor(Color.WHITE);
                } else {
                    textview.setTextColor(context.getResources().getColor(R.color.black_80p));
                }
            }
        }
    };

    public LabelCategoryAdapter(Context context, List<LabelSubModel> checkedSubTags) {
        this(context, checkedSubTags, new ArrayList());
    }

    private LabelCategoryAdapter(Context context, List<LabelSubModel> checkedSubTags, List<LabelCategoryModel> items) {
        super(context, items);
        this.subTags = checkedSubTags;
        // The limit of three matches the message shown in onClickOutMax.
        setMaxSelect(3);
    }

    /**
     * 返回所有已选中的子标签
     *
     * @return 已选中的子标签
     */
    public List<LabelSubModel> getSelectedLabels() {
        List<LabelSubModel> subModels = new ArrayList<>();

        // Keys are category positions in items; values are positions within that category's
        // sub-tag list.
        SparseArray<Set<Integer>> selected = getSelectedMap();

        if (selected != null) {
            for (int i = 0; i < selected.size(); i++) {
                // Example: an entry 1 → {0, 2} adds the first and third sub-tags of the second
                // category. Categories come out in the SparseArray's ascending key order.
                LabelCategoryModel categoryModel = items.get(selected.keyAt(i));

                for (Integer value : selected.get(selected.keyAt(i))) {
                    subModels.add(categoryModel.getSubtags().get(value));
                }
            }
        }

        return subModels;
    }
}
