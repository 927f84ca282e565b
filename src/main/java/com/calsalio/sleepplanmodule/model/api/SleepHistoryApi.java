/*
 * Builds and posts the request for one month's sleep-plan records and returns an Observable that
 * emits the parsed list. HetParamsMerge assembles the parameter map with HTTPS, access token,
 * signature and timestamp switched on.
 */
package com.calsalio.sleepplanmodule.model.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleepplanmodule.model.SleepPlanModel;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class SleepHistoryApi extends BaseModel {

	/**
	 * 获取某月计划时间的记录
	 */
	public Observable<List<SleepPlanModel>> getMonthPlan(String date) {
		String path = "/app/it/zalrivia/dolphin/sleep/getMonthPlanList";
		Map<String, String> params = new HetParamsMerge()
				.setPath(path)
				.add("dataTime", date)
				.isHttps(true).accessToken(true).sign(true).timeStamp(true)
				.getParams();
		// An anonymous TypeToken subclass keeps the element type of List<SleepPlanModel> through
		// erasure, so the response can be parsed into that list.
		return BaseApi.getInstance().post(path,params, new TypeToken<List<SleepPlanModel>>() {}
				.getType());
	}


	}
