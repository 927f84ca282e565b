/*
 * Holds the static HTTP settings for the process: the Application used to read string resources, a
 * map that marks API method names as GET or POST, and two public flags. initOkHttp and initOkHttps
 * store the Application and configure the shared OkHttpManager; initOkHttps also sets
 * certificates. The prefix and version getters read resource strings through that Application and
 * fall back to defaults when it is missing or the string is empty.
 */
package com.calsalio.basic;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.dlg.HetProgressDlg;
import com.calsalio.basic.net.R;

import java.util.HashMap;
import java.util.Map;

public class AppNetDelegate {

    private static Application app;
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    /**
     * Keys are API method names and values are METHOD_GET or METHOD_POST; registering a name again
     * replaces its earlier method.
     */
    protected static Map<String, String> apiMethods = new HashMap<>();
    public static boolean IS_OPEN_PLATFORM = false;
    public static boolean postForAllRequest = false;


    public static Context getAppContext(){
        if(app==null){
            return null;
        }
        return app.getApplicationContext();
    }

    @NonNull
    public static String getHttpPrefixAccount(){
        // Returns the empty-string default when no Application is stored yet or the resource
        // string is empty.
        return getResString(R.string.http_api_prefix_account , "");
    }

    @NonNull
    public static String getHttpPrefixApp(){
        return getResString(R.string.http_api_prefix_app  , "");
    }

    @NonNull
    public static String getHttpPrefixDevice(){
        return getResString(R.string.http_api_prefix_device  , "");
    }

    @NonNull
    public static String getHttpPrefixMqtt(){
        return getResString(R.string.http_api_prefix_mqtt , "");
    }

    @NonNull
    public static String getHttpPrefixPush(){
        return getResString(R.string.http_api_prefix_push , "");
    }

    @NonNull
    public static String getHttpPrefixUser(){
        return getResString(R.string.http_api_prefix_user  , "");
    }

    public  static String getHttpVersion(){
        if(app!=null){
            String httVersion = app.getString(R.string.http_version);
            if(!TextUtils.isEmpty(httVersion)){
                return  httVersion;
            }
        }

        // Used when initOkHttp/initOkHttps has not stored an Application or the resource string is
        // empty.
        return  "v1";
    }

    public  static String getHttpVersionV5x(){
        if(app!=null){
            String httVersion = app.getString(R.string.http_version_v5x);
            if(!TextUtils.isEmpty(httVersion)){
                return  httVersion;
            }
        }

        return  "v5x";
    }

    private static String getResString(@StringRes int resId , @NonNull String defaultValue){
        if(app!=null) {
            // Reads through the stored Application, so results depend on an init call having run
            // first.
            String httVersion = app.getString(resId);
            if (!TextUtils.isEmpty(httVersion)) {
                return httVersion;
            }
        }

        return defaultValue;
    }

    public static void initOkHttp(Application app){
        AppNetDelegate.app = app;
        // The value 15*1000l is 15000, the same for connect, read and write.
        OkHttpManager.setConnectTimeout(15*1000l);
        OkHttpManager.setReadTimeout(15*1000l);
        OkHttpManager.setWriteTimeout(15*1000l);
        // Each call registers another HetProgressDlg, and this method runs again on every switch
        // made through showSwitchNetDialog.
        OkHttpManager.addNetworkLoadingListener(new HetProgressDlg());
    }
    /**
     *  网络加载
     */
    public static void initOkHttps(Application app) {
        AppNetDelegate.app = app;
        // Certificates are set before the timeouts; this is the only difference from initOkHttp.
        OkHttpManager.setCertificates();
        OkHttpManager.setConnectTimeout(15*1000l);
        OkHttpManager.setReadTimeout(15*1000l);
        OkHttpManager.setWriteTimeout(15*1000l);
        OkHttpManager.addNetworkLoadingListener(new HetProgressDlg());
    }

    /**
     *  是否存在GET
     */
    public static boolean isGetApiSet(@NonNull String apiMethod) {
        // True only when the name is registered and mapped to GET; a name registered as POST gives
        // false.
        return apiMethods.containsKey(apiMethod) && TextUtils.equals(apiMethods.get(apiMethod), METHOD_GET);
    }

    /**
     * 是否存在POST
     */
    public static boolean isPostApiSet(@NonNull String apiMethod) {
        return apiMethods.containsKey(apiMethod) && TextUtils.equals(apiMethods.get(apiMethod), METHOD_POST);
    }

    /**
     *  当程序终止，一定要做的是
     */
    public static void onTerminate() {
      // Clears the pending RxBus events; called last from AppDelegate.onTerminate.
      RxBus.getInstance().clearEvent();
    }

    /**
     * 设置GET请求
     */
    public static void setGetApi(@NonNull String apiMethod){
        apiMethods.put(apiMethod, METHOD_GET);
    }

    /**
     * 设置POST请求
     */
    public static void setPostApi(@NonNull String apiMethod) {
        apiMethods.put(apiMethod, METHOD_POST);
    }


}
