package com.calsalio.module.api.callback;

import com.calsalio.communitybase.RequestParams;

import java.io.IOException;
import java.util.Map;

/**
 * Blocking and callback HTTP calls side by side. The methods returning String throw IOException to
 * the caller instead of reporting through IHttpCallback.
 */
public interface IHttpApi {

    /**
     * 同步的Post请求
     *
     * @param baseUrl
     * @param method
     * @param param
     */
    public String postSync(String baseUrl, String method, Map param) throws IOException;

    /**
     * Post请求，直接返回结果
     *
     * @param param
     */
    public String hetPostAsync(RequestParams param) throws IOException;


    /**
     * Get请求，直接返回结果
     *
     * @param param
     */
    public String hetGetAsync(RequestParams param) throws IOException;

    /**
     * 同步的Get请求
     *
     * @param baseUrl
     * @param method
     * @param param
     * @throws IOException
     */
    public String getSync(String baseUrl, String method, Map param) throws IOException;

    /***
     * should execute on a background thread
     * @param baseUrl
     * @param method
     * @param entity POST data entity (SHOULD be json)
     */
    public String postJsonSync(String baseUrl, String method, String entity) throws IOException;


    /**
     * Despite the name, this takes a callback and returns nothing, so the result arrives through
     * IHttpCallback and not as a return value.
     */
    public void hetPostSync(RequestParams param, IHttpCallback callback);

    /**
     * Same pattern as hetPostSync: a GET whose result arrives only through the callback.
     */
    public void hetGetSync(RequestParams param, IHttpCallback callback);


    /**
     * Form-style POST using a parameter map. The result and any failure go to the callback.
     */
    public void post(String baseUrl, String method, Map param, IHttpCallback callback);

    /***
     * @param baseUrl
     * @param method
     * @param entity POST data entity (SHOULD be json)
     * @param callback
     */
    public void postJson(String baseUrl, String method, String entity, IHttpCallback callback);

    /**
     * GET built from baseUrl, method and a parameter map, with the result delivered to the
     * callback.
     */
    public void get(String baseUrl, String method, Map param, IHttpCallback callback);

    /**
     * Takes a complete URL, so nothing is joined to a base URL here.
     */
    public void getUrl(String url, IHttpCallback callback);
}
