/*
 * Binds RoomsEntity items to non-swipeable room rows, showing the room name and a check mark only
 * on the chosen room. The name is translated through HeTDeviceLanguageSDK when a translation is
 * available.
 */
package com.calsalio.device.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.device.language.HeTDeviceLanguageSDK;
import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.device.ui.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

/**
 *    deviceRoomList adapter
 */

public class DeviceRoomListAdapter extends HelperRecyclerViewAdapter<RoomsEntity> {
    public DeviceRoomListAdapter(Context context) {
        super(context,R.layout.deivce_room_list_item);

    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, RoomsEntity roomsEntity) {
        SwipeMenuLayout view = (SwipeMenuLayout)holder.itemView;
        // Rows use the swipe layout but have swiping turned off, so no menu can be revealed in
        // this list.
        view.setSwipeEnable(false);

        ImageView checkImg = (ImageView)view.findViewById(R.id.device_room_item_check);
        TextView roomName = (TextView)view.findViewById(R.id.deivce_room_name);

        // A null entity leaves the check mark and the name exactly as a previous bind of this
        // recycled row left them.
        if(roomsEntity != null){

            if(roomsEntity.isChooseRoom()){
                checkImg.setVisibility(View.VISIBLE);
            }else{
                // GONE rather than INVISIBLE, so an unchosen row's check mark takes up no space.
                checkImg.setVisibility(View.GONE);
            }
            if (roomName != null){
                 String rName = roomsEntity.getRoomName();
                 String transName = HeTDeviceLanguageSDK.getInstance().transDevName(rName);
                 // transDevName returns null when no translator is set, so the raw name is kept;
                 // for example "Bedroom" with no translator is shown as "Bedroom".
                 roomName.setText(TextUtils.isEmpty(transName)?rName:transName);
            }
        }


    }
}
