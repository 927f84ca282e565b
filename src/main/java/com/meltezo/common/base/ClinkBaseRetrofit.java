/*
 * Builds and caches a Retrofit service proxy of type T for the Clink host, and tags requests with
 * the calling Activity and progress-bar options. Construction reads the service class from the
 * generic type and builds a proxy over HTTPS or HTTP by the current host prefix. It then calls
 * api(), which switches the host to match the app's environment flags and rebuilds when it
 * changed. The tag methods clone the tag made by setContext, so setContext must run first, and
 * they only reach OkHttp after getRetrofit has stored a Retrofit.
 */
package com.meltezo.common.base;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.util.TUtil;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class ClinkBaseRetrofit<T> {

    protected Activity activity;
    protected T api;

    /**
     * Service interface resolved from this class's type argument; used as the Class<T> for both
     * proxies.
     */
    private Class<?> clazz = TUtil.getTT(this);
    private OkHttpTag okHttpTag;

    private Retrofit retrofit;

    public ClinkBaseRetrofit() {
        build();
        api();
    }

    private void build() {
        String host = ClinkHost.getHost();
        // A host with neither prefix leaves api unchanged.
        if (host.startsWith("https://")) {
            api = buildHttps();
        } else if (host.startsWith("http://")) {
            api = buildHttp();
        }
    }

    /**
     * Returns true only when it changed the host; with no environment flag set it always sets the
     * release host and returns true, so each api() call then rebuilds.
     */
    private boolean setHost() {
        if (AppDelegate.isPreHost()) {
            if (!ClinkHost.getHost().equalsIgnoreCase(ClinkHost.PRE_HOST)) {
                ClinkHost.setHost(ClinkHost.PRE_HOST);
                return true;
            }
        } else if (AppDelegate.isTestHost()) {
            if (!ClinkHost.getHost().equalsIgnoreCase(ClinkHost.TEST_HOST)) {
                ClinkHost.setHost(ClinkHost.TEST_HOST);
                return true;
            }
        } else if (AppDelegate.isReleaseHost()) {
            if (!ClinkHost.getHost().equalsIgnoreCase(ClinkHost.RELEASE_HOST)) {
                ClinkHost.setHost(ClinkHost.RELEASE_HOST);
                return true;
            }
        } else {
            ClinkHost.setHost(ClinkHost.RELEASE_HOST);
            return true;
        }
        return false;
    }


    private void setOkTag(OkHttpTag okHttpTag) {
        // Applies a per-call tag only once getRetrofit has assigned retrofit; before that the call
        // has no effect.
        if (retrofit != null) {
            RetrofitManager.setOkHttp(retrofit, okHttpTag);
        }
    }


    /**
     * 返回api
     *
     * @return
     */
    public T api() {
        if (setHost()) {
            build();
        }
        return api;
    }


    public T buildHttp() {
        OkHttpClient okHttpClient;
        Retrofit mRetrofit;
        okHttpClient = OkHttpManager.newOkHttp();
        Retrofit.Builder build = RetrofitManager.getRetrofitBuilder(okHttpClient, ClinkHost.getHttp());

        mRetrofit = build.build();
        RetrofitManager.createRetrofit(mRetrofit, okHttpTag);
        return mRetrofit.create((Class<T>) clazz);
    }


    public T buildHttps() {
        OkHttpClient okHttpClient;
        Retrofit mRetrofit;
        okHttpClient = OkHttpManager.newOkHttp();
        Retrofit.Builder build = RetrofitManager.getRetrofitBuilder(okHttpClient, ClinkHost.getHttps());
        mRetrofit = build.build();
        RetrofitManager.createRetrofit(mRetrofit, okHttpTag);

        return mRetrofit.create((Class<T>) clazz);
    }

    public T getRetrofit(Class apiService) {
        retrofit = RetrofitManager.getRetrofit(okHttpTag);
        // Throws NullPointerException when no Retrofit is registered for the current tag.
        if (retrofit == null) {
            throw new NullPointerException("createRetrofit method can't return null !");
        }
        return (T) retrofit.create(apiService);
    }


    public void needProgressBar(String path) {
        // Works on a clone so the path and progress flag leave the shared tag from setContext
        // unchanged.
        OkHttpTag okHttpTag = this.okHttpTag.clone();
        okHttpTag.setPath(path);
        okHttpTag.setNeedProgressBar(true);
        setOkTag(okHttpTag);
    }

    //默认不显示进度条
    public void noProgressBar(String path) {
        noProgressBar(path, null);
    }

    //不显示进度条
    public void noProgressBar(String path, String msg) {
        OkHttpTag okHttpTag = this.okHttpTag.clone();
        okHttpTag.setPath(path);
        if (!TextUtils.isEmpty(msg))
            okHttpTag.setShowMsg(msg);
        okHttpTag.setNeedProgressBar(false);
        setOkTag(okHttpTag);
    }

    public void setActivity(Activity activity, String path) {
        // The activity is set on the shared tag before it is cloned, so this clone and later ones
        // carry it.
        this.okHttpTag.setActivity(activity);
        OkHttpTag okHttpTag = this.okHttpTag.clone();
        okHttpTag.setPath(path);
        okHttpTag.setNeedProgressBar(true);
        setOkTag(okHttpTag);
    }

    public void setContext(Activity activity) {
        this.activity = activity;
        // Creates the base tag, named after the Activity class, that every tag method clones.
        this.okHttpTag = new OkHttpTag(activity.getClass().getName());
        this.okHttpTag.setActivity(activity);
    }


    public void setProgressMessage(Activity activity, String msg, String path) {
        // With a non-null activity this first runs setActivity, which applies a progress-bar tag,
        // and then applies a second tag carrying the message.
        if (activity != null) {
            setActivity(activity, path);
        }
        OkHttpTag okHttpTag = this.okHttpTag.clone();
        okHttpTag.setPath(path);
        okHttpTag.setShowMsg(msg);
        setOkTag(okHttpTag);
    }

    public void setTag(Object obj, String path) {
        OkHttpTag okHttpTag = this.okHttpTag.clone();
        okHttpTag.setPath(path);
        okHttpTag.setTag(obj);
        okHttpTag.setNeedProgressBar(true);
        setOkTag(okHttpTag);
    }

}
