/*
 * Lays out SleepLabelModel tags in rows of four, each inflated from dp_activity_target_sleep_item
 * with the label name as its text. Each row start gets a left-rounded background, each row end a
 * right-rounded one with its divider hidden, and a row holding one label a fully rounded one.
 * fullRows and remainder are derived from the list size in the constructor and in setTags.
 * getTagView relies on them to find where rows begin and end.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calsalio.communitybase.TagBaseAdapter;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.SleepLabelModel;

import java.util.ArrayList;
import java.util.List;

public class SleepLabelGridAdapter extends TagBaseAdapter<SleepLabelModel> {

    /**
     * Number of complete rows of four, while remainder is the count of labels on the last partial
     * row.
     */
    private int fullRows;
    private int remainder;

    public SleepLabelGridAdapter(Context context) {
        this(context, new ArrayList<SleepLabelModel>());
    }

    public SleepLabelGridAdapter(Context context, List<SleepLabelModel> data) {
        super(context, data);
        // Uses dataList, the list the superclass stored, so the counts match what getTagView
        // indexes.
        updateGridCounts(dataList);

    }

    private void updateGridCounts(List<SleepLabelModel> data) {
        final int NUM_COLUMNS = 4;
        // For 10 labels, fullRows is 2 and remainder is 2.
        fullRows = data.size() / NUM_COLUMNS;
        remainder = data.size() % NUM_COLUMNS;
    }

    @Override
    public int getTagCount() {
        return dataList.size();
    }

    @Override
    public Object getTagItem(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getTagView(View convertView, View parent, int position, boolean fromClick) {
        // The context must be an Activity; convertView is ignored, so every call inflates a new
        // item.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.dp_activity_target_sleep_item, null);
        View line = view.findViewById(R.id.line);
        TextView textview = (TextView) view.findViewById(R.id.textview);
        textview.setText(dataList.get(position).getLabelName());
        line.setVisibility(View.VISIBLE);
        // Fewer than four labels means the whole list is one partial row.
        if (fullRows == 0) {
            if (remainder == 1) {
                view.setBackgroundResource(R.drawable.shape_corners_black40);
                line.setVisibility(View.GONE);
            } else {
                if (position == 0) {
                    view.setBackgroundResource(R.drawable.shape_left_corners_black40);
                } else if (position == (remainder - 1)) {
                    view.setBackgroundResource(R.drawable.shape_right_corners_black40);
                    line.setVisibility(View.GONE);
                } else {
                    view.setBackgroundResource(R.drawable.shape_black40);
                }
            }
        } else {
            // For 10 labels, positions 0 to 7 fill two rows: 0 and 4 are left-rounded, 3 and 7
            // right-rounded.
            if (position < (fullRows * 4)) {
                if (position % 4 == 0) {
                    view.setBackgroundResource(R.drawable.shape_left_corners_black40);
                } else if ((position + 1) % 4 == 0) {
                    view.setBackgroundResource(R.drawable.shape_right_corners_black40);
                    line.setVisibility(View.GONE);
                } else {
                    view.setBackgroundResource(R.drawable.shape_black40);
                }
            } else {
                // For 9 labels, position 8 sits alone on the last row and gets the fully rounded
                // shape.
                if (remainder == 1) {
                    view.setBackgroundResource(R.drawable.shape_corners_black40);
                    line.setVisibility(View.GONE);
                } else {
                    if (position % 4 == 0) {
                        view.setBackgroundResource(R.drawable.shape_left_corners_black40);
                    } else if (position == fullRows * 4 + remainder - 1) {
                        view.setBackgroundResource(R.drawable.shape_right_corners_black40);
                        line.setVisibility(View.GONE);
                    } else {
                        view.setBackgroundResource(R.drawable.shape_black40);
                    }
                }
            }
        }
        return view;
    }

    @Override
    public void setTags(List<SleepLabelModel> list) {
        // Counts are computed from the incoming list before it is handed to the superclass, so
        // they match the list that getTagView will index into.
        updateGridCounts(list);
        super.setTags(list);
    }
}
