/*
 * Static request helpers for the points mall goods and user points. Each method creates a new Api,
 * builds parameters for one endpoint with HetParamsMerge, and hands the parsed result to the
 * caller's BaseSubscriber instead of returning an Observable. The class holds no state, so calls
 * are independent. A local path constant feeds both setPath and post, so the two always match.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.Api;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.model.IntegralMallModel;
import com.calsalio.sleep.dolphin.model.MallGoodsModel;
import com.calsalio.sleep.dolphin.model.UserPointModel;

public class IntegralMallApi {

    /**
     * 积分商城商品列表
     *
     * @param subscriber
     */
    public static void getCommendGoods(BaseSubscriber<IntegralMallModel> subscriber) {
        final String path = "/app/it/zalrivia/goods/getCommendGoods";
        // Always asks for page 1 with 20 rows, and sets accessToken(false).
        new Api().post(path, new HetParamsMerge().setPath(path)
                .add("pageIndex", "1")
                .add("pageRows", "20")
                .isHttps(true)
                .accessToken(false)
                .timeStamp(true)
                .sign(true)
                .getParams(), IntegralMallModel.class, subscriber);
    }

    /**
     * 获取用户积分
     *
     * @param subscriber
     */
    public static void getUserPoint(BaseSubscriber<UserPointModel> subscriber) {
        final String path = "/app/it/zalrivia/userPoint/getUserPoint";
        // This is the only call in this class that sets accessToken(true).
        new Api().post(path, new HetParamsMerge().setPath(path)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)
                .sign(true)
                .getParams(), UserPointModel.class, subscriber);
    }

    /**
     * 获取商品列表
     *
     * @param subscriber
     * @param pageIndex
     * @param pageRows
     */
    public static void getGoodsList(BaseSubscriber<IntegralMallModel> subscriber, int pageIndex, int pageRows) {
        final String path = "/app/it/zalrivia/goods/getGoodsList";
        // pageIndex and pageRows are converted with + "", so 2 and 20 become "2" and "20".
        // canExchage is always "0" and is sent under exactly that key spelling.
        new Api().post(path, new HetParamsMerge().setPath(path)
                .add("pageIndex", pageIndex + "")
                .add("pageRows", pageRows + "")
                .add("canExchage", "0")
                .isHttps(true)
                .accessToken(false)
                .timeStamp(true)
                .sign(true)
                .getParams(), IntegralMallModel.class, subscriber);
    }

    /**
     * 根据商品ID获取商品详情
     *
     * @param subscriber
     * @param goodsId
     */
    public static void getGoodsDetail(BaseSubscriber<MallGoodsModel> subscriber, String goodsId) {
        final String path = "/app/it/zalrivia/goods/getGoodsDetail";
        // goodsId is sent unchanged under the key id.
        new Api().post(path, new HetParamsMerge().setPath(path)
                .add("id", goodsId)
                .isHttps(true)
                .accessToken(false)
                .timeStamp(true)
                .sign(true)
                .getParams(), MallGoodsModel.class, subscriber);
    }
}
