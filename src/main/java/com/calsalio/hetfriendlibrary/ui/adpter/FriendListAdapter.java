/*
 * Binds friends to swipeable rows showing name, avatar and authorized-device count. Taps on a
 * row's delete button go to the listener set through setSwipeMenuClickListener.
 */
package com.calsalio.hetfriendlibrary.ui.adpter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.recyclerview.recycler.SwipeMenuAdapter;

public class FriendListAdapter extends SwipeMenuAdapter<FriendBean> {
    /**
     * Null until setSwipeMenuClickListener is called.
     */
    private ISwipeMenuClickListener swipeMenuClickListener;

    public FriendListAdapter(Context context) {
        super(context, R.layout.het_friend_item_friend_list);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, final int position, final FriendBean friend) {
        holder.setText(R.id.tv_title, friend.getFriendName())
                .setText(R.id.tv_auth_device_count, friend.getAuthDeviceCount())
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A listener must be set before any delete tap. The position is the one
                        // captured at bind time and goes stale if the list changes without a
                        // rebind.
                        swipeMenuClickListener.onDeleteBtnCilck(friend, position);
                    }
                });
        SimpleDraweeView user_Avatar = holder.getView(R.id.sv_friend_item);
        // A friend without an avatar shows the placeholder (Uri.parse throws on null).
        user_Avatar.setImageURI(friend.getAvatar() == null ? null : Uri.parse(friend.getAvatar()));
        // A null count is handled like a blank one. A count of "0" or
        // a blank count hides both the number and the arrow icon.
        if ("0".equals(friend.getAuthDeviceCount()) || StringUtils.isBlank(friend.getAuthDeviceCount())) {
            // Rows are recycled, so both branches set visibility explicitly; otherwise a hidden
            // count could carry over to a row that has one.
            holder.setVisible(R.id.tv_auth_device_count, false);
            holder.setVisible(R.id.item_icon_view_right_image, false);
        } else {
            holder.setVisible(R.id.tv_auth_device_count, true);
            holder.setVisible(R.id.item_icon_view_right_image, true);
            holder.setText(R.id.tv_auth_device_count, friend.getAuthDeviceCount());
        }
    }

    public void setSwipeMenuClickListener(ISwipeMenuClickListener swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    /**
     * Receives the bound friend and its adapter position.
     */
    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(FriendBean friendBean, int position);
    }
}
