/*
 * Binds each DeviceAuthUserBean to a swipeable list row showing the user's name, authorization
 * time and avatar. Taps on the row's delete button are passed, with the bean and its bind-time
 * position, to the listener set through setISwipeMenuClickListener.
 */
package com.calsalio.device.adpter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.ui.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

/**
 * 设备权限列表
 */

public class DevicePermissionAdapter extends HelperRecyclerViewAdapter<DeviceAuthUserBean> {
    /**
     * Read when a delete button is tapped, not when the row is bound, so setting it later still
     * reaches rows that are already on screen.
     */
    private ISwipeMenuClickListener mIDeleteBtnClickListener;

    public DevicePermissionAdapter(Context context) {
        super(context, R.layout.device_permission_list_item);
    }

    public void setISwipeMenuClickListener(ISwipeMenuClickListener mIDeleteBtnClickListener) {
        this.mIDeleteBtnClickListener = mIDeleteBtnClickListener;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, final DeviceAuthUserBean bean) {
        ((SwipeMenuLayout)holder.itemView).setSwipeEnable(true);
        // setText returns the holder, so the name, the authorization time and the delete click
        // handler are set in one chain on the same row.
        holder.setText(R.id.device_permission_name, bean.getUserName()).setText(R.id.device_permission_date, bean.getAuthTime()).setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, so it is only current until the
                // adapter rebinds this row.
                mIDeleteBtnClickListener.onDeleteBtnCilck(bean, position);
            }
        });
        SimpleDraweeView headView = (SimpleDraweeView) holder.getView(R.id.device_permission_header);
        // The avatar string is parsed into a Uri and handed to the SimpleDraweeView, which loads
        // the image into the header view.
        headView.setImageURI(Uri.parse(bean.getAvatar()));
    }

    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(DeviceAuthUserBean entity, int position);
    }
}
