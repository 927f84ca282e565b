/*
 * Runs HTTP requests through two lazily created OkHttp clients. The default one serves file,
 * stream and content downloads. The other neither follows redirects nor waits more than 15 seconds
 * to connect, and is used to fetch pages. Page and content fetches block the caller and return
 * null on I/O failure. File and stream downloads are asynchronous and report through callbacks on
 * OkHttp's worker thread. The download and content methods first check network permission and fail
 * at once without it. parseCharset picks the charset for fetched content, defaulting to UTF-8.
 */
package com.youzan.spiderman.utils;

import android.content.Context;

import com.calsalio.communitybase.ResponseContent;
import com.youzan.spiderman.html.PageRequest;
import com.youzan.spiderman.html.PageResult;
import com.youzan.spiderman.html.PageTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUtil {

    private static final String TAG = "OkHttpUtil";

    private static OkHttpClient client;

    private static OkHttpClient downloadClient;

    private static Charset utf8Charset = Charset.forName("UTF-8");

    /**
     * Created on the first call, then shared by every later call.
     */
    private static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }

        return client;
    }

    /**
     * Redirects are not followed, so a 3xx page comes back to the caller as-is, with its Location
     * header instead of the target's body.
     */
    private static OkHttpClient getDownloadClient() {
        if (downloadClient == null) {
            downloadClient = new OkHttpClient
                .Builder()
                .followRedirects(false)
                .followSslRedirects(false)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();
        }

        return downloadClient;
    }

    /**
     * Builds the request from the task's URL and the request's header map, then runs it
     * synchronously. The live Response goes to PageResult, which then owns its body; nothing here
     * closes it. HTTP error codes are not treated as failure. Only an IOException, such as a
     * 15-second connect timeout, yields null.
     */
    public static PageResult fetchPage(PageRequest request, PageTask task) {
        Request request2 = new Request
            .Builder()
            .url(task.getUrl())
            .headers(Headers.of(request.getHeaders()))
            .build();

        Call call2 = getDownloadClient().newCall(request2);

        try {
            Response response = call2.execute();
            Headers headers = response.headers();
            return new PageResult(task, headers, response);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void downloadToFile(final Context context, String path, final File file, final FileCallback callback) {
        if (!NetworkUtils.hasNetworkPermission(context)) {
            Logger.warn(TAG, "has no network permission to download file");
            // -1 marks a failure with no HTTP status. Non-2xx responses below pass the real code,
            // for example 404.
            callback.fail(-1, null);
            return;
        }

        Request request = new Request
            .Builder()
            .url(path)
            .build();

        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                callback.fail(-1, exception);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    callback.fail(response.code(), null);
                    return;
                }

                InputStream is = null;
                // Copies the body into the file in 1 KB chunks. FileOutputStream replaces any
                // existing content of the file.
                byte[] buf = new byte[1024];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        callback.fail(-1, null);
                        return;
                    }

                    is = body.byteStream();
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    // success is only reached after every chunk has been written and flushed.
                    fos.flush();
                    // 下载完成
                    callback.success();

                } catch (IOException e) {
                    callback.fail(-1, e);
                    e.printStackTrace();
                } finally {

                    // Both streams are closed whatever happened above, and a close error is also
                    // reported through fail.
                    try {
                        if (is != null) {
                            is.close();
                        }

                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        callback.fail(-1, e);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void downloadToStream(final Context context, String path, final StreamCallback callback) {
        if (!NetworkUtils.hasNetworkPermission(context)) {
            Logger.warn(TAG, "has no network permission to download file");
            // fail takes no arguments here, so callers cannot tell a missing permission from an
            // HTTP error or a network failure.
            callback.fail();
            return;
        }

        Request request = new Request
            .Builder()
            .url(path)
            .build();

        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                callback.fail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    callback.fail();
                    return;
                }

                // The body stream is handed over still open, and the response is not closed here.
                // The callback must read the stream and close it.
                callback.success(response.body().byteStream());
            }
        });
    }

    public static ResponseContent fetchContent(final Context context, String path) {
        if (!NetworkUtils.hasNetworkPermission(context)) {
            Logger.warn(TAG, "has no network permission to download file");
            return null;
        }

        Request request = new Request
            .Builder()
            .url(path)
            .build();

        try {
            // execute blocks the calling thread, so this method must run off the Android main
            // thread.
            Response response = getClient().newCall(request).execute();

            ResponseBody body = response.body();
            if (body != null) {
                Charset charset = parseCharset(body);
                // The byte stream and the char stream both come from the same open body, and the
                // response is not closed here.
                return new ResponseContent(charset, body.byteStream(), body.charStream());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null means no permission, an I/O error or a missing body.
        return null;
    }

    /**
     * For "text/html; charset=GBK" this returns GBK. For "text/css" with no charset parameter, or
     * for no Content-Type at all, it returns UTF-8.
     */
    public static Charset parseCharset(ResponseBody body) {
        MediaType contentType = body.contentType();
        return contentType != null ? contentType.charset(utf8Charset) : utf8Charset;
    }
}
