/*
 * Backs a dropdown list of DropSelectBean.SubTypeBean entries and shows each name in one text
 * view. The entry whose name equals selectedName is coloured differently from the rest. The
 * adapter keeps its own copy of the list, and setItems replaces that copy and refreshes.
 * setSelectedName only stores the name, so the new highlight appears the next time the list is
 * redrawn.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrivia.ui.view.dropview.DropSelectBean;

import java.util.ArrayList;
import java.util.List;

public class DropListAdapter extends BaseAdapter {
    /**
     * Owned copy: both the constructor and setItems copy the caller's elements in rather than
     * keeping the caller's list.
     */
    private List<DropSelectBean.SubTypeBean> items = new ArrayList<>();
    private Context        context;
    private String         selectedName;
    
    public DropListAdapter(Context context, List<DropSelectBean.SubTypeBean> items) {
        this.context = context;
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        }
    }
    
    public void setItems(List<DropSelectBean.SubTypeBean> items) {
        // A null or empty list leaves the previous items in place, yet notifyDataSetChanged still
        // runs.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public DropSelectBean.SubTypeBean getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows carry their ViewHolder in the view tag, but the text view is still looked
        // up again on every call.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(com.demo.hetcsleepuisdk.R.layout.item_ui_drop_list, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView = (TextView) convertView.findViewById(com.demo.hetcsleepuisdk.R.id.item_ui_drop_sub_name);
        DropSelectBean.SubTypeBean subTypeBean= items.get(position);
        holder.nameView.setText(subTypeBean.getName());
        // The match is by exact name equality, so an empty or unset selectedName highlights
        // nothing. Every other row is set back to opaque white because a recycled row keeps its
        // last colour.
        if(!TextUtils.isEmpty(selectedName)&&selectedName.equals(subTypeBean.getName())){
            holder.nameView.setTextColor(0xff33c5df);
        }else{
            holder.nameView.setTextColor(0xffffffff);
        }
        return convertView;
    }
    
    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }
    
    private class ViewHolder {
        TextView nameView;
    }
    
}
