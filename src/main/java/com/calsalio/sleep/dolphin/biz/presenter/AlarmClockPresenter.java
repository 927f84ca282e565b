/*
 * Declares a view contract with a string success callback and a throwable failure callback; the
 * presenter itself issues no SleepTimeApi requests and its onCreate does nothing.
 */
package com.calsalio.sleep.dolphin.biz.presenter;

import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.sleep.dolphin.biz.api.SleepTimeApi;

public class AlarmClockPresenter extends BasePresenter<SleepTimeApi, AlarmClockPresenter.View> {




    public interface View extends BaseView {

        void success(String s);

        void failure(Throwable msg);
    }


    @Override
    public void onCreate() {

    }
}
