/*
 * Loads app share information as soon as the presenter is created and pushes a non-null result to
 * its View. The model call is registered through addSubscription, and failures are swallowed, so
 * the view keeps whatever it already showed.
 */
package com.calsalio.settingsmodule.biz;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.settingsmodule.model.AppShareModel;

public class SetupPresenter extends BasePresenter<AppShareBizModel, SetupPresenter.View> {

    @Override
    public void onCreate() {
        loadAppShare();
    }

    /**
     * 获取分享信息
     */
    public void loadAppShare() {
        // The channel is the fixed string "111", and login state is read at call time, so each
        // reload follows the current session.
        addSubscription(mModel.getAppShare("111", LoginModelImpl.isLogin()).subscribe(new BaseSubscriber<AppShareModel>(activity) {
            @Override
            public void success(AppShareModel bean) {
                // A null body is skipped, so the view is refreshed only with real data.
                if (bean != null) {
                    mView.refreshAppShareModel(bean);
                }
            }

            @Override
            public void failure(Throwable throwable) {
            }
        }));
    }


    public interface View extends BaseView {

        void refreshAppShareModel(AppShareModel bean);
    }
}
