/*
 * Manages the rooms of the first house in the room-list response: it shows them, adds new ones
 * through an input dialog, and deletes them after a confirmation. The list is fetched on every
 * resume and again after each successful add or delete, so the adapter always reflects the server.
 * Adding starts from the title bar's right button through addRoomDialog, which trims, validates
 * and checks the network before calling addRoom. Deleting starts from the adapter's swipe menu,
 * goes through a two-button dialog, and refuses the room the device is currently in. Both device
 * beans arrive from the launching Intent under the same keys DeviceRoomListActivity uses.
 */
package com.calsalio.device.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.device.adpter.DeviceRoomManagerAdapter;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.language.HeTDeviceLanguageSDK;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.DeviceDetailContract;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.HousesEntity;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action1;

public class DeviceRoomManagerActivity extends BaseDeviceActivity<DeviceDetailPresent, DeviceDetailModel> implements DeviceDetailContract.View, View.OnClickListener, DeviceRoomManagerAdapter.ISwipeMenuClickListener {

    /**
     * Log tag for the request failures reported through Logc.
     */
    private final String TAG = DeviceRoomManagerActivity.class.getSimpleName();
    private SwipeMenuRecyclerView mRecyclerView;
    private DeviceRoomManagerAdapter roomAdpter;
    private DeviceBean deviceBean;
    private DeviceBean deviceDetailBean;
    private RoomsEntity selectItem;

    /**
     * Both callers pass a null house id. Success reloads the list; failure is only logged and
     * shows the user nothing.
     */
    private void addRoom(String roomName, String houseId) {
        DetailApi.getApi().addRoom(roomName, houseId)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        getRoomList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.error(TAG, throwable.toString());
                    }
                });
    }

    private void addRoomDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogType(CommonDialog.DialogType.OnlyEditText);
        dialog.setEditTextHintMessage(getString(R.string.device_setting_input_pos));
        dialog.setEditTextSingleLine();
        // The dialog caps input at 20 characters before any trimming below.
        dialog.setEditTextMaxLength(20);
        dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onConfirmClick(String... content) {
                String newName = content[0];
                if (!TextUtils.isEmpty(newName)) {
                    if (isContainChinese(newName)) {
                        if (newName.length() > 10) {
                            newName = newName.substring(0, 10);
                        }
                    }
                }
                // A null or empty name shows the empty-name tip. The tip is replaced by
                // transDevName's result only when that result is non-empty; otherwise the resource
                // string is shown.
                if (TextUtils.isEmpty(newName)) {

                    String tip = getString(R.string.room_name_is_empty);
                    String translateTip = HeTDeviceLanguageSDK.getInstance().transDevName(tip);
                    if (!TextUtils.isEmpty(translateTip)) {
                        tip = translateTip;
                    }
                    tips(tip);
                } else {
                    // Spaces are removed only for this check, so a name of only spaces such as "
                    // " gets the empty-name tip, while an accepted name is sent with its spaces
                    // kept.
                    String newName_temp = newName.replace(" ", "");
                    if (!TextUtils.isEmpty(newName_temp) && newName_temp.length() > 0) {
                        // Nothing is sent while offline; the user sees the no-network tip instead,
                        // translated by the same rule.
                        if (NetworkUtil.isNetworkAvailable(mContext)) {
                            addRoom(newName, null);
                        } else {
                            String tip = getString(R.string.cb_no_network);
                            String translateTip = HeTDeviceLanguageSDK.getInstance().transDevName(tip);
                            if (!TextUtils.isEmpty(translateTip)) {
                                tip = translateTip;
                            }
                            tips(tip);
                        }
                    } else {
                        String tip = getString(R.string.room_name_is_empty);
                        String translateTip = HeTDeviceLanguageSDK.getInstance().transDevName(tip);
                        if (!TextUtils.isEmpty(translateTip)) {
                            tip = translateTip;
                        }
                        tips(tip);
                    }
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.show();
    }

    /**
     * Applies the alpha by writing the modified attributes back to the window, which affects the
     * whole activity window.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * On success the user gets a tip and the list is reloaded. On failure the trace is only
     * printed and the list is unchanged.
     */
    private void deleteRoom(String id) {
        DetailApi.getApi().deleteRoom(id)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        tips(getString(R.string.device_room_delete_sucess));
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
     * Unlike the list screen, no chosen flags are set. The rooms of the first house are passed
     * even when empty, so the list clears once the last room is deleted.
     */
    private void getRoomList() {
        DetailApi.getApi().getRoomList(null, null)
                .subscribe(new Action1<List<RoomBean>>() {
                    @Override
                    public void call(List<RoomBean> beans) {
                        if (beans != null) {
                            RoomBean roomBean = beans.get(0);
                            if (roomBean != null && roomBean.getHouses() != null) {
                                HousesEntity houseEntity = roomBean.getHouses().get(0);
                                if (houseEntity != null && houseEntity.getRooms() != null) {
                                    roomAdpter.setListAll(houseEntity.getRooms());
                                }
                            }
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.error(TAG, throwable.toString());
                    }
                });

    }

    /**
     * Registering this activity as the swipe-menu listener is how delete taps reach
     * onDeleteBtnCilck.
     */
    private void initSwip() {
        mRecyclerView = this.findViewById(R.id.room_list_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        //列表不需要下拉刷新和上拉加载
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);

        roomAdpter = new DeviceRoomManagerAdapter(this);
        mRecyclerView.setAdapter(roomAdpter);
        roomAdpter.setISwipeMenuClickListener(this);
    }

    public static boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }


    /**
     * The left text goes on the confirm button and the right text on the cancel button. The dialog
     * cannot be dismissed by touching outside it, so the user has to pick one of the two.
     */
    private void showTitleMsgTwoButtonAlertDialog(String msgContent, String left, String right, BaseAbstractDialog.CommonDialogCallBack callBack) {
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setDialogType(CommonDialog.DialogType.OnlyTitle);
        commonDialog.setTitle(msgContent);
        commonDialog.setConfirmText(left);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setCancleText(right);
        commonDialog.setCommonDialogCallBack(callBack);
        commonDialog.show();
    }

    /**
     * Success shows the update tip and then closes the screen. Failure shows the error message and
     * keeps the screen open.
     */
    private void update(String deviceId, String deviceName, String roomId) {
        DetailApi.getApi().update(deviceId, deviceName, roomId)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        tips(getString(R.string.device_room_update_sucess));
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

    @Override
    public int getLayoutId() {
        // This is the same layout as DeviceRoomListActivity, which is why initSwip looks up the
        // same recycler id.
        return R.layout.device_detail_room_list;
    }


    @Override
    public void initView() {
        super.initView();
        deviceBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceBean");
        deviceDetailBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceDetailBean");
        setTopTitle(getResources().getString(R.string.device_room_manager));
        setRightText(getResources().getString(R.string.device_room_add), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRoomDialog();
            }
        });

        initSwip();
    }

    /**
     * Hides the soft keyboard before fetching the list again.
     */
    public void onSelectPosition(View view) {
        hideInputMethod();

        getRoomList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reacts only to this view id. The name gets the same 10-character trimming but goes
        // straight to addRoom, without the empty, whitespace or network checks that addRoomDialog
        // applies.
        if (id == R.id.device_detail_setting_custom) {
            final CommonDialog dialog = new CommonDialog(this);
            dialog.setDialogType(CommonDialog.DialogType.OnlyEditText);
            dialog.setEditTextHintMessage(getString(R.string.device_setting_input_pos));
            dialog.setEditTextSingleLine();
            dialog.setEditTextMaxLength(20);
            dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onConfirmClick(String... content) {
                    String newName = content[0];
                    if (!TextUtils.isEmpty(newName)) {
                        if (isContainChinese(newName)) {
                            if (newName.length() > 10) {
                                newName = newName.substring(0, 10);
                            }
                        }
                    }
                    addRoom(newName, null);
                }

                @Override
                public void onCancelClick() {

                }
            });
            dialog.show();
        }
    }

    @Override
    public void onDeleteBtnCilck(final RoomsEntity messageBean, int position) {
        showTitleMsgTwoButtonAlertDialog(getResources().getString(R.string
                        .device_permission_delete_content),
                getResources().getString(R.string
                        .device_permission_delete_yes),
                getResources().getString(R.string
                        .device_permission_delete_no),
                new BaseAbstractDialog
                        .CommonDialogCallBack() {
                    @Override
                    public void onConfirmClick(String... content) {
                        // When the deleted room has the same id as the device's current room, only
                        // a tip is shown and no request is sent. If deviceDetailBean is null there
                        // is no current room to protect, so the delete goes ahead.
                        if (deviceDetailBean != null) {
                            if (messageBean.getRoomId() == deviceDetailBean.getRoomId()) {
                                tips(getResources().getString(R.string.device_setting_donotdel));
                            } else {
                                deleteRoom(String.valueOf(messageBean.getRoomId()));
                            }
                        } else {
                            deleteRoom(String.valueOf(messageBean.getRoomId()));
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return so the list stays current with rooms changed elsewhere.
        getRoomList();
    }

}
