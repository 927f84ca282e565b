/*
 * Routes the result of a like request to the presenter's view; a local success is only logged,
 * while a network success or a failure updates the view.
 */
package com.calsalio.communitybase;

import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.log.Logc;

class LikeFeedCallback extends FeedActionPresenter.BaseFeedCallback {

    final FeedActionPresenter presenter;

    LikeFeedCallback(FeedActionPresenter presenter,FeedBean feedBean) {
        // The qualified superclass call binds the inner BaseFeedCallback to this presenter
        // instance.
        presenter.super(feedBean);
        this.presenter = presenter;
    }

    @Override
    public void onLocalSuccess(FeedBean dataBean) {
        Logc.log("likeFeed onLocalSuccess:" + dataBean);
    }

    @Override
    public void onNetworkSuccess(FeedBean dataBean) {
        Logc.log("likeFeed onNetworkSuccess:" + dataBean);
        presenter.mView.onLikeFeedSuccess(bean);
    }

    @Override
    public void onFail(int reCode, String msg) {
        Logc.log("likeFeed onFail:" + msg);
        presenter.mView.onLikeFeedFailed(reCode,msg);
    }
}
