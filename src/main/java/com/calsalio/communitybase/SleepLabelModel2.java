/*
 * Article actions and the collected-article list as network calls. Each method builds its
 * parameters with HetParamsMerge, passes the same path to both setPath and post, and gets an
 * Observable of the reply parsed into the given type.
 */
package com.calsalio.communitybase;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.model.HomeRecommendReader;

import java.util.List;

import rx.Observable;

public class SleepLabelModel2 extends BaseModel {

    // 获取文章状态信息
    public Observable<ArticleStatusBean> fetchArticleStatus(int articleId) {
        String path = "/app/it/zalrivia/sleepLabel/getArticleStatus";
        // The id is sent as a string. The HTTPS, access token, timestamp and signature flags are
        // the same for every call except markArticleRead, which turns the access token off.
        return BaseApi.getInstance().post(path, new HetParamsMerge()
                .setPath(path)
                .add("articleId", articleId + "")
                .isHttps(true).accessToken(true).timeStamp(true).sign(true).getParams(), ArticleStatusBean.class);
    }

    // 收藏文章
    public Observable<String> collectArticle(int articleId) {
        String path = "/app/it/zalrivia/sleepLabel/setCollect";
        return BaseApi.getInstance().post(path, new HetParamsMerge()
                .setPath(path)
                .add("articleId", articleId + "")
                .isHttps(true).accessToken(true).timeStamp(true).sign(true).getParams(), String.class);
    }

    // 阅读文章
    public Observable<String> markArticleRead(int articleId) {
        String path = "/app/it/zalrivia/sleepLabel/setRead";
        return BaseApi.getInstance().post(path, new HetParamsMerge()
                .setPath(path)
                .add("articleId", articleId + "")
                .isHttps(true).accessToken(false).timeStamp(true).sign(true).getParams(), String.class);
    }

    // 点赞
    public Observable<String> voteArticle(int articleId) {
        String path = "/app/it/zalrivia/sleepLabel/setVote";
        return BaseApi.getInstance().post(path, new HetParamsMerge()
                .setPath(path)
                .add("articleId", articleId + "")
                .isHttps(true).accessToken(true).timeStamp(true).sign(true).getParams(), String.class);
    }

    // 已收藏文章列表
    public Observable<List<HomeRecommendReader>> fetchCollectList(int pageIndex, int pageRows) {
        String path = "/app/it/zalrivia/sleepLabel/getCollectList";
        // An anonymous TypeToken keeps the generic List<HomeRecommendReader> type at runtime so
        // the reply can be parsed into a typed list.
        return BaseApi.getInstance().post(path, new HetParamsMerge()
                .setPath(path)
                .add("pageIndex", pageIndex + "")
                .add("pageRows", pageRows + "")
                .isHttps(true).accessToken(true).timeStamp(true).sign(true).getParams(),
                new TypeToken<List<HomeRecommendReader>>() {
                }.getType());
    }
}
