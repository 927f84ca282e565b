/*
 * Lets the user rename a device and choose its room, then saves both through DetailApi.update and
 * closes the screen on success. initView reads the device beans from the intent extras, fills the
 * name and room fields, wires the save button and builds a bottom popup that holds the room list.
 * Opening the popup through onSelectPosition loads the rooms of the first house of the first
 * RoomBean. Tapping a room stores it in selectItem, which the save button prefers over the room
 * already recorded in deviceDetailBean. Adding a custom room from the popup's dialog reloads the
 * list, and the popup toggle dims or restores the whole window.
 */
package com.calsalio.device.ui;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.adpter.DeviceRoomListAdapter;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.language.HeTDeviceLanguageSDK;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.DeviceDetailContract;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.HousesEntity;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;

import rx.functions.Action1;

public class DeviceRoomSettingActivity extends BaseDeviceActivity<DeviceDetailPresent, DeviceDetailModel> implements DeviceDetailContract.View, View.OnClickListener, BaseRecyclerViewAdapter.OnItemClickListener<RoomsEntity> {
    /**
     * deviceBean only supplies the device id sent to update; the current name, room id and room
     * name come from deviceDetailBean.
     */
    private DeviceBean            deviceBean;
    /**
     * Stays null until the user taps a room in the popup; once set, save uses its room id instead
     * of the one in deviceDetailBean.
     */
    private RoomsEntity           selectItem;
    private SwipeMenuRecyclerView mRecyclerView;
    private DeviceRoomListAdapter roomAdpter;
    private TextView              device_detail_setting_position;
    private EditText              device_detail_setting_name;
    private PopupWindow           pop;
    private View                  view;

    private DeviceBean deviceDetailBean;

    @Override
    public int getLayoutId() {
        return R.layout.device_setting_activity;
    }

    @Override
    public void initView() {
        super.initView();
        // The launching intent must carry an extras bundle, because getExtras() is dereferenced
        // directly for both beans.
        deviceBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceBean");
        deviceDetailBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceDetailBean");
        setTopTitle(getResources().getString(R.string.device_setting_top_titile));
        device_detail_setting_position = (TextView) findViewById(R.id.device_detail_setting_position);
        device_detail_setting_name = (EditText) findViewById(R.id.device_detail_setting_name);
        // When deviceDetailBean is null or a value is empty, the field keeps the text from the
        // layout.
        if (deviceDetailBean != null) {
            if (!TextUtils.isEmpty(deviceDetailBean.getDeviceName())) {
                device_detail_setting_name.setText(deviceDetailBean.getDeviceName());
            }

            if (!TextUtils.isEmpty(deviceDetailBean.getRoomName())) {
                device_detail_setting_position.setText(deviceDetailBean.getRoomName());
            }

        }
        setRightText(getResources().getString(R.string.common_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save picks the room in this order: the tapped selectItem, then a positive room
                // id in deviceDetailBean, then a lookup by its room name; if none applies, nothing
                // is sent.
                if (selectItem != null) {
                    // An empty name blocks saving only on the selectItem path; the other two paths
                    // send the name exactly as typed.
                    if (device_detail_setting_name.getText().toString().isEmpty()) {
                        String  etDefHint = getString(R.string.device_detail_name_please);
                        // A non-empty result from transDevName replaces the hint; otherwise the
                        // resource string is shown unchanged.
                        String devName = HeTDeviceLanguageSDK.getInstance().transDevName(etDefHint);
                        if (!TextUtils.isEmpty(devName)) {
                            etDefHint = devName;
                        }
                        tips(etDefHint);
                        return;
                    }
                    // The numeric room id is turned into text by concatenating with an empty
                    // string, so 7 is sent as "7".
                    update(deviceBean.getDeviceId(), device_detail_setting_name.getText().toString(), selectItem.getRoomId() + "");
                } else {
                    if (deviceDetailBean == null) {
                        return;
                    }

                    // Only a room id above 0 is used directly; 0 or a negative id falls through to
                    // the name lookup.
                    if (deviceDetailBean.getRoomId() > 0) {
                        update(deviceBean.getDeviceId(), device_detail_setting_name.getText().toString(), deviceDetailBean.getRoomId() + "");
                    } else if (!TextUtils.isEmpty(deviceDetailBean.getRoomName())) {
                        // The lookup is asynchronous; update runs only if a room with exactly this
                        // name is found, and with no match nothing is saved and no message
                        // appears.
                        getItemByRoomName(deviceDetailBean.getRoomName(), new Action1<RoomsEntity>() {
                            @Override
                            public void call(RoomsEntity roomsEntity) {
                                if (roomsEntity != null) {
                                    update(deviceBean.getDeviceId(), device_detail_setting_name.getText().toString(), roomsEntity.getRoomId() + "");
                                }
                            }
                        });

                    }
                }
            }
        });
        // The popup and its adapter are created here, so pop and roomAdpter exist before any
        // toggle or list load uses them.
        initPopWindows();

    }


    /**
     * Fetches the room list again and searches only the rooms of the first house of the first
     * RoomBean. The callback runs at most once, with the first matching room.
     */
    private void getItemByRoomName(final String roomName, final Action1<RoomsEntity> callback) {
        DetailApi.getApi().getRoomList(null, null).subscribe(new Action1<List<RoomBean>>() {
            @Override
            public void call(List<RoomBean> roomsBeanList) {
                if (roomsBeanList != null) {
                    RoomBean rooms = roomsBeanList.get(0);
                    if (rooms != null && rooms.getHouses() != null) {
                        List<HousesEntity> housesEntityList = rooms.getHouses();
                        HousesEntity housesEntity = housesEntityList.get(0);
                        if (housesEntity != null && housesEntity.getRooms() != null) {
                            List<RoomsEntity> roomsEntityList = housesEntity.getRooms();
                            if (!roomsEntityList.isEmpty()) {
                                for (RoomsEntity roomsEntity : roomsEntityList) {
                                    // The comparison is case-sensitive, so "Kitchen" does not
                                    // match "kitchen", and rooms with a null or empty name are
                                    // skipped.
                                    if (roomsEntity != null && !TextUtils.isEmpty(roomsEntity.getRoomName()) && roomsEntity.getRoomName().equals(roomName)) {
                                        callback.call(roomsEntity);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the error is only printed and the callback never runs, so the save
                // press has no visible effect.
                throwable.printStackTrace();
            }
        });


    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The custom button hides the popup before showing the input dialog. Cancel shows the
        // popup again; confirm leaves that to the success path of addRoom.
        if (id == R.id.device_detail_setting_custom) {
            changePopupWindowState();
            CommonDialog dialog = new CommonDialog(this);
            dialog.setDialogType(CommonDialog.DialogType.OnlyEditText);
            dialog.setEditTextHintMessage(getString(R.string.device_setting_input_pos));
            dialog.setEditTextSingleLine();
            // Typed room names are limited to 20 characters.
            dialog.setEditTextMaxLength(20);
            dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onCancelClick() {
                    changePopupWindowState();
                }

                @Override
                public void onConfirmClick(String... strings) {
                    // strings[0] is the text entered in the dialog, and the house id is passed as
                    // null.
                    addRoom(strings[0], null);
                }
            });
            dialog.show();
        } else if (id == R.id.device_detail_setting_cancel) {
            changePopupWindowState();
        }
    }

    /**
     * 获取房间列表
     */
    private void getRoomList() {
        // Replaces the adapter's contents with the rooms of the first house of the first RoomBean.
        // It runs when the popup is opened, after a room is added and after a room is deleted.
        DetailApi.getApi().getRoomList(null, null).subscribe(new Action1<List<RoomBean>>() {
            @Override
            public void call(List<RoomBean> roomsBeanList) {
                System.out.println("############# getRoomList " + roomsBeanList.toString());
                if (roomsBeanList != null) {
                    RoomBean rooms = roomsBeanList.get(0);
                    System.out.println("############# getRoomList.houses " + rooms.toString());
                    if (rooms != null && rooms.getHouses() != null) {
                        System.out.println("############# getRoomList.getHouses " + rooms.getHouses().toString());
                        List<HousesEntity> housesEntityList = rooms.getHouses();
                        HousesEntity housesEntity = housesEntityList.get(0);
                        if (housesEntity != null && housesEntity.getRooms() != null) {
                            roomAdpter.setListAll(housesEntity.getRooms());
                        }
                    }

                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 初始化PopWindows
     */
    private void initPopWindows() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so the popup's own size parameters decide the layout width
        // and height.
        view = inflater.inflate(R.layout.device_detail_pop, null);
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.room_list_recyclerview);
        initSwip();
        view.findViewById(R.id.device_detail_setting_custom).setOnClickListener(this);
        view.findViewById(R.id.device_detail_setting_cancel).setOnClickListener(this);
        // The fourth argument makes the popup focusable; it spans the full width and wraps its
        // content height.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(false);
        pop.setAnimationStyle(R.style.MenuAnimationFade);
        pop.setBackgroundDrawable(new BitmapDrawable());
        // Any dismissal, including the back key, restores full window opacity so the dim never
        // outlasts the popup.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 选择房间
     */
    public void onSelectPosition(View view) {
        // changePopupWindowState toggles, so calling this while the popup is open closes it; the
        // room list is reloaded in either case.
        hideInputMethod();
        changePopupWindowState();
        getRoomList();
    }

    /**
     * 初始化列表..
     */
    private void initSwip() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setSwipeDirection(1);
        roomAdpter = new DeviceRoomListAdapter(this);
        mRecyclerView.setAdapter(roomAdpter);
        roomAdpter.setOnItemClickListener(this);


    }

    @Override
    public void onItemClick(View view, RoomsEntity item, int position) {
        // The tapped room is only shown and remembered here; nothing is sent until save is
        // pressed.
        device_detail_setting_position.setText(item.getRoomName());
        selectItem = item;
        changePopupWindowState();
    }

    /**
     * The state is read from pop.isShowing(): showing the popup dims the window to 0.5, hiding it
     * restores 1. The popup is anchored at the bottom of the view with id main, which the layout
     * must contain.
     */
    private void changePopupWindowState() {
        if (pop.isShowing()) {
            backgroundAlpha(1f);  //透明度
            pop.dismiss();// 关闭
        } else {
            backgroundAlpha(0.5f);//透明度
            pop.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
        }
    }


    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The alpha applies to the whole activity window: 1f is fully opaque and 0.5f is half
        // transparent.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 新增房间
     */
    private void addRoom(String roomName, String houseId) {
        DetailApi.getApi().addRoom(roomName, houseId).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // The custom button hid the popup before the dialog, so this toggle shows it again
                // before the list reloads; on failure the error is only printed and the popup
                // stays hidden.
                changePopupWindowState();
                getRoomList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 更新房间
     *
     * @param deviceID   设备ID
     * @param deviceName 设备别名
     * @param roodId     房间ID
     */
    private void update(String deviceID, String deviceName, String roodId) {
        // On success a tip is shown and the activity closes; on failure the exception message,
        // translated by transDevName when that gives text, is shown and the screen stays open.
        DetailApi.getApi().update(deviceID, deviceName, roodId).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                String smsCodeMsg = getString(R.string.device_room_update_sucess);
                String devName = HeTDeviceLanguageSDK.getInstance().transDevName(smsCodeMsg);
                if (!TextUtils.isEmpty(devName)) {
                    smsCodeMsg = devName;
                }
                tips(smsCodeMsg);
                closeActivity();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                String smsCodeMsg = throwable.getMessage();
                String devName = HeTDeviceLanguageSDK.getInstance().transDevName(smsCodeMsg);
                if (!TextUtils.isEmpty(devName)) {
                    smsCodeMsg = devName;
                }
                tips(smsCodeMsg);
            }
        });
    }


    /**
     * 删除房间
     */
    private void deleteRoom(String roomId) {
        // On success a tip is shown and the room list reloads; on failure the error is only
        // printed.
        DetailApi.getApi().deleteRoom(roomId).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                String smsCodeMsg = getString(R.string.device_room_delete_sucess);
                String devName = HeTDeviceLanguageSDK.getInstance().transDevName(smsCodeMsg);
                if (!TextUtils.isEmpty(devName)) {
                    smsCodeMsg = devName;
                }
                tips(smsCodeMsg);
                getRoomList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 显示提示框
     *
     * @param title      内容
     * @param bntConfirm 确认按钮
     * @param bntCancel  取消按钮
     * @param back       回调
     */

    private void showTitleMsgTwoButtonAlertDialog(String title, String bntConfirm, String bntCancel, BaseAbstractDialog.CommonDialogCallBack back) {
        // Builds a title-only dialog with confirm and cancel buttons that a touch outside cannot
        // dismiss, and routes both buttons to the given callback.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogType(CommonDialog.DialogType.OnlyTitle);
        dialog.setTitle(title);
        dialog.setConfirmText(bntConfirm);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancleText(bntCancel);
        dialog.setCommonDialogCallBack(back);
        dialog.show();
    }
}
