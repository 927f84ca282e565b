/*
 * Ties the share-device screens, presenter and model together. Presenter methods call model
 * requests and report back to the View through success or Failed, tagged with an integer request
 * code.
 */
package com.calsalio.hetfriendlibrary.ui.share;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;

import java.util.List;

import rx.Observable;

/**
 * 分享设备相关的界面及数据请求
 */
public interface ShareDeviceConstract {

    interface View extends BaseView {

        void Failed(int requestCode, String msg);

        /**
         * id carries the swipe position for delete results and -1 for all other results.
         */
        void success(int requestCode, Object o, int id);
    }

    interface Model extends BaseModel {

        Observable<ApiResult<List<AuthDeviceBean>>> getAuthFriendDevice(String friendId);

        Observable<ApiResult<List<AuthDeviceBean>>> getNotAuthFriendDevice(String friendId);

        /**
         * The invite screen passes the friend id as account.
         */
        Observable<ApiResult> multiDeviceInvite(String[] deviceIds, String account);

        Observable<ApiResult> deviceAuthDel(String deviceId, String userId);

    }

    abstract class ShareDevicePresenter extends BasePresenter<Model, View> {
        public abstract void loadAuthDevices(String friendId);

        public abstract void loadNotAuthDevices(String friendId);

        public abstract void deleteAuthDevice(String deviceId, String userId, int swipePosition);


        public abstract void inviteDevices(String[] deviceIds, String account);
    }


}
