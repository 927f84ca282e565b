/*
 * Requests for the points mall: the user's points, goods details, reading, saving and deleting
 * delivery addresses, and exchanging points for goods. Every call is an HTTPS POST with a
 * timestamp and signature, merged by HetParamsMerge, and each decodes into its model class or a
 * TypeToken list.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.model.ExchangeResultModel;
import com.calsalio.sleep.dolphin.model.MallGoodsModel;
import com.calsalio.sleep.dolphin.model.UserAddressModel;
import com.calsalio.sleep.dolphin.model.UserPointModel;

import java.util.List;

import rx.Observable;

public class MallApi extends BaseModel {

    public Observable<UserPointModel> getUserPoint() {
        // Takes no arguments; the user is identified only by the access token.
        String path = "/app/it/zalrivia/userPoint/getUserPoint";
        return BaseApi.getInstance().post(path,
                new HetParamsMerge()
                        .setPath(path)
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), UserPointModel.class);
    }

    public Observable<MallGoodsModel> getGoodsDetail(String dayId) {
        String path = "/app/it/zalrivia/goods/getGoodsDetail";
        // The argument is sent as "id", and accessToken is explicitly false, so goods details are
        // fetched without the user's token.
        return BaseApi.getInstance().post(path,
                new HetParamsMerge()
                        .setPath(path)
                        .add("id", dayId)
                        .isHttps(true)
                        .accessToken(false)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), MallGoodsModel.class);
    }

    /**
     * The profile argument goes out under the "appoint" key; the reply decodes as a list of
     * addresses.
     */
    public Observable<List<UserAddressModel>> getUserAddress(String profile) {
        String path = "/app/it/zalrivia/consigneeInfo/getUserAddress";
        return BaseApi.getInstance().post(
                path,
                new HetParamsMerge()
                        .setPath(path)
                        .add("appoint", profile)
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(),
                new TypeToken<List<UserAddressModel>>() {
                }.getType()
        );
    }

    /**
     * Argument order matters: the first value (dayId) is sent as "addressId" and the second
     * (defId) as "goodsId".
     */
    public Observable<ExchangeResultModel> exchangeGoods(String dayId, String defId) {
        String path = "/app/it/zalrivia/userPoint/exchangeGoods";
        return BaseApi.getInstance().post(
                path,
                new HetParamsMerge()
                        .setPath(path)
                        .add("addressId", dayId)
                        .add("goodsId", defId)
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(),
                ExchangeResultModel.class
        );
    }

    public Observable<UserAddressModel> saveUserAddress(String id, String rec, String area, String addr, String phone) {
        // The id and all the address fields are passed through as given; the saved address comes
        // back decoded as a UserAddressModel.
        String path = "/app/it/zalrivia/consigneeInfo/saveUserAddress";
        return BaseApi.getInstance().post(
                path,
                new HetParamsMerge()
                        .setPath(path)
                        .add("id", id)
                        .add("receiver", rec)
                        .add("area", area)
                        .add("address", addr)
                        .add("phone", phone)
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(),
                UserAddressModel.class
        );
    }

    public Observable<Object> deleteUserAddress(String addressId) {
        String path = "/app/it/zalrivia/consigneeInfo/deleteUserAddress";
        // The reply is decoded as a plain Object, so callers can only tell success from failure.
        return BaseApi.getInstance().post(
                path,
                new HetParamsMerge()
                        .setPath(path)
                        .add("id", addressId)
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(),
                Object.class
        );
    }
}
