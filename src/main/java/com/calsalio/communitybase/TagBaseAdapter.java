package com.calsalio.communitybase;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Tag adapter over a list, for the sleep label grids; see be.
 */
public abstract class TagBaseAdapter<T> extends be {
    protected Context context;
    protected List<T> dataList;

    public TagBaseAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public abstract int getTagCount();

    public abstract Object getTagItem(int position);

    public abstract View getTagView(View convertView, View parent, int position, boolean fromClick);

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int a() {
        return getTagCount();
    }

    @Override
    public View a(View parent, View convertView, int position, boolean selected) {
        return getTagView(convertView, parent, position, selected);
    }
}
