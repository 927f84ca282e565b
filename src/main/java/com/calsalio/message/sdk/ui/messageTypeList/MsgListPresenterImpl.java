/*
 * Starts each message-list request through the model and routes the outcome back through one small
 * Action1 class per success or error path. Every subscription is handed to mRxManage.add. List,
 * delete, friend-agree and update outcomes reach the view as paired integer codes. Device-detail
 * outcomes are posted as an event, and mark-read outcomes are dropped. Row-level calls capture the
 * position at subscription time.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;

public class MsgListPresenterImpl extends MsgListContract.MsgListPresenter {


    @Override
    public void loadListByPage(String messageId, String messageType, String pageRows) {

        // Load and refresh hit the same getListByPage endpoint. Only the subscribed actions
        // differ, and they decide whether the view gets codes 1003/1004 or 1001/1002.
        mRxManage.add(mModel.getListByPage(messageId, messageType, pageRows)
                .subscribe(LoadListSuccessAction.create(this),
                        LoadListErrorAction.create(this)));
    }

    @Override
    public void refreshListByPage(String messageId, String messageType, String pageRows) {

        mRxManage.add(mModel.getListByPage(messageId, messageType, pageRows)
                .subscribe(RefreshListSuccessAction.create(this),
                        RefreshListErrorAction.create(this)));
    }

    /**
     * 获取设备详情
     *
     * @param deviceId 设备唯一标识
     */
    @Override
    public void loadDeviceDetail(String deviceId) {
        // Neither device-detail handler calls mView. Both post under one event name, so a
        // subscriber receives either a DeviceDetailBean or a String.
        mRxManage.add(mModel.getBydeviceId(deviceId).subscribe(DeviceDetailSuccessAction.create(this), DeviceDetailErrorAction.create(this)));
    }


    @Override
    public void deleteMessage(String messageId, int position) {
        // The progress text is read from the activity's resources at call time, so this needs a
        // non-null activity. The position travels only in the success action.
        mRxManage.add(mModel.delete(activity.getResources().getString(R.string.commin_msg_deleting), messageId).subscribe(DeleteMessageSuccessAction.create(this, position), DeleteMessageErrorAction.create(this)));
    }

    @Override
    public void agreeFriend(String friendId, int position) {
        mRxManage.add(mModel.agreeFriend(friendId).subscribe(AgreeFriendSuccessAction.create(this, position), AgreeFriendErrorAction.create(this)));
    }

    @Override
    public void markReaded(String messageId) {
        // Mark-read results and errors both go to the shared discard actions, so a failed
        // mark-read leaves the view unchanged.
        mRxManage.add((mModel.msgReaded(messageId)).subscribe(DiscardResultAction.getInstance(), DiscardErrorAction.getInstance()));
    }

    @Override
    public void updateMessage(String messageId, int position) {
        mRxManage.add(mModel.updateMsg(messageId).subscribe(UpdateMessageSuccessAction.create(this, position), UpdateMessageErrorAction.create(this)));
    }

    /**
     * Static entry points for the discard actions. They touch neither mView nor any presenter
     * state.
     */
    static void discardResult(ApiResult result) {
        ignoreResult(result);
    }

    static void discardError(Throwable throwable) {
        ignoreError(throwable);
    }

    private static void ignoreResult(ApiResult result) {
        if (result.getCode() != 0) {

        }
    }

    private static void ignoreError(Throwable e) {
    }

    /**
     * 处理远程拉取消息列表接口返回数据。通知view。
     */
    void handleLoadListResult(ApiResult result) {
        // A code of 0 counts as success: the data is cast to MessageListByPageBean and sent with
        // type 1003 and position 0. Any other code sends 1004 with the server message.
        if (result.getCode() == 0) {
            MessageListByPageBean messageListByPageBean = (MessageListByPageBean) result.getData();
            mView.success(1003, messageListByPageBean, 0);

        } else {
            mView.Failed(1004, result.getMsg());

        }
    }

    /**
     * 处理远程拉取消息列表接口返回异常，通知view。
     */
    void onLoadListError(Throwable throwable) {
        Logc.d("loadList e =" + throwable.getMessage());
        // A thrown error shares code 1004 with a non-zero server result. throwable.getMessage()
        // may be null.
        mView.Failed(1004, throwable.getMessage());
    }

    /**
     * 处理远程刷新消息列表接口返回数据。通知view。
     */
    void handleRefreshResult(ApiResult result) {
        // Follows the same rule as handleLoadListResult with codes 1001 and 1002, except that a
        // non-zero code is also logged here.
        if (result.getCode() == 0) {
            MessageListByPageBean messageListByPageBean = (MessageListByPageBean) result.getData();
            mView.success(1001, messageListByPageBean, 0);
        } else {
            Logc.d("refreshList e =" + result.getMsg());
            mView.Failed(1002, result.getMsg());
        }
    }

    /**
     * 处理远程刷新消息列表接口返回异常，通知view。
     */
    void onRefreshError(Throwable throwable) {
        Logc.d("refreshList e =" + throwable.getMessage());
        mView.Failed(1002, throwable.getMessage());
    }

    /**
     * 处理获取设备详情接口返回异常，通过事件发出错误信息。
     */
    void onDeviceDetailError(Throwable throwable) {
        Logc.d("getBydeviceId e =" + throwable.getMessage());
        // Posts the Throwable's message under the same event name used for success, so subscribers
        // get a String here.
        mRxManage.post("het_event_msg_get_device_detail", throwable.getMessage());
    }


    void onDeviceDetailResult(ApiResult result) {
        // With code 0 the payload is the cast DeviceDetailBean; otherwise it is result.getMsg().
        if (0 == result.getCode()) {
            DeviceDetailBean detail = (DeviceDetailBean) result.getData();
            mRxManage.post("het_event_msg_get_device_detail", detail);
        } else {
            mRxManage.post("het_event_msg_get_device_detail", result.getMsg());
        }

    }


    /**
     * 处理删除消息接口返回数据。通知view。
     */
    void onDeleteResult(int position, ApiResult result) {
        if (result.getCode() == 0) {
            // A successful delete carries no list data. For example, deleteMessage(id, 3) leads to
            // success(1005, null, 3).
            mView.success(1005, null, position);

        } else {
            mView.Failed(1006, result.getMsg());

        }
    }

    /**
     * 处理删除消息接口返回异常，通知view。
     */
    void onDeleteError(Throwable throwable) {
        Logc.d("deleteMessage e =" + throwable.getMessage());
        mView.Failed(1006, throwable.getMessage());
    }


    /**
     * 处理同意好友接口返回数据。通知view。
     */
    void onAgreeFriendResult(int position, ApiResult result) {
        if (result.getCode() == 0) {
            // Follows the delete pattern with codes 1007 and 1008.
            mView.success(1007, null, position);

        } else {
            mView.Failed(1008, result.getMsg());

        }
    }

    /**
     * 处理同意好友接口返回异常，通知view。
     */
    void onAgreeFriendError(Throwable throwable) {
        Logc.d("agreeFriend e =" + throwable.getMessage());
        mView.Failed(1008, throwable.getMessage());
    }

    /**
     * 处理更新消息接口返回数据。通知view。
     */
    void onUpdateMessageResult(int position, ApiResult result) {
        if (result.getCode() == 0) {
            // Follows the same pattern with codes 1009 and 1010, reporting the position captured
            // by updateMessage.
            mView.success(1009, null, position);

        } else {
            mView.Failed(1010, result.getMsg());

        }
    }

    /**
     * 处理更新消息接口返回异常，通知view。
     */
    void onUpdateMessageError(Throwable throwable) {
        Logc.d("updateMsg e =" + throwable.getMessage());
        mView.Failed(1010, throwable.getMessage());
    }


}
