/*
 * Subscribes to each Model observable and translates the outcome into View callbacks. A result
 * counts as success only when the ApiResult code is 0. A thrown error goes to Failed with the same
 * request tag, and so does a nonzero code, except for the list request. Subscriptions are handed
 * to mRxManage, which also carries the events posted after a successful invite or add.
 * deleteFriend carries the list position through to the callback so the view can remove the right
 * row.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.hetfriendlibrary.bean.UserBean;
import com.calsalio.log.Logc;

import java.util.List;

import rx.functions.Action1;

public class FriendPresenterImpl extends FriendConstract.FriendPresenter {

    @Override
    public void onStart() {

    }

    @Override
    public void loadFriendList(){
        mRxManage.add(mModel.getFriendList().
                subscribe(new Action1<ApiResult<List<FriendBean>>>() {
                    @Override
                    public void call(ApiResult<List<FriendBean>> apiResult) {
                        // A nonzero result code is only logged here and the view is not called.
                        // For tag 1004, only a thrown error reaches Failed.
                        if (apiResult.getCode() != 0) {
                            Logc.e("getFriendList e =" + apiResult.getMsg());
                            return;
                        }
                        List<FriendBean> list = apiResult.getData();
                        // The list goes to the view untouched. Position has no role for tag 1004
                        // and stays 0.
                        mView.success(1004, list, 0);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.e("getFriendList e =" + throwable.getMessage());
                        mView.Failed(1004, throwable.getMessage());
                    }
                })
        );
    }

    @Override
    public void loadUserByAccount(String account) {
        mRxManage.add(mModel.getUserByAccount(account).
                subscribe(new Action1<ApiResult<UserBean>>() {
                    @Override
                    public void call(ApiResult<UserBean> apiResult) {
                        if (apiResult.getCode() != 0) {
                            Logc.e("getUserByAccount e =" + apiResult.getMsg());
                            // The lookup reports a nonzero code through Failed with tag 1010. The
                            // add page treats that tag as the cue to open the invite screen.
                            mView.Failed(1010,apiResult.getMsg());
                            return;
                        }
                        UserBean ub = apiResult.getData();
                        // The data is passed without a null check; HetFriendAddActivity handles a
                        // null user itself.
                        mView.success(1010,ub,0);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.e("getUserByAccount e =" + throwable.getMessage());
                        mView.Failed(1010, throwable.getMessage());
                    }
                })
        );

    }

    @Override
    public void inviteFriend(String userName) {
        mRxManage.add(mModel.inviteFriend(userName).
                subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult apiResult) {
                        if (apiResult.getCode() != 0) {
                            Logc.e("inviteFriend e =" + apiResult.getMsg());

                            mView.Failed(1012,apiResult.getMsg());
                            return;
                        }
                        mView.success(1012,null,0);
                        // After the view callback, het_friend_invite_friend_success is posted on
                        // mRxManage with a null payload.
                        mRxManage.post("het_friend_invite_friend_success",null);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.e("inviteFriend e =" + throwable.getMessage());

                        // The error is cast to ApiException so its server code can be read. For
                        // code 100021007, the msg field is overwritten with the localized
                        // common_message_has_been_invited string before the message goes to the
                        // view with tag 1012.
                        ApiException apiException = (ApiException)throwable;
                        if (apiException.getCode() ==100021007){
                            apiException.msg = getActivity().getResources().getString(R.string.common_message_has_been_invited);
                        }
                        mView.Failed(1012,apiException.getMessage());
                    }
                })
        );

    }

    @Override
    public void addFriend(String friendId) {
        mRxManage.add(mModel.addFriend(friendId).
                subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult apiResult) {
                        if (apiResult.getCode() != 0) {
                            Logc.e("addFriend e =" + apiResult.getMsg());
                            mView.Failed(1008,apiResult.getMsg());
                            return;
                        }
                        mView.success(1008,null,0);
                        // Posted only on a code 0 result, after the view has been told, with a
                        // null payload.
                        mRxManage.post("het_friend_add_friend_success",null);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.e("addFriend e =" + throwable.getMessage());
                        ApiException apiException = (ApiException)throwable;
                        // Two server codes get localized text: 100022100 maps to
                        // common_message_not_add_yourself and 100021007 to
                        // common_message_has_been_invited. Any other code keeps the server
                        // message.
                        if (apiException.getCode() ==100022100){
                            apiException.msg = getActivity().getResources().getString(R.string.common_message_not_add_yourself);
                        } else if (apiException.getCode() ==100021007) {
                            apiException.msg = getActivity().getResources().getString(R.string.common_message_has_been_invited);
                        }
                        mView.Failed(1008, apiException.getMessage());
                    }
                })
        );

    }

    @Override
    public void deleteFriend(final String friendId, final int position) {
        mRxManage.add(mModel.deleteFriend(friendId).
                subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult apiResult) {
                        if (apiResult.getCode() != 0) {
                            Logc.e("deleteFriend e =" + apiResult.getMsg());
                            mView.Failed(1006,apiResult.getMsg());
                            return;
                        }
                        // Echoes the caller's position back under tag 1006 so the list page can
                        // drop that row.
                        mView.success(1006,null,position);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.e("deleteFriend e =" + throwable.getMessage());
                        // Errors keep the exception message unchanged, unlike in invite and add.
                        mView.Failed(1006, throwable.getMessage());
                    }
                })
        );
    }

}
