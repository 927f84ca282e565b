/*
 * Presenter for a user's feed home screen that fetches three pieces in a fixed chain: the user's
 * profile, the user's dynamics of type 1, then those of type 2, and hands all three to the view
 * together. Each step keeps a locally cached result in a field from onLocalSuccess, advances on
 * onNetworkSuccess, and on onFail advances only if a cached value was stored, otherwise reporting
 * failure to the view. The fields userInfo, dynamic and collection are shared across the chain and
 * each is reset at the start of its own step. It also submits comment reports.
 */
package com.calsalio.communitybase;

import android.text.TextUtils;

import com.calsalio.communitybase.bean.UserDynamicBean;
import com.calsalio.communitybase.bean.UserInfoNewBean;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.component.feed.contract.FeedUGCHomeContract;

public class FeedUGCHomePresenter  extends FeedUGCHomeContract.Presenter {

    private static final String TAG = "FeedUGCHomePresenter";

    public static final int PAGE_SIZE = 10;
    public static final int TYPE_USER_INFO = 1;
    public static final int TYPE_COLLECTION = 2;

    private UserInfoNewBean userInfo;
    private UserDynamicBean dynamic ;
    private UserDynamicBean collection ;
    private String commentId;

    @Override
    public void onCreate() {

    }


    /**
     * Starts the full chain from page 1 with PAGE_SIZE items, fetching the profile first.
     */
    public void loadUserData(String userId) {
        loadUserDynamic(TYPE_USER_INFO, userId, 1, PAGE_SIZE);
    }

    /**
     *
     * @param gotoNext  1: load user info first, then the dynamics; otherwise load the dynamics only
     */
    @Override
    public void loadUserDynamic(final int gotoNext, final String uId, final int pageNum, final int pageSize) {
        // Any other gotoNext skips the profile fetch and leaves userInfo as an earlier call set
        // it.
        if (gotoNext == TYPE_USER_INFO) {
            // Cleared so onFail can tell whether onLocalSuccess delivered cached data during this
            // request.
            userInfo = null;
            CommunityProxy.getInstance().getUserInfoNew(uId, new IFeedCallback<UserInfoNewBean>() {
                @Override
                public void onLocalSuccess(UserInfoNewBean data) {
                    Logc.log(TAG, "getUserInfoNew onLocalSuccess:" + data);
                    userInfo = data;
                }

                @Override
                public void onNetworkSuccess(UserInfoNewBean data) {
                    Logc.log(TAG, "getUserInfoNew onNetworkSuccess:" + data);
                    userInfo = data;
                    loadDynamicZan(uId, pageNum, pageSize);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    Logc.log(TAG, "getUserInfoNew onFail:" + errorMsg);
                    // With no profile at all, not even a cached one, the chain stops here; with a
                    // cached one it goes on to the dynamics.
                    if (userInfo == null) {
                        mView.onGetUserDynamicFailed(errorCode, errorMsg);
                    } else {
                        loadDynamicZan(uId, pageNum, pageSize);
                    }

                }
            });

        } else {
            loadDynamicZan(uId, pageNum, pageSize);
        }

    }


    public void loadDynamicZan(final String uId, final int pageNum, final int pageSize) {
        dynamic = null;
        CommunityProxy.getInstance().getUserDynamic(uId, pageNum, pageSize, 1, new IFeedCallback<UserDynamicBean>() {
            @Override
            public void onLocalSuccess(UserDynamicBean data) {
                Logc.log(TAG, "getDynamicZan onLocalSuccess:" + data);
                dynamic = data;
            }

            @Override
            public void onNetworkSuccess(UserDynamicBean data) {
                Logc.log(TAG, "getDynamicZan onNetworkSuccess:" + data);
                dynamic = data;
                loadDynamicCollection(uId, pageNum, pageSize);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Logc.log(TAG, "getDynamicZan onFail:" + errorMsg);
                if (dynamic != null) {//已有本地数据，继续加载收藏
                    loadDynamicCollection(uId, pageNum, pageSize);
                } else {
                    mView.onGetUserDynamicFailed(errorCode, errorMsg);
                }

            }
        });

    }

    public void loadDynamicCollection(final String uId, final int pageNum, final int pageSize) {
        collection = null;
        CommunityProxy.getInstance().getUserDynamic(uId, pageNum, pageSize, 2, new IFeedCallback<UserDynamicBean>() {
            @Override
            public void onLocalSuccess(UserDynamicBean data) {
                Logc.log(TAG, "getDynamicCollection onLocalSuccess:" + data);
                collection = data;
            }

            @Override
            public void onNetworkSuccess(UserDynamicBean data) {
                Logc.log(TAG, "getDynamicCollection onNetworkSuccess:" + data);
                // The network result goes straight to the view without being stored in collection;
                // userInfo and dynamic may be cached or network values from the earlier steps.
                mView.onGetUserDynamicSuccess(userInfo, dynamic, data);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Logc.log(TAG, "getDynamicCollection onFail:" + errorMsg);
                if (collection != null) {
                    // The view gets the cached collection through the same success callback as
                    // network data.
                    mView.onGetUserDynamicSuccess(userInfo, dynamic, collection);
                } else {
                    mView.onGetUserDynamicFailed(errorCode, errorMsg);
                }

            }
        });
    }


    @Override
    public void reportComment(String id,  String bigType, final String content) {
        commentId = id;
        // An empty or "0" bigType is replaced with a fixed default before the report is sent.
        if (TextUtils.isEmpty(bigType)||bigType.equals("0")){
            bigType = "30639";
        }
        CommunityProxy.getInstance().getCommentProxy().reportComment("",id, 2,content,bigType , new IFeedCallback<String>() {
            @Override
            public void onLocalSuccess(String data) {
                Logc.log(TAG, "reportComment onLocalSuccess:" + data);
            }

            @Override
            public void onNetworkSuccess(String data) {
                Logc.log(TAG, "reportComment onNetworkSuccess:" + data);
                // Reads the commentId field, so it reports the id from the most recent
                // reportComment call, which is not this request's id if another report started
                // meanwhile.
                mView.onReportCommentSuccess(commentId);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Logc.log(TAG, "reportComment onFail:" + errorMsg);
                mView.onReportCommentFailed(errorCode, errorMsg);
            }
        });
    }

}
