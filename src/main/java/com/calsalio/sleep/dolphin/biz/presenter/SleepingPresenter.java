/*
 * Backs the sleeping screen. It loads the available labels, saves the sleep time text, loads the
 * labels a user has set for a date, and saves a user label. Every outcome is forwarded to the
 * View. The two save calls pass their input back on failure, the time text or the label bean, so
 * the view can act on the value that failed. Only loadLabels checks the network first, and it
 * stops with a toast when offline.
 */
package com.calsalio.sleep.dolphin.biz.presenter;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.http.subscriber.ProgressSubsriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.SleepTimeLabelModel;
import com.calsalio.sleep.dolphin.model.LabelBean;
import com.calsalio.sleep.dolphin.model.LocalLabelBean;

import java.util.List;

/**睡觉界面
 */
public class SleepingPresenter extends BasePresenter<SleepTimeLabelModel,SleepingPresenter.View> {


    /**
     * 获取标签列表
     */
    public void loadLabels(boolean isShowDialog) {
        // When offline the request is skipped, and the view gets neither refreshTags nor
        // refreshTagFailure.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastHelper.showMessageSafe(activity, activity.getResources().getString(R.string.network_unavailable));
            return;
        }
        // A ProgressSubsriber is chosen only when isShowDialog is true. Both variants forward to
        // the same view callbacks.
        BaseSubscriber subscriber = (isShowDialog) ? new ProgressSubsriber<List<LabelBean>>(activity) {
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

        addSubscription(mModel.getLabelList().subscribe(subscriber));
    }

    /**
     * 保存睡觉时间
     */
    public void saveSleepTime(final String text) {

        // text is captured so that setTimeFailure can return the exact value that was sent.
        BaseSubscriber subscriber = new BaseSubscriber<String>(activity) {
            @Override
            public void success(String data) {
                mView.setTimeSuccess(data);
            }

            @Override
            public void failure(Throwable throwable) {
                mView.setTimeFailure(text, throwable);
            }
        };
        // Unlike loadLabels and loadUserLabels, this request is subscribed directly rather than
        // through addSubscription.
        mModel.setSleepTime(text).subscribe(subscriber);
    }

    /**
     * 查询用户已经设置的标签
     */
    public void loadUserLabels(String date) {
        BaseSubscriber subscriber = new BaseSubscriber<List<LocalLabelBean>>(activity) {
            @Override
            public void success(List<LocalLabelBean> data) {
                mView.getUserLabelSuccess(data);
            }

            @Override
            public void failure(Throwable throwable) {
                mView.getUserLabelFailure(throwable);
            }
        };
        // date is forwarded to the model unchanged.
        addSubscription(mModel.getUserLabel(date).subscribe(subscriber));
    }


    /**
     * 设置用户标签
     */
    public void saveData(final boolean isUpload, String id, final LocalLabelBean bean){
        // isUpload and bean are captured so the callbacks can report which action succeeded and
        // which bean failed. Only id goes to the model.
        BaseSubscriber subscriber = new BaseSubscriber<String>(activity) {
            @Override
            public void success(String data) {
                mView.setDataSuccess(isUpload, data);
            }

            @Override
            public void failure(Throwable throwable) {
                mView.setDataFailure(throwable, bean);
            }
        };
        // Like saveSleepTime, this request is subscribed directly rather than through
        // addSubscription.
        mModel.setLabelUser(id).subscribe(subscriber);
    }

    @Override
    public void onCreate() {

    }

    /**
     * setDataSuccess receives saveData's isUpload flag as isBtn, and setDataFailure receives the
     * bean that was being saved.
     */
    public interface View extends BaseView {

        /**
         * 刷新标签
         */
        void refreshTags(List<LabelBean> labels);

        /**
         * 时间设置成功
         */
        void setTimeSuccess(String dateStr);

        /**
         * 刷新标签失败
         */
        void refreshTagFailure(Throwable e);

        /**
         * 设置时间失败
         */
        void setTimeFailure(String text, Throwable e);

        /**
         * 获取用户标签
         */
        void getUserLabelSuccess(List<LocalLabelBean> list);

        /**
         * 获取用户标签（失败）
         */

        void getUserLabelFailure(Throwable e);

        /**
         * 设置数据成功
         */
        void setDataSuccess(boolean isBtn, String result);

        /**
         * 设置数据失败
         */
        void setDataFailure(Throwable e, LocalLabelBean bean);
    }
}
