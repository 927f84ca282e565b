/*
 * Sends community and notice message requests through one shared CommandBatch. Each request method
 * builds a sorted parameter map, a TypeToken for the response type and a GET NetworkFeedBuilder on
 * a fixed path. It wraps these in an AlternateFeedCommand, adds the command to the batch and at
 * once calls executeAll with the caller's callback. The alias methods near the end only forward to
 * these requests, and cancel calls revokeAll on the same batch.
 */
package com.calsalio.communitybase;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.communitybase.bean.CommunityMessageListBean;
import com.calsalio.communitybase.bean.CommunityMsgUnreadBean;
import com.calsalio.communitybase.builder.NetworkFeedBuilder;
import com.calsalio.communitybase.command.AlternateFeedCommand;
import com.calsalio.communitybase.command.BaseCommand;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class MessageProxy {

    /**
     * Shared by every request and by cancel; the caller supplies it and nothing here replaces it.
     */
    private CommandBatch client;

    public MessageProxy(CommandBatch client) {
        this.client = client;
    }

    /**
     * 获取社区消息列表
     *
     * @param messageId   开始加载消息ID
     * @param messageType 消息类型
     * @param pageRows    每页显示行数
     * @param callback    回调
     */
    public void getMessageListByPage(String messageId, String messageType, String pageRows, IFeedCallback<MessageListByPageBean> callback) {
        // The HetParamsMerge chain takes the three query values plus the https, signing,
        // access-token and timestamp flags, and getParams returns the result as a TreeMap.
        TreeMap<String, String> params = new HetParamsMerge()
                .add("messageId", messageId)
                .add("messageType", messageType)
                .add("pageRows", pageRows)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        // The anonymous TypeToken subclass keeps the generic type at runtime, so the exact
        // response type reaches NetworkFeedBuilder.
        Type type = new TypeToken<MessageListByPageBean>() {
        }.getType();
        BaseCommand baseCommand = new AlternateFeedCommand();
        NetworkFeedBuilder networkFeedBuilder = buildFeedBuilder("/v1/app/cms/message/getListByPage", type, params);
        networkFeedBuilder.setMethod("GET");
        baseCommand.setFeedBuilder(networkFeedBuilder);
        // The command joins the batch before executeAll runs. The callback goes to executeAll, not
        // to the command.
        client.add(baseCommand);
        client.executeAll(callback);
    }


    /**
     * 获取消息类型
     *
     * @param callback 回调
     */
    public void getMessageTypes(IFeedCallback<List<MessageTypeBean>> callback) {
        // Same flags as the paged request, but with no query values of its own.
        TreeMap<String, String> params = new HetParamsMerge()
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        // Captures List<MessageTypeBean> with its element type, which a plain class literal cannot
        // express.
        Type type = new TypeToken<List<MessageTypeBean>>() {
        }.getType();
        BaseCommand baseCommand = new AlternateFeedCommand();
        NetworkFeedBuilder networkFeedBuilder = buildFeedBuilder("/v1/app/cms/message/getMsgTypeList", type, params);
        networkFeedBuilder.setMethod("GET");
        baseCommand.setFeedBuilder(networkFeedBuilder);
        client.add(baseCommand);
        client.executeAll(callback);
    }


    /**
     * 获取评论动态
     *
     * @param callback 回调
     */
    public void getCommentDynamic(String type, int pageIndex, int pageRows, IFeedCallback<CommunityMessageListBean> callback) {
        // A plain TreeMap without the HetParamsMerge flags; keys stay sorted by name.
        TreeMap<String, String> params = new TreeMap();
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageRows", String.valueOf(pageRows));
        // An empty or null type is left out rather than sent empty. For example, type "" sends
        // only pageIndex and pageRows.
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        Type type1 = new TypeToken<CommunityMessageListBean>() {
        }.getType();
        BaseCommand baseCommand = new AlternateFeedCommand();
        NetworkFeedBuilder networkFeedBuilder = buildFeedBuilder("/app/it/comment/comment/getCommentDynamic", type1, params);
        networkFeedBuilder.setMethod("GET");
        baseCommand.setFeedBuilder(networkFeedBuilder);
        client.add(baseCommand);
        client.executeAll(callback);
    }


    /**
     * 获取评论动态未读数
     *
     * @param callback 回调
     */
    public void getUnreadCount(IFeedCallback<CommunityMsgUnreadBean> callback) {
        // No parameters are sent, but the empty map is still passed, so addParams is called.
        TreeMap<String, String> params = new TreeMap();
        Type type1 = new TypeToken<CommunityMsgUnreadBean>() {
        }.getType();
        BaseCommand baseCommand = new AlternateFeedCommand();
        NetworkFeedBuilder networkFeedBuilder = buildFeedBuilder("/app/it/comment/comment/getCommentDynamicUnReadCount", type1, params);
        networkFeedBuilder.setMethod("GET");
        baseCommand.setFeedBuilder(networkFeedBuilder);
        client.add(baseCommand);
        client.executeAll(callback);
    }



    private NetworkFeedBuilder buildFeedBuilder(String apiAction, Type requestClass,TreeMap<String, String> params) {
        if (requestClass == null) {
            return null;
        }
        NetworkFeedBuilder networkFeedBuilder = new NetworkFeedBuilder(requestClass);
        // Path and params are optional: an empty path or a null map leaves the builder as
        // constructed.
        if (!TextUtils.isEmpty(apiAction)) {
            networkFeedBuilder.setPath(apiAction);
        }
        if (params != null)
            networkFeedBuilder.addParams(params);
        return networkFeedBuilder;
    }

    /*
     * The same requests under the names the community message screens use.
     */
    public void getMessages(String type, int pageIndex, int pageRows, IFeedCallback<CommunityMessageListBean> callback) {
        // Forwards unchanged to the comment-dynamic request.
        getCommentDynamic(type, pageIndex, pageRows, callback);
    }

    public void getCommunityMessages(String messageType, int pageIndex, int pageRows, IFeedCallback<CommunityMessageListBean> callback) {
        // messageType goes to the same request as its type filter.
        getCommentDynamic(messageType, pageIndex, pageRows, callback);
    }

    public void getNoticeMessages(String lastMessageId, String messageType, String pageRows, IFeedCallback<MessageListByPageBean> callback) {
        // lastMessageId becomes the messageId parameter of the paged notice request.
        getMessageListByPage(lastMessageId, messageType, pageRows, callback);
    }

    public void cancel() {
        client.revokeAll();
    }
}
