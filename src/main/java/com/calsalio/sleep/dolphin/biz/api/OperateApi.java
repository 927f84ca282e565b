/*
 * Sends banner, news, media list, listening state, listen record and share record requests through
 * an injected Api and delivers results to a BaseSubscriber. One shared instance holds the Api.
 * getInstance is the only place that field is set, so it must be called first, and each later call
 * replaces the field. Every method uses one path constant for both setPath and the post.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.Api;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.model.AudioVideoMainModel;
import com.calsalio.sleep.dolphin.model.BannerModel;
import com.calsalio.sleep.dolphin.model.NewsTotalModel;

import java.util.List;

public class OperateApi extends LabelModel {

    /**
     * volatile, so an instance written inside the synchronized block is seen by other threads
     * during the double-checked lookup.
     */
    private static volatile OperateApi instance;
    /**
     * Set only in getInstance and shared by every caller; it stays null until getInstance has run.
     */
    private Api api;

    public static OperateApi getInstance(Api api) {
        if (instance == null) {
            synchronized (OperateApi.class) {
                if (instance == null)
                    instance = new OperateApi();
            }
        }
        // Assigned on every call, not only on creation, so every holder of the instance uses the
        // Api passed in most recently.
        instance.api = api;
        return instance;
    }

    //Banner列表
    public void getBannerList(BaseSubscriber<List<BannerModel>> subscriber) {
        final String path = "/app/it/zalrivia/operate/getBannerList";

        api.post(path, new HetParamsMerge().setPath(path)
                .isHttps(true)
                .accessToken(false)
                .timeStamp(true)
                .sign(true)
                .getParams(), new TypeToken<List<BannerModel>>() {
        }.getType(), subscriber);
    }

    //新闻列表
    public void getNewsList(BaseSubscriber<NewsTotalModel> subscriber, int page, int rows) {
        final String path = "/app/it/zalrivia/operate/getNewsList";

        // This endpoint takes its paging as page and rows, not as pageIndex and pageRows like
        // getMediaList.
        api.post(path, new HetParamsMerge().setPath(path)
                .add("page", page + "")
                .add("rows", rows + "")
                .isHttps(true)
                .accessToken(false)
                .timeStamp(true)
                .sign(true)
                .getParams(), NewsTotalModel.class, subscriber);
    }

    public void getMediaList(BaseSubscriber<AudioVideoMainModel> subscriber, String mediaType, int pageIndex, int pageRows) {
        final String path = "/app/it/zalrivia/common/media/getMediaList";

        // status is always "1", and String.valueOf turns the paging ints into text, so 3 becomes
        // "3".
        api.post(path, new HetParamsMerge().setPath(path)
                .add("mediaType", mediaType)
                .add("status", "1")
                .add("pageIndex", String.valueOf(pageIndex))
                .add("pageRows", String.valueOf(pageRows))
                .isHttps(true)
                .accessToken(false)
                .timeStamp(true)
                .sign(true)
                .getParams(), new TypeToken<AudioVideoMainModel>() {
        }.getType(), subscriber);
    }

    public void isListenning(BaseSubscriber<String> subscriber, boolean isListenning, String imei) {
        final String path = "/app/it/zalrivia/common/media/isListenning";

        // String.valueOf on a boolean sends "true" or "false".
        api.post(path, new HetParamsMerge().setPath(path)
                .add("isListenning", String.valueOf(isListenning))
                .add("imei", imei)
                .isHttps(true)
                .accessToken(false)
                .timeStamp(true)
                .sign(true)
                .getParams(), String.class, subscriber);
    }

    /**
     * 添加到听的日记
     */
    public void addListenerRecord(BaseSubscriber<String> subscriber, String mediaJson) {
        final String path = "/app/it/zalrivia/common/media/add/listenerRecord";

        // mediaJson is posted as one text field exactly as the caller built it, with no check
        // here.
        api.post(path, new HetParamsMerge().setPath(path)
                .add("mediaJson", mediaJson)
                .isHttps(true)
                .accessToken(false)
                .timeStamp(true)
                .sign(true)
                .getParams(), String.class, subscriber);
    }

    /**
     * 分享记录
     */
    public void share(BaseSubscriber<String> subscriber, String macAddress, int operateId, int operaterShareTypeCode, int shareMethodId) {
        final String path = "/app/it/zalrivia/operate/share";

        // This is the only request in this class with accessToken(true). operaterShareTypeCode and
        // shareMethodId are sent under the keys shareType and shareMethod.
        api.post(path, new HetParamsMerge().setPath(path)
                .add("macAddress", macAddress)
                .add("operateId", operateId + "")
                .add("shareType", operaterShareTypeCode + "")
                .add("shareMethod", shareMethodId + "")
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)
                .sign(true)
                .getParams(), String.class, subscriber);
    }
}
