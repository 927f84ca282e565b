package com.calsalio.module.api.callback;

import com.calsalio.module.bean.ModuleBean;

/**
 * UDP sending API plus start and stop of the receiver. Every send overload returns nothing, so
 * delivery is not reported back.
 */
public interface ISocketUdpApi {
	/**
	 * send udp message
	 * @param bean
	 * @param command
	 * @param body
	 */
	void send(ModuleBean bean, short command, byte[] body);

	/**
	 * 发送UDP消息
	 * @param ip
	 * @param port
	 * @param message
	 */
	void send(String ip, int port, byte[] message);

	/**
	 * same as {@link #send(String, int, byte[])}   need the UDP header
	 * @param ip
	 * @param port
	 * @param command
	 * @param body
	 */
	void send(String ip, int port, short command, byte[] body);

	/**
	 * same as {@link #send(String, int, byte[])}
	 * @param bean
	 */
	void send(Object bean);

	/**
	 * @param udpDataListener
	 */
	void startUdp(OnUdpDataListener udpDataListener);

	/**
	 * Counterpart of startUdp. It ends the receiving that startUdp started with its listener.
	 */
	void stopUdp();
}
