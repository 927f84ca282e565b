package com.calsalio.basic.data.http.okhttp.interceptor;

import com.calsalio.log.Logc;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request (method, url, body) and, when showResponse is set, the text of its response.
 */
public class HeTLoggerInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final String tag;
    private final boolean showResponse;

    public HeTLoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    public HeTLoggerInterceptor(String tag) {
        this(tag, false);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        // A form body can be written again, and later interceptors need it as a FormBody.
        if (requestBody != null && !(requestBody instanceof FormBody) && isText(requestBody.contentType())) {
            Buffer requestBuffer = new Buffer();
            requestBody.writeTo(requestBuffer);
            request = request.newBuilder().method(request.method(),
                    RequestBody.create(requestBody.contentType(), requestBuffer.readByteArray())).build();
        }
        Logc.d(tag, "--> " + request.method() + " " + request.url() + " " + bodyText(request.body()));
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = (System.nanoTime() - start) / 1000000;
        if (!showResponse) {
            Logc.d(tag, "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)");
            return response;
        }
        ResponseBody body = response.body();
        MediaType mediaType = body == null ? null : body.contentType();
        if (body != null && isText(mediaType)) {
            String text = body.string();
            Logc.d(tag, "<-- " + response.code() + " (" + tookMs + "ms) " + print(text, request));
            return response.newBuilder().body(ResponseBody.create(mediaType, text)).build();
        }
        Logc.d(tag, "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)");
        return response;
    }

    /**
     * The response text with the url it answers, for the log.
     */
    public static String print(String bodyString, Request request) {
        return (request == null ? "" : request.method() + " " + request.url() + "\n") + bodyString;
    }

    private static String bodyText(RequestBody body) {
        if (body == null || !isText(body.contentType())) {
            return "";
        }
        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return buffer.readString(UTF8);
        } catch (IOException e) {
            return "";
        }
    }

    private static boolean isText(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        String subtype = mediaType.subtype();
        return "text".equals(mediaType.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html") || subtype.contains("x-www-form-urlencoded");
    }
}
