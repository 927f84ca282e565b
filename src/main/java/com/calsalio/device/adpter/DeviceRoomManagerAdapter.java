/*
 * Binds RoomsEntity items to swipeable room-management rows that show the room name, translated
 * when possible. Taps on the delete button are passed, with the entity and its bind-time position,
 * to the listener set through setISwipeMenuClickListener.
 */
package com.calsalio.device.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.device.language.HeTDeviceLanguageSDK;
import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.device.ui.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

public class DeviceRoomManagerAdapter extends HelperRecyclerViewAdapter<RoomsEntity> {
    /**
     * Read when the delete button is tapped, so it must be set before the user can swipe a row and
     * press delete.
     */
    private ISwipeMenuClickListener mIDeleteBtnClickListener;

    public DeviceRoomManagerAdapter(Context context) {
        super(context, R.layout.deivce_room_manager_item);
    }

    public void setISwipeMenuClickListener(ISwipeMenuClickListener mIDeleteBtnClickListener) {
        this.mIDeleteBtnClickListener = mIDeleteBtnClickListener;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, final RoomsEntity entity) {
        ((SwipeMenuLayout)holder.itemView).setSwipeEnable(true);

        String rName = entity.getRoomName();

        String transName = HeTDeviceLanguageSDK.getInstance().transDevName(rName);



        // Falls back to the stored name when translation gives null or an empty string, for
        // example when no translator is registered or the name itself is empty.
        rName = TextUtils.isEmpty(transName)?rName:transName;
        holder.setText(R.id.deivce_room_name, rName).setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time; it stays correct only until the list
                // changes and this row is rebound.
                mIDeleteBtnClickListener.onDeleteBtnCilck(entity, position);
            }
        });

    }

    /**
     * Implemented by the screen that owns the list; it receives the room entity behind the tapped
     * row.
     */
    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(RoomsEntity entity, int position);
    }
}
