/*
 * Lists the rooms of the first house in the room-list response, marks the device's current room as
 * chosen, and moves the device to whichever room is tapped. initView reads the two device beans
 * from the launching Intent and builds the list through initSwip. onResume then fetches rooms
 * every time the screen becomes visible, and dealRoomBeans feeds the result to the adapter. A tap
 * goes through onItemClick to update, which closes the screen once the server accepts the change.
 */
package com.calsalio.device.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.adpter.DeviceRoomListAdapter;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.DeviceDetailContract;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.HousesEntity;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.List;

import rx.functions.Action1;

public class DeviceRoomListActivity extends BaseDeviceActivity<DeviceDetailPresent, DeviceDetailModel> implements DeviceDetailContract.View, BaseRecyclerViewAdapter.OnItemClickListener<RoomsEntity> {
    private SwipeMenuRecyclerView mRecyclerView;
    private DeviceRoomListAdapter roomAdpter;
    private DeviceBean deviceBean;
    private DeviceBean deviceDetailBean;
    private RoomsEntity selectItem;

    /**
     * Only the first RoomBean and its first house are used. Each room's chosen flag is set to
     * whether its id equals the device's current room id. If deviceDetailBean is null the flags
     * are left as received, and an empty room list leaves the adapter holding its previous rows.
     */
    private void dealRoomBeans(List<RoomBean> roomBeans) {
        if (roomBeans != null) {
            RoomBean roomBean = roomBeans.get(0);
            if (roomBean != null && roomBean.getHouses() != null) {
                HousesEntity houseEntity = roomBean.getHouses().get(0);
                if (houseEntity != null && houseEntity.getRooms() != null) {
                    List<RoomsEntity> entities = houseEntity.getRooms();
                    if(entities != null && entities.size()>0){
                        for (RoomsEntity entity : entities) {
                            if (deviceDetailBean != null) {
                                if (entity.getRoomId() == deviceDetailBean.getRoomId()) {
                                    entity.setChooseRoom(true);
                                } else {
                                    entity.setChooseRoom(false);
                                }
                            }
                        }
                        // Replaces the adapter's whole list, so rows removed on the server
                        // disappear here too.
                        roomAdpter.setListAll(entities);
                    }

                }
            }
        }
    }

    private void getRoomList() {
        // Both query arguments are null, the same as in the manager screen. Errors are only
        // printed, so a failed request keeps whatever rows are already shown.
        DetailApi.getApi().getRoomList(null, null)
                .subscribe(new Action1<List<RoomBean>>() {
                    @Override
                    public void call(List<RoomBean> roomBeans) {
                        dealRoomBeans(roomBeans);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void initSwip() {
        mRecyclerView = this.findViewById(R.id.room_list_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        //列表不需要下拉刷新和上拉加载
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);

        roomAdpter = new DeviceRoomListAdapter(this);
        mRecyclerView.setAdapter(roomAdpter);
        roomAdpter.setOnItemClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_detail_room_list;
    }

    @Override
    public void initView() {
        super.initView();

        // Both beans are read under fixed keys, so the launching Intent must carry a Bundle with
        // these entries.
        deviceBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceBean");
        deviceDetailBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceDetailBean");
        setTopTitle(getResources().getString(R.string.device_setting_location));
        // Passes the same two beans to the manager screen under the same keys, and that screen
        // reads them back with those keys.
        setRightText(getResources().getString(R.string.device_room_manager), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceBean", deviceBean);
                bundle.putSerializable("DeviceDetailBean", deviceDetailBean);
                jumpToTarget(DeviceRoomManagerActivity.class, bundle);
            }
        });

        initSwip();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in initView means rooms added or deleted in the manager screen
        // appear as soon as the user comes back.
        getRoomList();
    }

    @Override
    public void onItemClick(View view, RoomsEntity data, int position) {
        selectItem = data;
        // Sends the device's existing id and name together with the tapped room id, converted to a
        // string.
        update(deviceDetailBean.getDeviceId(), deviceDetailBean.getDeviceName(), String.valueOf(data.getRoomId()));
    }

    /**
     * On success the screen closes. On failure the stack trace is printed and the error message is
     * shown as a tip, so the user stays on the list and can try again.
     */
    private void update(String deviceId, String deviceName, String roomId) {
        DetailApi.getApi().update(deviceId, deviceName, roomId)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        closeActivity();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        tips(throwable.getMessage());
                    }
                });
    }
}
