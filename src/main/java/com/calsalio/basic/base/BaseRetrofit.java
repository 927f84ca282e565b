/*
 * Holds a Retrofit API proxy of type T, created from the class TUtil.getTT returns for this
 * instance and from the Retrofit that RetrofitManager.getRetrofit gives for the current OkHttpTag.
 * setContext has to run before the per-filter methods, since each of them clones this.okHttpTag.
 * Each then hands the copy, with a path filter and progress settings, to RetrofitManager.setOkHttp
 * for the stored Retrofit. buildHttp and buildHttps instead make a fresh OkHttpClient and Retrofit
 * for a host from AppGlobalHost.
 */
package com.calsalio.basic.base;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.basic.base.util.TUtil;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * <p>
 * 请求工具类
 */
public class BaseRetrofit<T> {
    protected T api;
    protected Activity activity;
    private Class<?> clazz;
    private OkHttpTag okHttpTag;
    private Retrofit retrofit;

    public BaseRetrofit(){
        // clazz must be set before api() runs because getRetrofit creates the proxy from it.
        // okHttpTag is still null here, so the constructor asks RetrofitManager for the Retrofit
        // under a null tag.
        clazz = TUtil.getTT(this);
        api();
    }

    /**
     * Does nothing until getRetrofit has stored a Retrofit; the parameter, not the field, is what
     * gets applied.
     */
    private void setOkTag( OkHttpTag okHttpTag)
    {
        if (this.retrofit != null)
            RetrofitManager.setOkHttp(retrofit, okHttpTag);
    }

    public T api() {
        api =  this.getRetrofit(clazz);
        return api;
    }

    public T buildHttp()
    {
        OkHttpClient okHttpClient= OkHttpManager.newOkHttp();
        Retrofit retrofit= RetrofitManager.getRetrofitBuilder(okHttpClient, AppGlobalHost.getHttp()).build();
        RetrofitManager.createRetrofit(retrofit, okHttpTag);
        return (T) retrofit.create(clazz);
    }

    public T buildHttps()
    {
        OkHttpClient okHttpClient= OkHttpManager.newOkHttp();
        Retrofit retrofit=RetrofitManager.getRetrofitBuilder(okHttpClient, AppGlobalHost.getHttps()).build();
        RetrofitManager.createRetrofit(retrofit, okHttpTag);
        return (T) retrofit.create(clazz);
    }

    /**
     * Also replaces the retrofit field that setOkTag later uses; a null Retrofit is reported as a
     * NullPointerException rather than returned.
     */
    public T getRetrofit(Class c) {
        retrofit = RetrofitManager.getRetrofit(okHttpTag);
        if (retrofit != null) {
            return (T) retrofit.create(c);
        } else
            throw new NullPointerException("createRetrofit method can't return null !");
    }

    public void needProgressBar(String filter) {
        // Working on a clone leaves the base tag from setContext as it was, so each filter's
        // settings are applied separately.
        OkHttpTag okHttpTag= this.okHttpTag.clone();
        okHttpTag.setPath(filter);
        okHttpTag.setNeedProgressBar(true);
        setOkTag(okHttpTag);
    }

    public void noProgressBar(String filter) {
        noProgressBar( filter, null);
    }

    public void setActivity( Activity activity,String filter) {
        OkHttpTag okHttpTag= this.okHttpTag.clone();
        okHttpTag.setPath(filter);
        this.okHttpTag.setActivity(activity);
        okHttpTag.setNeedProgressBar(true);
        setOkTag(okHttpTag);
    }

    /**
     * Must precede the filter methods: it creates the base tag, named after the activity's class,
     * that they all clone.
     */
    public void setContext( Activity activity) {
        this.activity = activity;
        this.okHttpTag = new OkHttpTag(activity.getClass().getName());
        this.okHttpTag.setActivity(activity);
    }

    /**
     * When an activity is given, setActivity first applies the filter with progress on. The
     * message is then set on a second clone for the same filter.
     */
    public void setProgressMessage( Activity activity, String showMessage, String filter) {
        if (activity != null)
            setActivity(activity, filter);
        OkHttpTag okHttpTag= this.okHttpTag.clone();
        okHttpTag.setPath(filter);
        okHttpTag.setShowMsg(showMessage);
        setOkTag(okHttpTag);
    }

    public void setTag(Object tag, String filter) {
        OkHttpTag okHttpTag= this.okHttpTag.clone();
        okHttpTag.setPath(filter);
        okHttpTag.setTag(tag);
        okHttpTag.setNeedProgressBar(true);
        setOkTag(okHttpTag);
    }

    /**
     * A null or empty message leaves whatever message the cloned tag already carried.
     */
    public void noProgressBar(String filter, String showMessage) {
        OkHttpTag okHttpTag= this.okHttpTag.clone();
        okHttpTag.setPath(filter);
        if (!TextUtils.isEmpty(showMessage))
            okHttpTag.setShowMsg(showMessage);
        okHttpTag.setNeedProgressBar(false);
        setOkTag(okHttpTag);
    }
}
