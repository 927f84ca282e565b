/*
 * Binds share-candidate devices to rows with a name, an icon and a checkbox. It keeps the ids of
 * checked devices in a list that outlives view recycling. Callers read that list through
 * getSelectedDeviceIds and reset it with clearSelection.
 */
package com.calsalio.hetfriendlibrary.ui.adpter;

import android.content.Context;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AddShareDeviceAdapter extends RecyclerDataAdapter<AuthDeviceBean> {
    /**
     * Returned directly by getSelectedDeviceIds, so callers see later changes. Clearing it does
     * not redraw rows until they are bound again.
     */
    private List<String> selectedDeviceIds = new ArrayList<>();
    private Context context;

    public AddShareDeviceAdapter(Context context) {
        super(context, R.layout.het_friend_item_add_share_device);
    }

    public List<String> getSelectedDeviceIds() {
        return selectedDeviceIds;
    }

    public void clearSelection() {
          if(selectedDeviceIds.size()>0)    selectedDeviceIds.clear();
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, final int position, final AuthDeviceBean device) {
        holder.setText(R.id.tv_title, device.getDeviceName());
        SimpleDraweeView user_Avatar = holder.getView(R.id.sv_add_device_item);
        // Uri.parse throws on null, so each device here needs an icon string.
        user_Avatar.setImageURI(Uri.parse(device.getDeviceIcon()));
        final CheckBox checkBox = holder.getView(R.id.checkbox_device);
        // The recycled checkbox may still carry the previous row's listener. Removing it first
        // keeps setChecked from adding or dropping that row's id.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selectedDeviceIds.contains(device.getDeviceId()));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedDeviceIds.add(device.getDeviceId());
                } else {
                    if(selectedDeviceIds.contains(device.getDeviceId())){
                        selectedDeviceIds.remove(device.getDeviceId());
                    }
                }
            }
        });

    }

}
