/*
 * Presenter for a points-exchange screen: it sends requests through the MallApi model (mModel) and
 * reports each outcome to the View callbacks. It also does some local parsing of a region list.
 * The exchange flow chains a goods lookup, a stock check, a user point lookup, a point check and
 * then the exchange call, stopping early with a tip dialog when a check fails. goodsPoint is
 * shared between the two filters of that chain and is reset at the start of each exchange. Address
 * save, load and delete are single requests registered through addSubscription. readJsonFromRaw
 * loads a raw resource as JSON, and parseCityList walks it, pushing provinces, cities and areas to
 * the view.
 */
package com.calsalio.sleep.dolphin.biz.presenter;

import android.content.Context;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.http.subscriber.ProgressSubsriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.MallApi;
import com.calsalio.sleep.dolphin.model.ExchangeParam;
import com.calsalio.sleep.dolphin.model.ExchangeResultModel;
import com.calsalio.sleep.dolphin.model.MallGoodsModel;
import com.calsalio.sleep.dolphin.model.UserAddressModel;
import com.calsalio.sleep.dolphin.model.UserPointModel;
import com.calsalio.sleep.dolphin.view.activity.ExchangeActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

public class ExchangePresenter extends BasePresenter<MallApi, ExchangePresenter.View> {

    /**
     * Point cost of the goods, set by the stock filter in exchange and read by the point filter
     * later in the same chain.
     */
    private int goodsPoint;

    public void saveUserAddress(final ExchangeParam param){
        String id="";
        // An address id of 0 or below is sent as an empty string, so id 12 is sent as "12" while 0
        // goes as "".
        if(param.getAddressId()>0) id=String.valueOf(param.getAddressId());

        // Fields go to the model in the order id, receiver, area, address, phone, and the progress
        // subscriber forwards either result to the view.
        addSubscription(mModel.saveUserAddress(id, param.getReceiver(), param.getArea(), param.getAddress(), param.getPhone())
                .subscribe(new ProgressSubsriber<UserAddressModel>(activity) {
                    @Override
                    public void success(UserAddressModel model) {
                        mView.saveUserAddrSuccess(model);
                    }

                    @Override
                    public void failure(Throwable throwable) {
                        mView.saveUserAddrFailure(throwable);
                    }
                }));
    }

    public void exchange(final ExchangeParam param){
        // A null param starts no request and shows the LOAD_FAIL tip, with 0 passed as the
        // resource id.
        if(param==null){
            mView.showTipLayout(ExchangeActivity.DialogType.LOAD_FAIL.ordinal(),0);
            return;
        }
        // Reset so a cost left by an earlier exchange cannot reach this call's point check.
        goodsPoint=0;
        addSubscription(mModel.getGoodsDetail(param.getGoodsId())
                .filter(new Func1<MallGoodsModel,Boolean>(){
                    @Override
                    public Boolean call(MallGoodsModel goodsModel){
                        // A null goods model counts as zero stock. Stock of 0 or less drops the
                        // item here with the no-stock tip, so no point lookup or exchange request
                        // follows.
                        int count=0;
                        if(goodsModel!=null) {
                            count=goodsModel.getStore();
                            goodsPoint=goodsModel.getPoint();
                        }
                        if(count>0) return true;
                        mView.showTipLayout(ExchangeActivity.DialogType.ONLY_SURE.ordinal(),R.string.dp_tip_goods_nostore);
                        return false;
                    }

                })
                .flatMap(new Func1<MallGoodsModel, Observable<UserPointModel>>() {

                    @Override
                    public Observable<UserPointModel> call(MallGoodsModel goodsModel) {
                        // The goods model itself is not passed on; confirming stock only unlocks
                        // the point lookup.
                        return mModel.getUserPoint();
                    }
                })
                .filter(new Func1<UserPointModel,Boolean>(){
                    @Override
                    public Boolean call(UserPointModel pointModel){
                        int count=0;
                        if(pointModel!=null) {
                            count=pointModel.getPoint();
                        }
                        // Passes only for a positive balance at least the goods cost. For example,
                        // balance 500 and cost 300 passes, balance 200 and cost 300 shows the
                        // no-point tip, and balance 0 fails even when the cost is 0.
                        if(count>0&&count>=goodsPoint) return true;
                        mView.showTipLayout(ExchangeActivity.DialogType.ONLY_SURE.ordinal(),R.string.dp_tip_goods_nopoint);
                        return false;
                    }

                })
                .flatMap(new Func1<UserPointModel, Observable<ExchangeResultModel>>() {
                    @Override
                    public Observable<ExchangeResultModel> call(UserPointModel model) {
                        // The address id is sent as its decimal string whatever its sign, unlike
                        // saveUserAddress, so 0 is sent here as "0".
                        return mModel.exchangeGoods(String.valueOf(param.getAddressId()), param.getGoodsId());
                    }
                })
                .subscribe(new ProgressSubsriber<ExchangeResultModel>(activity) {
                    @Override
                    public void success(ExchangeResultModel model) {
                        onCompleted();
                        mView.exchangeSuccess(model);
                    }

                    @Override
                    public void failure(Throwable throwable) {
                        // On failure the view gets the LOAD_FAIL tip first and then the throwable
                        // through exchangeFailure.
                        onCompleted();
                        mView.showTipLayout(ExchangeActivity.DialogType.LOAD_FAIL.ordinal(),0);
                        mView.exchangeFailure(throwable);
                    }
                }));
    }

    public void getUserAddress(String id){
        addSubscription(mModel.getUserAddress(id)
                .subscribe(new ProgressSubsriber<List<UserAddressModel>>(activity) {
                    @Override
                    public void success(List<UserAddressModel> list) {
                         mView.getUserAddrSuccess(list);
                    }

                    @Override
                    public void failure(Throwable throwable) {
                        mView.getUserAddrFailure(throwable);
                    }
                }));
    }

    /**
     * Uses a plain BaseSubscriber and only logs the outcome, so the view gets no callback for a
     * delete.
     */
    public void deleteUserAddress(String id){
        addSubscription(mModel.deleteUserAddress(id)
                .subscribe(new BaseSubscriber<Object>(activity) {
                    @Override
                    public void failure(Throwable throwable) {
                        Logc.log("deleteUserAddress failure throwable = "+throwable.getMessage());
                    }

                    @Override
                    public void success(Object o) {
                        Logc.log("deleteUserAddress success o = "+o);
                    }
                }));
    }

    /**
     * Reads a raw resource line by line as UTF-8, joins the lines with CRLF and parses the whole
     * text as one JSON object. Returns null when the resource is empty, cannot be read or is not
     * valid JSON, and logs the error in the last two cases.
     */
    public JSONObject readJsonFromRaw(Context context,int resId){
        StringBuilder sb=new StringBuilder("");
        Charset UTF8= Charset.forName("UTF-8");
        String json=null;
        InputStream inputStream=null;
        JSONObject object=null;
        BufferedReader reader=null;
        try{
            inputStream=context.getResources().openRawResource(resId);
            reader=new BufferedReader(new InputStreamReader(inputStream, UTF8));
            String line=null;
            while((line=reader.readLine())!=null){
                // The separator is added only once the builder holds text, so there is no leading
                // CRLF. A blank first line leaves the builder empty, so no separator goes before
                // the second line.
                if(!sb.toString().equals("")) sb.append("\r\n");
                sb.append(line);
            }
            if(sb.length()>0){
                json=sb.toString();
                object=new JSONObject(json);
            }
            // The finally block closes the reader and the stream again on every path, including
            // after an exception.
            reader.close();
        }catch(IOException e){
            Logc.log(e.toString());
        }catch(JSONException e){
            Logc.log(e.toString());
        }finally{
            if(reader!=null){
                try{
                    reader.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
            if(inputStream!=null){
                try{
                    inputStream.close();
                }catch(IOException e){
                    Logc.log(e.toString());
                }
            }
        }
        return object;
    }

    /**
     * Expects {"citylist":[{"p":province,"c":[{"n":city,"a":[{"s":area}]}]}]}. For each province
     * it calls setProvince, then setArea for each city that has an "a" array, then setCity with
     * all of that province's city names. A province without "c" is skipped after setProvince and
     * gets no setCity. A city without "a" is still listed but gets no setArea. Any other JSON
     * error ends the whole parse and keeps the view calls already made.
     */
    public void parseCityList(JSONObject object){
        try{
            JSONArray provinces=object.getJSONArray("citylist");
            JSONObject province=null;
            for(int i=0;i<provinces.length();i++){
                province=provinces.getJSONObject(i);
                String provinceName=province.getString("p");;
                mView.setProvince(provinceName);
                JSONArray cities=null;
                try{
                    cities=province.getJSONArray("c");
                }catch(Exception e){
                    Logc.log(e.toString());
                    continue;
                }
                List<String> cityList=new ArrayList<String>();
                for(int i1=0;i1<cities.length();i1++){
                    JSONObject city=cities.getJSONObject(i1);
                    String cityName=city.getString("n");
                    cityList.add(cityName);
                    JSONArray areas=null;
                    try{
                        areas=city.getJSONArray("a");
                    }catch(Exception e){
                        continue;
                    }
                    List<String> areaList=new ArrayList<String>();
                    for(int i2=0;i2<areas.length();i2++){
                        JSONObject area=areas.getJSONObject(i2);
                        String areaName=area.getString("s");
                        areaList.add(areaName);
                    }
                    mView.setArea(cityName,areaList);
                }

                mView.setCity(provinceName,cityList);
            }
        }catch(JSONException e){
            Logc.log(e.toString());
        }
    }
    @Override
    public void onCreate() {

    }

    /**
     * showTipLayout takes a DialogType ordinal from ExchangeActivity and a string resource id; the
     * presenter passes 0 as the id when there is no text.
     */
    public  interface View extends BaseView {
        void saveUserAddrSuccess(UserAddressModel userAddressModel);
        void saveUserAddrFailure(Throwable throwable);
        void getUserAddrSuccess(List<UserAddressModel> list);
        void getUserAddrFailure(Throwable throwable);
        void exchangeSuccess(ExchangeResultModel model);
        void exchangeFailure(Throwable throwable);
        void showTipLayout(int type,int resId);
        void setProvince(String province);
        void setCity(String province,List<String> list);
        void setArea(String city,List<String> list);
    }
}
