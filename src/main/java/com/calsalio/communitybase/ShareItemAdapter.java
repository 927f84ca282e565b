/*
 * Supplies one view per share option to a list or grid widget. Each view shows the item's drawable
 * and title, and the item's click listener is attached to the row's root layout. Rows are recycled
 * through a ViewHolder stored in each view's tag.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.share.R;
import com.calsalio.share.model.CommonShareItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * [分享控件中 列表适配器]
 */
public class ShareItemAdapter extends BaseAdapter {
    /**
     * The adapter owns its own list, so later changes to the caller's list are not seen.
     */
    private List<CommonShareItemModel> items = new ArrayList<CommonShareItemModel>();

    private Context context;
    private LayoutInflater inflater;

    public ShareItemAdapter(Context context, List<CommonShareItemModel> listItems) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A null or empty input leaves the adapter empty, with a count of 0.
        if (listItems != null && listItems.size() > 0) {
            items.clear();
            items.addAll(listItems);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CommonShareItemModel getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across data changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View rootView = view;
        ViewHolder viewHolder;
        CommonShareItemModel model = items.get(i);

        // A new row is inflated only when no view is offered for reuse. A recycled view already
        // carries its ViewHolder in its tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied.
            rootView = inflater.inflate(R.layout.common_share_widget_share_item, null);
            viewHolder.drawableView = (ImageView) rootView.findViewById(R.id.share_item_drawable);
            viewHolder.titleView = (TextView) rootView.findViewById(R.id.share_item_title);
            viewHolder.rootLayout = (LinearLayout) rootView.findViewById(R.id.share_item_root);
            rootView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rootView.getTag();
        }

        // A null item leaves a recycled row showing the previous item's image, title and click
        // listener.
        if (model != null) {
            viewHolder.drawableView.setImageDrawable(model.getmShareDrawable());
            viewHolder.titleView.setText(model.getmShareTitle());
            viewHolder.rootLayout.setOnClickListener(model.getOnClick());
        }

        return rootView;
    }


    class ViewHolder {
        ImageView drawableView;
        TextView titleView;
        LinearLayout rootLayout;
    }


}
