/*
 * Wraps three sleep-schedule endpoints as Observables: saving a dated plan, reading the stored
 * schedule, and saving fall-asleep and get-up times. Each method sets its request path and builds
 * a parameter map through HetParamsMerge. It then posts the map via the shared BaseApi instance,
 * naming the type the response is parsed into.
 */
package com.calsalio.sleepplanmodule.model.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.calsalio.basemodule.model.SleepScheduleModel;
import com.calsalio.basic.data.api.token.HetParamsMerge;

import java.util.Map;

import rx.Observable;

public class SleepPlanSetApi extends BaseModel {

	/**
	 * 设置睡眠
	 */
	public Observable<String> setSleepPlan(String fallSleepTime, String getUpTime, String dataTime) {
		String path = "/app/it/zalrivia/dolphin/sleep/setSleepPlan";
		// The values go out under the server's names fallSleepPlan, getUpPlan and dataTime, which
		// differ from the Java parameter names.
		Map<String, String> params = new HetParamsMerge()
				.setPath(path)
				.isHttps(true).accessToken(true).sign(true).timeStamp(true)
				.add("fallSleepPlan", fallSleepTime)
				.add("getUpPlan", getUpTime)
				.add("dataTime", dataTime)
				.getParams();
		return BaseApi.getInstance().post(path,params, String.class);
	}


	public Observable<SleepScheduleModel> getSleepPlan() {
		String path = "/app/it/zalrivia/dolphin/sleep/getSleepPlan";
		Map<String, String> params = new HetParamsMerge()
				.setPath(path)
				.isHttps(true).accessToken(true).sign(true).timeStamp(true)
				.getParams();
		return BaseApi.getInstance().post(path,params, SleepScheduleModel.class);
	}

	public Observable<String> setSleepTime(String fallSleepTime, String getUpTime) {
		String path = "/app/it/zalrivia/dolphin/sleep/setSleepTime";
		// This map asks only for HTTPS and an access token, with no setPath, signature or
		// timestamp, unlike the other two calls.
		Map<String, String> params = new HetParamsMerge()
				.accessToken(true).isHttps(true)
				.add("fallSleepTime", fallSleepTime)
				.add("getUpTime", getUpTime)
				.getParams();
		return BaseApi.getInstance().post(path,params, String.class);
	}

}
