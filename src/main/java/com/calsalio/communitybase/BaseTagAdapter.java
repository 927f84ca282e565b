package com.calsalio.communitybase;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Tag adapter over a list; see be. initSelect tells whether the tag starts selected.
 */
public abstract class BaseTagAdapter<T> extends be {
    protected Context adapterContext;
    protected List<T> dataList;

    public BaseTagAdapter(Context context, List<T> dataList) {
        this.adapterContext = context;
        this.dataList = dataList;
    }

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract View getView(View convertView, View parent, int position, boolean initSelect);

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int a() {
        return getCount();
    }

    @Override
    public View a(View parent, View convertView, int position, boolean selected) {
        return getView(convertView, parent, position, selected);
    }
}
