/*
 * Holds shared intent action strings, timing values and a port number as constants.
 */
package com.calsalio.udp.core.smartlink.ti.callback;

public abstract interface SmartConfigConstants
{
	//网络变化
	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	//扫描完成
	public static final String SCAN_FINISHED_ACTION = "com.pandaos.smartconfig.utils.SCAN_FINISHED";
	//找到设备
	public static final String DEVICE_FOUND_ACTION = "com.pandaos.smartconfig.utils.DEVICE_FOUND";
	/**
	 * Each _MS value is in milliseconds, so 2000 is two seconds and 15000 is fifteen seconds.
	 */
	public static final int STEP_DELAY_MS = 2000;
	public static final int SMART_CONFIG_TIMEOUT_MS = 15000;
	public static final int SOCKET_TIMEOUT_MS = 6000;
	/**
	 * This is a port number, not a duration, even though it sits among the timing values.
	 */
	public static final int LOCAL_PORT = 80;
	public static final int LONG_TIMEOUT_MS = 60000;
	public static final int SHORT_DELAY_MS = 1000;
	public static final int RETRY_TIMEOUT_MS = 10000;
	//占位key
	public static final String PLACEHOLDER_KEY = "0000000000000000";
}
