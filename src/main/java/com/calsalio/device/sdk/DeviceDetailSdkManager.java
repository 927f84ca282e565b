/*
 * A process-wide singleton holding what the device detail screen needs: the callbacks given to
 * launch, three ordered lists of DetailColumn (one per screen), feature flags, the device type ids
 * that allow PCB upgrade, and an unbind listener. launch stores its callbacks before starting
 * DeviceDetailActivity with the DeviceBean as an extra. The add methods keep column names unique
 * per list, ignoring case, by removing a same-named entry before appending. clear resets only the
 * column lists, detailCallback and detailEvent. Flags, the PCB set, positionCallback, detailCb and
 * unBindListener keep their values across clear.
 */
package com.calsalio.device.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.sdk.bean.DetailColumn;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.device.sdk.callback.IPositionCallback;
import com.calsalio.device.ui.DeviceDetailActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DeviceDetailSdkManager {
    /**
     * Created lazily by getInstance and kept for the life of the process, so all state below is
     * shared by every caller.
     */
    private static DeviceDetailSdkManager instance;
    private IDetailCallback detailCallback;
    private IDetailUnBindEvent detailEvent;
    private IPositionCallback positionCallback;
    /**
     * The getters return these same list objects, so changes a caller makes to them show up here.
     */
    private List<DetailColumn> firstColumn = new ArrayList<>();
    private List<DetailColumn> secondColumn = new ArrayList<>();
    private List<DetailColumn> thirdColumn = new ArrayList<>();
    private boolean isDeviceControlOpen = true;
    /**
     * Filled only by setDevicePCBUpgradeSupport and read by isDevicePcbUpdate(int).
     */
    private Set<Integer> supportPcbUpgrade = new HashSet<>();
    private boolean isDeviceRomUpdate = true;
    private boolean isDevicePcbUpdate = false;
    private boolean showLocation = true;
    private boolean externalControl = true;
    public UnBindListener unBindListener;
    /**
     * Set only by the four-argument launch and not reset by clear or the three-argument launch, so
     * an earlier value stays in place.
     */
    private IDetailCallback detailCb;

    public static DeviceDetailSdkManager getInstance() {

        // The outer check skips locking once the instance exists; the inner check under the lock
        // keeps two racing threads from each creating one.
        if (null == instance) {
            synchronized (DeviceDetailSdkManager.class) {
                if (null == instance) {
                    instance = new DeviceDetailSdkManager();
                }
            }
        }

        return instance;
    }

    public void launch(Context context, DeviceBean bean, IDetailCallback<DeviceBean> detailCallback) {

        // Replaces any earlier callback before the activity is started.
        this.detailCallback = detailCallback;
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        // The activity receives the bean under the key "DeviceBean".
        intent.putExtra("DeviceBean", bean);
        context.startActivity(intent);
    }

    public void launch(Context context, DeviceBean bean, IDetailCallback<DeviceBean> detailCallback, IDetailCallback<ApiResult> detailCb) {

        this.detailCallback = detailCallback;
        this.detailCb = detailCb;
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("DeviceBean", bean);
        context.startActivity(intent);
    }

    /**
     * 第一界面添加栏目 添加的名字不能相同
     */
    public void addFirstColumn(DetailColumn column) {

        if (null == column) {
            return;
        }

        // Removes every existing column whose name equals the new one ignoring case, then appends
        // the new column at the end; e.g. [A, b] plus "B" becomes [A, B]. Null items and columns
        // with empty names are never matched, so several unnamed columns can coexist.
        Iterator<DetailColumn> iterator = firstColumn.iterator();
        while (iterator.hasNext()) {
            DetailColumn item = iterator.next();
            if (null == item || TextUtils.isEmpty(column.getColumnName()) || TextUtils.isEmpty(item.getColumnName())) {
                continue;
            }
            if (item.getColumnName().equalsIgnoreCase(column.getColumnName())) {
                iterator.remove();
            }
        }

        firstColumn.add(column);
    }

    /**
     * 第二界面添加栏目 添加的名字不能相同
     */
    public void addSecondColumn(DetailColumn column) {

        if (null == column) {
            return;
        }

        // Same replace-then-append rule as addFirstColumn, applied to the second list.
        Iterator<DetailColumn> iterator = secondColumn.iterator();
        while (iterator.hasNext()) {
            DetailColumn item = iterator.next();
            if (null == item || TextUtils.isEmpty(column.getColumnName()) || TextUtils.isEmpty(item.getColumnName())) {
                continue;
            }
            if (item.getColumnName().equalsIgnoreCase(column.getColumnName())) {
                iterator.remove();
            }
        }
        secondColumn.add(column);
    }

    /**
     * 第三界面添加栏目 添加的名字不能相同
     */
    public void addThirdColumn(DetailColumn column) {
        if (null == column) {
            return;
        }

        // Same replace-then-append rule as addFirstColumn, applied to the third list.
        Iterator<DetailColumn> iterator = thirdColumn.iterator();
        while (iterator.hasNext()) {
            DetailColumn item = iterator.next();
            if (null == item || TextUtils.isEmpty(column.getColumnName()) || TextUtils.isEmpty(item.getColumnName())) {
                continue;
            }
            if (item.getColumnName().equalsIgnoreCase(column.getColumnName())) {
                iterator.remove();
            }
        }
        thirdColumn.add(column);
    }

    public void clear() {
        // Lists are emptied in place, so references obtained earlier from the getters also become
        // empty.
        firstColumn.clear();
        secondColumn.clear();
        thirdColumn.clear();
        detailCallback = null;
        detailEvent = null;

    }

    public IDetailCallback getDetailCallback() {
        return detailCallback;
    }

    public IDetailUnBindEvent getDetailEvent() {
        return detailEvent;
    }

    public void setDetailEvent(IDetailUnBindEvent detailEvent) {
        this.detailEvent = detailEvent;
    }

    public List<DetailColumn> getFirstColumn() {
        return firstColumn;
    }

    public List<DetailColumn> getSecondColumn() {
        return secondColumn;
    }

    public List<DetailColumn> getThirdColumn() {
        return thirdColumn;
    }

    /**
     * 是否开启设备控制
     */
    public boolean isDeviceControlOpen() {
        return isDeviceControlOpen;
    }

    public void setDeviceControlOpen(boolean deviceControlOpen) {
        isDeviceControlOpen = deviceControlOpen;
    }

    /**
     * 设备类型是否支持PCB升级
     */
    public boolean isDevicePcbUpdate(int deviceTypeId) {
        // The int is boxed for the lookup; an id counts only after setDevicePCBUpgradeSupport
        // added it.
        return supportPcbUpgrade.contains(deviceTypeId);
    }

    public void setDevicePCBUpgradeSupport(int deviceTypeId) {
        // Adding the same id twice has no further effect because it is a Set.
        supportPcbUpgrade.add(deviceTypeId);
    }

    /**
     * 是否支持固件升级
     */
    public boolean isDeviceRomUpdate() {
        return isDeviceRomUpdate;
    }

    public void setDeviceRomUpdate(boolean deviceRomUpdate) {
        isDeviceRomUpdate = deviceRomUpdate;
    }

    public void setPositionCallback(IPositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    public IPositionCallback getPositionCallback() {
        return positionCallback;
    }

    /**
     * 是否显示位置信息
     */
    public boolean getShowLocation() {
        return showLocation;
    }

    /**
     * 是否显示位置信息
     */
    public void setShowLocation(boolean showLocation) {
        this.showLocation = showLocation;
    }

    /**
     * 是否进行设备第三方控制
     */
    public boolean getExternalControl() {
        return externalControl;
    }

    /**
     * 是否进行设备第三方控制
     */
    public void setExternalControl(boolean externalControl) {
        this.externalControl = externalControl;
    }

    /**
     * 设置解绑监听
     */
    public void setUnBindListener(UnBindListener unBindListener) {
        this.unBindListener = unBindListener;
    }

    /**
     * 获取解绑监听
     */
    public UnBindListener getUnBindListener() {
        return unBindListener;
    }

    /**
     * 获取设备信息数据的回调
     */
    public IDetailCallback getDetailCb() {
        return detailCb;
    }


    /**
     * 设备解绑监听
     */
    public interface UnBindListener {
        public void unBindClick(DeviceBean deviceBean, Activity activity);
    }
}
