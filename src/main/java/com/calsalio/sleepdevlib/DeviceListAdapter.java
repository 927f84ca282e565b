/*
 * Binds a list of DeviceBean to rows showing an icon, a name and an online/offline label, and
 * reuses row views through a ViewHolder stored in the view tag. setDevices keeps the caller's list
 * reference and notifies the view, so later changes to that list appear on the next redraw.
 * getCount reports zero until a list has been set.
 */
package com.calsalio.sleepdevlib;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.model.DeviceBean;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    private List<DeviceBean> devices;
    private Context context;

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    public void setDevices(List<DeviceBean> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn before setDevices is called.
        return null == devices ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the row position, so ids change whenever the list is reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated only when there is no recycled view. Otherwise the holder saved in the
        // tag is reused, which avoids repeated findViewById lookups.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.devlib_item_device_list, null);
            holder = new ViewHolder();

            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.device_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.device_name);
            holder.statusView = (TextView) convertView.findViewById(R.id.device_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DeviceBean device = devices.get(position);

        // Only an onlineStatus of 1 counts as online and gets opaque white text. Any other value
        // shows offline in white at alpha 0x80, about half opacity.
        if(device.getOnlineStatus() == 1) {
            holder.statusView.setTextColor(Color.parseColor("#ffffff"));
            holder.statusView.setText("在线");
        }
        else{
            holder.statusView.setTextColor(Color.parseColor("#80FFFFFF"));
            holder.statusView.setText("离线");
        }

        holder.icon.setImageURI(Uri.parse(device.getProductIcon()));
        holder.nameView.setText(device.getDeviceName());

        return convertView;
    }

    private static class ViewHolder {
        SimpleDraweeView icon;
        TextView nameView;
        TextView statusView;
    }
}
