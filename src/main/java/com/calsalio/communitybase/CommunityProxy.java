/*
 * Singleton facade that turns community requests into queued network commands. Most request
 * methods fill a TreeMap of parameters, skipping optional strings that are null or empty, then
 * have createFeedBuilder make a NetworkFeedBuilder from an endpoint path and a Gson TypeToken
 * naming the expected response type. The builder is wrapped in an AlternateFeedCommand, added to
 * the shared CommandBatch, and executeAll runs at once with the caller's IFeedCallback. The
 * comment, message and product helper APIs are built around that same CommandBatch, which reset
 * and revoke act on. Short overloads fill in a default page size and delegate to the full
 * versions.
 */
package com.calsalio.communitybase;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.communitybase.bean.AiChatMessageBean;
import com.calsalio.communitybase.bean.CategoryBean;
import com.calsalio.communitybase.bean.ChannelBean;
import com.calsalio.communitybase.bean.CollectBean;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.communitybase.bean.LabelBean;
import com.calsalio.communitybase.bean.PermissionBean;
import com.calsalio.communitybase.bean.TakePhotoActivityBean;
import com.calsalio.communitybase.bean.UserBean;
import com.calsalio.communitybase.bean.UserDynamicBean;
import com.calsalio.communitybase.bean.UserExtraBean;
import com.calsalio.communitybase.bean.UserInfoNewBean;
import com.calsalio.communitybase.builder.NetworkFeedBuilder;
import com.calsalio.communitybase.command.AlternateFeedCommand;
import com.calsalio.communitybase.command.BaseCommand;
import com.calsalio.communitybase.receiver.BaseReceiver;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class CommunityProxy {

    /**
     * Shared command queue: each request adds one command and then calls executeAll; the three
     * helper APIs below receive this same instance in the constructor.
     */
    private CommandBatch network;
    private CommentApi commentProxy;
    private MessageProxy messageProxy;
    private ProductApi productProxy;

    /**
     * Single instance, created lazily by getInstance and then returned on every later call.
     */
    private static CommunityProxy instance;

    /**
     * Private, so getInstance is the only way to create it; the network batch must exist before
     * the helpers, since each helper is given it.
     */
    private CommunityProxy() {
        this.network = new CommandBatch();
        commentProxy = new CommentApi(network);
        messageProxy = new MessageProxy(network);
        productProxy = new ProductApi(network);
    }

    /**
     * Double-checked creation: the outer null check skips the lock once the instance exists, and
     * the inner check under the class lock stops a second thread that passed the outer check from
     * making another instance.
     */
    public static CommunityProxy getInstance() {
        if(instance == null){
            synchronized(CommunityProxy.class){
                if (instance == null) {
                    instance = new CommunityProxy();
                }
            }
        }
        return instance;
    }

    public CommunityProxy setNetworkReceiver(BaseReceiver receiver){
        return this;
    }

    public CommunityProxy setNetworkRequestCommand(BaseCommand command){
        return this;
    }

    /**
     * 判断社区相关命令是否正在执行
     */
    public boolean isExecutingCommand() {
        return false;
    }

    /**
     * Runs a request built by the caller: path, parameters and response type all come from the
     * supplied builder instead of createFeedBuilder.
     */
    public <T> void getFeedData(NetworkFeedBuilder builder, final IFeedCallback<T> callback){
        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        feedCommand.setFeedBuilder(builder);
        network.add(feedCommand);
        network.executeAll(callback);
    }

    /**
     * Convenience overload with a page size of 10, delegating to the four-argument version.
     */
    public void getCollectFeedList(final int direction, final String queryTimeStamp, final IFeedCallback<List<CollectBean>> callback){
        getCollectFeedList(10, direction, queryTimeStamp, callback);
    }


    /**
     * Convenience overload with a page size of 10, delegating to the five-argument version.
     */
    public void getFeedList(final int direction, final String queryTimeStamp, final String lampBoardId,final IFeedCallback<List<FeedBean>> callback){
        getFeedList(10, direction, queryTimeStamp, lampBoardId, callback);
    }

    /**
     * Convenience overload with a page size of 10, delegating to the five-argument version.
     */
    public void getFeedListByCategory(final int direction, final String queryTimeStamp, final String categoryId, final IFeedCallback<List<FeedBean>> callback){
        getFeedListByCategory(10, direction, queryTimeStamp, categoryId, callback);
    }

    /**
     * Convenience overload with a page size of 10, delegating to the five-argument version.
     */
    public void getUserFeedList(final int direction, final String userId, final String queryTimeStamp, final IFeedCallback<List<FeedBean>> callback){
        getUserFeedList(10, direction, userId, queryTimeStamp, callback);
    }

    public void getFeedDetail(String feedId, final IFeedCallback<FeedBean> callback){

        TreeMap<String, String> params = new TreeMap<>();
        // A null or empty feedId leaves the map empty, so the request carries no feedId key at all
        // rather than a blank value.
        if(!TextUtils.isEmpty(feedId)){
            params.put("feedId", feedId);
        }

        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/post/feed/queryFeedDetails", new TypeToken<FeedBean>(){}.getType(), params);
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);

    }

    public void getChannelList(final IFeedCallback<List<ChannelBean>> callback){
        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        // Passes null params, so createFeedBuilder adds no parameters to this request.
        NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/post/channel/showChannels", new TypeToken<List<ChannelBean>>(){}.getType(), null);
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);

    }

    public void getUserInfo(String userId, final IFeedCallback<UserBean> callback){

        TreeMap<String, String> params = new TreeMap<>();
        if(!TextUtils.isEmpty(userId)){
            params.put("userId", userId);
        }

        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/post/feed/findUserInfoByUserId", new TypeToken<UserBean>(){}.getType(), params);
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);

    }

    public void getUserInfoNew(String userId, final IFeedCallback<UserInfoNewBean> callback){

        TreeMap<String, String> params = new TreeMap<>();
        if(!TextUtils.isEmpty(userId)){
            params.put("userId", userId);
        }

        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        // setMethod returns the builder, so it is chained here to make this request a GET;
        // requests that never call setMethod keep the builder's own default method.
        NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/user/user/getUserInfo", new TypeToken<UserInfoNewBean>(){}.getType(), params)
                .setMethod("GET");
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);

    }

    public void getCategoryListByLevel(String pid, final IFeedCallback<List<CategoryBean>> callback){

        TreeMap<String, String> params = new TreeMap<>();
        if(!TextUtils.isEmpty(pid)){
            // The value is sent under the key pId, not pid.
            params.put("pId", pid);
        }

        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/post/feed/showCategorys", new TypeToken<List<CategoryBean>>(){}.getType(), params);
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);

    }

    public void likeFeed(String userId, String feedId, final IFeedCallback<FeedBean> callback){

        // userId and feedId are each added only when non-empty; the TreeMap keeps keys sorted, so
        // feedId comes before userId whatever the insertion order. unlikeFeed, collectFeed and
        // uncollectFeed build the same map and differ only in endpoint path.
        TreeMap<String, String> params = new TreeMap<>();
        if(!TextUtils.isEmpty(userId)){
            params.put("userId", userId);
        }

        if(!TextUtils.isEmpty(feedId)){
            params.put("feedId", feedId);
        }


        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/post/like/likeFeed", new TypeToken<FeedBean>(){}.getType(), params);
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);

    }

    public void unlikeFeed(String userId, String feedId, final IFeedCallback<FeedBean> callback){

        TreeMap<String, String> params = new TreeMap<>();
        if(!TextUtils.isEmpty(userId)){
            params.put("userId", userId);
        }

        if(!TextUtils.isEmpty(feedId)){
            params.put("feedId", feedId);
        }

        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/post/like/unlikeFeed", new TypeToken<FeedBean>(){}.getType(), params);
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);

    }

    public void collectFeed(String userId, String feedId, final IFeedCallback<FeedBean> callback){

        TreeMap<String, String> params = new TreeMap<>();
        if(!TextUtils.isEmpty(userId)){
            params.put("userId", userId);
        }

        if(!TextUtils.isEmpty(feedId)){
            params.put("feedId", feedId);
        }

        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/post/collect/collectFeed", new TypeToken<FeedBean>(){}.getType(), params);
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);

    }

    public void uncollectFeed(String userId, String feedId, final IFeedCallback<FeedBean> callback){

        TreeMap<String, String> params = new TreeMap<>();
        if(!TextUtils.isEmpty(userId)){
            params.put("userId", userId);
        }

        if(!TextUtils.isEmpty(feedId)){
            params.put("feedId", feedId);
        }

        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/post/collect/uncollectFeed", new TypeToken<FeedBean>(){}.getType(), params);
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);

    }

    /**
     * Acts on the CommandBatch that the comment, message and product helpers also use, not only on
     * commands queued from this class.
     */
    public void reset(){
        network.resetAll();
    }

    public void revoke(){
        network.revokeAll();
    }



    /**
     * Returns the helper built in the constructor around the shared CommandBatch.
     */
    public CommentApi getCommentProxy() {
        return commentProxy;
    }

    public MessageProxy getMessageProxy() {
        return messageProxy;
    }

    public ProductApi getProductProxy() {
        return productProxy;
    }


    /**
     * 创建网络请求对象
     * @param moduleMethod 接口方法路径
     * @param type feed类型
     * @param params 参数集
     * @return NetworkFeedBuilder类
     */
    private NetworkFeedBuilder createFeedBuilder(String moduleMethod, Type type, TreeMap<String, String> params) {
        // With no response type the method returns null before creating a builder; every caller in
        // this class passes a TypeToken type, so it does not take this branch here.
        if(type == null){
            return null;
        }
        NetworkFeedBuilder feedBuilder = new NetworkFeedBuilder(type);
        // An empty path leaves the builder's path unset rather than setting a blank one.
        if(!TextUtils.isEmpty(moduleMethod)){
            feedBuilder.setPath(moduleMethod);
        }
        // null params adds nothing, while an empty map is passed on as is.
        if(params != null){
            feedBuilder.addParams(params);
        }
        return feedBuilder;
    }

    public void getUserDynamic(String userId, int pageIndex, int pageRows, int type, final IFeedCallback<UserDynamicBean> callback){
        TreeMap<String, String> params = new TreeMap<>();

        if(!TextUtils.isEmpty(userId)){
            params.put("userId", userId);
        }

        // These three are always sent, zero included; for example pageIndex 1, pageRows 20, type 0
        // become the strings "1", "20" and "0".
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageRows", String.valueOf(pageRows));
        params.put("type", String.valueOf(type));

        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/user/user/getUserDynamic", new TypeToken<UserDynamicBean>(){}.getType(), params);
        // Made a GET after the builder is created, the same effect as the chained setMethod calls
        // elsewhere.
        feedBuilder.setMethod("GET");
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);

    }

    public void deleteUserDynamic(int dynamicType, String dynamicId, final IFeedCallback<String> callback){
        TreeMap<String, String> params = new TreeMap<>();
        // dynamicType is always sent, while dynamicId is skipped when empty; the response is
        // deserialized as a plain String.
        params.put("dynamicType", String.valueOf(dynamicType));
        if(!TextUtils.isEmpty(dynamicId)){
            params.put("dynamicId", dynamicId);
        }

        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/user/user/deleteUserDynamic", new TypeToken<String>(){}.getType(), params);
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);
    }


    public void getActivityPartakeInfo(String appId, final IFeedCallback<TakePhotoActivityBean> callback){
        TreeMap<String, String> params = new TreeMap<String, String>();

        if(!TextUtils.isEmpty(appId)){
            params.put("appId", appId);
        }

        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/chairdressing/activityReward/getActivityPartakeInfo", new TypeToken<TakePhotoActivityBean>(){}.getType(), params);
        // Sent as GET with appId as the only optional parameter.
        feedBuilder.setMethod("GET");
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);
    }

    public void getUserPermission(final IFeedCallback<PermissionBean> callback){
        // An empty map rather than null, so createFeedBuilder still calls addParams, just with no
        // entries.
        TreeMap<String, String> params = new TreeMap<String, String>();

        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/user/userExtra/getUserPermission", new TypeToken<PermissionBean>(){}.getType(), params);
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);
    }

    public void queryLabels(final IFeedCallback<List<LabelBean>> callback){
        TreeMap<String, String> params = new TreeMap<String, String>();

        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/user/userLabel/queryLabels", new TypeToken<List<LabelBean>>(){}.getType(), params);
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);
    }

    public void saveUserLabels(String labelids, final IFeedCallback<String> callback){
        TreeMap<String, String> params = new TreeMap<String, String>();
        // Only null is skipped here, so an empty labelids string is still added under labelIds,
        // unlike the TextUtils.isEmpty checks used elsewhere.
        if(labelids != null){
            params.put("labelIds", labelids);
        }

        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/user/userExtra/saveUserLabels", new TypeToken<String>(){}.getType(), params);
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);
    }

    public void getUserLabels(final IFeedCallback<List<UserExtraBean>> callback){
        TreeMap<String, String> params = new TreeMap<String, String>();

        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/user/userExtra/getUserLabels", new TypeToken<List<UserExtraBean>>(){}.getType(), params)
                .setMethod("GET");
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);

    }

    public void queryFeedsInTagIds(String taqID, final String queryTimeStamp, final String tgId, final IFeedCallback<List<FeedBean>> callback){
        // Default page size is 5 here, not the 10 used by the other list overloads.
        queryFeedsInTagIds(taqID, 5, queryTimeStamp, tgId, callback);
    }


    public void sendMsg( String message,int type, int sTvpe, String unique, final IFeedCallback<List<AiChatMessageBean>> callback){
        TreeMap<String, String> params = new TreeMap<>();

        if(!TextUtils.isEmpty(message)){
            params.put("msgContent", message);
        }
        // A type or sTvpe of 0 is treated as unset and leaves msgType or msgSubType out of the
        // request; any non-zero value, negatives included, is sent as its decimal string.
        if(type!=0){
            params.put("msgType", String.valueOf(type));
        }
        if(sTvpe!=0){
            params.put("msgSubType", String.valueOf(sTvpe));
        }
        if(!TextUtils.isEmpty(unique)){
            // unique is sent under the key version.
            params.put("version", unique);
        }

            AlternateFeedCommand feedCommand = new AlternateFeedCommand();
            NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/chairdressing/robot/sendMsg", new TypeToken<List<AiChatMessageBean>>(){}.getType(), params);
            feedCommand.setFeedBuilder(feedBuilder);
            network.add(feedCommand);
            network.executeAll(callback);

    }

    /**
     * taqID is sent as feedId and tgId as tagIds; pageSize is always sent, while the other values
     * are added only when non-empty.
     */
    public void queryFeedsInTagIds(String taqID, int pageSize, final String queryTimeStamp, final String tgId, final IFeedCallback<List<FeedBean>> callback){
        TreeMap<String, String> queryFeed = new TreeMap<>();

        if(!TextUtils.isEmpty(taqID)){
            queryFeed.put("feedId", taqID);
        }

        queryFeed.put("pageSize", String.valueOf(pageSize));

        if(!TextUtils.isEmpty(queryTimeStamp)){
            queryFeed.put("queryTimeStamp", queryTimeStamp);
        }

        if(!TextUtils.isEmpty(tgId)){
            queryFeed.put("tagIds", tgId);
        }

        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        NetworkFeedBuilder feedBuilder = createFeedBuilder("app/it/post/feed/queryFeedsInTagIds", new TypeToken<List<FeedBean>>(){}.getType(), queryFeed);
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);
    }






    public void getCollectFeedList(final int pageSize, final int direction, final String queryTimeStamp, final IFeedCallback<List<CollectBean>> callback){

        TreeMap<String, String> params = new TreeMap<>();
        params.put("pageSize", String.valueOf(pageSize));

        // Any direction other than 2 is sent as 1: 2 gives "2", while 0, 1, 3 or -1 all give "1".
        // The same rule is used by each paged list method below.
        params.put("direction", String.valueOf(direction == 2 ? direction : 1));

        if(!TextUtils.isEmpty(queryTimeStamp)){
            params.put("queryTimeStamp", queryTimeStamp);
        }

        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/post/collect/queryCollectFeedPage", new TypeToken<List<CollectBean>>(){}.getType(), params);
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);

    }

    /**
     * lampBoardId is sent as channelId. With pageSize 10, direction 2, a timestamp and a channel,
     * the sorted map holds channelId, direction "2", pageSize "10" and queryTimeStamp in that key
     * order.
     */
    public void getFeedList(final int pageSize, final int direction, final String queryTimeStamp,final String lampBoardId,final IFeedCallback<List<FeedBean>> callback){

        TreeMap<String, String> params = new TreeMap<>();
        params.put("pageSize", String.valueOf(pageSize));

        params.put("direction", String.valueOf(direction == 2 ? direction : 1));

        if(!TextUtils.isEmpty(queryTimeStamp)){
            params.put("queryTimeStamp", queryTimeStamp);
        }

        if(!TextUtils.isEmpty(lampBoardId)){
            params.put("channelId", lampBoardId);
        }

        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/post/feed/queryFeedsInChannelByPage", new TypeToken<List<FeedBean>>(){}.getType(), params);
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);

    }


    public void getFeedListByCategory(final int pageSize, final int direction, final String queryTimeStamp, final String categoryId, final IFeedCallback<List<FeedBean>> callback){

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("pageSize", String.valueOf(pageSize));

        params.put("direction", String.valueOf(direction == 2 ? direction : 1));

        if(!TextUtils.isEmpty(queryTimeStamp)){
            params.put("queryTimeStamp", queryTimeStamp);
        }

        // categoryId is added only when non-empty, so an empty one requests the page without a
        // category filter key.
        if(!TextUtils.isEmpty(categoryId)){
            params.put("categoryId", categoryId);
        }

        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/post/feed/showFeedPageByCategory", new TypeToken<List<FeedBean>>(){}.getType(), params);
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);

    }

    public void getUserFeedList(final int pageSize, final int direction,  final String userId, final String queryTimeStamp, final IFeedCallback<List<FeedBean>> callback){

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("pageSize", String.valueOf(pageSize));

        params.put("direction", String.valueOf(direction == 2 ? direction : 1));

        // A null or empty userId leaves the userId key out of the request entirely.
        if(!TextUtils.isEmpty(userId)){
            params.put("userId", userId);
        }

        if(!TextUtils.isEmpty(queryTimeStamp)){
            params.put("queryTimeStamp", queryTimeStamp);
        }

        AlternateFeedCommand feedCommand = new AlternateFeedCommand();
        NetworkFeedBuilder feedBuilder = createFeedBuilder("/app/it/post/feed/queryUserFeedsByPage", new TypeToken<List<FeedBean>>(){}.getType(), params);
        feedCommand.setFeedBuilder(feedBuilder);
        network.add(feedCommand);
        network.executeAll(callback);

    }


}
