/*
 * Implements ShareContract.Presenter. It reports a share event to the server and loads share
 * picture templates for a category. The share count result is only logged. Template loading sends
 * a non-empty list to success, a null or empty list to no data, and any error to failure.
 */
package com.calsalio.sleep.dolphin.biz.presenter;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.biz.api.PictureShareModel;
import com.calsalio.sleep.dolphin.biz.contract.ShareContract;
import com.calsalio.sleep.dolphin.model.ShareTemplateModel;

import java.util.List;

public class SharePresenter extends BasePresenter<PictureShareModel, ShareContract.View> implements ShareContract.Presenter{
    @Override
    public void countShare(int id, int under, int objectId) {
        // The three ids go to the model unchanged. The outcome is written to the log only and
        // never reaches the view.
        addSubscription(mModel.share(id,under,objectId).subscribe(new BaseSubscriber<String>(activity) {
            @Override
            public void success(String s) {
                Logc.log("countShare success s = "+s);
            }

            @Override
            public void failure(Throwable throwable) {
                Logc.log("countShare failure = "+throwable.getMessage());
            }
        }));
    }

    @Override
    public void getShareTempList(int categoryId) {
        addSubscription(mModel.getPictureList(categoryId).subscribe(new BaseSubscriber<List<ShareTemplateModel>>(activity) {
            @Override
            public void success(List<ShareTemplateModel> datas) {

                // Null and empty lists both count as no data, so getShareTempListSuccess always
                // receives at least one template.
                if (datas != null && datas.size() > 0) {
                    mView.getShareTempListSuccess(datas);

                } else {
                    mView.getShareTempListNoData();
                }

            }

            @Override
            public void failure(Throwable throwable) {
                // The throwable is not passed on; the view receives null as the failure argument.
                mView.getShareTempListFailure(null);
            }
        }));
    }

    @Override
    public void onCreate() {

    }
}
