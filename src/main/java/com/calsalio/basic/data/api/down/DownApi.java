/*
 * Downloads a URL into a file in the app's external cache directory, resuming from whatever part
 * of the file already exists, and reports the outcome through OnDownListener. down sends a HEAD
 * request to learn the total size and a header file name. download then takes the file's current
 * length as the offset and enqueues a GET, which is ranged when that offset is positive. An
 * interceptor wraps the body in DownResponseBody so progress reaches the listener while the body
 * is copied in with RandomAccessFile. One boolean per URL in shared preferences is set false
 * before each onDownFailed and true before the success calls in down's flow, and isHalfFile reads
 * it back.
 */
package com.calsalio.basic.data.api.down;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calsalio.basic.utils.SharePreferencesUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载
 */

public class DownApi {
    public static final String TAG = "down_api";

    /**
     * Callbacks come from OkHttp enqueue callbacks and so run on OkHttp's background threads; a
     * listener that updates UI must switch threads itself.
     */
    public interface OnDownListener {
        void onDownSucess(String filepath);

        void onDownFailed(Throwable e);

        void onDownProgress(long progress, long contentLength, boolean done);
    }

    ;

    /**
     * Only starts the asynchronous HEAD request and returns at once. With a null listener nothing
     * is reported and no preference flag is written.
     */
    public static void down(final Context context, final String url, final OnDownListener downListener) {
        DownUtil.getFileLength(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (downListener != null) {
                    SharePreferencesUtil.putBoolean(context, url, false);
                    downListener.onDownFailed(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    // A missing or unparsable Content-Length is reported to the listener as a
                    // failure.
                    long contentLength;
                    try {
                        // response.header gives null when the header is absent, and
                        // Long.parseLong(null) throws NumberFormatException, so this one catch
                        // covers both cases.
                        contentLength = Long.parseLong(response.header("Content-Length"));
                    } catch (NumberFormatException e) {
                        if (downListener != null) {
                            SharePreferencesUtil.putBoolean(context, url, false);
                            downListener.onDownFailed(e);
                        }
                        return;
                    }
                    String fileName = DownUtil.getHeaderFileName(response);
                    download(context, url, downListener, contentLength, fileName);
                } else {
                    if (downListener != null) {
                        SharePreferencesUtil.putBoolean(context, url, false);
                        downListener.onDownFailed(new Exception("HTTP ERROR:" + response.message()));
                    }
                }
            }
        }, url);
    }

    /**
     * Runs on the HEAD callback's thread. It validates context and URL, resolves the file, picks
     * the resume offset, then enqueues the GET; remainLength only feeds the log.
     */
    private static void download(final Context context, String url, final OnDownListener downListener, long contentLength, String headerFileName) {
        long remainLength = contentLength;
        if (context == null) {
            if (downListener != null) {
                SharePreferencesUtil.putBoolean(context, url, false);
                downListener.onDownFailed(new Exception("context is null"));
            }
            return;
        }

        if (TextUtils.isEmpty(url)) {
            if (downListener != null) {
                SharePreferencesUtil.putBoolean(context, url, false);
                downListener.onDownFailed(new Exception("url is null"));
            }
            return;
        }

        if (!DownUtil.verifyUrl(url)) {
            if (downListener != null) {
                SharePreferencesUtil.putBoolean(context, url, false);
                downListener.onDownFailed(new Exception("url is err:" + url));
            }
            return;
        }

        // Null when there is no external cache directory, when the URL yields no name, or when
        // every candidate name resolves outside that directory.
        final File file = DownUtil.getFile(context, url, headerFileName);
        if (file == null) {
            if (downListener != null) {
                SharePreferencesUtil.putBoolean(context, url, false);
                downListener.onDownFailed(new Exception("file is null:" + url));
            }
            return;
        }

        /** 断点 点*/
        long startsPoint = DownUtil.getFileStart(file);
        Log.d(TAG, "startsPoint====>" + startsPoint + ",contentLength:" + contentLength);
        // Three cases: a file exactly the HEAD size is reported as finished without a GET; a
        // larger file is deleted and fetched again from 0; otherwise its length becomes the
        // offset. Example: HEAD says 1000 and 400 bytes exist, so the request asks for bytes=400-
        // and 600 remain. When the listener is null the first case does not return, so the request
        // is still built.
        if (startsPoint == contentLength) {//已经下载完成
            if (downListener != null) {
                String path = file.getAbsoluteFile() + "";
                SharePreferencesUtil.putBoolean(context, url, true);
                downListener.onDownSucess(path);
                return;
            }
        } else if (startsPoint > contentLength) {//源文件异常
            boolean delete = file.delete();
            Log.e(TAG, delete + " 源文件异常,删除:" + file.getAbsolutePath());
            startsPoint = 0;
        }

        final Request request;
        if (startsPoint > 0) {
            /** 重置剩余大小 */
            remainLength = contentLength - startsPoint;
            request = new Request.Builder().url(url)
                    .header("RANGE", "bytes=" + startsPoint + "-")//断点续传要用到的，指示下载的区间
                    .build();
        } else {
            request = new Request.Builder().url(url).build();
        }

        Log.i(TAG, "开始下载,起点:" + startsPoint + ",剩余大小:" + remainLength);
        final long finalStartSize = startsPoint;
        final long finalContentLength = contentLength;

        /** 进度拦截器 */
        Interceptor progressIntercepter = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());

                // 起点不小于总长度时从 0 开始计算进度
                long startPoint = finalStartSize >= finalContentLength ? 0 : finalStartSize;

                // Counting starts at the offset and the total is the HEAD size, so progress covers
                // the whole file and not just the ranged part; e.g. offset 400 of 1000 plus a
                // first 200-byte read reports 600 of 1000.
                return originalResponse.newBuilder()
                        .body(new DownResponseBody(originalResponse, startPoint, finalContentLength, new DownResponseBody.IDownProgress() {
                            @Override
                            public void onProgress(long current, long total, float percent, boolean done) {
                                if (downListener != null) {
                                    downListener.onDownProgress(current, total, done);
                                }
                            }
                        }))
                        .build();
            }
        };

        // The interceptor captures this call's offset and listener, so it goes on a client built
        // for this download alone.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(progressIntercepter);
        try {
            // setSSL rethrows its failures as RuntimeException; catching here lets the GET proceed
            // with the builder's default TLS setup.
            DownUtil.setSSL(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpClient httpClient = builder.build();

        Call call = httpClient.newCall(request);
        // The whole copy loop runs in this callback on an OkHttp worker thread, so progress and
        // results are delivered from there.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "=====================IOException " + e.getMessage());
                if (downListener != null) {
                    SharePreferencesUtil.putBoolean(context, url, false);
                    downListener.onDownFailed(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body;
                if (response != null && (body = response.body()) != null) {
                    // This is the wrapped body's own length: for a ranged request it is the
                    // remaining part, not the HEAD total, and it is -1 when the server sends none.
                    long finalLength = body.contentLength();
                    Log.w(TAG, "下载开始，剩余大小：" + finalLength);
                    /** 直接返回成功 */
                    if (finalLength == 0 || finalLength == 1) {
                        if (downListener != null) {
                            String path = file.getAbsoluteFile() + "";
                            SharePreferencesUtil.putBoolean(context, url, true);
                            downListener.onDownSucess(path);
                        }
                        return;
                    }
                    // A resumed body must be exactly the missing tail, e.g. 1000 - 400 = 600
                    // bytes. Any other length, such as a full 1000-byte reply to the RANGE
                    // request, deletes the file and restarts through down. The delete runs inside
                    // the log message, so removing that log would remove the delete.
                    if (finalStartSize > 0 && (finalLength != finalContentLength - finalStartSize)) {
                        Log.e(TAG, "断点下载出了点问题，重新下载，删除文件:" + file.delete() + ",错误的长度：" + response.body().contentLength());
                        DownApi.down(context, url, downListener);
                        return;
                    }

                    /** 剩余字节流 */
                    InputStream stream = null;

                    /** 随机读写文件，可从断点继续写入 */
                    RandomAccessFile outputStream = null;
                    BufferedInputStream bufferedInputStream = null;

                    /** 分次读取的长度 缓存长度 */
                    byte[] mDecodeBytes = new byte[2 * 1024];
                    int len = 0;
                    try {
                        stream = body.byteStream();
                        bufferedInputStream = new BufferedInputStream(stream);

                        /** 随机文件读写 */
                        outputStream = new RandomAccessFile(file, "rwd");

                        /** 从起点开始写入--断点续传 first Args：offset is counted from the beginning of the file */
                        outputStream.seek(finalStartSize);

                        /***************具体下载操作*****************************/
                        while ((len = bufferedInputStream.read(mDecodeBytes)) != -1) {
                            // Writes continue from the seek offset in chunks of up to 2 KB. Mode
                            // rwd makes each write reach storage synchronously, so after an
                            // interruption the file length matches the bytes received and becomes
                            // the next offset.
                            outputStream.write(mDecodeBytes, 0, len);
                        }

                        /** 结束 */
                        if (downListener != null) {
                            // Success requires the final file size to equal the length from the
                            // HEAD response. On success the url flag is set to true.
                            if (finalContentLength == file.length()) {
                                String path = file.getAbsoluteFile() + "";
                                SharePreferencesUtil.putBoolean(context, url, true);
                                downListener.onDownSucess(path);
                            } else {
                                // A length other than the HEAD size deletes the file (again inside
                                // the log message), so the next attempt starts from 0.
                                Log.e(TAG, "finish and failed>>>>isdel:" + file.delete() + ",contentLength:" + finalContentLength + ",filelength:" + file.length());
                                SharePreferencesUtil.putBoolean(context, url, false);
                                downListener.onDownFailed(new Exception("size error"));
                            }
                        }
                    } catch (Exception e) {
                        // An exception during the copy reports failure but leaves the partial
                        // file, so a later down call resumes from its length.
                        if (downListener != null) {
                            SharePreferencesUtil.putBoolean(context, url, false);
                            downListener.onDownFailed(e);
                        }
                    } finally {
                        try {
                            if (stream != null) {
                                stream.close();
                            }
                            if (bufferedInputStream != null) {
                                bufferedInputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });
    }

    /**
     * For a well-formed URL this returns the negation of its stored flag, so a URL whose last
     * result was a failure counts as half downloaded; a malformed URL gives false.
     */
    public static boolean isHalfFile(Context context, String url) {
        if (!DownUtil.verifyUrl(url)) {
            return false;
        }
        boolean success = SharePreferencesUtil.getBoolean(context, url);
        return !success;
    }

    public static void main(String[] args) {
        String url = "http://files.example:8123/file/libs.zip";
        boolean b = DownUtil.verifyUrl(url);
        System.out.println(b);
    }

    /**
     * 把响应内容写入文件
     */
    public static void writeFile(final Context context, final String url, Response response, File file, long contentLength, final OnDownListener downListener) {
        // Copies the body from one byte before the file's current end, or from 0 when the file is
        // empty; e.g. a 500-byte file is written from position 499, overwriting its last byte. No
        // flag is written on success.
        long start = DownUtil.getFileStart(file);
        start = start > 0 ? (start - 1) : start;
        byte[] buff = new byte[9048];
        InputStream is = null;
        BufferedInputStream bis = null;
        RandomAccessFile os = null;
        try {
            is = response.body().byteStream();
            bis = new BufferedInputStream(is);
            os = new RandomAccessFile(file, "rwd");
            os.seek(start);
            int len;
            while ((len = bis.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
            String path = file.getAbsoluteFile() + "";
            if (downListener != null) {
                // The final size decides: below contentLength restarts through down, equal reports
                // success, and above deletes the file (inside the log message) and reports
                // failure.
                if (contentLength > file.length()) {
                    down(context, url, downListener);
                } else if (contentLength == file.length()) {
                    downListener.onDownSucess(path);
                } else {
                    Log.e(TAG, "finish and failed>>>>isdel:" + file.delete() + ",contentLength:" + contentLength + ",filelength:" + file.length());
                    SharePreferencesUtil.putBoolean(context, url, false);
                    downListener.onDownFailed(new Exception("size error"));
                    return;
                }
            }
            Log.e(TAG, "=====================下载完成");
        } catch (Exception e) {
            e.printStackTrace();
            if (downListener != null) {
                SharePreferencesUtil.putBoolean(context, url, false);
                downListener.onDownFailed(e);
            }
            Log.e(TAG, "=====================Exception " + e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
