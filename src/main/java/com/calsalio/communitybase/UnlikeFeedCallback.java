/*
 * Routes the result of an unlike request to the presenter's view, like the other feed action
 * callbacks: network outcomes reach the view, and a local success is only logged.
 */
package com.calsalio.communitybase;

import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.log.Logc;

class UnlikeFeedCallback extends FeedActionPresenter.BaseFeedCallback {

    final FeedActionPresenter presenter;

    UnlikeFeedCallback(FeedActionPresenter presenter,FeedBean feedBean) {
        presenter.super(feedBean);
        this.presenter = presenter;
    }

    @Override
    public void onLocalSuccess(FeedBean dataBean) {
        Logc.log("unlikeFeed onLocalSuccess:" + dataBean);
    }

    @Override
    public void onNetworkSuccess(FeedBean dataBean) {
        Logc.log("unlikeFeed onNetworkSuccess:" + dataBean);
        // Reports the bean held since construction; dataBean is only logged.
        presenter.mView.onUnLikeFeedSuccess(bean);
    }

    @Override
    public void onFail(int reCode, String msg) {
        Logc.log("unlikeFeed onFail:" + msg);
        presenter.mView.onUnLikeFeedFailed(reCode,msg);
    }
}
