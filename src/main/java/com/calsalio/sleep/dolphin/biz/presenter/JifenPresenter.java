/*
 * Loads the user's points detail list from UserPointListApi and reports it through a single view
 * callback whose status argument marks the outcome. Offline gives 256 with the no-network string,
 * success gives 1 with the list, and failure gives 0 with the error message.
 */
package com.calsalio.sleep.dolphin.biz.presenter;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.UserPointListApi;
import com.calsalio.sleep.dolphin.model.JifenBean;

import java.util.List;

import rx.Subscription;

public class JifenPresenter extends BasePresenter<UserPointListApi, JifenPresenter.View> {


    public interface View extends BaseView {
        void getJifenDetails(int status, List<JifenBean> jifenBeansList, String message);
    }

    /**
     * Restarts the list from page index 0.
     */
    public void reload(){
        pageIndex = 0;
        loadJifenDetails(pageIndex);
    }

    /**
     * Set only by reload. The loadJifenDetails parameter shadows this field, so calling that
     * method directly does not change it.
     */
    private int pageIndex = 0;

    public void loadJifenDetails(int pageIndex) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            // The offline case never reaches the server and passes a localized message instead of
            // a list.
            mView.getJifenDetails(256, null, activity.getResources().getString(R.string.no_network));
        } else {
            Subscription subscription = mModel.getUserPointList(pageIndex)
                    .subscribe(new BaseSubscriber<List<JifenBean>>(activity) {
                        @Override
                        public void success(List<JifenBean> jifenBeansList) {
                            mView.getJifenDetails(1, jifenBeansList, null);
                        }

                        @Override
                        public void failure(Throwable e) {
                            mView.getJifenDetails(0, null, e.getMessage());
                        }
                    });
            addSubscription(subscription);
        }
    }

    @Override
    public void onCreate() {

    }
}
