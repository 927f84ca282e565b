/*
 * Implements IHeTHttpApi in two styles on top of HttpApi and HeTHttpApi. The blocking methods
 * return the reply text. The callback methods subscribe to an Observable and report through
 * IHttpCallback's onResponse or onFailed. The het methods take a RequestParams, build the
 * parameters to send with HetParamsMerge, read the reply as ApiResult<String> and pass on only its
 * data. Every method creates a new HttpApi or HeTHttpApi per call, so no state is shared between
 * calls.
 */
package com.calsalio.communitybase;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.http.HttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.IHttpCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Response;

import rx.functions.Action1;

public abstract class HetHttpApiImpl implements IHeTHttpApi {

    @Override
    public String getSync(String host, String path, Map params) throws IOException {
        // The body is checked before string() is called, so a reply with no body returns null
        // instead of failing on a null body.
        Response r = new HttpApi().doGetSync(host, path, params);
        if (r.body() == null) {
            return null;
        }
        // string() reads the whole body into memory and closes it, so the body cannot be read a
        // second time.
        return ((ResponseBody) r.body()).string();

    }

    @Override
    public void get(String host, String path, Map params, final IHttpCallback callback) {

        // The first action handles each emitted body, and the second handles any error the
        // Observable emits.
        new HttpApi().doGet(host, path, params).subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody responseBody) {
                if (responseBody == null) {
                    // Code 1 marks a missing reply, while the -1 used below marks a read or
                    // request error, so callers can tell the two cases apart.
                    callback.onFailed(1, new Exception("responseBody is null"));
                    return;
                }

                try {
                    String response = responseBody.string();
                    callback.onResponse(response);
                } catch (IOException e) {
                    // A failure while reading the body text is reported with -1, the same code as
                    // a request error.
                    e.printStackTrace();
                    callback.onFailed(-1, e);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                callback.onFailed(-1, e);
            }
        });


    }

    @Override
    public String postSync(String host, String path, Map params) throws IOException {

        // Works like getSync but sends the request through doPostSync. A reply with no body again
        // gives null.
        Response r = new HttpApi().doPostSync(host, path, params);
        if (r.body() == null) {
            return null;
        }
        return ((ResponseBody) r.body()).string();

    }

    @Override
    public void post(String host, String path, Map params, final IHttpCallback callback) {

        // Uses the same body and error handling as get, with the request sent through doPost.
        new HttpApi().doPost(host, path, params).subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody responseBody) {
                if (responseBody == null) {
                    callback.onFailed(1, new Exception("responseBody is null"));
                    return;
                }

                try {
                    String response = responseBody.string();
                    callback.onResponse(response);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFailed(-1, e);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                callback.onFailed(-1, e);
            }
        });


    }

    @Override
    public String postJsonSync(String host, String path, String json) throws IOException {
        // The json string is sent as the request body unchanged, and the reply is read the same
        // way as in postSync.
        Response r = new HttpApi().doPostJsonSync(host, path, json);
        if (r.body() == null) {
            return null;
        }
        return ((ResponseBody) r.body()).string();

    }

    @Override
    public void postJson(String host, String path, String json, final IHttpCallback callback) {
        // Handles the reply the same way as post; only the json body differs.
        new HttpApi().doPostJson(host, path, json).subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody responseBody) {
                if (responseBody == null) {
                    callback.onFailed(1, new Exception("responseBody is null"));
                    return;
                }

                try {
                    String response = responseBody.string();
                    callback.onResponse(response);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFailed(-1, e);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                callback.onFailed(-1, e);
            }
        });

    }

    @Override
    public void getUrl(String url, final IHttpCallback callback) {
        // Takes one full url instead of a host and a path, then handles the reply exactly as get
        // does.
        new HttpApi().doGetUrl(url).subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody responseBody) {
                if (responseBody == null) {
                    callback.onFailed(1, new Exception("responseBody is null"));
                    return;
                }

                try {
                    String response = responseBody.string();
                    callback.onResponse(response);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFailed(-1, e);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                callback.onFailed(-1, e);
            }
        });

    }

    @Override
    public void hetGetSync(final RequestParams requestParams, final IHttpCallback callback) {

        // The anonymous TypeToken subclass keeps the generic argument, so the reply can be parsed
        // as ApiResult<String> rather than as a raw ApiResult.
        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();
        HeTHttpApi api = new HeTHttpApi();
        // A null host falls back to AppGlobalHost.getHost(). The path is passed both to the
        // request and to the merge.
        String url = requestParams.getHost() == null ? AppGlobalHost.getHost() : requestParams.getHost();
        String path = requestParams.getPath();

        // The merge is fed the caller's map, the path and the four flags from requestParams. The
        // map its getParams returns is what gets sent, not requestParams' own map.
        HetParamsMerge paramsMerge = new HetParamsMerge()
                .addMap(requestParams.getParams())
                .setPath(path)
                .isHttps(requestParams.isHttps())
                .sign(requestParams.isSign())
                .accessToken(requestParams.isAccessToken())
                .timeStamp(requestParams.isTimeStamp());

        api.get(url, path, paramsMerge.getParams(), type).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> stringApiResult) {
                if (stringApiResult == null) {
                    // A null result is reported with code 1, like a null body in the plain
                    // methods.
                    callback.onFailed(1, new Exception("response is null"));
                    return;
                }
                // Only code 0 counts as success. Code 0 with data "ok" calls onResponse("ok").
                // Code 0 with null data fails with 1. Any other code fails with -1, carrying the
                // server's msg as the message.
                if (stringApiResult.getCode() == 0) {
                    String response = stringApiResult.getData();
                    if (response == null) {
                        callback.onFailed(1, new Exception("response getData is null"));
                        return;
                    }
                    callback.onResponse(response);

                } else {
                    callback.onFailed(-1, new Exception(stringApiResult.getMsg()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors emitted by the Observable also end with -1, the same code as a failing
                // server code.
                callback.onFailed(-1, throwable);
            }
        });

    }

    @Override
    public String hetGetAsync(final RequestParams requestParams) throws IOException {

        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();
        HeTHttpApi api = new HeTHttpApi();
        String url = requestParams.getHost() == null ? AppGlobalHost.getHost() : requestParams.getHost();
        String path = requestParams.getPath();

        HetParamsMerge paramsMerge = new HetParamsMerge()
                .addMap(requestParams.getParams())
                .setPath(path)
                .isHttps(requestParams.isHttps())
                .sign(requestParams.isSign())
                .accessToken(requestParams.isAccessToken())
                .timeStamp(requestParams.isTimeStamp());

        // Blocks until the reply arrives and returns it cast to String, so getSync must give a
        // String or null, or a ClassCastException is thrown. Unlike hetGetSync, no code check is
        // done here.
        return (String) api.getSync(url, path, paramsMerge.getParams(), type);
    }

    @Override
    public void hetPostSync(final RequestParams requestParams, final IHttpCallback callback) {

        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();
        HeTHttpApi api = new HeTHttpApi();
        String url = requestParams.getHost() == null ? AppGlobalHost.getHost() : requestParams.getHost();
        String path = requestParams.getPath();

        HetParamsMerge paramsMerge = new HetParamsMerge()
                .addMap(requestParams.getParams())
                .setPath(path)
                .isHttps(requestParams.isHttps())
                .sign(requestParams.isSign())
                .accessToken(requestParams.isAccessToken())
                .timeStamp(requestParams.isTimeStamp());

        // Works like hetGetSync, except that the request is sent with post; the code and the data
        // are checked the same way.
        api.post(url, path, paramsMerge.getParams(), type).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> stringApiResult) {
                if (stringApiResult == null) {
                    callback.onFailed(1, new Exception("response is null"));
                    return;
                }
                if (stringApiResult.getCode() == 0) {
                    String response = stringApiResult.getData();
                    if (response == null) {
                        callback.onFailed(1, new Exception("response getData is null"));
                        return;
                    }
                    callback.onResponse(response);

                } else {
                    callback.onFailed(-1, new Exception(stringApiResult.getMsg()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        });

    }

    @Override
    public String hetPostAsync(RequestParams requestParams) throws IOException {
        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();
        HeTHttpApi api = new HeTHttpApi();
        String url = requestParams.getHost() == null ? AppGlobalHost.getHost() : requestParams.getHost();
        String path = requestParams.getPath();

        HetParamsMerge paramsMerge = new HetParamsMerge()
                .addMap(requestParams.getParams())
                .setPath(path)
                .isHttps(requestParams.isHttps())
                .sign(requestParams.isSign())
                .accessToken(requestParams.isAccessToken())
                .timeStamp(requestParams.isTimeStamp());

        // Builds parameters exactly as hetGetAsync does and returns postSync's result cast to
        // String, with the same ClassCastException rule.
        return (String) api.postSync(url, path, paramsMerge.getParams(), type);
    }


}
