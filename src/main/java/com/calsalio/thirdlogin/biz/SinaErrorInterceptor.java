/*
 * Inspects each HTTP response passing through OkHttp for a JSON errorCode and reacts to it without
 * consuming the body. For 42001 it synchronously fetches a new auth model, stores it in
 * WxAuthManager, then resends the request with its access_token parameter swapped for the new
 * token. For 42002 it posts a logout event and cancels the shared client's calls. Any other code,
 * a non-JSON body or a refresh that returns no model hands back the original response.
 */
package com.calsalio.thirdlogin.biz;

import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.communitybase.WxAuthManager;
import com.calsalio.log.Logc;
import com.calsalio.thirdlogin.model.WXAuthModel;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class SinaErrorInterceptor implements Interceptor {

    /**
     * Fallback charset when the response declares none.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    @Override


    public Response intercept(Chain chain) throws IOException {

        return handleResponse(chain);
    }

    private Response handleResponse(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // Asking for Long.MAX_VALUE loads the whole body into the buffer; reading from a clone
        // below leaves that buffer intact, so the caller can still read response.body() in full.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();

        Charset charset = UTF_8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            // Uses the declared charset, or UTF-8 when the content type names none.
            charset = contentType.charset(UTF_8);
        }
        Buffer clone = buffer.clone();
        String requestBody = clone.readString(charset);
        Logc.i("SinaInterceptor:" + requestBody);
        if (!TextUtils.isEmpty(requestBody)) {
            try {
                JSONObject jsonObject = new JSONObject(requestBody);
                // Only bodies with an errorCode key trigger handling. getString throws
                // JSONException if errorMsg is absent, which lands in the catch and returns the
                // original response.
                if (jsonObject.has("errorCode")) {
                    int errorCode = jsonObject.getInt("errorCode");
                    String errorMsg = jsonObject.getString("errorMsg");
                    //42001 刷新token后重试；42002 退出登录
                    switch (errorCode) {
                        case 42001:
                            WXAuthModel wxAuthModel = refreshToken();
                            // A null model breaks out of the switch and falls through to return
                            // the original response.
                            if (wxAuthModel != null) {
                                //token值不为空 重试
                                return retryWithRefreshToken(chain, request);
                            }
                            break;
                        case 42002:
                            onLoginOut(errorCode, errorMsg);
                            return response;
                        default:
                            return response;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    private Response retryWithRefreshToken(Chain chain, Request request) throws IOException {
        String keyName = "access_token";
        // Reads the token that refreshToken stored just before, so the refresh must run first.
        String keyValue = WxAuthManager.getInstance().getAuthModel().getAccess_token();
        return retryRequest(chain, request, keyName, keyValue);
    }

    /**
     * 重试Request
     * GET请求
     *
     * @param chain
     * @param request
     * @return
     * @throws IOException
     */
    private Response retryRequest(Chain chain, Request request, String keyName, String keyValue) throws IOException {
        String method = request.method();
        FormBody oldBody = (FormBody) request.body();
        // A request without a body is rebuilt only for GET, from its query parameters; other
        // methods are resent unchanged.
        if (oldBody == null) {
            String requestUrl = request.url().query();
            if (!method.equalsIgnoreCase("GET")) return chain.proceed(request);
            oldBody = parseQuery(requestUrl);
        }
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        Response response = null;
        // Copies every parameter in order, replacing only the value whose name equals keyName; if
        // no name matches, the retry carries the same parameters.
        for (int i = 0; i < oldBody.size(); i++) {
            String key = oldBody.name(i);
            String value = oldBody.value(i);
            if (!TextUtils.isEmpty(key) && key.equals(keyName)) {
                value = keyValue;
            }
            bodyBuilder.add(key, value);
        }

        Request reRequest = null;
        Request.Builder requestBuilder = request.newBuilder();
        if (method.equalsIgnoreCase("GET")) {
            // For example {token:old, isOpenClient:1} with a new token becomes
            // "token=new&isOpenClient=1", which replaces the URL's query.
            String queryString = buildQueryString(bodyBuilder.build());
            Logc.d("hetThirdLogin.OnError:reRequest.Url:" + queryString, false);
            HttpUrl httpUrl = request.url().newBuilder().query(queryString).build();
            requestBuilder.url(httpUrl);
            reRequest = requestBuilder.get().build();
        } else {
            // Any non-GET retry is sent as a POST carrying the rebuilt form body.
            reRequest = request.newBuilder().post(bodyBuilder.build()).build();
        }
        response = chain.proceed(reRequest);
        return response;
    }

    /**
     * 拼接url请求参数
     * 例:
     * FormBody {token:xxxxx,newToken:xxxxx}
     * 结果:
     * token=xxxxx&newToken=xxxxx
     *
     * @param formBody
     * @return
     */
    private String buildQueryString(FormBody formBody) {
        List<String> names = new ArrayList();
        for (int i = 0; i < formBody.size(); i++) {
            String key = formBody.name(i);
            String value = formBody.value(i);
            // Empty names are dropped; the list alternates name and value, which appendParams
            // relies on by stepping two at a time.
            if (!TextUtils.isEmpty(key)) {
                names.add(key);
                names.add(value);
            }
        }

        StringBuilder orignal = new StringBuilder();
        appendParams(orignal, names);
        return orignal.toString();
    }

    private void appendParams(StringBuilder orignal, List<String> names) {
        int index = names.size();
        for (int i = 0; i < index; i += 2) {
            String key = (String) names.get(i);
            String val = (String) names.get(i + 1);
            if (i > 0) {
                orignal.append('&');
            }
            orignal.append(key);
            // A null value writes the name alone, with no '='.
            if (val != null) {
                orignal.append('=');
                orignal.append(val);
            }
        }
    }

    /**
     * 解析url请求参数
     * 例：token=xxxxx&isOpenClient=1
     * 结果：
     * FormBody {token:xxxxx,isOpenClient:1}
     *
     * @param requestUrl
     * @return
     */
    private FormBody parseQuery(String requestUrl) {
        if (requestUrl == null) {
            return null;
        }
        String queryString = requestUrl;
        // For example "token=abc&flag&a=b=c" yields token:abc and a:b; "flag" has fewer than two
        // parts and is skipped, and text after a second '=' is lost.
        String[] pairs = queryString.split("&");
        if (pairs == null) return null;
        TreeMap allParams = new TreeMap();
        FormBody.Builder builder = new FormBody.Builder();
        for (String pair : pairs) {
            String params[] = pair.split("=");
            if (params.length < 2) continue;
            allParams.put(params[0], params[1]);
            builder.add(params[0], params[1]);
        }
        return builder.build();
    }

    private WXAuthModel refreshToken() throws IOException {
        WXAuthModel wxAuthModel = null;
        // Runs on the interceptor's thread and blocks until the refresh completes; an IOException
        // propagates out of intercept.
        Call<WXAuthModel> call = ThirdLoginApi.getInstance().refreshWxTokenSync("", null);
        retrofit2.Response<WXAuthModel> response = call.execute();
        wxAuthModel = response.body();
        // Only a non-null model replaces the stored one, so a failed refresh leaves the old token
        // in place.
        if (null != wxAuthModel) {
            WxAuthManager.getInstance().setAuthModel(wxAuthModel);
        }
        return wxAuthModel;

    }

    /**
     * token过期BiZ
     *
     * @param errorCode
     * @param errorMsg
     */
    private void onLoginOut(int errorCode, String errorMsg) {
        // Posts the error message under "loginout", then cancels every queued and running call on
        // the shared OkHttp client.
        RxManage.getInstance().post("loginout", errorMsg);
        OkHttpManager.getClient().dispatcher().cancelAll();
    }


}
