/*
 * Sends feed actions to CommunityProxy and routes each result to mView. The four toggle actions
 * read the current user id from UserInfoManager, log it with the feed id, and pass both along with
 * a callback object that keeps the FeedBean. getFeedDetail needs no user id and reports the bean
 * the server returns instead. Each callback may fire onLocalSuccess, onNetworkSuccess or onFail,
 * and only the latter two reach the view.
 */
package com.calsalio.communitybase;

import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.component.feed.contract.FeedActionContract;

public class FeedActionPresenter extends FeedActionContract.Presenter {

    @Override
    public void collectFeed(FeedBean feedBean) {
        // getCurrentUser is read once for this log and again for the request on the next line.
        Logc.log("collectFeed userid:" + UserInfoManager.getInstance().getCurrentUser().getUserId() + ";feedId:" + feedBean.getFeedId());
        CommunityProxy.getInstance().collectFeed(UserInfoManager.getInstance().getCurrentUser().getUserId(),feedBean.getFeedId(), new CollectFeedCallback(this,feedBean));
    }

    @Override
    public void likeFeed(FeedBean feedBean) {
        Logc.log("likeFeed userid:" + UserInfoManager.getInstance().getCurrentUser().getUserId() + ";feedId:" + feedBean.getFeedId());
        CommunityProxy.getInstance().likeFeed(UserInfoManager.getInstance().getCurrentUser().getUserId(),feedBean.getFeedId(), new LikeFeedCallback(this,feedBean));
    }

    @Override
    public void uncollectFeed(FeedBean feedBean) {
        Logc.log("uncollectFeed userid:" + UserInfoManager.getInstance().getCurrentUser().getUserId() + ";feedId:" + feedBean.getFeedId());
        CommunityProxy.getInstance().uncollectFeed(UserInfoManager.getInstance().getCurrentUser().getUserId(),feedBean.getFeedId(), new UncollectFeedCallback(this,feedBean));
    }

    @Override
    public void unlikeFeed(FeedBean feedBean) {
        Logc.log("unlikeFeed userid:" + UserInfoManager.getInstance().getCurrentUser().getUserId() + ";feedId:" + feedBean.getFeedId());
        CommunityProxy.getInstance().unlikeFeed(UserInfoManager.getInstance().getCurrentUser().getUserId(), feedBean.getFeedId(),  new UnlikeFeedCallback(this,feedBean));
    }

    @Override
    public void getFeedDetail(String feedId) {
        CommunityProxy.getInstance().getFeedDetail(feedId, new IFeedCallback<FeedBean>() {
            @Override
            public void onLocalSuccess(FeedBean dataBean) {
                Logc.log("getFeedDetail onLocalSuccess:" + dataBean);

            }

            @Override
            public void onNetworkSuccess(FeedBean dataBean) {
                Logc.log("getFeedDetail onNetworkSuccess:" + dataBean);
                // Unlike the toggle actions, the view gets the bean returned by the network, not a
                // stored one.
                mView.onGetdetailSuccess(dataBean);
            }

            @Override
            public void onFail(int reCode, String msg) {
                Logc.log("getFeedDetail onFail:" + msg);
                mView.onGetDetailFailed(reCode,msg);
            }
        });
    }

    /**
     * This is a non-static inner class, so subclasses in other files construct it with
     * presenter.super(feedBean). bean holds the feed the action was issued for.
     */
    abstract class BaseFeedCallback implements IFeedCallback<FeedBean> {
        protected FeedBean bean;

        public BaseFeedCallback(FeedBean feedBean) {
            this.bean = feedBean;
        }
    }
}
