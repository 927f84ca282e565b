/*
 * Pages through the user's points exchange records. nextPage advances pageNo, and loadPage fetches
 * that page of pageSize records. The view is then told whether the result extends earlier pages or
 * starts the list. An empty page or an error steps pageNo back through rollbackPage, so the next
 * nextPage call asks for the same page again.
 */
package com.calsalio.sleep.dolphin.biz.presenter;

import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.sleep.dolphin.biz.api.ExchangeRecordApi;
import com.calsalio.sleep.dolphin.model.ApiIntegralExchageRecordModel;

import rx.Observer;

public class IntegralExchangePresenter extends BasePresenter<ExchangeRecordApi, IntegralExchangePresenter.View> {
    private int pageNo = 1;
    private int pageSize = 10;

    /**
     * Never lets pageNo drop below 1. For example, after a failed load of page 1, pageNo becomes 0
     * and is clamped back to 1.
     */
    private void rollbackPage() {
        pageNo = pageNo - 1;
        if (pageNo <= 1) {
            pageNo = 1;
        }
    }
    /**
     * 加载下一页
     */
    public void nextPage() {
        pageNo = pageNo + 1;
        loadPage(pageNo);
    }
    /**
     * 加载指定页面
     *
     * @param pageNo 页号
     */
    public void loadPage(int pageNo) {
        // The requested page becomes the current page before the request, so a later rollback
        // steps back from it.
        this.pageNo = pageNo;
        mModel.getUserExchangeRecords(pageNo, pageSize).subscribe(new Observer<ApiIntegralExchageRecordModel>() {

            @Override
            public void onCompleted() {
                // The loading bar is hidden on completion or error, but not when onNext returns
                // early.
                mView.hideLoadingBar();
            }

            @Override
            public void onError(Throwable e) {
                rollbackPage();
                mView.onGetIntegralExchangeError(e.getMessage());
                mView.hideLoadingBar();
            }

            @Override
            public void onNext(ApiIntegralExchageRecordModel model) {
                // Results arriving after the activity has started finishing are dropped.
                if (getActivity().isFinishing()) {
                    return;
                }
                // An empty page rolls pageNo back. For example, if nextPage moved from 3 to 4 and
                // page 4 is empty, pageNo returns to 3.
                if (model == null || model.getList() == null || model.getList().size() <= 0) {
                    rollbackPage();
                    mView.showNoneTip();
                } else {
                    // loadMore is true for any server page index other than 1, so page 1 replaces
                    // the list and later pages append.
                    mView.onGetIntegralExchangeRecordSuccess(model, model.getPager().getPageIndex() != 1);
                }
            }
        });
    }
    public interface View extends BaseView {
        void onGetIntegralExchangeRecordSuccess(ApiIntegralExchageRecordModel data, boolean loadMore);

        void onGetIntegralExchangeError(String msg);

        void showNoneTip();

        void hideLoadingBar();
    }

    @Override
    public void onCreate() {

    }
}
