package com.calsalio.module.api.permission;

public interface OnPermissionListener {
	/**
	 * true 允许，false 拒绝
	 * @param bool
	 */
	void onSucess(boolean bool);
	/**
	 * Reached when the request itself fails, as opposed to the user denying the permission.
	 */
	void onFailed(Throwable exception);
}
