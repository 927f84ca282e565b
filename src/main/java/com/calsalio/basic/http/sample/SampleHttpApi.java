/*
 * Wraps Retrofit and OkHttp to send GET, POST, JSON-body and multipart upload requests, either as
 * RxJava Observables or as blocking calls. Every request method first calls newApi, which builds a
 * new OkHttpClient with the configured timeouts and interceptors, then a new Retrofit for the base
 * URL and an HttpService proxy, and stores that Retrofit in the retrofit field. Observable results
 * go through transformer, where Decode turns the raw ResponseBody into a String, an ApiResult or a
 * Gson-parsed object chosen by the requested Type, before RxSchedulers.io_main is applied.
 */
package com.calsalio.basic.http.sample;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.http.BaseHttp;
import com.calsalio.basic.http.HttpService;
import com.calsalio.basic.model.ApiResult;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 网络请求封装
 */
public class SampleHttpApi extends BaseHttp {

    /**
     * Holds the Retrofit from the most recent newApi call; each request replaces it, so it
     * reflects only the last base URL used.
     */
    protected Retrofit retrofit;


    /**
     * Uses the READ_TIMEOUT, WRITE_TIMEOUT and CONNECT_TIMEOUT defaults, which newOkHttpBuilder
     * applies as milliseconds.
     */
    public SampleHttpApi() {
        this(READ_TIMEOUT, WRITE_TIMEOUT, CONNECT_TIMEOUT);
    }



    public SampleHttpApi(long readTimeout,long writeTimeout,long connectTimeout) {
        super(readTimeout, writeTimeout, connectTimeout);
    }

    protected HttpService newApi(String baseUrl) {
        return newApi(baseUrl, HttpService.class, newOkHttpBuilder().build());
    }

    @Override
    public <T> T newApi(final String baseUrl, Class<T> service) {
        return newApi(baseUrl, service, newOkHttpBuilder().build());
    }

    @Override
    public <T> T newApi(String baseUrl, Class<T> service, OkHttpClient okClient) {
        // A new Retrofit and OkHttpClient are built on every call, so each request gets its own
        // client and connection pool.
        retrofit = newRetrofitBuilder(baseUrl, okClient).build();
        return retrofit.create(service);
    }


    @Override
    public OkHttpClient.Builder newOkHttpBuilder() {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder
                .readTimeout(readTimeOut,TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut,TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeOut,TimeUnit.MILLISECONDS)
        ;
        // The header interceptor is added before userInterceptor, so it sees the outgoing request
        // first; either one is skipped when null.
        if (header!=null){
            okBuilder.addInterceptor(header);
        }
        if (userInterceptor!=null){
            okBuilder.addInterceptor(userInterceptor);
        }
        return okBuilder;
    }

    @Override
    public Retrofit.Builder newRetrofitBuilder(String baseUrl, OkHttpClient okClient) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(okClient);
        // No converter factory is registered, so service calls yield raw ResponseBody and typed
        // decoding is done later by Decode.
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        return builder;
    }
    /*************************************POST请求*************************************/

    public <T> Observable<T> post(String baseUrl, String apiName, Map params, Type type) {
        // Builds the service for baseUrl, sends params through doPost, maps the body to type via
        // transformer, then applies RxSchedulers.io_main; the request runs only when the
        // Observable is subscribed.
        return this.newApi(baseUrl).doPost(apiName, params).compose(this.transformer(type)).compose(RxSchedulers.io_main());
    }

    public<T> Observable<T> postJson(String baseUrl, String apiName, String json, Type type) {
        return (Observable)this.newApi(baseUrl).doPostJson(apiName, RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json)).compose(this.transformer(type)).compose(RxSchedulers.io_main());
    }

    public <T> Observable<T> postUrl(String absUrl, Map params, Type type) {
        // The Retrofit base comes from getHost applied to absUrl, while absUrl itself is passed to
        // the service as the full target.
        return this.newApi(this.getHost(absUrl)).doPostUrl(absUrl, params).compose(this.transformer(type)).compose(RxSchedulers.io_main());
    }
    /**
     * Returns a Transformer that maps each ResponseBody through a Decode bound to type, so every
     * emission is converted before reaching the subscriber.
     */
    public <T> Observable.Transformer<? super ResponseBody,?> transformer(final Type type){

        return new Observable.Transformer< ResponseBody, T>(){
            @Override
            public Observable<T> call(Observable<ResponseBody> responseBodyObservable) {
                responseBodyObservable.subscribeOn(Schedulers.io());
                responseBodyObservable.observeOn(AndroidSchedulers.mainThread());
                return responseBodyObservable.map(new Decode<T>(type));
            }
        };
    }
    /*************************************GET请求*************************************/
    public<T> Observable<T> get(String baseUrl, String apiName, Map params, Type type){
        return newApi(baseUrl).doGet(apiName, params).compose(this.<T>transformer(type)).compose(RxSchedulers.io_main());
    }
    public<T> Observable<T> getUrl(String absUrl, Type type){
        // As in postUrl, the host part selects the Retrofit base and the full URL is requested.
        return (Observable) newApi(getHost(absUrl)).doGetUrl(absUrl).compose(this.<T>transformer(type)).compose(RxSchedulers.io_main());
    }

             /*****************************解析*********************************/
    private <T> T decode(ResponseBody responseBody,Type type){
        if (responseBody == null)
            return null;
        T data = null;
        try {
            // string() reads and closes the body, so it can be consumed only once; every branch
            // below works on this text.
            String json = responseBody.string();

            Gson gson = newGson();


            if (type instanceof Class<?>) {//返回非map<key,value>
                if (type.equals(String.class)) {
                    return (T) json;
                } else if (type.equals(ApiResult.class)) {
                    ApiResult apiResult = parseApiResult(json);
                    return (T) apiResult;
                }
                // Gson parse errors are not caught here; thrown inside map, they reach the
                // subscriber as onError.
                return gson.fromJson(json, type);
            } else if (type instanceof Type) {
                Type rawType = ((ParameterizedType) type)
                        .getRawType();
                if (rawType.equals(ApiResult.class)) {
                    return gson.fromJson(json, type);
                } else {
                    return gson.fromJson(json, type);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return data;
    }


    /**
     * Sets code, data and msg only when the key is present, so absent keys keep the values a new
     * ApiResult has. data is read with getString, so a nested object is kept as JSON text:
     * {"code":0,"data":{"id":5}} gives code 0 and data {"id":5}. Empty or null text returns null;
     * non-object text or a non-numeric code throws JSONException.
     */
    private ApiResult parseApiResult(String json) throws JSONException {
        if (TextUtils.isEmpty(json)){
            return null;
        }
        JSONObject jsonObject = new JSONObject(json);
        ApiResult apiResult = new ApiResult();
        if (jsonObject.has("code")) {
            int code = jsonObject.getInt("code");
            apiResult.setCode(code);
        }
        if (jsonObject.has("data")) {
            String data = jsonObject.getString("data");
            apiResult.setData(data);
        }
        if (jsonObject.has("msg")){
            String msg = jsonObject.getString("msg");
            apiResult.setMsg(msg);
        }
        return apiResult;
    }

/*********************************上传文件************************************/
    public List<MultipartBody.Part> addFiles(String partName, File file) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/*"), file);
        parts.add(MultipartBody.Part.createFormData(partName, file.getName(), requestBody));
        return parts;
    }
    public List<MultipartBody.Part> addFiles(String partName, File file, Map params) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/*"), file);
        parts.add(MultipartBody.Part.createFormData(partName, file.getName(), requestBody));
        // 附加参数作为普通表单字段
        if (params != null && params.size() > 0) {
            // Each extra entry becomes a plain form field after the file part, built from toString
            // of key and value, in the map's iteration order.
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                parts.add(MultipartBody.Part.createFormData(entry.getKey().toString(), entry.getValue().toString()));
            }
        }
        return parts;
    }
    public Response<ResponseBody> uploadFile(String baseUrl, String apiName,File file) throws IOException {
        // The part name is fixed to avatar; execute blocks the calling thread until the response
        // arrives or throws IOException.
        List<MultipartBody.Part> parts = addFiles("avatar",file);
       return newApi(baseUrl).uploadFilesWithParts(apiName,parts).execute();
    }
    public Response<ResponseBody> uploadFile(String baseUrl, String apiName,String filename,File file) throws IOException {
        List<MultipartBody.Part> parts = addFiles(filename,file);
        return newApi(baseUrl).uploadFilesWithParts(apiName,parts).execute();
    }
    public Response<ResponseBody> uploadFileAndParams(String baseUrl, String apiName,String filename,File file, Map params) throws IOException {
        List<MultipartBody.Part> parts = addFiles(filename,file,params);
        return newApi(baseUrl).uploadFilesWithParts(apiName,parts).execute();
    }
    public Observable<ResponseBody> uploadFileAsync(String baseUrl, String apiName,String filename,File file){
        List<MultipartBody.Part> parts = addFiles(filename,file);
        // Returns the raw ResponseBody Observable with no Decode step, unlike the get and post
        // helpers.
        return newApi(baseUrl).uploadFilesWithPartsAsync(apiName,parts).compose(RxSchedulers.io_main());
    }
    public Observable<ResponseBody> uploadFileAndParamsAsync(String baseUrl, String apiName,String filename,File file, Map params) {
        List<MultipartBody.Part> parts = addFiles(filename,file,params);
        return newApi(baseUrl).uploadFilesWithPartsAsync(apiName,parts).compose(RxSchedulers.<ResponseBody>io_main());
    }


/***************************************自定义简单请求（get/post）**********************************************/
    public Response<ResponseBody> doGetSync(String baseUrl, String apiName, Map params) throws IOException {
        // Blocking counterpart of get: the full Response is returned so callers can read the
        // status code and headers.
        return newApi(baseUrl).doGetSync(apiName,params).execute();
    }

    public Response<ResponseBody> doGetUrlSync(String absUrl) throws IOException {
        return newApi(getHost(absUrl)).doGetUrlSync(absUrl).execute();
    }
    public Call<ResponseBody> doGetUrlCall(String absUrl){
        // Returns the Call without executing it, leaving execute, enqueue or cancel to the caller.
        return newApi(getHost(absUrl)).doGetUrlSync(absUrl);
    }
    public Response<ResponseBody> doPostSync(String baseUrl, String apiName, Map params) throws IOException {
        return newApi(baseUrl).doPostSync(apiName,params).execute();
    }
    public Response<ResponseBody> doPostUrlSync(String absUrl, Map params) throws IOException {
        return newApi(getHost(absUrl)).doPostUrlSync(absUrl,params).execute();
    }
    public Response<ResponseBody> doPostJsonSync(String baseUrl, String apicode, String json) throws IOException{
        return newApi(baseUrl).doPostJsonSync(apicode, RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),json)).execute();
    }

    public Response<ResponseBody> doPostFile(String baseUrl, String apicode, List<MultipartBody.Part> files) throws IOException {
        return newApi(baseUrl).uploadFilesWithParts(apicode,files).execute();
    }
    public Observable<ResponseBody> doPostFileAsync(String baseUrl, String apicode, List<MultipartBody.Part> files){
        return newApi(baseUrl).uploadFilesWithPartsAsync(apicode,files).compose(RxSchedulers.<ResponseBody>io_main());
    }


    /**
     * Map function used by transformer; the constructor always replaces the String default, so the
     * passed Type decides the parsing, and call delegates to the enclosing instance's decode.
     */
    class Decode<T> implements Func1<ResponseBody, T>{

       private Type type  = new TypeToken<String>(){}.getType();

        public Decode(Type type) {
            this.type = type;
        }

        @Override
        public T call(ResponseBody responseBody) {
            return decode(responseBody,type);
        }
    }

    public void test(){
        SampleHttpApi api = new SampleHttpApi();
    }


}
