package com.meltezo.thirdoauth.inter;

/**
 * Token result callback; onSuccess receives the user token, onFailed an int code plus the cause.
 */
public interface ClinkThirdOAuthCallback {
	/**
	 * ClinkUserToken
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
	void onFailed(int i, Exception e);
}
