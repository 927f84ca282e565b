/*
 * Logging API with verbose, debug, info, error and warning levels, plus log upload.
 */
package com.calsalio.module.api.log;

public interface IHeTLogApi {
	void v(String message);
	void d(String message);
	void i(String message);
	void e(String message);
	void w(String message);

	void uploadString(String fileMsg);

	void upload();
}
