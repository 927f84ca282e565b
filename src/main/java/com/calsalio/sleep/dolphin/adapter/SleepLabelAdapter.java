/*
 * Feeds report labels into an AdapterView laid out in columns. It pads the list with empty
 * SleepLabelModel entries so the last row is full for the given column count. getView inflates a
 * new cell on each call and leaves padding entries blank by checking for a null label name.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.SleepLabelModel;

import java.util.ArrayList;
import java.util.List;

public class SleepLabelAdapter extends BaseAdapter {
    private List<SleepLabelModel> labels = new ArrayList<SleepLabelModel>();
    /**
     * Must be above zero before setLabels runs, since it is used there as a divisor;
     * setColumnCount only affects the next setLabels call.
     */
    private int columnCount = 3;
    private Context context;

    public SleepLabelAdapter(Context context, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
    }

    public void setColumnCount(int columnCount){
        this.columnCount = columnCount;
    }

    @Override
    public int getCount() {
        return labels == null ? 0 : labels.size();
    }

    @Override
    public Object getItem(int i) {
        return labels == null ? null : labels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_report_label, null);
        SimpleDraweeView labelImage = (SimpleDraweeView) view.findViewById(R.id.iv_report_label);
        TextView labelName = (TextView) view.findViewById(R.id.tv_label_name);
        view.findViewById(R.id.view_division);

        SleepLabelModel labelModel = labels.get(i);

        // 补位用的空标签不显示内容
        if (null != labelModel.getLabelName()) {
            labelImage.setImageURI(Uri.parse("" + labelModel.getImgUrl()));
            labelName.setText(labelModel.getLabelName());
        }

        return view;
    }

    public void setLabels(List<SleepLabelModel> labels) {
        // A null or empty argument keeps the current list instead of clearing it.
        if (labels != null && labels.size() > 0) {
            this.labels.clear();
            this.labels.addAll(labels);
        }

        if (this.labels.size() > 0) {
            int size = this.labels.size();
            // Example with 7 labels and 3 columns: 7 % 3 is 1, so 2 blank entries are added for 9
            // in total, while 6 labels need none. A list already padded for the same column count
            // has a remainder of 0 and gains nothing.
            int remain = size % columnCount;
            if (remain != 0) {
                remain = (columnCount - remain);

                for (int i = 0; i < remain; i++) {
                    this.labels.add(new SleepLabelModel());
                }
            }

        }
        notifyDataSetChanged();
    }
}
