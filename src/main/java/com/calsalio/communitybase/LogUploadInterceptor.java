package com.calsalio.communitybase;

import com.calsalio.log.save.LogType;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Writes one debug log line per request of the http library (method, url, status and time),
 * for the log upload; it is removed again when the user signs out.
 */
public class LogUploadInterceptor implements Interceptor {
    private static final LogUploadInterceptor INSTANCE = new LogUploadInterceptor();

    public static LogUploadInterceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        try {
            Response response = chain.proceed(request);
            write(request, String.valueOf(response.code()), start);
            return response;
        } catch (IOException e) {
            write(request, e.getClass().getSimpleName(), start);
            throw e;
        }
    }

    private static void write(Request request, String result, long start) {
        LogWriter.getInstance().writeTypedLog(request.method() + " " + request.url() + " -> " + result
                + " (" + (System.currentTimeMillis() - start) + " ms)", LogType.debugLogType);
    }
}
