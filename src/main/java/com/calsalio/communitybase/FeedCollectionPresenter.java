package com.calsalio.communitybase;

import com.calsalio.communitybase.bean.CollectBean;
import com.calsalio.sleep.dolphin.component.feed.contract.FeedCollectionContract;

import java.util.List;

/**
 * Pages of the signed-in user's collected feeds, older than lastCollectTime in the direction
 * type gives.
 */
public class FeedCollectionPresenter extends FeedCollectionContract.Presenter {

    @Override
    public void onCreate() {
    }

    @Override
    public void getCollectFeedList(int type, String lastCollectTime) {
        CommunityProxy.getInstance().getCollectFeedList(type, lastCollectTime, new IFeedCallback<List<CollectBean>>() {
            @Override
            public void onNetworkSuccess(List<CollectBean> list) {
                mView.onGetCollectFeedListSuccess(list);
            }

            @Override
            public void onLocalSuccess(List<CollectBean> list) {
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                mView.onGetCollectFeedListFailed(errorCode, errorMsg);
            }
        });
    }
}
