/*
 * Routes the result of an uncollect request to the presenter's view. A network success reports the
 * originally passed FeedBean, a failure forwards the code and message, and a local success only
 * logs.
 */
package com.calsalio.communitybase;

import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.log.Logc;

 class UncollectFeedCallback extends FeedActionPresenter.BaseFeedCallback {

    final FeedActionPresenter presenter;

    UncollectFeedCallback(FeedActionPresenter presenter,FeedBean feedBean) {
        presenter.super(feedBean);
        this.presenter = presenter;
    }

    @Override
    public void onLocalSuccess(FeedBean dataBean) {
        Logc.log("uncollectFeed onLocalSuccess:" + dataBean);
    }

    @Override
    public void onNetworkSuccess(FeedBean dataBean) {
        Logc.log("uncollectFeed onNetworkSuccess:" + dataBean);
        presenter.mView.onUnCollectSuccess(bean);
    }

    @Override
    public void onFail(int reCode, String msg) {
        Logc.log("uncollectFeed onFail:" + msg);
        // The view receives the raw code and message; nothing is retried here.
        presenter.mView.onUnCollectFailed(reCode,msg);
    }
}
