package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.dev.bind.ui.R;

/**
 * The products a user can bind: icon, name and product code in the given item layout.
 */
public class ProductListAdapter extends HelperRecyclerViewAdapter<DevProductBean> {

    public ProductListAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, DevProductBean item) {
        viewHolder.setText(R.id.item_home_name, item.getProductName())
                .setText(R.id.item_home_code, item.getProductCode())
                .setImageUrl(R.id.item_album, item.getProductIcon());
    }
}
