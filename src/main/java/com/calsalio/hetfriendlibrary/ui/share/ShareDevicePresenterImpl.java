/*
 * Runs each share-device request through the model and reports the outcome to the View. Every
 * method subscribes to a model Observable, keeps the subscription in mRxManage, and maps the
 * result. A nonzero code goes to Failed with the server message, code 0 goes to success, and a
 * thrown error goes to Failed with its message. Each request has its own code (1014 shared list,
 * 1018 unshared list, 1016 delete, 1020 invite), and the screens branch on these codes.
 */
package com.calsalio.hetfriendlibrary.ui.share;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;

import java.util.List;

import rx.functions.Action1;

public class ShareDevicePresenterImpl extends ShareDeviceConstract.ShareDevicePresenter {


    @Override
    public void onStart() {

    }

    @Override
    public void loadAuthDevices(final String friendId) {
        mRxManage.add(mModel.getAuthFriendDevice(friendId)
                .subscribe(new Action1<ApiResult<List<AuthDeviceBean>>>() {
                    @Override
                    public void call(ApiResult<List<AuthDeviceBean>> listApiResult) {
                        // Any nonzero code counts as a failure, and the data is not read.
                        if (listApiResult.getCode() != 0) {
                            mView.Failed(1014, listApiResult.getMsg());
                            return;
                        }
                        List<AuthDeviceBean> responseList = listApiResult.getData();
                        // No list row is involved, so id is -1.
                        mView.success(1014, responseList, -1);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // getMessage may return null, which then reaches the View as the message.
                        mView.Failed(1014, throwable.getMessage());
                    }
                }));

    }

    @Override
    public void loadNotAuthDevices(String friendId) {
        mRxManage.add(mModel.getNotAuthFriendDevice(friendId)
                .subscribe(new Action1<ApiResult<List<AuthDeviceBean>>>() {
                    @Override
                    public void call(ApiResult<List<AuthDeviceBean>> listApiResult) {
                        if (listApiResult.getCode() != 0) {
                            mView.Failed(1018, listApiResult.getMsg());
                            return;
                        }
                        List<AuthDeviceBean> responseList = listApiResult.getData();
                        mView.success(1018, responseList, -1);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.Failed(1018, throwable.getMessage());
                    }
                }));
    }

    @Override
    public void deleteAuthDevice(String deviceId, String userId, final int position) {
        mRxManage.add(mModel.deviceAuthDel(deviceId, userId)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult apiResult) {
                        if (apiResult.getCode() != 0) {
                            mView.Failed(1016, apiResult.getMsg());
                            return;
                        }
                        // The position comes back as id; for example, swiping row 3 gives
                        // success(1016, null, 3).
                        mView.success(1016, null, position);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.Failed(1016, throwable.getMessage());
                    }
                }));

    }


    @Override
    public void inviteDevices(String[] deviceIds, String account) {
        mRxManage.add(mModel.multiDeviceInvite(deviceIds, account).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                if (apiResult.getCode() != 0) {
                    mView.Failed(1020, apiResult.getMsg());
                    return;
                }
                // An invite success carries no data, because the invite screen only needs the
                // code.
                mView.success(1020, null, -1);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.Failed(1020, throwable.getMessage());
            }
        }));
    }
}
