/*
 * Builds and sends the HTTP requests the H5 layer needs and hands back RxJava Observables. The
 * proxy methods share one path. When the open-platform flag is set and the host matches, a
 * relative path is moved under /<version>/app/open. A JSON string of parameters is parsed into a
 * sorted TreeMap, and HetParamsMerge adds https, access token, timestamp and an optional
 * signature. The Retrofit H5httpService then sends the request, and results are composed onto the
 * io/main schedulers. requestUrl and requestWithParamBean go through HeTHttpApi instead, and
 * getInstance rebuilds the Retrofit service on every call.
 */
package com.calsalio.h5.sdk.mvp.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.H5HttpParamBean;
import com.calsalio.h5.sdk.bean.H5UserBean;
import com.calsalio.h5.sdk.mvp.service.H5httpService;
import com.calsalio.log.Logc;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Retrofit;
import rx.Observable;

public class H5HttpRequester
{
    private static H5HttpRequester instance;
    /**
     * Compared case-insensitively with the caller's method; anything other than GET is sent as
     * POST.
     */
    private final String defaultMethod = "GET";// 默认请求方式
    /**
     * needSign must equal "1" to turn signing on; any other string leaves the request unsigned.
     */
    private final String signFlag = "1";// 是否进行签名
    /**
     * Shared by all request methods and only usable after initService, which getInstance always
     * runs before returning.
     */
    private H5httpService h5Service;

    private H5HttpRequester()
    {
    }

    public static H5HttpRequester getInstance()
    {
        if (instance == null)
        {
            synchronized (H5HttpRequester.class)
            {
                if (instance == null)
                {
                    instance = new H5HttpRequester();
                }
            }
        }
        // Runs on every call, not only the first, so h5Service is reassigned with a newly created
        // service each time.
        instance.initService();
        return instance;
    }

    private void initService()
    {
        // Asks RetrofitManager for a Retrofit instance using a tag built from this class's name.
        Retrofit retrofit = RetrofitManager
                .getRetrofit(new OkHttpTag(H5HttpRequester.class.getName()));
        h5Service = retrofit.create(H5httpService.class);
    }

    public Observable<ApiResult<Object>> requestWithSign(String path,
                                                         String json,
                                                         String method,
                                                         String needSign)
    {
        Logc.i("===>path" + path + ",json:" + json + ",method:" + method + ",needSign:" + needSign);

        if (AppNetDelegate.IS_OPEN_PLATFORM)
        {
            String host = AppGlobalHost.getHost();
            if (host.contains("dp") || host.contains("50"))
            {
                // Example with version v1: "/v1/user/get" lacks "/v1/app/open", so every "/v1" is
                // removed to give "/user/get", and the path becomes "/v1/app/open/user/get"; a
                // path that already has the open prefix is left alone.
                if (!path.contains("/" + AppDelegate.getHttpVersion() + "/app/open"))
                {
                    // 开放平台：路径改为 /版本号/app/open 开头
                    String replace = path.replace("/" + AppDelegate.getHttpVersion(), "");
                    path = "/" + AppDelegate.getHttpVersion() + "/app/open" + replace;
                }
            }
        }

        TreeMap<String, String> map = null;
        // An empty string skips parsing; a parse failure is only printed and leaves map null, so
        // the request is still sent without caller parameters.
        if (!TextUtils.isEmpty(json))
        {
            try
            {
                Type type = new TypeToken<TreeMap<String, String>>()
                {
                }.getType();
                Gson gson = new Gson();
                map = gson.fromJson(json, type);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // 判断是否绝对路径
        HetParamsMerge params;
        // A full URL starting with http goes to the HetParamsMerge constructor; anything else is
        // treated as a relative path.
        if (path != null && path.startsWith("http"))
        {
            params = new HetParamsMerge(path);
        } else
        {
            // 相对路径
            params = new HetParamsMerge();
            params.setPath(path);
        }

        if (null != map)
        {
            params.addMap(map);
        }
        // These three flags are set on every request from this method, whatever the caller passes.
        params.isHttps(true);
        params.accessToken(true);
        params.timeStamp(true);

        // GET signs through signget and POST through sign; in both cases the flag is true only
        // when needSign equals signFlag.
        if (method.equalsIgnoreCase(defaultMethod))
        {
            params.signget(needSign.equalsIgnoreCase(signFlag));
            return h5Service.relProxyGetHttp(path, params.getParams())
                    .compose(RxSchedulers.<ApiResult<Object>>io_main());
        } else
        {
            params.sign(needSign.equalsIgnoreCase(signFlag));
            return h5Service.relProxyPostHttp(path, params.getParams())
                    .compose(RxSchedulers.<ApiResult<Object>>io_main());
        }
    }

    /**
     * Builds parameters exactly like requestWithSign but sends them through relProxyGetHttp1 and
     * relProxyPostHttp1, which yield the body as a String rather than an ApiResult.
     */
    public Observable<String> requestRawString(String path,
                                               String json,
                                               String method,
                                               String needSign)
    {
        Logc.i("===>path" + path + ",json:" + json + ",method:" + method + ",needSign:" + needSign);

        if (AppNetDelegate.IS_OPEN_PLATFORM)
        {
            String host = AppGlobalHost.getHost();
            if (host.contains("dp") || host.contains("50"))
            {
                if (!path.contains("/" + AppDelegate.getHttpVersion() + "/app/open"))
                {
                    // 开放平台：路径改为 /版本号/app/open 开头
                    String replace = path.replace("/" + AppDelegate.getHttpVersion(), "");
                    path = "/" + AppDelegate.getHttpVersion() + "/app/open" + replace;
                }
            }
        }

        TreeMap<String, String> map = null;
        if (!TextUtils.isEmpty(json))
        {
            try
            {
                Type type = new TypeToken<TreeMap<String, String>>()
                {
                }.getType();
                Gson gson = new Gson();
                map = gson.fromJson(json, type);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // 判断是否绝对路径
        HetParamsMerge params;
        if (path != null && path.startsWith("http"))
        {
            params = new HetParamsMerge(path);
        } else
        {
            // 相对路径
            params = new HetParamsMerge();
            params.setPath(path);
        }

        if (null != map)
        {
            params.addMap(map);
        }
        params.isHttps(true);
        params.accessToken(true);
        params.timeStamp(true);

        if (method.equalsIgnoreCase(defaultMethod))
        {
            params.signget(needSign.equalsIgnoreCase(signFlag));
            return h5Service.relProxyGetHttp1(path, params.getParams())
                    .compose(RxSchedulers.<String>io_main());
        } else
        {
            params.sign(needSign.equalsIgnoreCase(signFlag));
            return h5Service.relProxyPostHttp1(path, params.getParams())
                    .compose(RxSchedulers.<String>io_main());
        }

    }

    /**
     * Sends the URL through HeTHttpApi without HetParamsMerge, so no token, timestamp, signature
     * or open-platform rewrite is applied. An empty json or "{}" means no parameters. The parse is
     * not wrapped in try, so malformed JSON throws to the caller, and the parsed map is only sent
     * on POST.
     */
    public Observable<String> requestUrl(String path,
                                         String json,
                                         String method)
    {
        Logc.i("===>path" + path + ",json:" + json + ",method:" + method);
        HeTHttpApi httpApi = new HeTHttpApi();

        TreeMap<String, String> map = null;
        if (!TextUtils.isEmpty(json) && !json.equals("{}"))
        {
            Type type = new TypeToken<TreeMap<String, String>>()
            {
            }.getType();
            Gson gson = new Gson();
            map = gson.fromJson(json, type);
        }
        // The String type token is passed so HeTHttpApi is asked for a plain String result.
        Type responseType = (new TypeToken<String>()
        {
        }).getType();

        if (method.equalsIgnoreCase(defaultMethod))
        {
            return httpApi.getUrl(path, responseType);
        } else
        {
            return httpApi.postUrl(path, map, responseType);
        }

    }

    /**
     * paramJson describes the whole request: its flags, method and data. Returns null instead of
     * an Observable when paramJson is empty, "{}", or parses to null, so callers must check before
     * subscribing.
     */
    public Observable<String> requestWithParamBean(String host,
                                                   String path,
                                                   String
                                                           paramJson)
    {
        Logc.i("===>host" + host + ",path:" + path + ",paramJson:" + paramJson);
        HeTHttpApi httpApi = new HeTHttpApi();

        Type type = new TypeToken<H5HttpParamBean>()
        {
        }.getType();
        if (TextUtils.isEmpty(paramJson) || paramJson.equals("{}"))
        {
            return null;
        }

        // Malformed paramJson makes Gson throw a JsonSyntaxException here, since this parse is not
        // caught.
        H5HttpParamBean json = new Gson().fromJson(paramJson, type);

        if (json == null)
        {
            return null;
        }
        Type responseType = (new TypeToken<String>()
        {
        }).getType();
        HetParamsMerge paramsMerge = new HetParamsMerge(host);
        // Each int flag becomes a boolean by being non-zero; for example, needAppId 0 gives false,
        // and 1 or 2 both give true.
        paramsMerge
                .isHttps(json.getIsHttps() != 0)
                .timeStamp(json.getNeedTimeStamp() != 0)
                .accessToken(json.getNeedAccessToken() != 0)
                .needAppId(json.getNeedAppId() != 0).setPath(path);

        Object reqData = json.getData();
        // Missing or empty data still sends the request, just without extra parameters.
        if (reqData == null || TextUtils.isEmpty(reqData.toString()))
        {
            //此处不返回空，不加入参数
        } else
        {
            // String data is parsed as a JSON object of string values, while Map data is copied
            // into a TreeMap so keys are sorted; data of any other type adds nothing.
            if (reqData instanceof String)//是否是Json字符串
            {
                if (TextUtils.isEmpty(reqData.toString()) || reqData.equals("{}"))
                {
                    //不添加参数
                } else
                {
                    Type paramsType = new TypeToken<TreeMap<String, String>>()
                    {
                    }.getType();
                    Gson gson = new Gson();
                    TreeMap<String, String> param = gson.fromJson(reqData.toString(), paramsType);
                    paramsMerge.addMap(param);
                }
            } else if (reqData instanceof Map)
            {
                Map<String, String> map = (Map<String, String>) reqData;
                TreeMap<String, String> param = new TreeMap<String, String>();
                param.putAll(map);
                paramsMerge.addMap(param);
            }

        }
        // Only a method equal to POST in any case posts; an empty or other method, such as PUT,
        // falls back to GET with signget.
        if (!TextUtils.isEmpty(json.getMethod()) && json.getMethod().toUpperCase().equals("POST"))
        {
            paramsMerge.sign(json.getNeedSign() != 0);
            return httpApi.post(host, path, paramsMerge.getParams(), responseType);
        } else
        {
            paramsMerge.signget(json.getNeedSign() != 0);
            return httpApi.get(host, path, paramsMerge.getParams(), responseType);
        }

    }

    private boolean isStringValue(Object reqdata)
    {
        if (reqdata instanceof String)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * getOrPost 1 selects GET and any other value selects POST; needSign 1 turns signing on and
     * any other value leaves it off.
     */
    public Observable<ApiResult<Object>> requestWithParams(String path,
                                                           TreeMap<String, String> params,
                                                           final int getOrPost,
                                                           int needSign)
    {
        // A null params map is logged as the text null instead of calling toString on it.
        Logc.i("===>path" + path + ",getOrPost:" + getOrPost + ",needSign:" + needSign + ",params:" + (params == null ? null : params.toString()));

        if (AppNetDelegate.IS_OPEN_PLATFORM)
        {
            String host = AppGlobalHost.getHost();
            if (host.contains("dp") || host.contains("50"))
            {
                if (!path.contains("/" + AppDelegate.getHttpVersion() + "/app/open"))
                {
                    // 开放平台：路径改为 /版本号/app/open 开头
                    String replace = path.replace("/" + AppDelegate.getHttpVersion(), "");
                    path = "/" + AppDelegate.getHttpVersion() + "/app/open" + replace;
                }
            }
        }


        if (getOrPost == 1)
        {
            HetParamsMerge mTreeMap = new HetParamsMerge()
                    .addMap(params)
                    .setPath(path)
                    .isHttps(true)
                    .sign(1 == needSign)
                    .accessToken(true)
                    .timeStamp(true);
            TreeMap<String, String> groupParams = mTreeMap.getParams();
            return h5Service.relProxyGetHttp(path,
                    groupParams)
                    .compose(RxSchedulers.<ApiResult<Object>>io_main());
        } else
        {
            HetParamsMerge mTreeMap = new HetParamsMerge()
                    .addMap(params)
                    .setPath(path)
                    .isHttps(true)
                    .sign(1 == needSign)
                    .accessToken(true)
                    .timeStamp(true);

            TreeMap<String, String> groupParams = mTreeMap.getParams();

            return h5Service.relProxyPostHttp(path,
                    groupParams)
                    .compose(RxSchedulers.<ApiResult<Object>>io_main());

        }
    }

    /**
     * Fixed query fields are added next to the caller's deviceId, and the request is never signed;
     * unlike the proxy methods, the path is not rewritten for the open platform.
     */
    public Observable<DeviceBean> getDeviceInfo(String deviceId)
    {
        String path = "/" + AppDelegate.getHttpVersion() + "/device/getDeviceInfo";

        HetParamsMerge mTreeMap = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("version", "1.1")
                .add("appType", "1")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true);
        TreeMap<String, String> paramsMap = mTreeMap.getParams();
        return h5Service.getDeviceInfo(path,
                paramsMap)
                .compose(RxSchedulers._io_main());
    }

    /**
     * Fetches the signed-in user's profile with only token and timestamp parameters and no
     * signature; LoginStateManager calls it on each LOGIN.
     */
    public Observable<H5UserBean> getUserInfo()
    {
        String path = "/" + AppDelegate.getHttpVersion() + "/user/get";
        HetParamsMerge mTreeMap = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true);
        TreeMap<String, String> paramsMap = mTreeMap.getParams();

        return h5Service.getUserInfo(path,
                paramsMap)
                .compose(RxSchedulers._io_main());
    }

}
