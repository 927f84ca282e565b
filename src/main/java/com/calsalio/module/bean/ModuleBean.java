/*
 * Carries the data a device module needs to connect and bind. This covers identifiers such as
 * product, module, brand and device type; the network endpoint and WiFi details; vendor
 * credentials and codes; and generic slots for a typed payload (T), a module object (TM), loose
 * args and a network API holder. It is a plain mutable holder with a getter and setter for every
 * field, a debug toString and a shallow clone. Because it is Serializable, serializing an instance
 * also serializes its object fields. So data, module, args, netWorkApi and both WiFiBean fields
 * must hold serializable values or null, or writeObject throws NotSerializableException.
 */
package com.calsalio.module.bean;

import android.net.wifi.ScanResult;

import com.calsalio.communitybase.ApiHolder;

import java.io.Serializable;

/**
 * <pre>
 *     desc  : ModuleBean 超集bean
 *     revise: 模块通讯基本数据接口,连接模块所用的基本数据
 * </pre>
 */

public class ModuleBean<T, TM> implements Serializable, Cloneable {
    /***********************************************************
     * 更多可以使用data 进行存储，不要随意增加字段
     *************************************************************/
    private int productId;
    /**
     * 插件模块ID
     */
    private int moduleId;

    /**
     * 设备MAC地址
     */
    private String devMacAddr;

    /**
     * 设备类型
     */
    private int devType;


    /**
     * 设备子类型
     */
    private int devSubType;


    /**
     * 设备IP地址
     */
    private String ip;
    /**
     * 端口
     */
    private int port;
    /**
     * 协议头
     */
    private byte protocolHead;

    /**
     * 绑定类型
     */
    private int bindType;
    /**
     * 品牌ID
     */
    private int brandId;

    /**
     * protocolVersion
     */
    private byte protocolVersion;

    /**
     * wifi设备连接AP模式AP密码
     */

    private String apPassword;
    /**
     * 当前路由器WiFi
     */

    private WiFiBean routerWiFi;
    /**
     * 当前AP模式wifi
     */
    private WiFiBean ApWiFi;


    private int hostType;
    /**
     * 厂商ID
     */
    private String appId;

    /**
     * 厂商密钥
     */
    private String appSecret;

    /**
     * 二维码扫描的bindCode
     */
    private String bindCode;

    /**
     * Not included in toString output, unlike most fields.
     */
    private String imei;

    /**
     * Included in toString, unlike imei just above.
     */
    private String radioCastName;

    /**
     * Stored as a short, so a caller narrowing a larger int wraps it: (short) 40000 becomes
     * -25536. It is also left out of toString.
     */
    private short command;
    /**
     * 传递的数据存放对象
     */
    private T data;

    /**
     * Untyped, unlike data. It is excluded from toString, and a clone shares the same referenced
     * object.
     */
    private Object args;
    /**
     * 设备module
     */
    private TM module;
    /**
     * 用于存放网络请求API
     */
    private ApiHolder netWorkApi;
    /**
     * 设备标识，可以不填
     */
    private String identify;
    /**
     * 预读取二维码信息
     */
    private String qrCode;

    /**
     * Leaves every field at its Java default: numbers are 0, and strings and objects are null.
     */
    public ModuleBean() {
    }

    public String getApPassword() {
        return apPassword;
    }

    public WiFiBean getApWiFi() {
        return ApWiFi;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public Object getArgs() {
        return args;
    }

    public String getBindCode() {
        return bindCode;
    }

    public int getBindType() {
        return bindType;
    }

    public int getBrandId() {
        return brandId;
    }

    public short getCommand() {
        return command;
    }

    public T getData() {
        return data;
    }

    public String getDevMacAddr() {
        return devMacAddr;
    }

    public int getDevSubType() {
        return devSubType;
    }

    public int getDevType() {
        return devType;
    }

    public int getHostType() {
        return hostType;
    }

    public String getIdentify() {
        return identify;
    }

    public String getImei() {
        return imei;
    }

    public String getIp() {
        return ip;
    }

    public TM getModule() {
        return module;
    }

    public int getModuleId() {
        return moduleId;
    }

    public ApiHolder getNetWorkApi() {
        return netWorkApi;
    }

    public int getPort() {
        return port;
    }

    public int getProductId() {
        return productId;
    }

    public byte getProtocolHead() {
        return protocolHead;
    }

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getRadioCastName() {
        return radioCastName;
    }

    public WiFiBean getRouterWiFi() {
        return routerWiFi;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }

    public void setApWiFi(WiFiBean apWiFi) {
        // Assigns the capitalised field ApWiFi. The parameter apWiFi differs only in case, which
        // is why no this. prefix is needed here.
        ApWiFi = apWiFi;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setArgs(Object args) {
        this.args = args;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDevMacAddr(String devMacAddr) {
        this.devMacAddr = devMacAddr;
    }

    public void setDevSubType(int devSubType) {
        this.devSubType = devSubType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setHostType(int hostType) {
        this.hostType = hostType;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setModule(TM module) {
        this.module = module;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setNetWorkApi(ApiHolder netWorkApi) {
        this.netWorkApi = netWorkApi;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProtocolHead(byte protocolHead) {
        this.protocolHead = protocolHead;
    }

    public void setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRadioCastName(String radioCastName) {
        this.radioCastName = radioCastName;
    }

    public void setRouterWiFi(WiFiBean routerWiFi) {
        this.routerWiFi = routerWiFi;
    }

    @Override
    public String toString() {
        // Lists most fields but omits imei, command, args, identify and qrCode. Byte fields print
        // as signed decimals, so a protocolHead of (byte) 0xAA shows as -86, and null references
        // print as null.
        return "ModuleBean{" +
                "productId=" + productId +
                ", moduleId=" + moduleId +
                ", devMacAddr='" + devMacAddr + '\'' +
                ", devType=" + devType +
                ", devSubType=" + devSubType +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", protocolHead=" + protocolHead +
                ", bindType=" + bindType +
                ", brandId=" + brandId +
                ", protocolVersion=" + protocolVersion +
                ", apPassword='" + apPassword + '\'' +
                ", routerWiFi=" + routerWiFi +
                ", ApWiFi=" + ApWiFi +
                ", hostType=" + hostType +
                ", appId='" + appId + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", bindCode='" + bindCode + '\'' +
                ", radioCastName='" + radioCastName + '\'' +
                ", data=" + data +
                ", module=" + module +
                ", netWorkApi=" + netWorkApi +
                '}';
    }

    /**
     * Sets only the payload; every other field keeps its default, as with the no-arg constructor.
     */
    public ModuleBean(T data) {
        this.data = data;
    }

    /**
     * Declared to return a raw ModuleBean, so callers lose the T and TM type arguments and must
     * cast or accept unchecked use.
     */
    @Override
    public ModuleBean clone() {
        // Starts as null, which is what the method returns if the catch branch runs.
        ModuleBean o = null;
        try {
            // Object.clone copies each field value. Primitives become independent, but data,
            // module, args, netWorkApi and both WiFiBean references are shared with the original,
            // so mutating one of those objects shows in both copies.
            o = (ModuleBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw this exception here.
            // If it did, the exception is only printed and not rethrown.
            e.printStackTrace();
        }
        return o;
    }

    /**
     * 扫描注册模式传入扫描结果，当前不做处理
     *
     * @param result
     */
    public void setScanResult(ScanResult result) {
    }

}
