/*
 * Loads a user's profile and feed list for the user home screen, reports the outcome to the view,
 * and files reports against users. When type is 1, user info is fetched before the feed list; any
 * other type goes straight to the feed. Both requests can answer twice, first with local data and
 * then from the network. The local answer is kept in the user and feedList fields so that a later
 * network failure can still show it.
 */
package com.calsalio.communitybase;

import android.text.TextUtils;

import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.communitybase.bean.UserBean;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.component.feed.contract.FeedUserHomeContract;

import java.util.List;

public class FeedUserHomePresenter extends FeedUserHomeContract.Presenter {

    private static final String TAG = "FeedUserHomePresenter";

    /**
     * Set by the user-info callbacks and sent with every feed result. It is cleared when type is
     * 1, so a previous user's info is not reused.
     */
    private UserBean user;
    private String commentId;
    private List<FeedBean> feedList;

    @Override
    public void onCreate() {

    }

    @Override
    public void getUserInfoAndFeedList(final int type, final String userId, final String lastId) {
        // The feed load starts from the network answer, or from a failure when a local answer has
        // already set user. A local answer alone starts nothing, and a failure with no local user
        // reports the error and skips the feed.
        if (type == 1) {
            user = null;
            Logc.debug("getUserInfoAndFeedList userId:" + userId);
            // 1.获取用户信息
            CommunityProxy.getInstance().getUserInfo(userId, new IFeedCallback<UserBean>() {
                @Override
                public void onLocalSuccess(UserBean userBean) {
                    Logc.debug("getUserInfoAndFeedList onLocalSuccess:" + userBean);
                    user = userBean;
                }

                @Override
                public void onNetworkSuccess(UserBean userBean) {
                    Logc.debug("getUserInfoAndFeedList onNetworkSuccess:" + userBean);
                    user = userBean;
                    loadUserFeedList(type, userId, lastId);
                }

                @Override
                public void onFail(int code, String msg) {
                    Logc.debug("getUserInfoAndFeedList onFail:" + msg);
                    if (user != null) {
                        loadUserFeedList(type, userId, lastId);
                    } else {
                        mView.onGetUserFeedListFailed(code, msg);
                    }
                }
            });
        } else {
            loadUserFeedList(type, userId, lastId);
        }
    }

    /**
     * Reuses whatever user currently holds, which is null if the profile was never loaded.
     */
    public void loadUserFeedList(final int type, final String userId, final String lastId) {
        // Reset so that a list cached by an earlier load cannot be shown when this request fails.
        feedList = null;
        // 2.获取用户feed列表
        CommunityProxy.getInstance().getUserFeedList(type, userId, lastId, new IFeedCallback<List<FeedBean>>() {
            @Override
            public void onLocalSuccess(List<FeedBean> feedBeanList) {
                // An empty local list is not kept, so a later network failure reports the error
                // instead of showing an empty page.
                if (feedBeanList != null && feedBeanList.size() > 0) {
                    feedList = feedBeanList;
                }
            }

            @Override
            public void onNetworkSuccess(List<FeedBean> feedBeanList) {
                // The network list is passed on as received; the cached fallback applies only on
                // failure.
                mView.onGetUserFeedListSuccess(user, feedBeanList);
            }

            @Override
            public void onFail(int code, String msg) {
                if (feedList != null) {
                    mView.onGetUserFeedListSuccess(user, feedList);
                } else {
                    mView.onGetUserFeedListFailed(code, msg);
                }
            }
        });
    }

    @Override
    public void reportUser(final String targetId, String bizId, String reason) {
        // Stored in a field for the success callback, which reports this id back to the view.
        this.commentId = targetId;
        // A missing business id or "0" falls back to "30639", the same literal AdvertRepository
        // sends as appId; both "" and "0" become "30639".
        if (TextUtils.isEmpty(bizId) || bizId.equals("0")) {
            bizId = "30639";
        }
        // Reports go through the comment proxy with an empty first argument and kind 2. Only the
        // network answer counts as success; the local answer is only logged.
        CommunityProxy.getInstance().getCommentProxy().reportComment("", targetId, 2, reason, bizId, new IFeedCallback<String>() {
            @Override
            public void onLocalSuccess(String data) {
                Logc.debug(TAG, "reportUser onLocalSuccess:" + data);
            }

            @Override
            public void onNetworkSuccess(String bizImage) {
                Logc.debug(TAG, "reportUser onNetworkSuccess:" + bizImage);
                mView.onReportCommentSuccess(commentId);
            }

            @Override
            public void onFail(int code, String msg) {
                Logc.debug(TAG, "reportUser onFail:" + msg);
                mView.onReportCommentFailed(code, msg);
            }
        });
    }
}
