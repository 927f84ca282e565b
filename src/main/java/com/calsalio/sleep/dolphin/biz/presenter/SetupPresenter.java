/*
 * Loads the app sharing data as soon as the presenter is created and passes a non-null result to
 * the View. Failures are ignored. The request sends a fixed app code together with the current
 * login state from LoginModelImpl.
 */
package com.calsalio.sleep.dolphin.biz.presenter;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.sleep.dolphin.biz.api.ArticleShareModel;
import com.calsalio.sleep.dolphin.model.AppShareModel;

/**设置
 */

public class SetupPresenter extends BasePresenter<ArticleShareModel,SetupPresenter.View> {


    /**
     * 获取软件分享数据
     */
    public void loadAppShareModel() {
        // The same fixed app code is sent on every request.
        String appCode = "111";
        addSubscription(mModel.getAppShare(appCode, LoginModelImpl.isLogin()).subscribe(new BaseSubscriber<AppShareModel>(activity) {
            @Override
            public void success(AppShareModel model) {
                // A null result triggers no view call, so the view keeps whatever it already
                // shows.
                if (model != null) {
                    mView.refreshAppShareModel(model);
                }
            }

            @Override
            public void failure(Throwable throwable) {
            }
        }));
    }

    @Override
    public void onCreate() {
        // mView is read in the success callback, so the view is expected to be attached by the
        // time the response arrives.
        loadAppShareModel();
    }

    public interface View extends BaseView {

        /**
         * 刷新软件分享数据
         */
        void refreshAppShareModel(AppShareModel model);
    }
}
