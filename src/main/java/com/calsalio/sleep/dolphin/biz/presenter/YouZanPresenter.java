/*
 * Runs two token requests through YouZanApi: initToken fetches an initial token, and login
 * exchanges an auth token for a login result. Each outcome is logged and, when mView is set,
 * forwarded to the View. Both failure paths share authFailure.
 */
package com.calsalio.sleep.dolphin.biz.presenter;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.biz.api.YouZanApi;
import com.calsalio.sleep.dolphin.model.YouZanModel;

/**有赞
 */

public class YouZanPresenter extends BasePresenter<YouZanApi, YouZanPresenter.View> {

    /**
     * This interface does not extend BaseView. The same authFailure callback serves both requests,
     * so the callback alone does not tell the view which request failed.
     */
    public interface View {
        void authFailure(Throwable th);

        void loginSuccess(YouZanModel model);

        void initTokenSuccess(YouZanModel model);
    }


    public void initToken() {
        addSubscription(mModel.getToken().subscribe(new BaseSubscriber<YouZanModel>(activity) {
            @Override
            public void success(YouZanModel youZanModel) {
                Logc.log("initToken youZanModel = " + youZanModel);
                // The null check means a response that arrives with no view attached is only
                // logged.
                if (mView != null) {
                    mView.initTokenSuccess(youZanModel);
                }
            }


            @Override
            public void failure(Throwable throwable) {
                Logc.log("login throwable = " + throwable);
                if (mView != null) {
                    mView.authFailure(throwable);
                }
            }
        }));
    }

    public void login(String auth_token) {
        // auth_token is passed to loginYouZan unchanged.
        addSubscription(mModel.loginYouZan(auth_token).subscribe(new BaseSubscriber<YouZanModel>(activity) {
            @Override
            public void success(YouZanModel youZanModel) {
                Logc.log("login youZanModel = " + youZanModel);
                if (mView != null) {
                    mView.loginSuccess(youZanModel);
                }
            }

            @Override
            public void failure(Throwable throwable) {
                Logc.log("login throwable = " + throwable);
                if (mView != null) {
                    mView.authFailure(throwable);
                }
            }
        }));
    }

    @Override
    public void onCreate() {

    }
}
