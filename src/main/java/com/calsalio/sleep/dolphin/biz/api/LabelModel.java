/*
 * Fetches the label catalogue and the labels a user picked for a given time, and reports an
 * achievement share. Each result is returned as an Observable from the shared BaseApi instance.
 * Every method builds its own HetParamsMerge, and which options are switched on differs per
 * method, as noted on each.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.model.LabelBean;
import com.calsalio.sleep.dolphin.model.LocalLabelBean;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;

/**
 * 标签的model操作类 包含每日我的标签和标签选择
 */
public class LabelModel extends BaseModel {
    /**
     * 获取标签列表
     */
    public Observable<List<LabelBean>> getLabelList() {
        // This request fixes categoryId to the string 2 and sets no access-token option, unlike
        // the other two methods here.
        HetParamsMerge merge = new HetParamsMerge();
        merge.isHttps(true)
                .add("categoryId", "2")
        .setPath("/app/it/zalrivia/sleepLabel/getLabelList")
                .timeStamp(true)
                .sign(true);
        // The TypeToken carries the List of LabelBean element type, so the posted reply parses
        // into a typed list.
        Type type = new TypeToken<List<LabelBean>>() {}.getType();
        return BaseApi.getInstance().post("/app/it/zalrivia/sleepLabel/getLabelList", merge.getParams(), type);
    }

    /**
     * 获取用户选择的标签
     */
    public Observable<List<LocalLabelBean>> getUserLabel(String dataTime) {
        // Uses GET with the access-token and timestamp options but calls neither setPath nor sign.
        Type type = new TypeToken<List<LocalLabelBean>>() {}.getType();
        return BaseApi.getInstance().get("/app/it/zalrivia/operate/getUserLabel",
                new HetParamsMerge()
                        .accessToken(true)
                        .isHttps(true)
                        .add("dataTime", dataTime)
                        .timeStamp(true)
                        .getParams(),
                type);
    }

    /**
     * 成就分享接口
     */
    public Observable<String> getShare(String macAddress, int operateId, int shareType, int shareMethod) {
        // A TypeToken of String gives the same Type as String.class. The int arguments are
        // converted with + "", so an operateId of 5 is sent as "5".
        Type type = new TypeToken<String>() {}.getType();
        return BaseApi.getInstance().get("/app/it/zalrivia/operate/share",
                new HetParamsMerge()
                        .accessToken(true)
                        .setPath("/app/it/zalrivia/operate/share")
                        .add("macAddress", macAddress)
                        .add("operateId", operateId + "")
                        .add("shareType", shareType + "")
                        .add("shareMethod", shareMethod + "")
                        .isHttps(true)
                        .timeStamp(true)
                        .getParams(),
                type);
    }

}
