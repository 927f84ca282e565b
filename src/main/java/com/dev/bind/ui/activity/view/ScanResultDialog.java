package com.dev.bind.ui.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.bind.bean.device.DevProductBean;
import com.dev.bind.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列出扫描到（或可选）的设备，点击一项后关闭并回调 OnPopItemClick
 */
public class ScanResultDialog extends Dialog {

    private final List<DevProductBean> products = new ArrayList<>();
    private final ProductAdapter adapter = new ProductAdapter();
    private OnPopItemClick itemClickListener;

    public ScanResultDialog(Context context) {
        super(context);
        ListView listView = new ListView(context);
        listView.setId(R.id.lv_home);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DevProductBean item = products.get(position);
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onPopItem(item);
                }
            }
        });
        setContentView(listView);
    }

    public void setItemClickListener(OnPopItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setProducts(List<DevProductBean> list) {
        products.clear();
        if (list != null) {
            products.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    private class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bind_device_pop_item, parent, false);
            }
            TextView name = (TextView) view.findViewById(R.id.item_name);
            name.setText(products.get(position).getProductName());
            return view;
        }
    }
}
