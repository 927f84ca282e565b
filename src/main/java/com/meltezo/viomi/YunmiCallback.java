package com.meltezo.viomi;

/**
 * Token callback for the viomi package; onFaileure carries an int code and the cause.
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
