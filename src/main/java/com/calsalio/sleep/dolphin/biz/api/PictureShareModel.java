/*
 * Loads the templates for picture sharing and reports a completed share, both as GET requests
 * through BaseApi that yield Observables. share attaches the device WLAN MAC address read at call
 * time, while getPictureList turns the access-token option off.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.communitybase.WlanMacReader;
import com.calsalio.sleep.dolphin.model.ShareTemplateModel;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;

/**
 * 图片分享
 */
public class PictureShareModel extends BaseModel {
    /**
     * /app/it/zalrivia/operate/getPictureList
     * 获取图片列表
     */
    public Observable<List<ShareTemplateModel>> getPictureList(int sleepRegion) {
        HetParamsMerge merge = new HetParamsMerge()
                .setPath("/app/it/zalrivia/operate/getPictureList")
                .isHttps(true)
                .timeStamp(true)
                .accessToken(false);
        // sleepRegion is sent only when it is positive: 3 adds sleepRegion=3, while 0 or a
        // negative value leaves the parameter out entirely.
        if (sleepRegion > 0) {
            merge.add("sleepRegion", String.valueOf(sleepRegion));
        }
        Type type = new TypeToken<List<ShareTemplateModel>>() {
        }.getType();
        return BaseApi.getInstance().get("/app/it/zalrivia/operate/getPictureList", merge.getParams(), type);
    }

    /**
     * 分享
     */
    public Observable<String> share(int operateId,
                                    int shareType,
                                    int shareMethod) {
        // All three ints go through String.valueOf, and the MAC address is fetched anew on each
        // share call.
        HetParamsMerge merge = new HetParamsMerge()
                .setPath("/app/it/zalrivia/operate/share")
                .add("operateId", String.valueOf(operateId))
                .add("shareType", String.valueOf(shareType))
                .add("shareMethod", String.valueOf(shareMethod))
                .add("macAddress", WlanMacReader.getWlanMacAddress())
                .isHttps(true)
                .timeStamp(true)
                .accessToken(true);
        // Unlike getPictureList, the access-token option is on here, and the reply is read as a
        // plain String.
        return BaseApi.getInstance().get("/app/it/zalrivia/operate/share", merge.getParams(), String.class);
    }
}
