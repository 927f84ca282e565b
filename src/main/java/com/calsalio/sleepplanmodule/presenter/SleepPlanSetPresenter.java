/*
 * Presenter for the plan-setting screen; its code only declares the View contract with success and
 * failure callbacks and sends no requests.
 */
package com.calsalio.sleepplanmodule.presenter;

import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.sleepplanmodule.model.api.SleepPlanSetApi;

public class SleepPlanSetPresenter extends BasePresenter<SleepPlanSetApi,SleepPlanSetPresenter.View> {


	/**
	 * Override if necessary
	 */
	@Override
	public void onCreate() {

	}


	public interface View extends BaseView {

		void success(String msg);

		void failure(Throwable throwable);


	}



}
