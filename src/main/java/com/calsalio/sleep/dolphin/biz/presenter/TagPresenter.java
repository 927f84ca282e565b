/*
 * Loads the label list from LabelModel and forwards either the list or the error to the View. The
 * caller decides whether the request uses a progress-dialog subscriber; the callbacks are the same
 * either way. Nothing loads at creation, so the view has to call loadTags.
 */
package com.calsalio.sleep.dolphin.biz.presenter;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.http.subscriber.ProgressSubsriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.sleep.dolphin.biz.api.LabelModel;
import com.calsalio.sleep.dolphin.model.LabelBean;

import java.util.List;

public class TagPresenter extends BasePresenter<LabelModel, TagPresenter.View> {


    /**
     * 获取标签信息
     */
    public void loadTags(boolean isShowProgressDialog) {
        // A ProgressSubsriber is used only when isShowProgressDialog is true. The data goes to
        // refreshTags unchecked, even when it is empty.
        BaseSubscriber subscriber = (isShowProgressDialog) ? new ProgressSubsriber<List<LabelBean>>(activity) {
            @Override
            public void success(List<LabelBean> data) {
                mView.refreshTags(data);
            }

            @Override
            public void failure(Throwable throwable) {
                mView.refreshTagFailure(throwable);
            }
        } : new BaseSubscriber<List<LabelBean>>(activity) {
            @Override
            public void success(List<LabelBean> data) {
                mView.refreshTags(data);
            }

            @Override
            public void failure(Throwable throwable) {
                mView.refreshTagFailure(throwable);
            }
        };
        // The request is registered through addSubscription, like the base presenter's other
        // subscriptions.
        addSubscription(mModel.getLabelList().subscribe(subscriber));
    }

    @Override
    public void onCreate() {

    }


    /**
     * The view sees only two outcomes: the label list, or the failure throwable.
     */
    public interface View extends BaseView {
        /**
         * 刷新标签
         */
        void refreshTags(List<LabelBean> labels);


        /**
         * 刷新标签失败
         */
        void refreshTagFailure(Throwable e);

    }
}
