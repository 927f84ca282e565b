package com.calsalio.module.api.callback;

/**
 * <pre>
 *     重新封装，区别HTTP原始请求接口，采用新封装的
 * </pre>
 */
public interface IHeTHttpApi extends IHttpApi {
    /**
     * @param bindCode 二维码里的bindCode
     * @param devMac   设备唯一识别码
     * @param appId    userId
     * @param callback 请求结果回调
     */
    public void bindForBindCode(final String bindCode,
                                final String devMac,
                                final String appId,
                                IHttpCallback callback);


    /**
     * 绑定 硬件模式
     *
     * @param connetType 连接类型
     * @param devMac     //设备Mac地址
     * @param devType    // 设备grade
     * @param devSubType // 设备type
     * @param appId      用户的userId
     * @param callback   请求结果回调
     */
    public void bind(int connetType,
                     final String devMac,
                     final int devType,
                     final int devSubType,
                     final int brandId,
                     final int productId,
                     final String appId,
                     IHttpCallback callback);


    /**
     * @param connetType
     * @param devMac
     * @param ip
     * @param callback
     */
    public void bind(int connetType, String devMac, String ip, IHttpCallback callback);

    /**
     * @param devMac
     * @param devicePort
     * @param callback
     */
    public void bind(String devMac, int devicePort, IHttpCallback callback);


    /**
     * 获取设备列表
     */
    public void getDeviceList(IHttpCallback callback);


    /**
     * HeTDeviceConfig 设备控制面板专用
     *
     * @param callback
     */
    public void getBindConfig(IHttpCallback callback);

    /**
     * 快速获取 配置 key对应的值
     *
     * @param key
     * @param callback
     */
    public void getHetValueForKey(String key, IHttpCallback callback);

    /**
     * 获取设备绑定状态
     *
     * @param devMac
     * @param callback
     */
    public void getBindState(final String devMac, IHttpCallback callback);

    /**
     * @param productId
     * @param clinkMac
     * @param params
     * @param callback
     */
    public void bindForCLink(final String productId, final String clinkMac, final String params, IHttpCallback callback);


    /**
     * @param devMac
     * @param devType
     * @param devFeature
     * @param brandId
     * @param callback
     */
    public void setBleVersion(String devMac, int devType, String devFeature, int brandId, IHttpCallback callback);


    /**
     * 根据ModuleId获取插件的数据
     */
    public void getDevGuideUrl(Object modudeId, IHttpCallback callback);


    /**
     * 上传一些配置信息
     */
    public void configSet(String key, String value, IHttpCallback callback);
}
