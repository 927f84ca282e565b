package com.calsalio.module.api.callback;

/**
 * <pre>
 * desc  : UDP封装成SDK接口  sdk接口隔离
 * </pre>
 */

public interface IUdpSDK {

	/**
	 * 设置本地IP方便查询切换WiFi查找设备
	 * ip为空时 和 切换网络时  可以初始化reset一下
	 * @param ip
	 */
	void setLocalIp(String ip);

	/**
	 * udp initial
	 * @param port recv port
	 * @param dataListener  recv data callback
	 */
	void init(int port, OnUdpSDKDataListener dataListener);

	/**
	 * send udp message
	 * @param ip
	 * @param port
	 * @param message
	 */
	void send(String ip, int port, byte[] message);

	/**
	 * 关闭UDP通讯
	 */
	void close();
}
