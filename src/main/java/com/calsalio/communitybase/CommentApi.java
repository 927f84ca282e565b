/*
 * Builds and sends comment-service requests. Each public method puts its non-empty arguments into
 * a TreeMap of string parameters and picks the expected result type with a Gson TypeToken. It
 * passes these, with an endpoint path, to buildFeedBuilder and attaches the resulting
 * NetworkFeedBuilder to a new AlternateFeedCommand. It then adds that command to the shared
 * CommandBatch and calls executeAll with the caller's callback. The two short query methods only
 * fix the page size at 10 and delegate to their paged versions, so the request logic lives in one
 * place per endpoint.
 */
package com.calsalio.communitybase;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.communitybase.bean.CommentData;
import com.calsalio.communitybase.bean.CommentListData;
import com.calsalio.communitybase.builder.NetworkFeedBuilder;
import com.calsalio.communitybase.command.AlternateFeedCommand;
import com.calsalio.communitybase.command.BaseCommand;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class CommentApi {

    /**
     * Shared by every method; each call adds exactly one command to it and then triggers
     * executeAll, so all requests from this object go through the same batch.
     */
    private CommandBatch requestManager;
    /**
     * 构造函数
     *
     * @param requestManager 命令管理器
     */
    public CommentApi(CommandBatch requestManager) {
        this.requestManager = requestManager;
    }


    /**
     * 发表评论
     * @param version 版本，默认2.7.0
     * @param commentType 评论类型 1 或 2
     * @param feedId  评论类型1：feedId
     * @param content 评论内容
     * @param productId 商品Id，类型 2：productId
     * @param starLevel 星级，类型 2：starLevel
     * @param allergy 过敏，类型 2：allergy
     * @param callback 回调
     */
    public void postComment(String version,
                            int commentType,
                            String feedId,
                            String content,
                            long productId,
                            int starLevel,
                            int allergy,
                            IFeedCallback<CommentData> callback ) {
        // A TreeMap keeps keys sorted, so parameters reach the builder in alphabetical order
        // (allergy, commentType, content, productId, starLevel, version) regardless of the order
        // of the put calls below.
        TreeMap<String, String> paramMap = new TreeMap<>();
        // A null or empty version falls back to "2.7.0", so the version key is always present for
        // this endpoint.
        if (!TextUtils.isEmpty(version)) {
            paramMap.put("version", version);
        }else{
            paramMap.put("version", "2.7.0");
        }
        paramMap.put("commentType",String.valueOf(commentType));
        // Type 1 sends feedId only when it is non-empty. Type 2 always sends productId, starLevel
        // and allergy as decimal strings, even when they are zero, e.g. productId 0 becomes "0".
        // Any other type sends just version, commentType and content.
        if (commentType == 1) {
            if (!TextUtils.isEmpty(feedId)) {
                paramMap.put("feedId",feedId);
            }
        } else if (commentType == 2) {
            paramMap.put("productId",String.valueOf(productId));
            paramMap.put("starLevel",String.valueOf(starLevel));
            paramMap.put("allergy",String.valueOf(allergy));
        }

        if (!TextUtils.isEmpty(content)) {
            paramMap.put("content",content);
        }

        final BaseCommand command = new AlternateFeedCommand();
        // The anonymous TypeToken subclass keeps the full generic type at runtime, which the
        // builder needs to know what to parse the response into.
        Type type = new TypeToken<CommentData>() {}.getType();
        command.setFeedBuilder(buildFeedBuilder("/app/it/comment/comment/postComment", type, paramMap));
        // The command must be added before executeAll so that this request is part of the batch
        // being executed; the same two-step order repeats in every method below.
        requestManager.add(command);
        requestManager.executeAll(callback);
    }

    /**
     * 评论数
     *
     * @param feedId feedId
     * @param callback 回调
     */
    public void getCommentNum( String feedId, IFeedCallback<List<CommentBean>> callback) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        // A missing feedId is left out of the map entirely rather than sent as an empty value.
        if (!TextUtils.isEmpty(feedId)) {
            paramMap.put("feedId",feedId);
        }
        final BaseCommand command = new AlternateFeedCommand();
        // Here the token matters most: a plain class literal could not express List<CommentBean>,
        // because the element type would be erased.
        Type type = new TypeToken<List<CommentBean>>() {}.getType();
        command.setFeedBuilder(buildFeedBuilder("/app/it/comment/comment/getCommentNum", type, paramMap));
        requestManager.add(command);
        requestManager.executeAll(callback);
    }

    /**
     * 点赞
     *
     * @param commentId 评论Id
     * @param callback 回调
     */
    public void likeComment( String commentId, IFeedCallback<CommentBean> callback) {
        // The commentId key is omitted when empty; likeComment and unlikeComment build identical
        // maps and differ only in endpoint path.
        TreeMap<String, String> paramMap = new TreeMap<>();
        if (!TextUtils.isEmpty(commentId)) {
            paramMap.put("commentId",commentId);
        }
        final BaseCommand command = new AlternateFeedCommand();
        Type type = new TypeToken<CommentBean>() {}.getType();
        command.setFeedBuilder(buildFeedBuilder("/app/it/comment/comment/likeComment", type, paramMap));
        requestManager.add(command);
        requestManager.executeAll(callback);
    }

    /**
     * 取消点赞
     *
     * @param commentId 评论Id
     * @param callback 回调
     */
    public void unlikeComment( String commentId, IFeedCallback<CommentBean> callback) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        if (!TextUtils.isEmpty(commentId)) {
            paramMap.put("commentId",commentId);
        }
        final BaseCommand command = new AlternateFeedCommand();
        Type type = new TypeToken<CommentBean>() {}.getType();
        command.setFeedBuilder(buildFeedBuilder("/app/it/comment/comment/unlikeComment", type, paramMap));
        requestManager.add(command);
        requestManager.executeAll(callback);
    }

    /**
     * 发布评论
     *
     * @param feedId feedId
     * @param content 评论内容
     * @param callback 回调
     */
    public void postFeedComment( String feedId, String content, IFeedCallback<CommentData> callback) {
        // Posts to the same endpoint as postComment but sends neither version nor commentType,
        // only content and feedId when each is non-empty.
        TreeMap<String, String> paramMap = new TreeMap<>();
        if (!TextUtils.isEmpty(content)) {
            paramMap.put("content",content);
        }

        if (!TextUtils.isEmpty(feedId)) {
            paramMap.put("feedId",feedId);
        }
        final BaseCommand command = new AlternateFeedCommand();
        Type type = new TypeToken<CommentData>() {}.getType();
        command.setFeedBuilder(buildFeedBuilder("/app/it/comment/comment/postComment", type, paramMap));
        requestManager.add(command);
        requestManager.executeAll(callback);
    }
    /**
     * 更新产品评论
     * @param commentId 评论id
     * @param content  评论内容
     * @param productId 商品Id
     * @param starLevel 星级
     * @param allergy 过敏
     * @param callback 回调
     */
    public void updateProductComment( String commentId, String content,long productId, int starLevel,int allergy, IFeedCallback<String> callback) {
        // commentId and content are optional, while productId, starLevel and allergy are always
        // sent. With starLevel 5 and allergy 0, the map holds "starLevel"="5" and "allergy"="0".
        // The response is parsed as a plain String.
        TreeMap<String, String> paramMap = new TreeMap<>();
        if (!TextUtils.isEmpty(commentId)) {
            paramMap.put("commentId",commentId);
        }
        if (!TextUtils.isEmpty(content)) {
            paramMap.put("content",content);
        }
        paramMap.put("productId",String.valueOf(productId));
        paramMap.put("starLevel",String.valueOf(starLevel));
        paramMap.put("allergy",String.valueOf(allergy));
        final BaseCommand command = new AlternateFeedCommand();
        Type type = new TypeToken<String>() {}.getType();
        command.setFeedBuilder(buildFeedBuilder("/app/it/comment/comment/updateProductComment", type, paramMap));
        requestManager.add(command);
        requestManager.executeAll(callback);
    }
    /**
     * 回复评论
     *
     * @param replyUserId 被回复人Id，仅在有 replyId 时发送
     * @param replyAppId 被回复人平台
     * @param parentId 父评论Id
     * @param feedId 评论定位Id
     * @param replyId 父回复Id
     * @param content 回复内容
     * @param callback 回调
     */
    public void replyComment( String replyUserId, String replyAppId, String parentId,String feedId,String replyId,String content, IFeedCallback<CommentData> callback) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        // replyUserId is gated on replyId, not on itself. With an empty replyId no replyUserId key
        // is sent; with a non-empty replyId it is put even when replyUserId itself is null or
        // empty.
        if (!TextUtils.isEmpty(replyId)) {
            paramMap.put("replyUserId",replyUserId);
        }
        if (!TextUtils.isEmpty(replyAppId)) {
            paramMap.put("replyAppId",replyAppId);
        }
        if (!TextUtils.isEmpty(parentId)) {
            paramMap.put("parentId",parentId);
        }
        if (!TextUtils.isEmpty(feedId)) {
            paramMap.put("feedId",feedId);
        }
        if (!TextUtils.isEmpty(replyId)) {
            paramMap.put("replyId",replyId);
        }
        if (!TextUtils.isEmpty(content)) {
            paramMap.put("content",content);
        }
        final BaseCommand command = new AlternateFeedCommand();
        Type type = new TypeToken<CommentData>() {}.getType();
        command.setFeedBuilder(buildFeedBuilder("/app/it/comment/comment/replyComment", type, paramMap));
        requestManager.add(command);
        requestManager.executeAll(callback);
    }

    /**
     * 删除评论（父或子）
     *
     * @param commentId 评论Id
     * @param callback 回调
     */
    public void deleteComment(String commentId, IFeedCallback<CommentData> callback) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        if (!TextUtils.isEmpty(commentId)) {
            paramMap.put("commentId",commentId);
        }
        final BaseCommand command = new AlternateFeedCommand();
        Type type = new TypeToken<CommentData>() {}.getType();
        command.setFeedBuilder(buildFeedBuilder("/app/it/comment/comment/deleteComment", type, paramMap));
        requestManager.add(command);
        requestManager.executeAll(callback);
    }

    /**
     * 举报评论
     *
     * @param commentId 评论主键
     * @param toUserId  被举报人Id
     * @param reportType 举报类型
     * @param reportReason 举报原因
     * @param toUserAppId 被举报人平台
     * @param callback 回调
     */
    public void reportComment( String commentId, String toUserId, int reportType, String reportReason, String toUserAppId, IFeedCallback<String> callback) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        // reportType is always sent as a decimal string; the four string fields are each added
        // only when non-empty.
        paramMap.put("reportType",String.valueOf(reportType));
        if (!TextUtils.isEmpty(commentId)) {
            paramMap.put("commentId",commentId);
        }
        if (!TextUtils.isEmpty(toUserId)) {
            paramMap.put("toUserId",toUserId);
        }
        if (!TextUtils.isEmpty(reportReason)) {
            paramMap.put("reportReason",reportReason);
        }
        if (!TextUtils.isEmpty(toUserAppId)) {
            paramMap.put("toUserAppId",toUserAppId);
        }
        final BaseCommand command = new AlternateFeedCommand();
        Type type = new TypeToken<String>() {}.getType();
        command.setFeedBuilder(buildFeedBuilder("/app/it/comment/comment/reportComment", type, paramMap));
        requestManager.add(command);
        requestManager.executeAll(callback);
    }
    /**
     * 查询评论，分页大小 10
     * @param direction 查询方向  新：1 旧：2
     * @param feedId feedId
     * @param queryTimeStamp 查询时间戳，第一次传空
     * @param callback 回调
     */
    public void queryCommentList( int direction, String feedId, String queryTimeStamp, IFeedCallback<CommentListData> callback) {
        // Fixes the page size at 10; everything else is handled by queryCommentListByPage.
        queryCommentListByPage(10, direction, feedId, queryTimeStamp, callback);
    }
    /**
     * 查询评论
     * @param pageSize 分页大小
     * @param direction 1 new 2 old
     * @param feedId feedId
     * @param queryTimeStamp   查询时间戳，第一次传空
     * @param callback 回调
     */
    public void queryCommentListByPage( int pageSize, int direction, String feedId, String queryTimeStamp, IFeedCallback<CommentListData> callback) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        // pageSize is passed through unchecked, so 0 or a negative value is sent as given.
        paramMap.put("pageSize",String.valueOf(pageSize));
        // Normalises direction: 2 stays 2, and any other value, including 0 or 3, is sent as 1.
        paramMap.put("direction",String.valueOf((direction == 2) ? direction : 1));
        if (!TextUtils.isEmpty(feedId)) {
            paramMap.put("feedId",feedId);
        }
        // An empty timestamp (the first page) leaves the key out; later pages pass the timestamp
        // from which to continue.
        if (!TextUtils.isEmpty(queryTimeStamp)) {
            paramMap.put("queryTimeStamp",queryTimeStamp);
        }
        final BaseCommand command = new AlternateFeedCommand();
        Type type = new TypeToken<CommentListData>() {}.getType();
        command.setFeedBuilder(buildFeedBuilder("/app/it/comment/comment/queryCommentListByPage", type, paramMap));
        requestManager.add(command);
        requestManager.executeAll(callback);
    }

    /**
     * 查询回复，分页大小 10
     * @param direction 查询方向  新：1 旧：2
     * @param feedId feedId
     * @param parentId 父评论Id
     * @param queryTimeStamp 查询时间戳，第一次传空
     * @param callback 回调
     */
    public void queryReplyComments( int direction, String feedId, String parentId, String queryTimeStamp, IFeedCallback<List<CommentBean>> callback) {
        // Same fixed page size of 10 as queryCommentList, delegating to the paged reply query.
        queryReplyCommentListByPage(10, direction, feedId, parentId, queryTimeStamp, callback);
    }

    /**
     * 查询回复
     * @param pageSize 回复分页大小
     * @param direction 查询方向  新：1 旧：2
     * @param feedId feedId
     * @param parentId 父评论Id
     * @param queryTimeStamp 查询时间戳，第一次传空
     * @param callback 回调
     */
    public void queryReplyCommentListByPage( int pageSize, int direction, String feedId, String parentId, String queryTimeStamp, IFeedCallback<List<CommentBean>> callback) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("pageSize",String.valueOf(pageSize));
        // Same direction rule as the comment list: only 2 is kept, everything else becomes 1.
        paramMap.put("direction",String.valueOf((direction == 2) ? direction : 1));
        if (!TextUtils.isEmpty(feedId)) {
            paramMap.put("feedId",feedId);
        }
        if (!TextUtils.isEmpty(parentId)) {
            paramMap.put("parentId",parentId);
        }
        if (!TextUtils.isEmpty(queryTimeStamp)) {
            paramMap.put("queryTimeStamp",queryTimeStamp);
        }
        final BaseCommand command = new AlternateFeedCommand();
        Type type = new TypeToken<List<CommentBean>>() {}.getType();
        command.setFeedBuilder(buildFeedBuilder("/app/it/comment/comment/queryReplyCommentListByPage", type, paramMap));
        requestManager.add(command);
        requestManager.executeAll(callback);
    }
    /**
     * Returns null only when type is null, which none of the callers here pass. An empty path
     * leaves the builder's path unset, and a null map skips adding parameters.
     */
    private NetworkFeedBuilder buildFeedBuilder(String path, Type type, TreeMap<String, String> paramMap) {
        if (type == null) {
            return null;
        }
        NetworkFeedBuilder feedBuilder = new NetworkFeedBuilder(type);
        if (!TextUtils.isEmpty(path)) {
            feedBuilder.setPath(path);
        }
        if (paramMap != null) {
            feedBuilder.addParams(paramMap);
        }
        return feedBuilder;
    }

}
