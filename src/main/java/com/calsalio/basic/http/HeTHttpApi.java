package com.calsalio.basic.http;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.http.sample.SampleHttpApi;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.Observable;

/**
 * SampleHttpApi on the app's own client (OkHttpManager: user agent, token handling, logging), for
 * the requests to the cloud; getSync and postSync block and decode like get and post.
 */
public class HeTHttpApi extends SampleHttpApi {

    public HeTHttpApi() {
        super();
    }

    @Override
    public OkHttpClient.Builder newOkHttpBuilder() {
        OkHttpClient.Builder builder = OkHttpManager.getClient().newBuilder();
        if (header != null) {
            builder.addInterceptor(header);
        }
        if (userInterceptor != null) {
            builder.addInterceptor(userInterceptor);
        }
        return builder;
    }

    /**
     * The reply parsed into type (mostly an ApiResult type); raw, so callers take it as the type
     * they asked for.
     */
    @Override
    public Observable get(String baseUrl, String apiName, Map params, Type type) {
        return super.get(baseUrl, apiName, params, type);
    }

    @Override
    public Observable post(String baseUrl, String apiName, Map params, Type type) {
        return super.post(baseUrl, apiName, params, type);
    }

    public <T> T getSync(String baseUrl, String apiName, Map params, Type type) throws IOException {
        return decodeSync(doGetSync(baseUrl, apiName, params), type);
    }

    public <T> T postSync(String baseUrl, String apiName, Map params, Type type) throws IOException {
        return decodeSync(doPostSync(baseUrl, apiName, params), type);
    }

    private <T> T decodeSync(Response<ResponseBody> response, Type type) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("http " + response.code() + " " + response.message());
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        return (T) Observable.just(body).compose(this.<T>transformer(type)).toBlocking().first();
    }
}
