/*
 * Builds each friend request for the inherited FriendApi api. Parameters are assembled with
 * HetParamsMerge, and the same path string goes both to the API method and to setPath. The
 * observable is composed with RxSchedulers.apply_io_main and returned for the presenter to
 * subscribe to. All calls except the list request also register a progress message for their path.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.api.FriendApi;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.hetfriendlibrary.bean.UserBean;

import java.util.List;

import rx.Observable;

public class FriendModelImpl extends BaseRetrofit<FriendApi> implements FriendConstract.Model {

    /**
     * 获取好友列表
     */
    @Override
    public Observable<ApiResult<List<FriendBean>>> getFriendList() {
        // Unlike the other four requests, the list call is built with sign(false) and registers no
        // progress message. listType is fixed at "2" for every call.
        return api.getFriendList("/v1/friend/list",new HetParamsMerge().add("listType","2").setPath("/v1/friend/list").isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<List<FriendBean>>>apply_io_main());
    }

    /**
     * 查询用户，返回用户基本信息
     * @param account 手机号或者邮箱
     */
    @Override
    public Observable<ApiResult<UserBean>> getUserByAccount(String account){
        // Registers progress for this path through setProgressMessage, using the inherited
        // activity field. Of the calls here, only deleteFriend supplies text for it.
        setProgressMessage(activity,"","/v1/user/getUserByAccount");
        return api.getUserByAccount("/v1/user/getUserByAccount",new HetParamsMerge().add("account",account).setPath("/v1/user/getUserByAccount").isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<UserBean>>apply_io_main());

    }

    /**
     * 邀请好友，返回空
     * @param userName 手机号或者邮箱
     */
    @Override
    public Observable<ApiResult> inviteFriend(String userName){
        setProgressMessage(activity,"","/v1/friend/invite");
        return api.inviteFriend("/v1/friend/invite",new HetParamsMerge().add("account",userName).setPath("/v1/friend/invite").isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult>apply_io_main());

    }

    /**
     * 删除好友，以ID为标识，返回空
     * @param friendId
     */
    @Override
    public Observable<ApiResult> deleteFriend(String friendId){
        // Reads the deleting text from the activity's resources, so activity must already be set
        // when this is called.
        setProgressMessage(activity,activity.getResources().getString(R.string.common_friend_deleting),"/v1/friend/delete");
        return api.deleteFriend("/v1/friend/delete",new HetParamsMerge().add("friendId",friendId).setPath("/v1/friend/delete").isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult>apply_io_main());

    }

    /**
     * 添加好友，返回空
     * @param friendId
     */
    @Override
    public Observable<ApiResult> addFriend(String friendId){
        setProgressMessage(activity,"","/v1/friend/add");
        return api.addFriend("/v1/friend/add",new HetParamsMerge().add("friendId",friendId).setPath("/v1/friend/add").isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult>apply_io_main());
    }

}
