/*
 * Binds groups of sleep labels into TagLayout views, one layout per subcategory, each filled by a
 * SleepLabelGridAdapter over that group's label list. Selection is kept by the SelectTagAdapter
 * base with 3 passed to setMaxSelect, and isSelectionFull turns the base's selected map back into
 * the chosen SleepLabelModel objects. Each click recolors the tag text and then calls the
 * ItemStatusInterface, so setItemStatusListener must be called before the user can click a tag.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.calsalio.communitybase.SelectTagAdapter;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.LabelBean;
import com.calsalio.sleep.dolphin.model.SleepLabelModel;
import com.calsalio.sleep.dolphin.view.widget.TagLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 *  睡眠标签列表适配器
 */

public class SleepingListTagAdapter extends SelectTagAdapter<LabelBean.SubCategoryListBean> {
    private ItemStatusInterface statusListener;
    public interface ItemStatusInterface {
        public void itemstatus();
    }

    private Context context6;

    public SleepingListTagAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    /**
     * Collects the selected labels: each key in the selected map is a group index into items and
     * each value holds label indices in that group, so {0: {1, 2}, 2: {0}} yields labels 1 and 2
     * of group 0 and label 0 of group 2. Order within a group follows the Set's iteration order,
     * and a null map gives an empty list.
     */
    public List<SleepLabelModel> isSelectionFull() {
        List<SleepLabelModel> list = new ArrayList<>();
        SparseArray<Set<Integer>> map =getSelectedMap();
        if(map != null){
            for (int j = 0; j < map.size(); j++) {
                LabelBean.SubCategoryListBean beans = items.get(map.keyAt(j));
                for (Integer i: map.get(map.keyAt(j))) {
                    list.add(beans.getSleepLabelList().get(i.intValue()));
                }
            }
        }
        return list;
    }

    public SleepingListTagAdapter( Context context,List<LabelBean.SubCategoryListBean> items) {
        super(context,items);
        this.context6 = context;
        // Passes 3 to the base class's selection limit for every instance.
        setMaxSelect(3);
    }
    public void setItemStatusListener(ItemStatusInterface statusListener) {
        this.statusListener = statusListener;
    }
    /**
     * Selected tags always get white text; unselected ones get black_80p when isupdate is true and
     * white_30p otherwise.
     */
    private TagLayout.OnItemSelectLisenter itemSelectListener =new TagLayout.OnItemSelectLisenter() {
        @Override
        public void OnItemChangeStatue(View parent, View view, int position, boolean isSelected, boolean isupdate) {
            if (isupdate) {
                TextView view1=(TextView) view.findViewById(R.id.textview);
                if (isSelected) {
                    view1.setTextColor(Color.WHITE);
                } else {
                    view1.setTextColor(context6.getResources().getColor(R.color.black_80p));
                }
            } else {
                TextView view1=(TextView) view.findViewById(R.id.textview);
                if (isSelected) {
                    view1.setTextColor(Color.WHITE);
                } else {
                    view1.setTextColor(context6.getResources().getColor(R.color.white_30p));
                }
            }
        }
    };

    private TagLayout.OnItemClickLisenter itemClickListener =new TagLayout.OnItemClickLisenter() {
        @Override
        public void onItemClick(View parent, View view, int position, boolean isSelected) {
            TextView view1=(TextView) view.findViewById(R.id.textview);
            if (isSelected) {
                view1.setTextColor(Color.WHITE);

            } else {
                view1.setTextColor(context6.getResources().getColor(R.color.white_30p));
            }
            // Called without a null check, so a click before setItemStatusListener throws
            // NullPointerException.
            statusListener.itemstatus();
        }

        @Override
        public void onClickOutMax(View parent, View view, int position) {

        }
    };

    @Override
    protected void bindSelectLayout(TagLayout layout, int position) {

        layout.setDivierHorizontal(0);
        layout.setLineNumber(4);
        SleepLabelGridAdapter tagadapter;
        // A recycled layout keeps its adapter and only receives the new group's labels; a fresh
        // layout gets a new SleepLabelGridAdapter.
        if (layout.getAdapter() == null) {
            tagadapter=new SleepLabelGridAdapter(context6,items.get(position).getSleepLabelList());
            layout.setAdapter(tagadapter);
        } else {
            layout.getAdapter().setItems(items.get(position).getSleepLabelList());
        }
        // Set on every bind, attaching the same two shared listener objects to each layout.
        layout.setItemClickLisenter(itemClickListener);
        layout.setOnItemSelectLisenter(itemSelectListener);
        // The group title is requested only when the subcategory name is non-empty.
        if(TextUtils.isEmpty(items.get(position).getSubCategoryName())){
            layout.setRquestTitle(false);
        }else{
            layout.setRquestTitle(true);
            layout.setTitle(items.get(position).getSubCategoryName());}
    }
}
