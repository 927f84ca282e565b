/*
 * Binds shared devices to swipeable rows with a name and an icon. Taps on a row's delete button
 * go, with the device and its bound position, to the listener given through
 * setSwipeMenuClickListener.
 */
package com.calsalio.hetfriendlibrary.ui.adpter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.recyclerview.recycler.SwipeMenuAdapter;

public class ShareDeviceAdapter extends SwipeMenuAdapter<AuthDeviceBean> {
    private ISwipeMenuClickListener swipeMenuClickListener;

    public ShareDeviceAdapter(Context context) {
        super(context, R.layout.het_friend_item_share_device);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, final int position, final AuthDeviceBean device) {
        holder .setText(R.id.tv_title, device.getDeviceName())
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Throws if no listener has been set. The position is captured at bind
                        // time.
                        swipeMenuClickListener.onDeleteBtnCilck(device, position);
                    }
                });

        SimpleDraweeView user_Avatar = holder.getView(R.id.sv_share_device_item);
        // Each device must have an icon string, since Uri.parse throws on null.
        user_Avatar.setImageURI(Uri.parse(device.getDeviceIcon()));

    }

    public void setSwipeMenuClickListener(ISwipeMenuClickListener swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    /**
     * Carries the bound device and its adapter position to the screen.
     */
    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(AuthDeviceBean device, int position);
    }
}
