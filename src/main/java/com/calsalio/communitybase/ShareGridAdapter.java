/*
 * Pager adapter for a share panel: it splits the share items into pages of 8 and builds one
 * GridView per page, each backed by a ShareItemAdapter over that page's slice of items. getCount
 * gives the page count. getView inflates a fresh page each time and records it in pageViews, so
 * getItem can return the last view built for a position.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.calsalio.share.R;
import com.calsalio.share.model.CommonShareItemModel;

import java.util.ArrayList;
import java.util.List;

public class ShareGridAdapter extends BaseAdapter {
    private final int itemsPerPage = 8;// 每页显示的最大的数量
    private Context context;
    private LayoutInflater inflater;
    private WindowManager windowManager;
    private List<View> pageViews = new ArrayList<View>();
    private List<CommonShareItemModel> items = new ArrayList<>();
    private float density;

    /**
     * The items are copied, so later changes to the caller's list do not reach this adapter; a
     * null or empty list leaves it with zero pages.
     */
    public ShareGridAdapter(Context context, List<CommonShareItemModel> gridViews) {
        this.context = context;
        initDisplayMetrics();
        inflater = LayoutInflater.from(context);
        pageViews.clear();
        if (gridViews != null && gridViews.size() > 0) {
            items.clear();
            items.addAll(gridViews);
            notifyDataSetChanged();
        }
    }

    private void initDisplayMetrics() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        this.density = dm.density;
    }


    @Override
    public int getCount() {
        // 显示的页数
        int count = 0;

        if (items != null) {
            int itemCount = items.size();
            // With 10 items, 10 / 8 = 1 full page and remainder 2, so the count becomes 2; with 16
            // items the remainder is 0 and the count stays 2.
            int remainder = itemCount % itemsPerPage;
            count = itemCount / itemsPerPage;

            // 如果够整页，则不需要增侧多的那一页
            if (remainder != 0) {
                count += 1;
            }
        }

        return count;
    }

    @Override
    public View getItem(int position) {
        // pageViews holds the most recent view built for each position, so this index matches
        // position.
        return pageViews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view is recycled: convertView is ignored and each call inflates a new page layout.
        View item = inflater.inflate(
                R.layout.common_share_widget_gridview, null);
        GridView gridView = (GridView) item
                .findViewById(R.id.share_item_gridView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        gridView.setLayoutParams(layoutParams);
        // The column count follows the size of the list, limited to 4. The fixed value of
        // 4 is also used when the list is empty.
        if (items != null && items.size() >= 1)
            gridView.setNumColumns(Math.min(items.size(), 4));
        else
            gridView.setNumColumns(4);
        // Pads pageViews with nulls, so building position 2 before 0 and 1 leaves nulls at indexes
        // 0 and 1.
        while (pageViews.size() <= position)
            pageViews.add(null);
        pageViews.set(position, item);

        ShareItemAdapter itemAdapter;
        // The last page takes whatever is left: with 10 items, page 1 gets items 8 to 9 and page 0
        // gets items 0 to 7.
        if (position == getCount() - 1) {
            itemAdapter = new ShareItemAdapter(context, items.subList(
                    position * itemsPerPage, items.size()));
        } else {
            itemAdapter = new ShareItemAdapter(context, items.subList(
                    position * itemsPerPage, (position + 1) * itemsPerPage));
        }
        gridView.setAdapter(itemAdapter);

        return item;
    }
}
