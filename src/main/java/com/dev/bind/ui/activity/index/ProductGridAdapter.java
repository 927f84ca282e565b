/*
 * BaseAdapter for a product grid that inflates item_home_category rows and fills in the name, the
 * code and, when present, the icon loaded by URI into a SimpleDraweeView. A ViewHolder stored as
 * the view's tag lets recycled views skip the view lookups.
 */
package com.dev.bind.ui.activity.index;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dev.bind.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.bind.bean.device.DevProductBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductGridAdapter extends BaseAdapter {
    private Context context;
    private List<DevProductBean> products;

    public ProductGridAdapter(Context context, List<DevProductBean> products) {
        this.context = context;
        this.products = products;
    }


    /**
     * Keys products by device type and subtype; a later product with the same key replaces the
     * earlier one. Null or empty input gives null, and the result follows HashMap order.
     */
    private List<DevProductBean<?>> distinctByType(List<DevProductBean<?>> products) {
        if (products == null || products.isEmpty()) {
            return null;
        }
        Map<String, DevProductBean<?>> products2 = new HashMap<>();
        for (DevProductBean<?> product : products) {
            products2.put(product.getDeviceTypeId() + "-" + product.getDeviceSubtypeId(), product);
        }
        return new ArrayList<>(products2.values());
    }

    @Override
    public int getCount() {
        // Reports 10 rows when there is no product list.
        return products != null ? products.size()
                : 10;
    }

    @Override
    public Object getItem(int position) {
        // Returns the product at position, or null when there is no list.
        return products != null ? products.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (null != products) {

            final DevProductBean product = products.get(position);

            ViewHolder holder = null;
            // Inflates and caches a holder only for a fresh row; a recycled view reuses the holder
            // from its tag.
            if (convertView == null) {
                view = View.inflate(context, R.layout.item_home_category, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) view
                        .findViewById(R.id.item_home_name);
                holder.codeView = (TextView) view
                        .findViewById(R.id.item_home_code);

                holder.imageView = (SimpleDraweeView) view.findViewById(R.id.item_album);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.nameView.setText(product.getProductName());
            holder.codeView.setText(product.getProductCode());
            if (!TextUtils.isEmpty(product.getProductIcon())) {
                Uri uri = Uri.parse(product.getProductIcon());   //加载网络图片

                holder.imageView.setImageURI(uri);
            }
        }
        return view;

    }

    private static class ViewHolder {
        private TextView nameView;
        private TextView codeView;
        private SimpleDraweeView imageView;
    }

}
