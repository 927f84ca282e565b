/*
 * ActiveAndroid model for one product in the device catalogue, also used in memory to carry a
 * discovered device through pairing. Fields marked @Column are saved to the devprobean table,
 * including links to a DevTypeIdBean and a DevBrandBean. The other fields, such as address, MAC,
 * signal and bind state, live only on the object and hold their defaults on a bean read from the
 * table. compareTo orders beans by bind state, and clone makes copies.
 */
package com.calsalio.bind.bean.device;

import android.net.wifi.ScanResult;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.calsalio.module.bean.WiFiBean;

import java.io.Serializable;

@Table(name = "devprobean")
public class DevProductBean<T> extends Model implements Serializable, Cloneable, Comparable {

    @Column
    private int productId;
    @Column
    private int deviceSubtypeId;
    /**
     * Not a column, so a bean read from the table starts with brandId 1 until it is set.
     */
    private int brandId = 1;
    @Column
    private int developerId;///供应商Id
    @Column
    private int deviceTypeId;
    @Column
    private int productVersion;///产品版本
    @Column
    private String productIcon;
    @Column
    private String productName;
    @Column
    private String productCode;
    @Column
    private String deviceKey;
    @Column
    private int bindType;///配网类型
    @Column
    private int moduleId;///模组ID
    @Column
    private String createTime;
    @Column
    private long modifyTime;
    @Column
    private String brandName;
    @Column
    private String brandIcon;
    @Column
    private String radioCastName;
    /**
     * ActiveAndroid stores a Model-typed column as the referenced row's id, so this link needs the
     * DevTypeIdBean to have been saved.
     */
    @Column(name = "devTypeIdBean")
    private DevTypeIdBean devTypeIdBean;
    @Column(name = "devBrandBean")
    private DevBrandBean devBrandBean;//父类
    @Column
    private String apPassword;///apPassword
    /**
     * apSsid is not a column although apPassword is, so only the password survives a save and
     * reload.
     */
    private String apSsid;///apSsid
    @Column
    private int mergeComm;
    private String ip;
    private int port;
    private String bluetoothVersion;
    private String deviceMacAddr;///mac地址 设备唯一标识
    private String imei;
    private WiFiBean wiFiBean;
    private int signal;
    private String deviceId;
    public Object getObject() {
        return object;
    }

    private Object object;
    /**
     * Generic payload, reachable only through the deprecated getData and through setData.
     */
    private T data;
    private boolean isBind;
    public String getBindCode() {
        return bindCode;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    private String bindCode;
    private boolean autoBind = false;

    public boolean isAutoBind() {
        return autoBind;
    }

    public void setAutoBind(boolean autoBind) {
        this.autoBind = autoBind;
    }

    public void setObject(Object object) {
        this.object = object;
    }



    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public int getSignal() {
        return signal;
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

    /**
     * Declared below its accessors and not a column, so its value is lost on reload.
     */
    private int protocolVersion;

    private String qrCode;
    private String mcuVersion;

    public int getMergeComm() {
        return mergeComm;
    }

    public void setMergeComm(int mergeComm) {
        this.mergeComm = mergeComm;
    }

    public String getMcuVersion() {
        return mcuVersion;
    }

    public void setMcuVersion(String mcuVersion) {
        this.mcuVersion = mcuVersion;
    }

    public DevProductBean() {
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public DevTypeIdBean getDevTypeIdBean() {
        return devTypeIdBean;
    }

    public void setDevTypeIdBean(DevTypeIdBean devTypeIdBean) {
        this.devTypeIdBean = devTypeIdBean;
    }

    public String getApPassword() {
        return apPassword;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getApSsid() {
        return apSsid;
    }

    public DevBrandBean getDevBrandBean() {
        return devBrandBean;
    }

    public void setDevBrandBean(DevBrandBean devBrandBean) {
        this.devBrandBean = devBrandBean;
    }

    public String getBluetoothVersion() {
        return bluetoothVersion;
    }

    public void setBluetoothVersion(String bluetoothVersion) {
        this.bluetoothVersion = bluetoothVersion;
    }

    @Deprecated
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }

    public void setApSsid(String apSsid) {
        this.apSsid = apSsid;
    }


    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandIcon() {
        return brandIcon;
    }

    public void setBrandIcon(String brandIcon) {
        this.brandIcon = brandIcon;
    }

    public int getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(int productVersion) {
        this.productVersion = productVersion;
    }

    public int getProductId() {
        return productId;
    }

    public int getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(int developerId) {
        this.developerId = developerId;
    }

    public int getDeviceSubtypeId() {
        // Normalises the stored value in place on every read: above 11000 it drops 11000, then
        // above 1000 it keeps the remainder modulo 1000. Examples: 11005 becomes 5, 12345 becomes
        // 1345 then 345, 11000 becomes 0, and 1000 stays 1000.
        if (deviceSubtypeId > 11000) {
            deviceSubtypeId -= 11000;
        }
        if (deviceSubtypeId > 1000) {
            deviceSubtypeId = deviceSubtypeId % 1000;
        }

        // The field itself is overwritten, so later toString and toLog output shows the reduced
        // value. A second call returns the same number, because the result is at most 1000.
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setIsBind(boolean bind) {
        isBind = bind;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }


    public WiFiBean getWiFiBean() {
        return wiFiBean;
    }

    public void setWiFiBean(WiFiBean wiFiBean) {
        this.wiFiBean = wiFiBean;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getRadioCastName() {
        return radioCastName;
    }


    public void setRadioCastName(String radioCastName) {
        this.radioCastName = radioCastName;
    }

    @Deprecated
    public void setScanResult(ScanResult result) {
    }

    /**
     * Shorter than toString, covering the product identifiers, bind and module ids, MAC,
     * radioCastName and the AP fields.
     */
    public String toLog() {
        return "DevProductBean{" +
                "productId=" + productId +
                ", deviceSubtypeId=" + deviceSubtypeId +
                ", deviceTypeId=" + deviceTypeId +
                ", productName='" + productName + '\'' +
                ", productCode='" + productCode + '\'' +
                ", bindType=" + bindType +
                ", moduleId=" + moduleId +
                ", devMac=" + deviceMacAddr +
                ", radioCastName='" + radioCastName + '\'' +
                ", apPassword='" + apPassword + '\'' +
                ", apSsid='" + apSsid + '\'' +
                '}';
    }

    @Override
    public String toString() {
        // Prints deviceSubtypeId straight from the field, so it shows the raw value until
        // getDeviceSubtypeId has reduced it. The type and brand beans appear through their own
        // toString.
        return "DevProductBean{" +
                "productId=" + productId +
                ", deviceSubtypeId=" + deviceSubtypeId +
                ", developerId=" + developerId +
                ", deviceTypeId=" + deviceTypeId +
                ", productVersion=" + productVersion +
                ", productIcon='" + productIcon + '\'' +
                ", productName='" + productName + '\'' +
                ", productCode='" + productCode + '\'' +
                ", deviceKey='" + deviceKey + '\'' +
                ", bindType=" + bindType +
                ", moduleId=" + moduleId +
                ", createTime='" + createTime + '\'' +
                ", modifyTime=" + modifyTime +
                ", brandName='" + brandName + '\'' +
                ", brandIcon='" + brandIcon + '\'' +
                ", radioCastName='" + radioCastName + '\'' +
                ", devTypeIdBean=" + devTypeIdBean +
                ", devBrandBean=" + devBrandBean +
                ", apPassword='" + apPassword + '\'' +
                ", apSsid='" + apSsid + '\'' +
                ", mergeComm=" + mergeComm +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", deviceMacAddr='" + deviceMacAddr + '\'' +
                ", brandId=" + brandId +
                ", protocolVersion=" + protocolVersion +
                ", signal=" + signal +
                ", deviceId='" + deviceId + '\'' +
                ", isBind=" + isBind +
                ", bindCode='" + bindCode + '\'' +
                ", autoBind=" + autoBind +
                '}';
    }

    /**
     * Ordering by bind state: unbound beans come before bound ones, and 0 is returned when both
     * share the same state. The cast throws ClassCastException for a
     * non-DevProductBean.
     */
    @Override
    public int compareTo(Object o) {
        boolean otherBind = ((DevProductBean) o).isBind();
        if (isBind == otherBind) {
            return 0;
        }
        // Example: this bean unbound and the other bound returns -1, and the reverse returns 1.
        // Collections.sort is stable, so sorting a mixed list keeps the original order within each
        // group.
        if (otherBind){
            return -1;
        }else{
            return 1;
        }
    }

    @Override
    public DevProductBean clone() {
        DevProductBean devProductBean = null;
        try {
            // super.clone copies field values, so the copy shares devTypeIdBean, devBrandBean,
            // wiFiBean, object and data with the original. If it throws, the stack trace is
            // printed and null is returned.
            devProductBean = (DevProductBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return devProductBean;
    }
}
