/*
 * ActiveAndroid model for the table "devicehotproductbean", one row per product, plus fields that
 * are not columns for a device found at runtime: Wi-Fi scan result, BLE bean, ip, mac, signal,
 * bind mode and bound flag. getDeviceHotTypes loads all rows once in random order into a static
 * list that every caller shares and setHotDevices can replace. getDeviceSubtypeId folds large
 * stored subtype values into a small range, and compareTo sorts unbound items ahead of bound ones.
 */
package com.calsalio.bind.logic.bean.device;

import android.net.wifi.ScanResult;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.calsalio.bind.logic.api.bind.modules.ble.model.BelDetailBean;
import com.calsalio.bind.logic.constant.BindMode;

import java.io.Serializable;
import java.util.List;

@Table(name = "devicehotproductbean")
public class DeviceHotProductBean extends Model implements Serializable, Cloneable, Comparable{

    @Column
    private int productId;
    @Column
    private int deviceSubtypeId;
    @Column
    private int developerId;
    @Column
    private int deviceTypeId;
    @Column
    private int productVersion;
    @Column
    private String productIcon;
    @Column
    private String productName;
    @Column
    private String productCode;
    @Column
    private String deviceKey;
    @Column
    private int bindType;
    @Column
    private String createTime;
    @Column
    private long modifyTime;
    @Column
    private int moduleId;


    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * Loads on the first call only; the random order is fixed for as long as the list stays
     * cached. Query exceptions reach the caller.
     */
    public static List<DeviceHotProductBean> getDeviceHotTypes() {
        if (hotDevices == null) {
            synchronized (DeviceHotProductBean.class) {
                if (hotDevices == null) {
                    hotDevices = new Select().from(DeviceHotProductBean.class).orderBy("RANDOM()").execute();
                }
            }
        }
        return hotDevices;
    }
    /**
     * A Wi-Fi scan result kept only in memory; it is not a column.
     */
    public ScanResult getScanResult() {
        return scanResult;

    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public int getMergeComm() {
        return mergeComm;
    }

    public void setMergeComm(int mergeComm) {
        this.mergeComm = mergeComm;
    }

    /**
     * port has no column, so it is lost whenever the row is reloaded from the database.
     */
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Column
    private int devSubKeyId;
    @Column
    private int status;
    @Column
    private int mode;
    @Column
    private String remark;
    @Column
    private int isCombine;
    @Column
    private int mergeComm;
    private int port;
    @Column
    private String hotId;
    @Column
    private String appId;
    @Column
    private String orderNum;
    private String ip;//设备当前绑定的ip
    private String deviceMacAddr;
    /**
     * Starts at 1 on every new instance until a caller sets it.
     */
    private int brandId = 1;//表示默认的设备品牌
    private int protocolVersion;
    private int signal;

    /**
     * Defaults to NORMAL until a caller sets another mode.
     */
    private BindMode bindMode = BindMode.NORMAL;

    private String deviceId;
    private BelDetailBean bleBean;
    private boolean isBind; //设备是否添加显示的时候用

    /**
     * Returns the cache without loading it, so this is null before the first getDeviceHotTypes or
     * setHotDevices.
     */
    public static List<DeviceHotProductBean> getHotDevices() {
        return hotDevices;
    }

    /**
     * Replaces the shared list for every caller; passing null makes the next getDeviceHotTypes
     * query the database again.
     */
    public static void setHotDevices(List<DeviceHotProductBean> hotDevices) {
        DeviceHotProductBean.hotDevices = hotDevices;
    }

    private ScanResult scanResult;

    /**
     * Static, so the list is shared across all instances and threads of the process.
     */
    private static List<DeviceHotProductBean> hotDevices;

    public BindMode getBindMode() {
        return bindMode;
    }

    public void setBindMode(BindMode bindMode) {
        this.bindMode = bindMode;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public void setDeveloperId(int developerId) {
        this.developerId = developerId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setProductVersion(int productVersion) {
        this.productVersion = productVersion;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }


    public int getProductId() {
        return productId;
    }

    /**
     * Changes the field itself, so a later save stores the folded value.
     */
    public int getDeviceSubtypeId() {
        // 兼容11000绑定小类问题
        if (deviceSubtypeId > 11000) {
            // e.g. 11005 becomes 5, and 25003 becomes 14003 before the next step reduces it to 3.
            deviceSubtypeId -= 11000;
        }

        // Keeps the last three digits, e.g. 2005 gives 5. Exactly 11000 is not above 11000, but it
        // is above 1000 and gives 0.
        if (deviceSubtypeId > 1000) {
            deviceSubtypeId = deviceSubtypeId % 1000;
        }
        return deviceSubtypeId;
    }

    public int getDeveloperId() {
        return developerId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public int getProductVersion() {
        return productVersion;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public int getBindType() {
        return bindType;
    }

    public int getDevSubKeyId() {
        return devSubKeyId;
    }

    public void setDevSubKeyId(int devSubKeyId) {
        this.devSubKeyId = devSubKeyId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIsCombine() {
        return isCombine;
    }

    public void setIsCombine(int isCombine) {
        this.isCombine = isCombine;
    }

    public String getHotId() {
        return hotId;
    }

    public void setHotId(String hotId) {
        this.hotId = hotId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDeviceMacAddr() {
        return deviceMacAddr;
    }

    public void setDeviceMacAddr(String deviceMacAddr) {
        this.deviceMacAddr = deviceMacAddr;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public BelDetailBean getBleBean() {
        return bleBean;
    }

    public void setBleBean(BelDetailBean bleBean) {
        this.bleBean = bleBean;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setIsBind(boolean isBind) {
        this.isBind = isBind;
    }


    @Override
    public DeviceHotProductBean clone() {
        DeviceHotProductBean concreteClone = null;
        try {
            // The class implements Cloneable; if the exception were thrown anyway, the trace is
            // printed and null is returned.
            concreteClone = (DeviceHotProductBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return concreteClone;
    }

    @Override
    public int compareTo(Object another) {
        // The ordering looks only at whether items are bound: unbound items come before bound ones,
        // and items with the same bound state compare as equal.
        if(isBind() == ((DeviceHotProductBean)another).isBind()){
            return 0;
        }
        // e.g. an unbound item compared with a bound one gives -1, and the reverse gives 1.
        return isBind() ? 1 : -1;
    }
}
