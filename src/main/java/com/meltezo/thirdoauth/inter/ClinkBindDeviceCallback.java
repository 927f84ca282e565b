/*
 * Single completion callback that hands back a JSONArray result and an Exception.
 */
package com.meltezo.thirdoauth.inter;

import org.json.JSONArray;

public interface ClinkBindDeviceCallback {
	void onComplete(JSONArray array, Exception e);
}
