package com.calsalio.communitybase;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Tag adapter of the sleep label grids, under the tag method names; see BaseTagAdapter.
 */
public abstract class TagBaseAdapter<T> extends BaseTagAdapter<T> {
    protected Context context;

    public TagBaseAdapter(Context context, List<T> dataList) {
        super(context, dataList);
        this.context = context;
    }

    public abstract int getTagCount();

    public abstract Object getTagItem(int position);

    public abstract View getTagView(View convertView, View parent, int position, boolean fromClick);

    /**
     * Replaces the tags and rebuilds the layouts showing them.
     */
    public void setTags(List<T> tags) {
        setDataList(tags);
    }

    @Override
    public int getCount() {
        return getTagCount();
    }

    @Override
    public Object getItem(int position) {
        return getTagItem(position);
    }

    @Override
    public View getView(View convertView, View parent, int position, boolean initSelect) {
        return getTagView(convertView, parent, position, initSelect);
    }
}
