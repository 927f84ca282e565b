/*
 * Declares the friend feature's contract. Model returns Rx observables of ApiResult for each
 * server call, FriendPresenter turns those into View callbacks, and activities implement View.
 * Results reach the view through just two methods, tagged by an int code that says which request
 * finished.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.hetfriendlibrary.bean.UserBean;

import java.util.List;

import rx.Observable;

public interface FriendConstract {

	public interface Model extends BaseModel {
		/**
		 * 获取好友列表
		 */
		Observable<ApiResult<List<FriendBean>>> getFriendList();

		/**
		 * 查询用户，返回用户基本信息
		 * @param account 手机号或者邮箱
		 */
		Observable<ApiResult<UserBean>> getUserByAccount(String account);

		/**
		 * 邀请好友，返回空
		 * @param userName 手机号或者邮箱
		 */
		Observable<ApiResult> inviteFriend(String userName);

		/**
		 * 删除好友，以ID为标识，返回空
		 * @param friendId
		 */
		Observable<ApiResult> deleteFriend(String friendId);

		/**
		 * 添加好友，返回空
		 * @param friendId
		 */
		Observable<ApiResult> addFriend(String friendId);
	}

	interface View extends BaseView {
		/**
		 * The presenter in this package uses code 1004 for the list, 1006 for delete, 1008 for
		 * add, 1010 for lookup and 1012 for invite. Position only carries a value for deletes.
		 */
		public void success(int code, Object obj, int position);
		public void Failed(int code, String errorMsg);
	}

	public abstract class FriendPresenter extends BasePresenter<Model, View> {
		public abstract void loadFriendList();
		public abstract void loadUserByAccount(String account);
		public abstract void inviteFriend(String userName);
		public abstract void addFriend(String friendId);
		public abstract void deleteFriend(String friendId, int position);
	}

}
