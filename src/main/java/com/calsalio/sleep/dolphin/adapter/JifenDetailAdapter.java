/*
 * Lists point-record entries in a RecyclerView, each row showing the task name, the signed point
 * change and the operate time. Rows share one click listener, this adapter, which reads the
 * position stored as the row tag in onBindViewHolder and passes it to the registered
 * OnItemClickListener. Content enters through the constructor, setItems or addItems, which all
 * copy into one internal list.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.JifenBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细适配器
 */
public class JifenDetailAdapter extends RecyclerView.Adapter<JifenDetailAdapter.ItemHolder> implements View.OnClickListener {
    private List<JifenBean> items = new ArrayList<>();
    private Context context;

    private int selectedPosition = -1;

    /**
     * Null or empty input keeps the current items but still triggers a full refresh, so setItems
     * cannot empty the list.
     */
    public void setItems(List<JifenBean> files) {

        if (files != null && files.size() > 0) {
            items.clear();
            items.addAll(files);
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public List<JifenBean> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set; the tag holds the position written in
        // onBindViewHolder.
        if (null != itemClickListener)
            itemClickListener.onItemClick(v, (int) v.getTag());
    }


    public JifenDetailAdapter(Context context, List<JifenBean> files) {
        this.context = context;
        if (files != null && files.size() > 0) {
            items.clear();
            items.addAll(files);
        }
    }


    public Context getContext() {
        return context;
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public JifenDetailAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jifen_detail, parent, false);
        JifenDetailAdapter.ItemHolder holder = new JifenDetailAdapter.ItemHolder(itemView);
        itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(JifenDetailAdapter.ItemHolder holder, int position) {
        holder.itemView.setTag(position);
        if (null != items && items.size() > 0) {
            holder.bind(items.get(position), position);
        }
    }

    private OnItemClickListener itemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView timeView;
        private TextView gradeView;


        public ItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_jifen_item_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_jifen_item_time);
            gradeView = (TextView) itemView.findViewById(R.id.tv_jifen_item_grade);

            // This tag is replaced by the Integer position in onBindViewHolder before the row is
            // shown, and onClick relies on that when it casts the tag to int.
            itemView.setTag(this);

        }

        public void bind(JifenBean file, int position) {
            if (null == file) return;
            nameView.setText(file.getTaskName());
            int point = file.getOperatePoint();
            // Positive values get a plus sign: 5 shows "+5", -3 shows "-3" and 0 shows "0".
            gradeView.setText(point > 0 ? "+" + point : point + "");
            timeView.setText(file.getOperateTime());

        }
    }


    /**
     * isAppend false replaces the list; traceList must not be null, as addAll would throw.
     */
    public void addItems(List<JifenBean> traceList, boolean isAppend) {
        if (!isAppend) {
            items.clear();
        }
        items.addAll(traceList);
        notifyDataSetChanged();
    }

    /**
     * Returns null only when items is null; an index outside the list makes get throw.
     */
    public JifenBean getItem(int i) {
        if (items == null) {
            return null;
        }
        return items.get(i);
    }
}
