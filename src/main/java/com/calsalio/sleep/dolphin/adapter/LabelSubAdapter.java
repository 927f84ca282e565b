/*
 * Supplies the sub-tag views of one category to a TagLayout, and restores the selection passed in
 * through setSelectedSubTags while those views are first drawn. setTagLayout and
 * setSelectedSubTags must be called before the TagLayout asks for views, as LabelCategoryAdapter
 * does. When the last position is drawn after at least one match, the restored selection is copied
 * into the parent SelectTagAdapter with putSelected under categoryIndex and updateFullState is
 * called. After that, restoring stops.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calsalio.communitybase.BaseTagAdapter;
import com.calsalio.communitybase.SelectTagAdapter;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.LabelSubModel;
import com.calsalio.sleep.dolphin.view.widget.TagLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LabelSubAdapter extends BaseTagAdapter<LabelSubModel> {
    private List<LabelSubModel> selectedSubTags; //选中的标签
    /**
     * The category's position in the parent adapter, used as the key for putSelected.
     */
    private int categoryIndex;
    private SelectTagAdapter callback;
    private TagLayout tagLayout;
    private boolean selectApplied; //该标志在初始状态为false, 在有选中标签时置true
    private boolean restoreEnabled = true; //该标志在初始状态为true, 在选中标签恢复完后置false


    public LabelSubAdapter(Context context) {
        this(context, new ArrayList<LabelSubModel>());
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    public void setSelectedSubTags(List<LabelSubModel> selectedSubTags) {
        this.selectedSubTags = selectedSubTags;
    }

    public LabelSubAdapter(Context context, List<LabelSubModel> list) {
        super(context, list);
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the model.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(View convertView, View parent, final int position, boolean initSelect) {
        // adapterContext must be an Activity, because the cast is needed to reach its layout
        // inflater. A new view is inflated on every call, and convertView is not reused.
        View view = ((Activity) adapterContext).getLayoutInflater().inflate(
                R.layout.dp_activity_target_report_item, null);
        TextView text = (TextView) view.findViewById(R.id.textview);
        text.setText(dataList.get(position).getSubTagName());
        // Sub-tags are matched against the checked list by sub-tag id, not by object identity;
        // without a tagLayout nothing is marked.
        if (restoreEnabled && isSelected(dataList.get(position))) {
            if (tagLayout != null) {
                tagLayout.setItemSelected(true, position);
                selectApplied = true;
            }
        }

        // 恢复到最后一个标签后，停止对标签的恢复
        if (selectApplied && restoreEnabled && position == dataList.size() - 1) {
            // Clearing restoreEnabled keeps later redraws from re-marking tags. When nothing
            // matched, neither flag changes and restoring is tried again on the next drawing pass.
            restoreEnabled = false;
            selectApplied = false;
            //标签恢复完后，执行一次 putSelected 和 updateFullState
            callback.putSelected(categoryIndex, new HashSet<>(tagLayout.getSelectList()));
            callback.updateFullState();
        }

        return view;
    }

    public LabelSubAdapter(Context context, List<LabelSubModel> list, int categoryIndex, SelectTagAdapter callback) {
        super(context, list);
        this.categoryIndex = categoryIndex;
        this.callback = callback;
    }

    public void setTagLayout(TagLayout tagLayout) {
        this.tagLayout = tagLayout;
    }

    private boolean isSelected(LabelSubModel subModel) {
        // A null checked list means nothing is restored.
        if (selectedSubTags != null) {
            for (LabelSubModel s : selectedSubTags) {
                if (s.getSubTagId() == subModel.getSubTagId()) {
                    return true;
                }
            }
        }
        return false;
    }
}
