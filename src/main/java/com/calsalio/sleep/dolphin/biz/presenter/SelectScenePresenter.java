/*
 * Fetches scene lists, either paged or by type, and checks whether a locally stored scene has a
 * newer version on the server, forwarding each result to the View. Both list methods pick a
 * progress-dialog subscriber or a plain one, and both handle success and failure the same way.
 * checkScene compares the update time strings of the server copy and the local copy and reports
 * keep, update or failure. Every request is registered through addSubscription.
 */
package com.calsalio.sleep.dolphin.biz.presenter;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.http.subscriber.ProgressSubsriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.zalrivia.library.basecore.utils.TextUtil;
import com.calsalio.communitybase.ChineseDateTimeUtils;
import com.calsalio.sleep.dolphin.biz.api.SleepSceneModel;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;

import java.util.List;

/**场景选择
 */

public class SelectScenePresenter extends BasePresenter< SleepSceneModel,SelectScenePresenter.View>  {

    /**
     * 获取场景列表
     */
    public void getSceneList(String sceneOrigin, int type, int pageIndex, int pageSize, boolean isShowDialog) {
        // A ProgressSubsriber is used only when isShowDialog is true. Either branch passes the raw
        // list to getSceneListSuccess, even when it is empty.
        BaseSubscriber senceSubscriber = isShowDialog ?  new ProgressSubsriber<List<SleepingSceneModel>>(activity) {
            @Override
            public void success(List<SleepingSceneModel> datas) {
                mView.getSceneListSuccess(datas);
            }

            @Override
            public void failure(Throwable throwable) {
                mView.getSceneListFailure(throwable);
            }
        } : new BaseSubscriber<List<SleepingSceneModel>>(activity) {
            @Override
            public void success(List<SleepingSceneModel> datas) {
                mView.getSceneListSuccess(datas);
            }

            @Override
            public void failure(Throwable throwable) {
                mView.getSceneListFailure(throwable);
            }
        };


        // All four arguments go to the model unchanged. No range check is made on pageIndex or
        // pageSize.
        addSubscription(mModel.getSceneList(sceneOrigin, type, pageIndex, pageSize).subscribe(senceSubscriber));
    }

    /**
     * 获取场景列表
     */
    public void getSceneListByType(String sceneOrigin, int type, boolean isShowDialog) {
        // Uses the same subscriber choice as getSceneList, but the request carries no paging
        // arguments.
        BaseSubscriber senceSubscriber = isShowDialog ?  new ProgressSubsriber<List<SleepingSceneModel>>(activity) {
            @Override
            public void success(List<SleepingSceneModel> datas) {
                mView.getSceneListSuccess(datas);
            }

            @Override
            public void failure(Throwable throwable) {
                mView.getSceneListFailure(throwable);
            }
        } : new BaseSubscriber<List<SleepingSceneModel>>(activity) {
            @Override
            public void success(List<SleepingSceneModel> datas) {
                mView.getSceneListSuccess(datas);
            }

            @Override
            public void failure(Throwable throwable) {
                mView.getSceneListFailure(throwable);
            }
        };
        addSubscription(mModel.getSceneListByType(sceneOrigin, type).subscribe(senceSubscriber));
    }

    /**
     * 检查更新
     */
    public void checkScene(SleepingSceneModel localSenceInfo) {

        // The anonymous subscriber captures localSenceInfo, so the same object is handed back to
        // the View in both the keep and the update outcomes.
        BaseSubscriber getSenceDetailSubscriber = new BaseSubscriber<SleepingSceneModel>(activity) {
            @Override
            public void success(SleepingSceneModel senceInfo) {
                // If either update time is empty there is nothing to compare, so the local scene
                // is kept rather than treated as outdated.
                if(TextUtil.isTextEmpty(senceInfo.getUpdateTime()) || TextUtil.isTextEmpty(localSenceInfo.getUpdateTime())){
                    mView.checkSceneKeep(localSenceInfo);
                    return;
                }
                // Update is reported only when isFirstDateTimeAfter returns true for the server
                // time checked against the local time. Any other result keeps the local scene.
                if (ChineseDateTimeUtils.isFirstDateTimeAfter(senceInfo.getUpdateTime(), localSenceInfo.getUpdateTime())) {
                    mView.checkSceneUpdate(localSenceInfo, senceInfo);
                } else {
                    mView.checkSceneKeep(localSenceInfo);
                }
            }

            @Override
            public void failure(Throwable throwable) {
                mView.checkSceneFailure(throwable);
            }
        };

        // Only the scene id is sent. The date comparison happens on the client in success.
        addSubscription(mModel.checkScene(localSenceInfo.getSceneId()).subscribe(getSenceDetailSubscriber));

    }


    @Override
    public void onCreate() {

    }

    /**
     * checkSceneUpdate receives the local model and the freshly fetched model together, so the
     * view can use both.
     */
    public interface View extends BaseView {
        void getSceneListSuccess(List<SleepingSceneModel> datas);

        void getSceneListFailure(Throwable e);

        void checkSceneKeep(SleepingSceneModel localSenceInfo);

        void checkSceneUpdate(SleepingSceneModel localSenceInfo, SleepingSceneModel newSceneInfo);

        void checkSceneFailure(Throwable throwable);

    }
}
