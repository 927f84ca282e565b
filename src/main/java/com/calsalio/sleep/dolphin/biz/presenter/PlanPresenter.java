/*
 * Loads one page of the user's sleep plan history through the model and maps the pager result onto
 * the View's no-more, no-data, success and error callbacks. The request is registered with
 * addSubscription. Nothing loads at creation, so the view has to call loadPlanPage itself.
 */
package com.calsalio.sleep.dolphin.biz.presenter;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.sleep.dolphin.biz.api.SleepPlanHistoryModel;
import com.calsalio.sleep.dolphin.model.SleepPlanModle;

/**历史睡眠计划页面
 */

public class PlanPresenter extends BasePresenter<SleepPlanHistoryModel,PlanPresenter.View> {


    /**
     * pageIndex goes to the model unchanged. The callbacks treat a returned pageIndex of 1 as the
     * first page.
     */
    public void loadPlanPage(int pageIndex) {
        BaseSubscriber subscriber = new BaseSubscriber<SleepPlanModle>(activity) {
            @Override
            public void success(SleepPlanModle sleepPlanModle) {
                // This check is separate from the branch below, so a last page can produce
                // onGetSleepPlanNoMore followed by either NoData or Success.
                if(!sleepPlanModle.getPager().isHasNextPage()){
                    mView.onGetSleepPlanNoMore();
                }
                // Only an empty first page counts as no data. For example, page 3 with an empty
                // list still reaches onGetSleepPlanSuccess.
                if(sleepPlanModle.getPager().getPageIndex() == 1 && sleepPlanModle.getList().size() == 0){
                    mView.onGetSleepPlanNoData();
                }else {
                    mView.onGetSleepPlanSuccess(sleepPlanModle);
                }

            }

            @Override
            public void failure(Throwable throwable) {
                // If the view throws while showing the error, the exception is caught and printed
                // rather than propagated.
                try {
                    mView.onGetSleepPlanError(throwable.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        addSubscription(mModel.getHistoryPlan(pageIndex).subscribe(subscriber));
    }

    @Override
    public void onCreate() {

    }

    public interface View extends BaseView {

        /**
         * 获取计划列表成功
         */
        void onGetSleepPlanSuccess(SleepPlanModle model);

        /**
         * 即使刷新，也没有数据
         */
        void onGetSleepPlanNoData();

        /**
         * 没有更多数据
         */
        void onGetSleepPlanNoMore();

        /**
         * 获取计划失败
         */
        void onGetSleepPlanError(String errMsg);
    }
}
