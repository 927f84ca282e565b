/*
 * Rewrites each request's path and query through RequestUtils.sRequestCallBack and sends it, then
 * inspects text or JSON response bodies for ApiResult error codes. Depending on the code it stores
 * a server timestamp, refreshes the access token, or recomputes the sign field, and then resends a
 * rebuilt request, or it logs the user out and returns the response as received. Each resend goes
 * back through processResponse, so the retry methods and processResponse call each other
 * recursively. The instance field errorCount bounds that recursion. The static refreshTokenTime
 * throttles token refreshes. Fresh timestamp, access token and refresh token values are always
 * read from TokenManager at the moment a request is rebuilt.
 */
package com.calsalio.basic.data.http.okhttp.interceptor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.AccessTokenExpiredListener;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.util.RequestUtils;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.DateTimeUtils;
import com.calsalio.library.login.ob.LoginObserverManager;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class HeTInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Wall-clock milliseconds of the last successful refresh in refreshToken; static, so every
     * instance shares it.
     */
    private static long refreshTokenTime = 0L;//refreshToken刷新时间

    /**
     * Counts consecutive handled error codes across nested retries; shared by every call passing
     * through this instance and reset to 0 whenever a response is returned normally.
     */
    private int errorCount = 0;
    /**
     * When set, it is asked for a new AuthModel instead of calling refreshToken.
     */
    private AccessTokenExpiredListener mAccessTokenExpiredListener;


    @Override
    public Response intercept(Chain chain) throws IOException {
        return process(chain);
    }

    /**
     * changePathEncode returns null when the path is empty or decoding fails, and then the
     * original request is used. Whichever request is sent is also handed to processResponse, so
     * any retry is rebuilt from the rewritten URL.
     */
    private Response process(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request newRequest = changePathEncode(request);
        return processResponse(chain, newRequest==null?request:newRequest, chain.proceed(newRequest==null?request:newRequest));
    }

    /**
     * Returns a rewritten request, or null to mean "keep the original". The encoded path is
     * percent-decoded and passed to the callback's resetPath. If a query exists, it is parsed to a
     * map, passed through resetParams, and turned back into a string. Both replacements are plain
     * text substitutions on the full URL string before it is rebuilt.
     */
    private Request changePathEncode(Request request) {
            if(!TextUtils.isEmpty(getPath(request))){
                String encodedPath = null;
                try {
                    encodedPath = URLDecoder.decode(request.url().encodedPath(), "UTF-8");
                    Logc.i("encodedPath###=="+encodedPath);
                    String encodedQuery = request.url().encodedQuery();
                    Logc.i("encodedQuery###=="+encodedQuery);
                    String resetPath = RequestUtils.sRequestCallBack.resetPath(encodedPath);
                    String resultUrl = request.url().toString();
                    if(!TextUtils.isEmpty(encodedQuery)){
                        // The decoded path, not the reset one, is what resetParams is given as
                        // context for the parameters.
                        String formBody = RequestUtils.getStringParams(RequestUtils.sRequestCallBack.resetParams(encodedPath, RequestUtils.getMapParams(encodedQuery)));
                        Logc.i("resultParams###=="+formBody);
                        resultUrl = resultUrl.replace(encodedQuery,formBody);
                    }
                    // If resetPath returns empty, the decoded path is substituted, so the URL
                    // still loses its percent-encoding in the path.
                    resultUrl = resultUrl.replace(request.url().encodedPath(),TextUtils.isEmpty(resetPath)?encodedPath:resetPath);

                    resultUrl = resultUrl.replaceAll("//","/");

                    request = request.newBuilder().url(resultUrl).build();
                    return request;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return null;
    }



    /**
     * accessToken失效(access token错误)
     *
     * @param chain
     * @param request
     * @return
     * @throws IOException
     */
    private Response processAccessTokenError(Chain chain, Request request) throws IOException {
        // Passes the current access token, or an empty string when there is no AuthModel, as the
        // value to substitute for the accessToken field.
        return processError(chain, request, "accessToken", TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken());
    }

    /**
     * 时间戳错误
     *
     * @param chain
     * @param request
     * @return
     * @throws IOException
     */
    private Response processTimestampError(Chain chain, Request request) throws IOException {
        // The timestamp here is the one processResponse has just stored from the server's reply.
        return processError(chain, request, "timestamp", TokenManager.getInstance().getTimestamp() + "");
    }

    /**
     * refreshToken失效
     *
     * @param chain
     * @param request
     * @return
     * @throws IOException
     */
    private Response processRefreshTokenError(Chain chain, Request request) throws IOException {
        // For refreshToken, the key/value substitution in processError is the only place that
        // field is replaced, because processError's later name checks cover only sign, timestamp
        // and accessToken.
        return processError(chain, request, "refreshToken", TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getRefreshToken());
    }

    /**
     * Rebuilds the request with fresh credentials and resends it. The field named key gets value,
     * sign is recomputed, and timestamp and accessToken are reloaded from TokenManager. Form
     * bodies, multipart bodies and bodyless requests each have their own branch. With no body, a
     * GET takes its fields from the URL query, while any other method is sent unchanged without
     * going through processResponse.
     */
    private Response processError(Chain chain, Request request, String key, String value) throws IOException {
        String httpMethod = request.method();
        RequestBody body = request.body();

        if (body instanceof FormBody) {

            //  这部分处理是专门处理FormBody形式的Body

            FormBody originalBody = (FormBody) request.body();
            if (originalBody == null) {
                if (httpMethod.equalsIgnoreCase("GET")) {
                    originalBody = getRequestParams(request.url().query());
                } else {
                    return chain.proceed(request);
                }
            }
            // The scheme check is passed to processSign, which hands it to HetParamsMerge.
            boolean https = request.url().url().toString().startsWith("https");//是否是https访问
            FormBody.Builder b = new FormBody.Builder();
            for (int i = 0; i < originalBody.size(); i++) {
                String name = originalBody.name(i);
                // The encoded value is taken here and decoded once below, so a value such as a%2Bb
                // is sent as a+b and re-encoded by FormBody.Builder.
                String value1 = originalBody.encodedValue(i);

                if (!TextUtils.isEmpty(name)) {
                    if (name.equals(key)) {
                        value1 = value;
                    }
                    if (name.equals("sign")) {
                        String path = getPath(request);

                        // When getPath yields null or exactly "v1", the path is re-read by
                        // decoding encodedPath without the double-slash collapse that getPath
                        // applies.
                        if (path == null || path.equalsIgnoreCase("v1")) {
                            try {
                                path = URLDecoder.decode(request.url().encodedPath(), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        String previousValue = value1;
                        // processSign works on the original body but substitutes current token and
                        // timestamp values itself, so the new sign matches the values written into
                        // this rebuilt body.
                        value1 = processSign(originalBody, path, https);

                        Logc.i("uuok.sign1.path:" + path + " sign:" + value1 + " pathSegments:" + request.url().pathSegments().toString() + " url:" + request.url() + " encodedPath:" + request.url().encodedPath());
                        // processSign can return empty from HetParamsMerge; in that case the old
                        // sign is kept rather than sending an empty one.
                        if (TextUtils.isEmpty(value1)) {
                            value1 = previousValue;
                        }

                    } else if (name.equals("timestamp")) {
                        value1 = TokenManager.getInstance().getTimestamp() + "";
                    } else if  (name.equals("accessToken")) {
                        value1 = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
                    }
                }
                try {
                    // Every value is URL-decoded once from its encoded form before being
                    // re-added.
                    value1 = URLDecoder.decode(value1, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                b.add(name, value1);
            }
            // For GET the fields go back into the URL query via packageParams, which reloads
            // timestamp and accessToken once more. Other methods get the fields as a POST form
            // body.
            if (httpMethod.equalsIgnoreCase("GET")) {
                String urlPara = packageParams(b.build());
                request = request.newBuilder().url(request.url().newBuilder().query(urlPara).build()).get().build();
            } else {
                request = request.newBuilder().post(b.build()).build();
            }

            return processResponse(chain, request, chain.proceed(request));

        } else if (body instanceof MultipartBody) {
            //  这部分处理是专门处理MultipartBody形式的Body

            MultipartBody bParts = (MultipartBody) request.body();

            okhttp3.MultipartBody.Builder multipartBuilder = new okhttp3.MultipartBody.Builder();
            multipartBuilder.setType(bParts.type());


            for (int i = 0; i < bParts.size(); i++) {
                MultipartBody.Part dataP = bParts.part(i);
                // Each part's headers and body are pulled out by scanning its declared fields by
                // type. If several fields match a type, the last one wins.
                Field[] declaredFields = dataP.getClass().getDeclaredFields();
                Headers headers = null;
                RequestBody requestBody = null;
                for (int j = 0; j < declaredFields.length; j++) {
                    Field field = declaredFields[j];
                    field.setAccessible(true);
                    Object o = null;
                    try {
                        o = field.get(dataP);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    if (o instanceof Headers) {
                        headers = (Headers) o;
                    } else if (o instanceof RequestBody) {
                        requestBody = (RequestBody) o;
                    }
                }


                // Parts whose headers are null, or whose first header value is empty, are not
                // added, so they are dropped from the rebuilt body.
                if (headers != null) {

                    // Only the first header value is compared. It must equal a whole
                    // Content-Disposition value such as form-data; name="timestamp", ignoring
                    // case. A part with a filename never matches and is copied unchanged.
                    String headerKey = headers.value(0);

                    if (!TextUtils.isEmpty(headerKey)) {
                        if (headerKey.equalsIgnoreCase("form-data; name=\"appId\"")) {
                            // appId, accessToken and timestamp parts are replaced with fresh
                            // values. All other matching parts are re-added as the original Part
                            // objects.
                            multipartBuilder.addPart(MultipartBody.Part.createFormData("appId", AppConstant.APPID));
                        } else if (headerKey.equalsIgnoreCase("form-data; name=\"accessToken\"")) {
                            multipartBuilder.addPart(MultipartBody.Part.createFormData("accessToken", TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken()));
                        } else if (headerKey.equalsIgnoreCase("form-data; name=\"timestamp\"")) {
                            multipartBuilder.addPart(MultipartBody.Part.createFormData("timestamp", String.valueOf(TokenManager.getInstance().getTimestamp())));
                        } else {
                            multipartBuilder.addPart(dataP);
                        }
                    }
                }

            }

            // The multipart request is always resent as POST, whatever the original method was.
            request = request.newBuilder().post(multipartBuilder.build()).build();

            return processResponse(chain, request, chain.proceed(request));
        } else {
            // Reached mainly for requests without a body. This branch reads decoded values through
            // value(), unlike the FormBody branch, which reads encodedValue.
            FormBody originalBody = (FormBody) request.body();
            if (originalBody == null) {
                if (httpMethod.equalsIgnoreCase("GET")) {
                    originalBody = getRequestParams(request.url().query());
                } else {
                    return chain.proceed(request);
                }
            }

            boolean https = request.url().url().toString().startsWith("https");//是否是https访问
            FormBody.Builder b = new FormBody.Builder();
            for (int i = 0; i < originalBody.size(); i++) {
                String name = originalBody.name(i);
                String value1 = originalBody.value(i);
                if (!TextUtils.isEmpty(name)) {
                    if (name.equals(key)) {
                        value1 = value;
                    }
                    if (name.equals("sign")) {
                        String previousValue = value1;
                        // The sign here uses getPath directly, with no fallback for a null or "v1"
                        // path.
                        value1 = processSign(originalBody, getPath(request), https);
                        if (TextUtils.isEmpty(value1)) {
                            value1 = previousValue;
                        }
                    } else if (name.equals("timestamp")) {
                        value1 = TokenManager.getInstance().getTimestamp() + "";
                    } else if (name.equals("accessToken")) {
                        value1 = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
                    }
                }
                try {
                    value1 = URLDecoder.decode(value1, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                b.add(name, value1);
            }
            if (httpMethod.equalsIgnoreCase("GET")) {
                String urlPara = packageParams(b.build());
                request = request.newBuilder().url(request.url().newBuilder().query(urlPara).build()).get().build();
            } else {
                String urlPara = packageParams(b.build());
                try {
                    URLDecoder.decode(urlPara, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                request = request.newBuilder().post(b.build()).build();
            }

            return processResponse(chain, request, chain.proceed(request));
        }
    }

    /**
     * A narrower variant of processError. It replaces only the field named key and the sign, and
     * keeps the old sign when processSign returns empty. Timestamp and accessToken in a POST body
     * are not refreshed here unless one of them is the key.
     */
    private Response processErrorBak(Chain chain, Request request, String key, String value) throws IOException {
        String httpMethod = request.method();
        FormBody originalBody = (FormBody) request.body();

        if (originalBody == null) {
            if (httpMethod.equalsIgnoreCase("GET")) {
                originalBody = getRequestParams(request.url().query());
            } else {
                return chain.proceed(request);
            }
        }
        boolean https = request.url().url().toString().startsWith("https");//是否是https访问
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < originalBody.size(); i++) {
            String name = originalBody.name(i);
            String value1 = originalBody.value(i);

            if (!TextUtils.isEmpty(name)) {
                if (name.equals(key)) {
                    value1 = value;
                }
                if (name.equals("sign")) {
                    // The sign is recomputed inside the loop for each field named sign, always
                    // from the original body.
                    String sign = processSign(originalBody, getPath(request), https);
                    if (!TextUtils.isEmpty(sign)) {
                        value1 = sign;
                    }
                }

            }
            try {
                value1 = URLDecoder.decode(value1, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            b.add(name, value1);
        }
        if (httpMethod.equalsIgnoreCase("GET")) {
            String urlPara = packageParams(b.build());
            request = request.newBuilder().url(request.url().newBuilder().query(urlPara).build()).get().build();
        } else {
            String urlPara = packageParams(b.build());
            try {
                URLDecoder.decode(urlPara, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            request = request.newBuilder().post(b.build()).build();
        }

        return processResponse(chain, request, chain.proceed(request));
    }


    /**
     * hetException
     *
     * @param chain
     * @param request
     * @return
     * @throws IOException
     */
    private Response processHetException(Chain chain, Request request) throws IOException {
        // Expects a form body and always resends as POST. accessToken, refreshToken and timestamp
        // are taken from TokenManager, and every value is URL-decoded before being re-added.
        FormBody originalBody = (FormBody) request.body();

        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < originalBody.size(); i++) {
            String name = originalBody.name(i);
            String value = originalBody.value(i);

            if (!TextUtils.isEmpty(name)) {
                if (name.equals("accessToken")) {
                    value = TokenManager.getInstance().getAuthModel() != null ? TokenManager.getInstance().getAuthModel().getAccessToken() : "";
                } else if (name.equals("refreshToken")) {
                    value = TokenManager.getInstance().getAuthModel() != null ? TokenManager.getInstance().getAuthModel().getRefreshToken() : "";
                } else if (name != null && name.equals("timestamp")) {
                    value = TokenManager.getInstance().getTimestamp() + "";
                }
            }
            try {
                value = URLDecoder.decode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            b.add(name, value);
        }
        request = request.newBuilder().post(b.build()).build();
        return processResponse(chain, request, chain.proceed(request));
    }


    /**
     * 处理签名
     *
     * @param chain
     * @param request
     * @return
     * @throws IOException
     */
    private Response processSignError(Chain chain, Request request) throws IOException {
        // Recomputes only the sign and resends. Other form values are copied as read from the
        // body, without the extra decoding that processError applies.
        String httpMethod = request.method();

        FormBody originalBody = (FormBody) request.body();

        if (originalBody == null) {
            if (request.method().equalsIgnoreCase("GET")) {
                originalBody = getRequestParams(request.url().query());
            } else {
                return chain.proceed(request);
            }
        }
        boolean https = request.url().url().toString().startsWith("https");//是否是https访问
        // getPath with format true strips the global host's path prefix before signing, unlike the
        // other retry paths.
        String sign = processSign(originalBody, getPath(request, true), https);

        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < originalBody.size(); i++) {
            String name = originalBody.name(i);
            String value = originalBody.value(i);
            if (!TextUtils.isEmpty(name)) {
                if (name.equals("sign") && !TextUtils.isEmpty(sign)) {
                    value = sign;
                }
            }

            b.add(name, value);
        }
        // For GET, packageParams still reloads timestamp and accessToken while rebuilding the
        // query, so those can change even though only the sign was meant to.
        if (httpMethod.equalsIgnoreCase("GET")) {
            String urlPara = packageParams(b.build());
            request = request.newBuilder().url(request.url().newBuilder().query(urlPara).build()).get().build();
        } else {
            String urlPara = packageParams(b.build());

            request = request.newBuilder().post(b.build()).build();
        }

        return processResponse(chain, request, chain.proceed(request));
    }

    /**
     * 处理响应结果
     *
     * @param chain
     * @param request
     * @param originalResponse
     * @return
     * @throws IOException
     */
    private Response processResponse(Chain chain, Request request, Response originalResponse) throws IOException {

        // Reads the body for inspection without consuming it. request(Long.MAX_VALUE) pulls the
        // whole body into the source buffer, and reading from a clone leaves that buffer intact,
        // so the returned response body can still be read by the caller.
        Response response = originalResponse;
        originalResponse.code();
        ResponseBody responseBody = originalResponse.body();
        BufferedSource source = responseBody.source();
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            // The charset comes from the content type's charset parameter, falling back to UTF-8
            // when it is absent.
            charset = contentType.charset(UTF8);
        }
        String bodyString = buffer.clone().readString(charset);

        boolean printResult = isText(contentType);

        if (!TextUtils.isEmpty(bodyString)) {
            Logc.d("uuok", HeTLoggerInterceptor.print(bodyString, response.request()));
        }

        if (printResult) {

            // Bounds the retry recursion. The first error makes the count 1, and each nested retry
            // raises it. After the sixth increment, the seventh response sees 6 > 5 and is
            // returned as is with the counter cleared.
            if (errorCount > 5) {
                errorCount = 0;
                return response;
            }
            if (!TextUtils.isEmpty(bodyString)) {

                try {
                    Gson gson = new Gson();
                    // The first parse uses the raw ApiResult only to read the code. The timestamp
                    // case re-parses with a Long data type.
                    ApiResult apiResult = gson.fromJson(bodyString, ApiResult.class);
                    if (apiResult != null) {
                        AuthModel authModel = null;
                        switch (apiResult.getCode()) {
                            // For these two codes the data field is read as a Long, stored as the
                            // new timestamp, and the request is resent with it.
                            case 100010104:
                            case 802140004:

                                errorCount++;
                                Logc.i(HeTLoggerInterceptor.print(bodyString, response.request()));
                                Type serverTimeType = new TypeToken<ApiResult<Long>>() {
                                }.getType();
                                apiResult = gson.fromJson(bodyString, serverTimeType);
                                // A null data field stores a null timestamp; a non-numeric one
                                // throws into the catch below, which returns the original
                                // response.
                                Long timestamp = (Long) apiResult.getData();
                                TokenManager.getInstance().setTimestamp(timestamp);
                                return processTimestampError(chain, request);//时间戳过期,设置最新的时间戳重新请求

                            case 100010101:
                            case 802240104:

                                errorCount++;
                                Logc.i(HeTLoggerInterceptor.print(bodyString, response.request()));

                                if (mAccessTokenExpiredListener != null) {
                                    // The listener is called with true. Its AuthModel, or the one
                                    // returned by refreshToken, only decides whether to retry; the
                                    // retry itself reads the token from TokenManager.
                                    authModel = mAccessTokenExpiredListener.accessTokenExpiredListener(true);
                                } else {
                                    authModel = refreshToken();
                                }
                                if (authModel != null) {
                                    //accessToken失效重新刷新accessToken
                                    return processAccessTokenError(chain, request);
                                }
                                // If no AuthModel was obtained, the original response is returned
                                // and errorCount is reset to 0.
                                break;
                            case 100021006:
                            case 802240106:

                                errorCount++;
                                // These codes log the user out. The original response is still
                                // returned to the caller.
                                notifyLoginExit(apiResult);

                                break;
                            case 100010105:

                                errorCount++;
                                Logc.i(HeTLoggerInterceptor.print(bodyString, response.request()));
                                // Resends with only the sign recomputed, using the host-stripped
                                // path.
                                return processSignError(chain, request);//签名过期

                            case 100010102:

                                errorCount++;
                                Logc.i(HeTLoggerInterceptor.print(bodyString, response.request()));
                                notifyLoginExit(apiResult);

                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        errorCount = 0;
        return response;
    }

    /**
     * Posts the converted message on RxBus under "loginout" and cancels every queued and running
     * call on the shared OkHttp client. It then clears stored auth and broadcasts LOGOUT, in that
     * order.
     */
    private void notifyLoginExit(ApiResult apiResult) {
        String msg = DateTimeUtils.utc2BeiJingTime(apiResult.getMsg());
        Logc.d("notifyLoginExit ################## " + msg, false);
        RxBus.getInstance().post("loginout", msg);
        OkHttpManager.getClient().dispatcher().cancelAll();

        TokenManager.getInstance().clearAuth();

        LoginObserverManager.getInstance().notifyLoginState(LoginState.LOGOUT);
    }

    /**
     * getPath
     *
     * @param request
     * @return
     */
    private String getPath(Request request) {
        return getPath(request, false);
    }

    /**
     * getPath
     *
     * @param request
     * @return
     */
    private String getPath(Request request, boolean format) {
        // Returns the percent-decoded path with "//" collapsed to "/". It returns null only for a
        // null request or URL, and returns the still-encoded path if decoding fails.
        if (request == null) {
            return null;
        }
        if (request.url() == null) {
            return null;
        }
        String path = request.url().encodedPath();
        try {
            path = URLDecoder.decode(path, "utf-8");

            path = path.replaceAll("//", "/");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (format) {

            try {
                // With format set, the global host's own path is removed as a prefix. For example,
                // a host path /v1 and a request path /v1/user/get give /user/get. A malformed host
                // URL leaves the path unchanged.
                URL appGlobalHost = new URL(AppGlobalHost.getHost());
                String appGlobalHostPath = appGlobalHost.getPath();

                if (!TextUtils.isEmpty(appGlobalHostPath) && path.startsWith(appGlobalHostPath)) {
                    Logc.d("path=" + path + ", removing leading path=" + appGlobalHostPath);
                    path = path.substring(appGlobalHostPath.length());
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        return path;
    }


    // 重新登录
    private AuthModel reLogin() throws IOException {

        return null;
    }

    /**
     * 重新刷新accessToken
     */
    private synchronized AuthModel refreshToken() throws IOException {
        // A refresh completed less than 10 ms ago is reused instead of issuing another call.
        // Together with synchronized, this lets calls that queue up behind one refresh skip a
        // second network request.
        if (System.currentTimeMillis() - refreshTokenTime < 10) {//refreshToken刷新时间间隔小于10毫秒
            return TokenManager.getInstance().getAuthModel();
        }
        // Runs the refresh synchronously on the calling thread. Code 0 with data stores the new
        // AuthModel and the refresh time. Any other code logs the user out. A null body or null
        // data returns null without storing anything.
        ApiResult<AuthModel> apiResult = (ApiResult) Api.getInstance().refreshTokenSync().execute().body();
        if (apiResult != null) {
            if (apiResult.getCode() == 0) {//刷新token成功
                if (apiResult.getData() != null) {
                    refreshTokenTime = System.currentTimeMillis();
                    TokenManager.getInstance().setAuthModel(apiResult.getData());
                    return apiResult.getData();
                }
            } else {
                notifyLoginExit(apiResult);
            }
        }
        return null;
    }

    /**
     * Feeds every field except sign, with its value URL-decoded, into HetParamsMerge along with
     * the path and scheme flag. accessToken, refreshToken and timestamp are replaced by current
     * TokenManager values. It returns null when the body has no sign field, so a body without one
     * is never given a signature.
     */
    private String processSign(FormBody originalBody, String path, boolean https) {

        HetParamsMerge m = new HetParamsMerge();
        m.setPath(path);
        m.isHttps(https);

        boolean hasSign = false;
        for (int i = 0; i < originalBody.size(); i++) {
            String name = originalBody.name(i);
            String value = originalBody.encodedValue(i);
            try {
                value = URLDecoder.decode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (name.equals("sign")) {
                hasSign = true;
            } else if (name.equals("accessToken")) {
                value = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
                m.add(name, value);
            } else if (name.equals("refreshToken")) {
                value = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getRefreshToken();
                m.add(name, value);
            } else if (name != null && name.equals("timestamp")) {
                value = TokenManager.getInstance().getTimestamp() + "";
                m.add(name, value);
            } else {
                m.add(name, value);
            }
        }
        String sign = null;

        if (hasSign) {
            sign = m.sign();
        }
        return sign;
    }


    private FormBody getRequestParams(String originalParams) {
        if (originalParams == null) {
            return null;
        }

        // Each &-separated pair is split on "=". A pair without a value, such as flag or a=, is
        // skipped. For a=b=c, only a=b is kept, because pieces after the second are ignored.
        String[] spParams = originalParams.split("&");

        if (spParams == null) {
            return null;
        }
        Map<String, String> params = new TreeMap<String, String>();
        FormBody.Builder b = new FormBody.Builder();

        for (String param : spParams) {
            String[] paramArray = param.split("=");
            if (paramArray.length >= 2) {

                // The timestamp and accessToken values from the query are replaced with current
                // ones while the body is built.
                if (paramArray[0] != null && paramArray[0].equals("timestamp")) {
                    paramArray[1] = TokenManager.getInstance().getTimestamp() + "";
                } else if (paramArray[0] != null && paramArray[0].equals("accessToken")) {
                    paramArray[1] = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
                }

                params.put(paramArray[0], paramArray[1]);
                b.add(paramArray[0], paramArray[1]);
            }
        }
        return b.build();
    }

    /**
     * @param body 参数body
     * @return 参数字符串
     */
    private String packageParams(FormBody body) {

        // Builds a flat name, value, name, value list. Fields with an empty name are left out
        // entirely. timestamp and accessToken are reloaded, and values are decoded before joining.
        List<String> namesAndValues = new ArrayList<>();

        for (int i = 0; i < body.size(); i++) {
            String name = body.name(i);//参数名
            String value = body.value(i);//参数值

            if (!TextUtils.isEmpty(name)) {
                namesAndValues.add(name);

                if (name.equals("timestamp")) {
                    value = String.valueOf(TokenManager.getInstance().getTimestamp());
                } else if (name.equals("accessToken")) {
                    value = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
                }
                try {
                    value = URLDecoder.decode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                namesAndValues.add(value);
            }
        }

        StringBuilder builder = new StringBuilder();
        this.namesAndValuesToQueryString(builder, namesAndValues);

        return builder.toString();
    }

    /**
     * Joins the flat list as name=value pairs separated by "&". For example, [a, 1, b, 2] becomes
     * a=1&b=2. A null value emits just the name. Nothing is encoded here; encoding is left to
     * HttpUrl.Builder.query.
     */
    private void namesAndValuesToQueryString(StringBuilder out, List<String> namesAndValues) {
        int i = 0;

        for (int size = namesAndValues.size(); i < size; i += 2) {
            String name = namesAndValues.get(i);
            String value = namesAndValues.get(i + 1);
            if (i > 0) {
                out.append('&');
            }

            out.append(name);
            if (value != null) {
                out.append('=');
                out.append(value);
            }
        }

    }

    /**
     * notifyAccessTokenExpired
     */
    public void setAccessTokenExpiredListener(AccessTokenExpiredListener accessTokenExpiredListener) {
        // Replaces the token refresh step used by processResponse; passing null restores the
        // built-in refreshToken.
        mAccessTokenExpiredListener = accessTokenExpiredListener;
    }

    /**
     * 是否打印返回的json数据
     *
     * @param mediaType
     * @return
     */
    private boolean isText(MediaType mediaType) {

        if (mediaType == null) {
            return false;
        }

        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }

        if (mediaType.subtype() != null && mediaType.subtype().equals("json")) {
            return true;
        }

        return false;

    }

    public static void main(String[] args) {
    }
}
