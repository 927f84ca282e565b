/*
 * Shows one device's detail page: a header with icon, name, product code, MAC address and
 * position, plus three groups of rows. The rows are the permission entry, ROM and PCB firmware
 * entries, and rows supplied through DeviceDetailSdkManager for the same product. initView builds
 * the rows once from the DeviceBean intent extra. onResume reloads server data each time, so edits
 * made on the name, room or upgrade screens show when the user returns. The server load chains a
 * device-info request, then a ROM version check, then an optional PCB check. Their results fill
 * the version rows through views cached on each DetailColumn. Unbinding and the device-missing
 * dialog both report back through SDK callbacks before closing the page.
 */
package com.calsalio.device.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.bean.DeviceConfigBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.device.logic.bean.ModuleType;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.DevUpgradeApi;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.wifi.WiFiModuleUpgrade;
import com.calsalio.device.sdk.DeviceDetailSdkManager;
import com.calsalio.device.sdk.bean.DetailColumn;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.device.sdk.callback.IPositionCallback;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Implements View.OnClickListener only for the header rows; each DetailColumn row carries its own
 * listener instead.
 */
public class DeviceDetailActivity extends BaseDeviceActivity implements View.OnClickListener {

    private LinearLayout firstView;
    private LinearLayout secondView;
    private LinearLayout thirdView;
    private RelativeLayout deviceAddressRl;
    private SimpleDraweeView deviceIcon;
    private TextView deviceDetailName;
    private TextView deviceSNO;
    private TextView deviceDetailRoom;
    private TextView device_detail_pos_value;
    /**
     * Rows for each of the three groups; initChildView fills them and initUI turns them into
     * views, in list order.
     */
    private List<DetailColumn> firstColumn = new ArrayList<>();
    private List<DetailColumn> secondColumn = new ArrayList<>();
    private List<DetailColumn> thirdColumn = new ArrayList<>();
    /**
     * Kept as fields because the ROM and PCB rows are added to the layout later, from an async
     * callback, and their cached views are updated after every version check.
     */
    private DetailColumn ctrlPremisson;
    private DetailColumn romVersion;
    private DetailColumn pcbVersion;
    private DetailColumn sale;
    /**
     * The device as passed in by the caller; it decides sharing, module type, product id and
     * device id for every request.
     */
    private DeviceBean deviceBean;
    /**
     * The device as last returned by the server; null until the first successful load, and it is
     * what onDestroy reports to the detail callback.
     */
    private DeviceBean deviceDetailBean;
    /**
     * Latest ROM check result; null also means no ROM check has succeeded yet, which makes the
     * next completed info load run the check.
     */
    private FirmwareUpdateBean firmwareUpdateBean;
    /**
     * Latest PCB check result; the PCB row ignores clicks while it is null.
     */
    private FirmwareUpdateBean pcbBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_detail;
    }

    @Override
    public void initView() {
        super.initView();
        // Runs after the base class has set up the layout, since initUI looks up views in it.
        initUI();
    }

    protected void initUI() {
        setTopTitle(getString(R.string.device_detail_top_title));
        // May be null; every later use of deviceBean is guarded except in the unbind confirm
        // handler, which is reached only after a non-null check.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        deviceIcon = (SimpleDraweeView) findViewById(R.id.device_detail_icon);
        deviceDetailName = (TextView) findViewById(R.id.device_detail_name);
        deviceSNO = (TextView) findViewById(R.id.device_detail_nickname);
        deviceDetailRoom = (TextView) findViewById(R.id.device_detail_room);
        device_detail_pos_value = (TextView) findViewById(R.id.device_detail_pos_value);

        deviceAddressRl = (RelativeLayout) findViewById(R.id.device_detail_room_rl);
        deviceAddressRl.setOnClickListener(this);
        // The position row is wired to this activity's click handler but hidden entirely when the
        // SDK turns location display off.
        deviceAddressRl.setVisibility(DeviceDetailSdkManager.getInstance().getShowLocation() ? View.VISIBLE : View.GONE);
        firstView = (LinearLayout) findViewById(R.id.device_detail_first_info);
        secondView = (LinearLayout) findViewById(R.id.device_detail_second_info);
        thirdView = (LinearLayout) findViewById(R.id.device_detail_third_info);

        // A shared device (share == 1) gets device control switched off globally in the SDK
        // manager. initChildView reads that flag next to decide whether to show the permission
        // row, so this must run first.
        if (deviceBean != null) {
            // 判断是否分享
            if (deviceBean.getShare() == 1) {
                DeviceDetailSdkManager.getInstance().setDeviceControlOpen(false);
            } else {
                DeviceDetailSdkManager.getInstance().setDeviceControlOpen(true);
            }
        }

        // Columns must be collected before the three addChildView calls, which only turn the
        // current list contents into views.
        initChildView();
        addChildView(firstView, firstColumn);
        addChildView(secondView, secondColumn);
        addChildView(thirdView, thirdColumn);

        // Registers a WiFi upgrade handler for this module id. The ROM and PCB row clicks check
        // isModuleExist for that id, so without this registration they only show the no-module
        // tip.
        if (this.deviceBean != null && this.deviceBean.getModuleType() == ModuleType.WIFI.getType()) {
            DeviceUpgradeManager.getInstance().register(this.deviceBean.getModuleId(), new WiFiModuleUpgrade());
        }


    }

    /**
     * Builds the fixed rows and merges in the SDK-supplied rows. The permission row goes into the
     * first group synchronously. The ROM and PCB rows are appended to the second group only once
     * the product config request answers. SDK rows are kept only when their product id equals this
     * device's.
     */
    private void initChildView() {
        ctrlPremisson = new DetailColumn();
        ctrlPremisson.setColumnName(getString(R.string.device_detail_ctrl));
        ctrlPremisson.setColumnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceBean", deviceBean);
                jumpToTarget(DevicePermissionListActivity.class, bundle);
            }
        });

        // Both conditions are needed: the device must not be shared, as set in initUI, and the
        // host must allow external control.
        if (DeviceDetailSdkManager.getInstance().isDeviceControlOpen() && DeviceDetailSdkManager.getInstance().getExternalControl()) {
            firstColumn.add(ctrlPremisson);
        }


        // 版本升级
        romVersion = new DetailColumn();
        romVersion.setColumnName(getString(R.string.device_detail_rom_version));
        romVersion.setColumnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a ROM check has returned a result, since there is
                // nothing to compare yet.
                if (firmwareUpdateBean == null) {
                    return;
                }
                // A non-empty new version opens the upgrade screen with upgradeType 0; an empty
                // one means the firmware is current and only a tip is shown.
                if (deviceBean != null && DeviceUpgradeManager.getInstance().isModuleExist(deviceBean.getModuleId())) {
                    if (!TextUtils.isEmpty(firmwareUpdateBean.getNewDeviceVersion())) {
                        // Forces a fresh ROM check on the next resume, so the version shown
                        // reflects the upgrade just attempted.
                        needCheckRom = true;
                        Bundle bd = new Bundle();
                        bd.putInt("upgradeType", 0);
                        bd.putSerializable("DeviceBean", deviceBean);
                        bd.putSerializable("FirewareUpdateBean", firmwareUpdateBean);
                        jumpToTarget(DeviceFirewareUpgradeActivity.class, bd);
                    } else {
                        tips(getString(R.string.device_detail_rom_version_newer));
                    }
                } else {
                    tips(getResources().getString(R.string.device_fireware_upgrade_nomudule));
                }
            }
        });

        pcbVersion = new DetailColumn();
        pcbVersion.setColumnName(getString(R.string.device_detail_pcb_version));
        pcbVersion.setColumnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pcbBean == null) {
                    return;
                }
                if (deviceBean != null && DeviceUpgradeManager.getInstance().isModuleExist(deviceBean.getModuleId())) {
                    // Same flow as the ROM row, but with upgradeType 1 and the PCB result, and it
                    // does not set needCheckRom; the PCB check runs on every completed load
                    // anyway.
                    if (!TextUtils.isEmpty(pcbBean.getNewDeviceVersion())) {
                        Bundle bd = new Bundle();
                        bd.putInt("upgradeType", 1);
                        bd.putSerializable("DeviceBean", deviceBean);
                        bd.putSerializable("FirewareUpdateBean", pcbBean);
                        jumpToTarget(DeviceFirewareUpgradeActivity.class, bd);
                    } else {
                        tips(getString(R.string.device_detail_rom_version_newer));
                    }
                } else {
                    tips(getResources().getString(R.string.device_fireware_upgrade_nomudule));
                }
            }
        });

        // The version rows appear only when the SDK enables ROM updates and a device is present;
        // otherwise the second group holds only SDK rows.
        if (DeviceDetailSdkManager.getInstance().isDeviceRomUpdate()) {
            if (deviceBean != null) {
                DeviceApi.getApi().getDeviceConfig(String.valueOf(deviceBean.getProductId())).subscribe(new Action1<DigitalBean>() {
                    @Override
                    public void call(DigitalBean o) {
                        // The config arrives as a JSON string in DigitalBean.value. A romupdate of
                        // 1 hides both version rows. A null bean, empty value or failed parse
                        // leaves them shown.
                        boolean gone = false;
                        DeviceConfigBean config = null;
                        if (o != null && !TextUtils.isEmpty(o.getValue())) {
                            String value = o.getValue();
                            config = GsonUtil.getInstance().toObject(value, DeviceConfigBean.class);
                            if (config != null)
                                if (config.getRomupdate() == 1) {
                                    gone = true;
                                }
                        }
                        // The PCB row is added only after the ROM row, and only for products the
                        // SDK marks for PCB updates.
                        if (!gone) {
                            addChildView(secondView, romVersion);
                            if (deviceBean != null) {
                                if (DeviceDetailSdkManager.getInstance().isDevicePcbUpdate(deviceBean.getProductId())) {
                                    addChildView(secondView, pcbVersion);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // If the config request fails, the rows are shown anyway, as if romupdate were
                    // not 1.
                    @Override
                    public void call(Throwable throwable) {
                        addChildView(secondView, romVersion);
                        if (deviceBean != null) {
                            if (DeviceDetailSdkManager.getInstance().isDevicePcbUpdate(deviceBean.getProductId())) {
                                addChildView(secondView, pcbVersion);
                            }
                        }
                    }
                });

            }
        }


        // 第一组
        List<DetailColumn> columnData = DeviceDetailSdkManager.getInstance().getFirstColumn();
        // Every non-null SDK column gets this device and activity attached, even one for another
        // product. Only matching product ids are added to this page's group.
        if (columnData != null && columnData.size() > 0) {
            for (DetailColumn item : columnData) {
                if (item != null) {
                    item.setDeviceBean(deviceBean);
                    item.setActivity(this);
                }
                // With no deviceBean nothing is added, because the product id comparison cannot be
                // made.
                if (item != null && this.deviceBean != null && item.getProductId() == this.deviceBean.getProductId()) {
                    this.firstColumn.add(item);
                }
            }
        }

        // 第二组
        columnData = DeviceDetailSdkManager.getInstance().getSecondColumn();
        if (columnData != null && columnData.size() > 0) {
            for (DetailColumn item : columnData) {
                if (item != null) {
                    item.setDeviceBean(deviceBean);
                    item.setActivity(this);
                }
                if (item != null && this.deviceBean != null && item.getProductId() == this.deviceBean.getProductId()) {
                    this.secondColumn.add(item);
                }
            }
        }

        // 第三组
        columnData = DeviceDetailSdkManager.getInstance().getThirdColumn();
        if (columnData != null && columnData.size() > 0) {
            for (DetailColumn item : columnData) {
                if (item != null) {
                    item.setDeviceBean(deviceBean);
                    item.setActivity(this);
                }
                if (item != null && this.deviceBean != null && item.getProductId() == this.deviceBean.getProductId()) {
                    this.thirdColumn.add(item);
                }
            }
        }
    }

    /**
     * Turns each column into a row view and appends it to the layout. A column that supplies its
     * own view is added as-is and its name, value and arrow fields are not applied. A column
     * without one gets the standard row inflated.
     */
    private void addChildView(final LinearLayout layout, final List<DetailColumn> columnList) {
        for (DetailColumn column : columnList) {
            View v = column.getView();
            if (column.getView() == null) {
                v = getLayoutInflater().inflate(R.layout.device_detail_clum_item, layout, false);
                TextView nameTv = (TextView) v.findViewById(R.id.device_detail_item_name);
                // The value and arrow views are stored on the column itself; the version checks
                // later update text and the red dot through these references.
                column.mValueTv = (TextView) v.findViewById(R.id.device_detail_item_value);
                column.mArrowImg = (ImageView) v.findViewById(R.id.device_detail_item_arrow);
                // The click target is the device_detail_use_count view inside the row, not the row
                // root; a null listener leaves that view without a click handler.
                v.findViewById(R.id.device_detail_use_count).setOnClickListener(column.getColumnOnClick());
                if (!TextUtils.isEmpty(column.getColumnName())) {
                    nameTv.setText(column.getColumnName());
                }
                if (!TextUtils.isEmpty(column.getColumnValue())) {
                    if (column.mValueTv != null) {
                        column.mValueTv.setText(column.getColumnValue());
                    }
                }

                // A resource id of 0 means no arrow was set, so the layout's default image stays.
                if (column.getColumnArrowResId() != 0) {
                    if (column.mArrowImg != null) {
                        column.mArrowImg.setImageResource(column.getColumnArrowResId());
                    }
                }
            }
            // Adding a view that already has a parent would throw, so a column's own view must not
            // already be in another layout.
            if (v != null) layout.addView(v);
        }
    }

    /**
     * Single-column form of the method above with identical row building; used by the config
     * callback to append the ROM and PCB rows one at a time.
     */
    private void addChildView(final LinearLayout layout, final DetailColumn column) {
        View v = column.getView();
        if (column.getView() == null) {
            v = getLayoutInflater().inflate(R.layout.device_detail_clum_item, layout, false);
            TextView nameTv = (TextView) v.findViewById(R.id.device_detail_item_name);
            column.mValueTv = (TextView) v.findViewById(R.id.device_detail_item_value);
            column.mArrowImg = (ImageView) v.findViewById(R.id.device_detail_item_arrow);
            v.findViewById(R.id.device_detail_use_count).setOnClickListener(column.getColumnOnClick());
            if (!TextUtils.isEmpty(column.getColumnName())) {
                nameTv.setText(column.getColumnName());
            }
            if (!TextUtils.isEmpty(column.getColumnValue())) {
                if (column.mValueTv != null) {
                    column.mValueTv.setText(column.getColumnValue());
                }
            }

            if (column.getColumnArrowResId() != 0) {
                if (column.mArrowImg != null) {
                    column.mArrowImg.setImageResource(column.getColumnArrowResId());
                }
            }
        }
        if (v != null)
            layout.addView(v);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the rename screen with both the original and the server copy of the device.
        if (id == R.id.device_detail_name_lay) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceBean", deviceBean);
            bundle.putSerializable("DeviceDetailBean", deviceDetailBean);
            jumpToTarget(DeviceNameActivity.class, bundle);
        } else if (id == R.id.device_detail_room_rl) {
            IPositionCallback positionCallback = DeviceDetailSdkManager.getInstance().getPositionCallback();
            if (positionCallback != null) {
                // A host position callback that returns true has fully handled the click, for
                // example by editing device_detail_pos_value itself; false falls through to the
                // built-in room list.
                boolean isHandle = positionCallback.onPositionClick(DeviceDetailActivity.this, deviceBean, device_detail_pos_value);
                if (isHandle) {
                    return;
                }
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceBean", deviceBean);
            bundle.putSerializable("DeviceDetailBean", deviceDetailBean);
            jumpToTarget(DeviceRoomListActivity.class, bundle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the latest server copy on teardown, which is null if no device-info load ever
        // succeeded.
        IDetailCallback detailCallback = DeviceDetailSdkManager.getInstance().getDetailCallback();
        if (detailCallback != null) {
            detailCallback.onResult(deviceDetailBean);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume is how this page picks up changes made on the screens it
        // opens.
        loadDataFromeServer();
    }

    /**
     * Three steps run in order. First the device-info request fills the header. When it completes,
     * the ROM check runs if none has succeeded yet or a recheck was requested. Then the PCB check
     * runs if the product supports it. The loading dialog is closed by the info error handler, or
     * by the ROM check's end or its skip branch.
     */
    private void loadDataFromeServer() {
        if (deviceBean != null) {
            // With no deviceBean no request is made and no dialog is shown.
            showLoadingDialog(getResources().getString(R.string.check_mcu_version));
            DetailApi.getApi().getDeviceInfo(deviceBean.getDeviceId()).subscribe(new Action1<DeviceBean>() {
                @Override
                public void call(DeviceBean data) {
                    deviceDetailBean = data;
                    if (deviceDetailBean != null) {
                        if (!TextUtils.isEmpty(deviceDetailBean.getProductIcon())) {
                            Uri uri = Uri.parse(deviceDetailBean.getProductIcon());
                            deviceIcon.setImageURI(uri);
                        }

                        deviceDetailName.setText(deviceDetailBean.getDeviceName());

                        deviceSNO.setText(deviceDetailBean.getProductCode());

                        // The row named room shows the MAC address; the position value is the text
                        // set just below.
                        deviceDetailRoom.setText(deviceDetailBean.getMacAddress());

                        IPositionCallback callback = DeviceDetailSdkManager.getInstance().getPositionCallback();
                        if (callback != null) {
                            // The position name is shown only when the host callback's product id
                            // equals this device's product id; any other case, including no
                            // callback, shows the room name.
                            int matid = callback.getProductId();
                            if (deviceDetailBean.getProductId() == matid) {
                                device_detail_pos_value.setText(deviceDetailBean.getPositionNameStr());
                            } else {
                                device_detail_pos_value.setText(deviceDetailBean.getRoomName());
                            }
                        } else {
                            device_detail_pos_value.setText(deviceDetailBean.getRoomName());
                        }

                    } else {
                        // An empty body is treated like the server's device-not-found code
                        // 100022000, so both paths lead to the same dialog.
                        ApiResult apiResult = new ApiResult();
                        apiResult.setCode(100022000);
                        deviceNoExit(apiResult);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Only an ApiException with code 100022000 shows the dialog; any other failure
                    // just closes the loading dialog and leaves the page as it was.
                    if (throwable instanceof ApiException) {
                        ApiException exception = (ApiException) throwable;
                        if (exception.getCode() == 100022000) {
                            ApiResult apiResult = new ApiResult();
                            apiResult.setCode(exception.getCode());
                            apiResult.setMsg(exception.getMessage());
                            deviceNoExit(apiResult);
                        }
                    }
                    hideLoadingDialog();
                }
            }, new Action0() {
                @Override
                public void call() {
                    // 判断是否检查过ROM升级

                    if (deviceBean != null && (firmwareUpdateBean == null || needCheckRom)) {
                        // Runs only on the first load, while no ROM result exists, or after a
                        // recheck was requested; needCheckRom starts true and the ROM row click
                        // sets it again. Clearing it here makes later plain resumes skip the
                        // check.
                        needCheckRom = false;
                        // 检查是否升级成功
                        DetailApi.getApi().checkFirewareVerion(deviceBean.getDeviceId()).subscribe(new Action1<FirmwareUpdateBean>() {
                            @Override
                            public void call(FirmwareUpdateBean firmwareUpdateBean) {
                                // The lambda parameter shadows the field, so the assignment below
                                // uses the qualified name; a null result keeps the previous one.
                                if (firmwareUpdateBean == null) {
                                    return;
                                }
                                DeviceDetailActivity.this.firmwareUpdateBean = firmwareUpdateBean;
                                if (romVersion.mValueTv != null) {
                                    romVersion.mValueTv.setText(extraDisplayVersion(DeviceDetailActivity.this.firmwareUpdateBean));
                                }

                                // A non-empty new version shows a red dot on the ROM row; an empty
                                // one hides the arrow, so the row looks up to date.
                                if (!TextUtils.isEmpty(DeviceDetailActivity.this.firmwareUpdateBean.getNewDeviceVersion())) {
                                    if (romVersion != null && romVersion.mArrowImg != null) {
                                        romVersion.mArrowImg.setVisibility(View.VISIBLE);
                                        romVersion.mArrowImg.setImageResource(R.drawable.device_red_point);
                                    }
                                } else {
                                    if (romVersion != null && romVersion.mArrowImg != null) {
                                        romVersion.mArrowImg.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                hideLoadingDialog();
                            }
                        }, new Action0() {
                            @Override
                            public void call() {
                                hideLoadingDialog();

                            }
                        });
                    } else {
                        // When the ROM check is skipped, the loading dialog is closed here,
                        // because no later callback will do it.
                        hideLoadingDialog();
                    }

                    // The PCB check runs alongside the ROM check and does not wait for it.
                    if (DeviceDetailSdkManager.getInstance().isDevicePcbUpdate(deviceBean.getProductId())) {
                        // PCB 固件检测
                        DevUpgradeApi.getInstance().upgradeWiFiCheck(deviceBean.getDeviceId()).subscribe(new Action1<ApiResult<FirmwareUpdateBean>>() {
                            @Override
                            public void call(ApiResult<FirmwareUpdateBean> result) {
                                if (result == null) {
                                    return;
                                }
                                // Any result other than code 0 with non-null data is ignored, so
                                // the PCB row keeps its previous text and pcbBean stays as it was.
                                if (result.getCode() != 0) {
                                    return;
                                }
                                if (result.getData() == null) {
                                    return;
                                }
                                pcbBean = result.getData();
                                if (pcbVersion.mValueTv != null) {
                                    pcbVersion.mValueTv.setText(extraDisplayVersion(pcbBean));
                                }

                                if (!TextUtils.isEmpty(pcbBean.getNewDeviceVersion())) {
                                    if (pcbVersion != null && pcbVersion.mArrowImg != null) {
                                        pcbVersion.mArrowImg.setVisibility(View.VISIBLE);
                                        pcbVersion.mArrowImg.setImageResource(R.drawable.device_red_point);
                                    }
                                } else {
                                    if (pcbVersion != null && pcbVersion.mArrowImg != null) {
                                        pcbVersion.mArrowImg.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            // PCB check failures are silently ignored.
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * Starts true; the ROM check in loadDataFromeServer clears it and the ROM row click sets it
     * again.
     */
    private boolean needCheckRom = true;

    /**
     * Shows a dialog with only a confirm button that cannot be dismissed by an outside touch. On
     * confirm the result is passed to the SDK detail callback and the page closes. If that
     * callback is null, nothing happens and the page stays open.
     */
    private void deviceNoExit(final ApiResult apiResult) {
        CommonDialog dialog = new CommonDialog.Builder(this)
                .dialogType(CommonDialog.DialogType.TitleWithMes)
                .messageGravity(Gravity.CENTER)
                .cancelVisibility(View.GONE)
                .callback(new BaseAbstractDialog.CommonDialogCallBack() {
                    @Override
                    public void onConfirmClick(String... params) {
                        IDetailCallback callback = DeviceDetailSdkManager.getInstance().getDetailCb();
                        if (callback != null) {
                            callback.onResult(apiResult);
                            closeActivity();
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).title(getResources().getString(R.string.device_not_exist))
                .message(getResources().getString(R.string.device_not_exist_prompt))
                .build();

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns the device's current firmware version for display, with null turned into an empty
     * string so setText clears the field instead of keeping stale text.
     */
    private String extraDisplayVersion(FirmwareUpdateBean version) {
        String oldDeviceVersion = version.getOldDeviceVersion();
        if (oldDeviceVersion == null) {
            oldDeviceVersion = "";
        }
        return oldDeviceVersion;
    }

    /**
     * A host unbind listener takes over completely when one is set. Otherwise a confirmation
     * dialog is shown, and only when the device id is non-empty.
     */
    public void onUnbind(View view) {
        if (this.deviceBean != null && DeviceDetailSdkManager.getInstance().getUnBindListener() != null) {
            DeviceDetailSdkManager.getInstance().getUnBindListener().unBindClick(this.deviceBean, this);
            return;
        }
        if (deviceBean != null && !TextUtils.isEmpty(deviceBean.getDeviceId())) {
            String msg = String.format(getResources().getString(R.string.device_detail_unbind_detail), deviceBean.getDeviceName());
            showTitleMsgTwoButtonAlertDialog(getString(R.string.device_detail_unbind), msg,
                    getString(R.string.device_fireware_sure), getString(R.string.device_fireware_cancel), new BaseAbstractDialog.CommonDialogCallBack() {
                        @Override
                        public void onConfirmClick(String... params) {
                            // 判断是否分享
                            if (deviceBean.getShare() == 1) {
                                // A shared device leaves the share via unsharebind with an empty
                                // second argument; an owned device is unbound directly.
                                DetailApi.getApi().unsharebind(deviceBean.getDeviceId(), "").subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String msg) {
                                        if (!TextUtils.isEmpty(msg)) {
                                            tips(msg);
                                        }
                                        IDetailUnBindEvent event = DeviceDetailSdkManager.getInstance().getDetailEvent();
                                        if (event != null) {
                                            event.onEvent(msg);
                                        }
                                        // On success, the server message is shown if non-empty,
                                        // passed to the SDK event listener, posted on RxBus under
                                        // "unbind" for other screens, and then the page closes.
                                        RxBus.getInstance().post("unbind", msg);
                                        closeActivity();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // On failure the page stays open and only the error
                                        // message, if any, is shown.
                                        if (throwable != null && throwable.getMessage() != null) {
                                            tips(throwable.getMessage());
                                        }
                                    }
                                });
                            } else {
                                // Same success and failure handling as the shared branch, but
                                // using the plain unbind request.
                                DetailApi.getApi().unbind(deviceBean.getDeviceId()).subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String msg) {
                                        if (!TextUtils.isEmpty(msg)) {
                                            tips(msg);
                                        }
                                        IDetailUnBindEvent event = DeviceDetailSdkManager.getInstance().getDetailEvent();
                                        if (event != null) {
                                            event.onEvent(msg);
                                        }
                                        RxBus.getInstance().post("unbind", msg);
                                        closeActivity();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        if (throwable != null && throwable.getMessage() != null) {
                                            tips(throwable.getMessage());
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
        }
    }

    /**
     * Builds the two-button confirm dialog with centred message text; only the unbind flow uses
     * it, and outside touches do not dismiss it.
     */
    private void showTitleMsgTwoButtonAlertDialog(String title, String message, String confirm, String cancel, BaseAbstractDialog.CommonDialogCallBack commonDialogCallBack) {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        commonDialog.setTitle(title);
        commonDialog.setMessage(message);
        commonDialog.setMessageGravity(Gravity.CENTER);
        commonDialog.setConfirmText(confirm);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setCancleText(cancel);
        commonDialog.setCommonDialogCallBack(commonDialogCallBack);
        commonDialog.show();
    }
}
