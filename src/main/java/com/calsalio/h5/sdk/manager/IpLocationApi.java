/*
 * Works out the device's approximate location from its public IP address, using two chained
 * asynchronous requests. getNetWorkIpAddress fetches a plain-text page containing the caller's IP
 * and pulls out the first IPv4 address with a regex. It passes that address to authDevice, which
 * queries the server's ipLocation endpoint and maps the reply to a UserLocationBean. Every failure
 * path ends in onError, in some cases with a null Throwable; success calls onSuccess once.
 */
package com.calsalio.h5.sdk.manager;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.http.HttpApi;
import com.calsalio.h5.sdk.bean.IpLocationBean;
import com.calsalio.h5.sdk.bean.UserLocationBean;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import rx.functions.Action1;

public class IpLocationApi {


    public static void getLocationForIpAddress(Action1<UserLocationBean> onSuccess, Action1<Throwable> onError){
        getNetWorkIpAddress(onSuccess, onError);
    }

    private static void getNetWorkIpAddress(final Action1<UserLocationBean> onSuccess,final Action1<Throwable> onError){

        new HttpApi().doGetUrl("http://pv.sohu.com/cityjson?ie=utf-8")
             .subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody res) {
                StringBuilder stringBuilder = new StringBuilder();
                try {
                    // If reading the body fails, the builder stays empty, the regex finds nothing
                    // and onError gets null.
                    stringBuilder.append(res.string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Each of the four parts must be 250-255, 200-249, 100-199 or 0-99 without a
                // leading zero; find() takes the first match anywhere in the body.
                String regex = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";
                String ip = stringBuilder.toString();

                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(ip);
                if (matcher.find()) {
                    authDevice(matcher.group(), onSuccess, onError);
                } else {
                    // When no address is found, onError receives null instead of an exception.
                    onError.call(null);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
               onError.call(throwable);
            }
        });

    }

    private static void authDevice(String ip,final Action1<UserLocationBean> onSuccess,final Action1<Throwable> onError) {


        String path = AppDelegate.getHttpVersion() + "/app/clife/env/ipLocation";
        HetParamsMerge hetParamsMerge = new HetParamsMerge();

            // An empty IP is left out of the request parameters.
            if(!TextUtils.isEmpty(ip)) {
                hetParamsMerge.add("ip", ip);
            }


        Type type = new TypeToken<IpLocationBean>() {}.getType();
        // The request goes over HTTPS with a timestamp, but without a signature or access token.
        hetParamsMerge.setPath(path).isHttps(true).sign(false).accessToken(false).timeStamp(true);
        TreeMap<String, String> params = hetParamsMerge.getParams();

        new HeTHttpApi().get(AppGlobalHost.getHost(), path,params, type)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        System.out.println(o.toString());



                        // A reply of any other type triggers neither callback.
                        if(o instanceof IpLocationBean){

                            UserLocationBean userLocationBean = toUserLocationBean((IpLocationBean) o);

                            if(userLocationBean != null){
                                onSuccess.call(userLocationBean);
                            }else{
                                onError.call(null);
                            }

                        }

                    }
                },new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                        onError.call(throwable);
                    }
                });
    }


    /**
     * Latitude and longitude are parsed only when non-empty; a non-numeric value makes
     * Double.valueOf throw NumberFormatException inside the subscriber. The address joins country,
     * province and city with no separator, so A, B and C give "ABC", and a null part appears as
     * the text "null". That same text becomes the name.
     */
    private static UserLocationBean toUserLocationBean(IpLocationBean ipLocationBean){

        UserLocationBean userLocationBean = new UserLocationBean();


        if(!TextUtils.isEmpty(ipLocationBean.getLatitude())){

            userLocationBean.setLatitude(Double.valueOf(ipLocationBean.getLatitude()));
        }

        if(!TextUtils.isEmpty(ipLocationBean.getLongitude())){
            userLocationBean.setLongitude(Double.valueOf(ipLocationBean.getLongitude()));
        }

        userLocationBean.setCityName(ipLocationBean.getCityName());
        userLocationBean.setAddress(ipLocationBean.getCountryName()+ipLocationBean.getProvinceName()+ipLocationBean.getCityName());
        userLocationBean.setName(userLocationBean.getAddress());


        return userLocationBean;
    }
}
