/*
 * Lists devices by name in an AdapterView and marks at most one of them with a check icon. The
 * selection is an index held here: toggleSelection changes it, and getView and getSelectedPosition
 * read it back. A value of -1 means nothing is selected.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.sleep.dolphin.R;

import java.util.List;

public class DeviceSwitchAdapter extends BaseAdapter {
    private List<DeviceBean> devices;
    private Context context;
    private int selectedPosition = -1;

    public DeviceSwitchAdapter(Context context, List<DeviceBean> devices) {
        this.context = context;
        this.devices = devices;
    }

    /**
     * Toggling the selected row again clears the selection. The list is not refreshed here, so the
     * caller must call notifyDataSetChanged for the check icon to move.
     */
    public void toggleSelection(int position) {
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
    }

    @Override
    public int getCount() {
        if (devices != null) {
            return devices.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (devices != null) {
            return devices.get(position);

        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call in place of the passed convertView, so no view state
        // carries over between rows.
        convertView = View.inflate(context, R.layout.item_device_switch, null);
        ImageView ivSelected = convertView.findViewById(R.id.iv_selected);
        TextView tvName = convertView.findViewById(R.id.tv_device_name);
        tvName.setText(devices.get(position).getDeviceName());
        if (position == selectedPosition) {
            ivSelected.setVisibility(View.VISIBLE);
        } else {
            ivSelected.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
