/*
 * Asks the model for one month's plan records and passes the outcome to its View. The request's
 * subscription is registered through addSubscription.
 */
package com.calsalio.sleepplanmodule.presenter;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.sleepplanmodule.model.SleepPlanModel;
import com.calsalio.sleepplanmodule.model.api.SleepHistoryApi;

import java.util.List;

public class SleepHistoryPresenter extends BasePresenter<SleepHistoryApi,SleepHistoryPresenter.View> {


	/**
	 * Override if necessary
	 */
	@Override
	public void onCreate() {

	}


	/**
	 * 获取某月计划时间的记录
	 */
	public void requestMonthPlan(String date) {
		addSubscription(mModel.getMonthPlan(date).subscribe(new BaseSubscriber<List<SleepPlanModel>>(getActivity()) {


			@Override
			public void success(List<SleepPlanModel> timeLists) {
				// A null list is sent to failure instead, so the view's success callback only
				// receives a non-null list.
				if (timeLists != null) {
					mView.success(timeLists);
				}else{
					failure(new Throwable("timeLists is null."));
				}
			}

			@Override
			public void failure(Throwable throwable) {
				// Failures from the request itself and the null-list case both reach the view
				// through this one callback.
				mView.failure(throwable);
			}
		}));
	}

	public interface View extends BaseView {

		void success(List<SleepPlanModel> timeLists);

		void failure(Throwable throwable);


	}

}
