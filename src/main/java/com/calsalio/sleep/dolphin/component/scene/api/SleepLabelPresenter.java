/*
 * Loads the sleep-label list and uploads the user's chosen labels through SleepLabelModel2,
 * reporting every outcome to the View as a success flag plus an int code. Both operations check
 * connectivity first and return early with code 0x100 without starting a request; otherwise the
 * subscription is registered with addSubscription. onCreate does nothing, so labels load only when
 * loadLabels is called.
 */
package com.calsalio.sleep.dolphin.component.scene.api;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.sleep.dolphin.model.LabelBean;
import com.calsalio.sleep.dolphin.model.UploadLabelBean;

import java.util.List;

public class SleepLabelPresenter extends BasePresenter<SleepLabelModel2, SleepLabelPresenter.View> {

    @Override
    public void onCreate() {

    }

    public void loadLabels() {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            mView.renderLabelUI(false, null, 0x00000100);
            return;
        }
        addSubscription(mModel.getLabelList().subscribe(new BaseSubscriber<List<LabelBean>>(activity) {
            @Override
            public void success(List<LabelBean> labelList) {
                // Codes: 0x102 for a non-empty list, 0x101 for a null or empty one, which still
                // counts as success but reaches the View as null, 0x103 on failure.
                if (labelList != null && labelList.size() != 0) {
                    mView.renderLabelUI(true, labelList, 0x00000102);
                } else
                    mView.renderLabelUI(true, null, 0x00000101);
            }

            @Override
            public void failure(Throwable error) {
                mView.renderLabelUI(false, null, 0x00000103);
            }
        }));
    }

    public void uploadLabels(List<UploadLabelBean> labelList) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            mView.uploadLabel(false, "No Net", 0x00000100);
            return;
        }
        // fastjson turns the beans into the JSON array string that the list parameter carries.
        String jList = com.alibaba.fastjson.JSON.toJSONString(labelList);
        addSubscription(mModel.setUserLabel(jList).subscribe(new BaseSubscriber<String>(activity) {
            @Override
            public void success(String msg) {
                mView.uploadLabel(true, msg, 0x00000102);

            }

            @Override
            public void failure(Throwable error) {
                // Throwable.getMessage() can be null, so the View may receive a null msg here.
                mView.uploadLabel(false, error.getMessage(), 0x00000103);
            }
        }));
    }

    /**
     * The int message argument carries the presenter's code, not text; offline uploads get msg "No
     * Net".
     */
    public interface View extends BaseView {
        void renderLabelUI(boolean isSuccess, List<LabelBean> labelList, int message);

        void uploadLabel(boolean isSuccess, String msg, int message);
    }
}
