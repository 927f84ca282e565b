/*
 * Supplies one tag view per LabelSubModel, inflated from dp_activity_target_sleep_item with the
 * sub-tag name as its text, so the labels form a single segmented strip. The first item gets a
 * left-rounded background, the last a right-rounded one with its divider line hidden, and every
 * item between them a plain background.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calsalio.communitybase.TagBaseAdapter;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.LabelSubModel;

import java.util.ArrayList;
import java.util.List;

public class LabelSubAdapter2 extends TagBaseAdapter<LabelSubModel> {
    public LabelSubAdapter2(Context context) {
        this(context, new ArrayList<LabelSubModel>());
    }

    public LabelSubAdapter2(Context context, List<LabelSubModel> data) {
        super(context, data);
    }

    @Override
    public int getTagCount() {
        return dataList.size();
    }

    @Override
    public Object getTagItem(int position) {
        // Returns the index boxed as an Integer rather than the LabelSubModel at that index.
        return position;
    }

    @Override
    public View getTagView(View convertView, View parent, int position, boolean fromClick) {
        // The context must be an Activity or this cast throws ClassCastException; convertView is
        // ignored, so every call inflates a fresh item.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.dp_activity_target_sleep_item, null);
        View line = view.findViewById(R.id.line);
        TextView textview = (TextView) view.findViewById(R.id.textview);
        textview.setText(dataList.get(position).getSubTagName());
        line.setVisibility(View.VISIBLE);
        // With a single label, position 0 matches this first branch, so it gets the left-rounded
        // shape and keeps its divider line visible.
        if (position == 0) {
            view.setBackgroundResource(R.drawable.shape_left_corners_black40);
        } else if (position == dataList.size() - 1) {
            view.setBackgroundResource(R.drawable.shape_right_corners_black40);
            line.setVisibility(View.GONE);
        } else {
            view.setBackgroundResource(R.drawable.shape_black40);
        }
        return view;
    }
}
