package com.calsalio.module.api.callback;

/**
 * Receives UDP data. isCmd is used to filter commands, and its int result carries the verdict.
 */
public interface OnUdpDataListener {
	/**
	 *  收到对应的UDP数据
	 * @param bean
	 */
	public void onUdpDataRecv(Object bean);

	/**
	 * 剔除不相关的命令
	 * @param command
	 */
	public int isCmd(short command);
}
