package com.calsalio.communitybase;

import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.communitybase.bean.UserDynamicBean;
import com.calsalio.communitybase.bean.UserInfoNewBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.sleep.dolphin.component.feed.contract.FeedUserHomeContract2;

import java.util.List;

/**
 * A user's home page: the profile with the first page of feeds or dynamics, further pages, liking
 * a feed and reporting the user. Only network results reach the view.
 */
public class FeedUserHomePresenter2 extends FeedUserHomeContract2.Presenter {
    private static final int PAGE_SIZE = 10;

    @Override
    public void onCreate() {
    }

    private abstract static class NetworkCallback<T> implements IFeedCallback<T> {
        @Override
        public void onLocalSuccess(T t) {
        }
    }

    private void loadInfo(String userId, final NetworkCallback<UserInfoNewBean> next) {
        CommunityProxy.getInstance().getUserInfoNew(userId, next);
    }

    /**
     * The profile and the newest feeds the user published.
     */
    @Override
    public void loadUserInfoPage(final String userId) {
        loadInfo(userId, new NetworkCallback<UserInfoNewBean>() {
            @Override
            public void onNetworkSuccess(final UserInfoNewBean info) {
                loadFeeds(info, userId, 0, "");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                mView.onGetUserFeedListFailed(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void loadUserDynamicPage(String userId, int page, int pageSize) {
        loadDynamics(null, userId, page, pageSize);
    }

    private void loadDynamics(final UserInfoNewBean info, String userId, int page, int pageSize) {
        CommunityProxy.getInstance().getUserDynamic(userId, page, pageSize, 1, new NetworkCallback<UserDynamicBean>() {
            @Override
            public void onNetworkSuccess(UserDynamicBean dynamic) {
                mView.onGetUserFeedListSuccess(info, dynamic);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                mView.onGetUserFeedListFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * The profile and the first page of the user's dynamics.
     */
    @Override
    public void loadUserHome(final String userId) {
        loadInfo(userId, new NetworkCallback<UserInfoNewBean>() {
            @Override
            public void onNetworkSuccess(UserInfoNewBean info) {
                loadDynamics(info, userId, 1, PAGE_SIZE);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                mView.onGetUserFeedListFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * The user's feeds published before lastPublishTime.
     */
    @Override
    public void loadUserPageByTag(String userId, String lastPublishTime) {
        loadFeeds(null, userId, 1, lastPublishTime);
    }

    private void loadFeeds(final UserInfoNewBean info, String userId, int direction, String time) {
        CommunityProxy.getInstance().getUserFeedList(direction, userId, time, new NetworkCallback<List<FeedBean>>() {
            @Override
            public void onNetworkSuccess(List<FeedBean> feeds) {
                mView.onGetUserFeedListSuccess(info, feeds);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                mView.onGetUserFeedListFailed(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void likeFeed2(final FeedBean feedBean) {
        CommunityProxy.getInstance().likeFeed(currentUserId(), feedBean.getFeedId(), new NetworkCallback<FeedBean>() {
            @Override
            public void onNetworkSuccess(FeedBean result) {
                mView.onLikeFeedSuccess(feedBean);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                mView.onLikeFeedFailed(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void unlikeFeed2(final FeedBean feedBean) {
        CommunityProxy.getInstance().unlikeFeed(currentUserId(), feedBean.getFeedId(), new NetworkCallback<FeedBean>() {
            @Override
            public void onNetworkSuccess(FeedBean result) {
                mView.onUnLikeFeedSuccess(feedBean);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                mView.onUnLikeFeedFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Reports the user; source says where the report was made.
     */
    @Override
    public void reportComment(String userId, String source, String content) {
        CommunityProxy.getInstance().getCommentProxy().reportComment("", userId, 2, content, source, new NetworkCallback<String>() {
            @Override
            public void onNetworkSuccess(String result) {
                mView.onReportCommentSuccess(result);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                mView.onReportCommentFailed(errorCode, errorMsg);
            }
        });
    }

    private static String currentUserId() {
        return UserInfoManager.getInstance().getCurrentUser().getUserId();
    }
}
