/*
 * Loads data for a discover screen through InviteApi with three independent requests: an activity
 * list, a sleep-plan check and an office-time value. Each request has its own subscriber
 * registered through addSubscription, and each result or error goes to a matching View callback;
 * no state is shared between them, so they may be called in any order.
 */
package com.calsalio.sleep.dolphin.biz.presenter;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.sleep.dolphin.biz.api.InviteApi;
import com.calsalio.sleep.dolphin.model.BayActivityModel;

import java.util.List;

/**
 * ClassName: DiscoverPresenter.java
 * Description：发现页面
 */

public class DiscoverPresenter extends BasePresenter<InviteApi, DiscoverPresenter.View> {

    public void loadDiscover() {
        BaseSubscriber<List<BayActivityModel>> discoverSubscriber = new BaseSubscriber<List<BayActivityModel>>(activity) {
            @Override
            public void success(List<BayActivityModel> list) {
                mView.onGetDiscoverSuccess(list);
            }

            @Override
            public void failure(Throwable e) {
                // Only the throwable's message is passed on, and it may be null.
                mView.onGetDiscoverError(e.getMessage());
            }
        };
        addSubscription(mModel.getDolphinCoveList().subscribe(discoverSubscriber));
    }

    public void checkSleepPlan(){
        BaseSubscriber<String> sleepPlanSubscriber = new BaseSubscriber<String>(activity) {
            @Override
            public void success(String user){
                mView.isSleepPlan(user);
            }

            @Override
            public void failure(Throwable e) {
                mView.isSleepPlanError();
            }
        };
        addSubscription(mModel.isSleepPlan().subscribe(sleepPlanSubscriber));
    }

    public void loadOfficeTime(){
        addSubscription(mModel.getOfficeTime().subscribe(new BaseSubscriber<String>(activity) {
            @Override
            public void success(String s) {
                mView.getOfficeTimeSuccess(s);
            }

            @Override
            public void failure(Throwable e) {
                // Any exception thrown by the view's failure handler is caught and printed here
                // instead of propagating out of the subscriber.
                try {
                    mView.getOfficeTimeFailure(e);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }));
    }

    /**
     * One success and one error callback for each request above.
     */
    public interface View extends BaseView {

        void onGetDiscoverSuccess(List<BayActivityModel> list);

        void onGetDiscoverError(String msg);

        void isSleepPlan(String user);

        void isSleepPlanError();

        void getOfficeTimeSuccess(String s);

        void getOfficeTimeFailure(Throwable e);

    }

    @Override
    public void onCreate() {

    }
}
