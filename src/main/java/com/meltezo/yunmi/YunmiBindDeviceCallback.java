/*
 * Completion callback that reports a JSONArray result together with an Exception.
 */
package com.meltezo.yunmi;

import org.json.JSONArray;

public interface YunmiBindDeviceCallback {
	void onComplete(JSONArray array, Exception e);
}
