package com.meltezo.yunmi;

/**
 * Token callback for the yunmi package, separate from the viomi one of the same name.
 */
public interface YunmiCallback {
	/**
	 * yunmiUserToken
	 *
	 * @param token
	 */
	void onSuccess(String token);

	/**
	 * failed
	 *
	 * @param i
	 * @param e
	 */
	void onFaileure(int i, Exception e);
}
