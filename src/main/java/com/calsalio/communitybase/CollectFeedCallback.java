/*
 * Routes the result of a collect request to the presenter's view; only the network result updates
 * the view, while a local success is just logged.
 */
package com.calsalio.communitybase;

import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.log.Logc;

 class CollectFeedCallback extends FeedActionPresenter.BaseFeedCallback {

    final FeedActionPresenter presenter;

    CollectFeedCallback(FeedActionPresenter presenter,FeedBean feedBean) {
        presenter.super(feedBean);
        this.presenter = presenter;
    }

    @Override
    public void onLocalSuccess(FeedBean dataBean) {
        Logc.log("collectFeed onLocalSuccess:" + dataBean);
    }

    @Override
    public void onNetworkSuccess(FeedBean dataBean) {
        Logc.log("collectFeed onNetworkSuccess:" + dataBean);
        // Passes the bean the action was issued for, not the returned dataBean.
        presenter.mView.onCollectSuccess(bean);
    }

    @Override
    public void onFail(int reCode, String msg) {
        Logc.log("collectFeed onFail:" + msg);
        presenter.mView.onCollectFailed(reCode,msg);
    }
}
