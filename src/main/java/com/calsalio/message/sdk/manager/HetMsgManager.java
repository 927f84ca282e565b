/*
 * Entry point for the host app: it opens one message by id and loads the list of message types.
 * openMessage fetches the detail through MessageDataSource and, on result code 0, starts the
 * caller's activity with the message web page stacked above it. An ApiException instead opens the
 * web page carrying the error text. loadMsgTypes forwards the type-list response or failure to an
 * IMsgCallback.
 */
package com.calsalio.message.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.message.sdk.ui.base.MsgWebViewActivity;
import com.calsalio.message.sdk.api.MessageDataSource;

import java.util.List;

import rx.functions.Action1;

/**
 * @desc 消息SDK管理类
 */
public class HetMsgManager {

    /**
     * Created on first use; getInstance double-checks under a class lock.
     */
    private static HetMsgManager instance;

    public static HetMsgManager getInstance() {
        if (instance == null) {
            synchronized (HetMsgManager.class) {
                if (instance == null) {
                    instance = new HetMsgManager();
                }
            }
        }
        return instance;
    }

    /**
     * 通过消息id打开消息
     */
    public void openMessage(final Context context, final String messageId, final Class<?> activityClz) {

        // Fails fast on an empty id, before any request is made.
        if (TextUtils.isEmpty(messageId)) {
            throw new IllegalArgumentException("messageId is null");
        }
        MessageDataSource.getInstance().getMsgDetail(messageId).subscribe(new Action1<ApiResult<MessageBean>>() {
            @Override
            public void call(ApiResult<MessageBean> result) {
                // Only code 0 counts as success; any other code, or a null result, opens nothing.
                if (result!=null && result.getCode()==0) {
                    MessageBean bean = result.getData();
                    // The business parameter is preferred as the page address, and the description
                    // is used when it is empty.
                    String msgUrl = bean.getBusinessParam();
                    if (TextUtils.isEmpty(msgUrl)){
                        msgUrl = bean.getDescription();
                    }
                    Intent msgIntent = new Intent(context,MsgWebViewActivity.class);
                    msgIntent.putExtra("title",bean.getTitle());
                    msgIntent.putExtra("url",msgUrl);
                    msgIntent.putExtra("title_flag",true);

                    //传入的页面在下，消息页面在上
                    Intent intent = new Intent(context, activityClz);
                    // NEW_TASK lets startActivities run from a non-activity context, and CLEAR_TOP
                    // removes anything above an existing instance of the caller's activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // startActivities stacks the intents in array order, so the message page ends
                    // on top and Back returns to activityClz.
                    context.startActivities(new Intent[]{intent,msgIntent});
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only an ApiException opens a page; any other failure is just logged.
                if (throwable instanceof ApiException){
                    String msg = throwable.getMessage();
                    Logc.error(msg);
                    Intent intent = new Intent(context,MsgWebViewActivity.class);
                    intent.putExtra("title","服务异常");
                    // The exception message goes in the url extra, the same slot that holds the
                    // page address on success.
                    intent.putExtra("url",msg);

                    //传入的页面在下，消息页面在上
                    Intent msgIntent = new Intent(context, activityClz);
                    msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The stacking is the same as on success: the caller's activity below and the
                    // error page on top.
                    context.startActivities(new Intent[]{msgIntent,intent});
                }else{
                    Logc.error("failed");
                }
            }
        });
    }

    /**
     * 加载消息类型
     */
    public void loadMsgTypes(final IMsgCallback<List<MessageTypeBean>> callback){
        // Every response reaches onSuccess whatever its code, so the callback has to check the
        // code itself.
        rx.Observable<ApiResult<List<MessageTypeBean>>> observable = MessageDataSource.getInstance().getMsgTypeList();

        observable.subscribe(new Action1<ApiResult<List<MessageTypeBean>>>() {
            @Override
            public void call(ApiResult<List<MessageTypeBean>> result) {
                callback.onSuccess(result.getData(),result.getCode());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failure reports -1 for both the code and the count, along with the throwable's
                // message.
                callback.onFailure(-1,throwable.getMessage(),-1);
            }
        });
    }

    public void release(){

    }

    /**
     * Callback contract for loadMsgTypes: on success the count argument carries the response code,
     * and on failure it is -1.
     */
    public interface IMsgCallback<T>{
        public void onSuccess(T object,int count);
        public void onFailure(int errCode,String msg,int count);
    }
}
