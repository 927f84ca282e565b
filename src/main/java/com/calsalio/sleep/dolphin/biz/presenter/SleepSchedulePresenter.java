/*
 * Handles the user's sleep plan: it checks whether a plan exists, saves new bed and wake times,
 * and fetches the current plan. Results go to three receivers. mView gets save results, while
 * scheduleView and planView are set through setters and receive the existence check and the fetch.
 * Those two are null-checked before every use, so a caller may leave either unset. onCreate runs
 * the existence check only for a logged-in user, and the save and fetch methods stop early with a
 * toast when the network is unavailable.
 */
package com.calsalio.sleep.dolphin.biz.presenter;

import android.text.TextUtils;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.calsalio.basemodule.model.SleepScheduleModel;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.SleepPlanModel2;

/**睡眠计划
 */

public class SleepSchedulePresenter extends BasePresenter<SleepPlanModel2, SleepSchedulePresenter.View> {

    /**
     * Receives save results. Because it extends ICommView it also carries onError.
     */
    public interface View extends ICommView {

        /**
         * 设置睡眠计划成功
         */
        void setScheduleSuccess();

        void setScheduleFailure(String errMsg);
    }

    /**
     * Receiver for querySleepSchedule, set through setScheduleView. It may stay null, in which
     * case results are dropped.
     */
    private ISleepScheduleView scheduleView;

    @Override
    public void onCreate() {
        if (LoginModelImpl.isLogin()) {
            querySleepSchedule();
        }
    }

    public void setScheduleView(ISleepScheduleView scheduleView) {
        this.scheduleView = scheduleView;
    }

    /**
     * 查询是否有睡眠计划
     */
    public void querySleepSchedule() {
        BaseSubscriber subscriber = new BaseSubscriber<String>(activity) {
            @Override
            public void success(String isPlan) {
                // An empty response is ignored. A value other than 0 or 1 reaches no callback; for
                // example, "2" parses but is dropped. A non-numeric string makes parseInt throw
                // NumberFormatException.
                if(TextUtils.isEmpty(isPlan)) return;
                int isPlanInt = Integer.parseInt(isPlan);
                if (scheduleView != null) {
                    if (isPlanInt == 0) {

                        scheduleView.isSleepSchedule(0);

                    } else if (isPlanInt == 1) {
                        scheduleView.isSleepSchedule(1);
                    }
                }
            }

            @Override
            public void failure(Throwable throwable) {
                if (scheduleView != null) {
                    // Failures go to the generic ICommView.onError with code -1.
                    scheduleView.onError(throwable.getMessage(), -1);
                }
            }
        };

        addSubscription(mModel.isSleepPlan().subscribe(subscriber));
    }

    /**
     * Receiver for fetchSleepPlan, set through setPlanView. It may stay null.
     */
    private IPlanView planView;

    public void setPlanView(IPlanView planView) {
        this.planView = planView;
    }


    /**
     * 设置睡眠计划
     */
    public void saveSleepPlan(String bedTime, String wakeTime, String judgeReason) {
        // When offline, only a toast is shown; neither setScheduleSuccess nor setScheduleFailure
        // is called.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastHelper.showMessageSafe(activity, activity.getResources().getString(R.string.network_unavailable));
            return;
        }
        BaseSubscriber subscriber = new BaseSubscriber<String>(activity) {
            @Override
            public void success(String message) {
                mView.setScheduleSuccess();
            }

            @Override
            public void failure(Throwable throwable) {
                mView.setScheduleFailure(throwable.getMessage());
            }
        };
        // The three strings are forwarded unchanged. On success the response text is not used.
        addSubscription(mModel.setSleepPlan(bedTime, wakeTime, judgeReason).subscribe(subscriber));
    }

    /**
     * 获取睡眠计划
     */
    public void fetchSleepPlan() {
        // Unlike saveSleepPlan, the offline path here also reports failure to planView, with an
        // empty message.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastHelper.showMessageSafe(activity, activity.getResources().getString(R.string.network_unavailable));
            if (planView != null) {
                planView.getSleepPlanFailure("");
            }
            return;
        }
        BaseSubscriber subscriber = new BaseSubscriber<SleepScheduleModel>(activity) {
            @Override
            public void success(SleepScheduleModel plan) {
                if (planView != null) {
                    planView.getSleepPlanSuccess(plan);
                }
            }

            @Override
            public void failure(Throwable throwable) {
                if (planView != null) {
                    planView.getSleepPlanFailure(throwable.getMessage());
                }
            }
        };
        addSubscription(mModel.getSleepPlan().subscribe(subscriber));
    }

    /**
     * Shared error callback. In this class only querySleepSchedule's failure path calls it.
     */
    public interface ICommView {
        void onError(String errMsg, int code);
    }

    public interface IPlanView extends ICommView {
        //获取睡眠计划成功
        void getSleepPlanSuccess(SleepScheduleModel model);

        //获取睡眠计划失败
        void getSleepPlanFailure(String errMsg);
    }

    /**
     * hasPlan is 0 or 1, as passed by querySleepSchedule.
     */
    public interface ISleepScheduleView extends ICommView {
        //查询是否有睡眠计划
        void isSleepSchedule(int hasPlan);
    }
}
