/*
 * Sends sign-in, points, egg banner, third-party binding, sleep plan and share setting requests.
 * Each is built with HetParamsMerge and sent through the shared BaseApi as an rx Observable, with
 * the setPath value repeated as the request path. Bean results use a Class, the binding list uses
 * a Gson TypeToken, and several calls return a raw String for the caller to parse. No state is
 * kept, so calls may come in any order.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.sleep.dolphin.model.EggModel;
import com.calsalio.sleep.dolphin.model.EggShareModel;
import com.calsalio.sleep.dolphin.model.SignModel;

import java.util.List;

import rx.Observable;

public class SignApi extends BaseModel {

    /**
     * 签到
     *
     * @param point
     * @return
     */
    public Observable<String> setUserSignin(String point) {

        // point is sent as given, with no check or conversion.
        HetParamsMerge mMergeParams = new HetParamsMerge()
                .setPath("/app/it/zalrivia/signin/setUserSignin")
                .accessToken(true)
                .isHttps(true)
                .timeStamp(true)
                .sign(true)
                .add("point", point);

        return BaseApi.getInstance().post("/app/it/zalrivia/signin/setUserSignin",
                mMergeParams.getParams(),
                String.class);
    }


    /**
     * 彩蛋广告
     *
     * @return
     */
    public Observable<EggModel> getDolphinBanner() {

        // Sent as a GET without accessToken, so this request carries no user token flag.
        HetParamsMerge mMergeParams = new HetParamsMerge()
                .setPath("/app/it/zalrivia/lucky/getDolphinBanner")
                .isHttps(true)
                .timeStamp(true)
                .sign(true);

        return BaseApi.getInstance().get("/app/it/zalrivia/lucky/getDolphinBanner",
                mMergeParams.getParams(),
                EggModel.class);
    }

    /**
     * 获取用户积分
     *
     * @return
     */
    public Observable<String> getUserPoints() {

        HetParamsMerge mMergeParams = new HetParamsMerge()
                .setPath("/app/it/zalrivia/point/getUserPoints")
                .isHttps(true)
                .timeStamp(true)
                .accessToken(true)
                .sign(true);

        // Returns the points as a raw String. IntegralMallApi.getUserPoint uses a different path
        // and parses into UserPointModel.
        return BaseApi.getInstance().post("/app/it/zalrivia/point/getUserPoints",
                mMergeParams.getParams(),
                String.class);
    }

    /**
     * 获取当天是否签到
     *
     * @return
     */
    public Observable<SignModel> getUserSignin() {

        HetParamsMerge mMergeParams = new HetParamsMerge()
                .setPath("/app/it/zalrivia/signin/getUserSignin")
                .accessToken(true)
                .isHttps(true)
                .timeStamp(true)
                .sign(true);

        return BaseApi.getInstance().post("/app/it/zalrivia/signin/getUserSignin", mMergeParams.getParams(), SignModel.class);
    }

    //判断是否有睡眠方案
    public Observable<String> isSleepPlan() {

        // Same path, flags and String result as DolphinSleepApi.isSleepPlan, so a change to that
        // endpoint means updating both copies.
        HetParamsMerge mMergeParams = new HetParamsMerge()
                .setPath("/app/it/zalrivia/dolphin/sleep/isSleepPlan")
                .accessToken(true)
                .isHttps(true)
                .timeStamp(true)
                .sign(true);

        return BaseApi.getInstance().post("/app/it/zalrivia/dolphin/sleep/isSleepPlan", mMergeParams.getParams(), String.class);
    }


    public Observable<List<AccountsBindedBean>> listThirdBind() {
        // Uses a /v1 path instead of the app paths used elsewhere in this class. The TypeToken
        // keeps the AccountsBindedBean element type for the list.
        HetParamsMerge params = new HetParamsMerge()
                .setPath("/v1/user/third/listBind")
                .accessToken(true)
                .isHttps(true)
                .timeStamp(true)
                .sign(true);
        return BaseApi.getInstance().post("/v1/user/third/listBind", params.getParams(), new TypeToken<List<AccountsBindedBean>>() {
        }.getType());
    }

    /**
     * 获取分享配置文件
     *
     * @return
     */
    public Observable<EggShareModel> getLuckyShareSettings(int infoId) {

        // Sent without accessToken. infoId + "" turns the int into text, so 7 becomes "7".
        HetParamsMerge mMergeParams = new HetParamsMerge()
                .setPath("/app/it/zalrivia/lucky/getLuckyShareSettings")
                .isHttps(true)
                .timeStamp(true)
                .sign(true)
                .add("infoId", infoId + "");

        return BaseApi.getInstance().post("/app/it/zalrivia/lucky/getLuckyShareSettings", mMergeParams.getParams(), EggShareModel.class);

    }
}
