/*
 * Saves a downloaded response body to a file and reports start, progress, success and failure to a
 * DownLoadProgressCallBack. onNext writes the body chunk by chunk on the calling thread and posts
 * each progress figure and the final result to the Android main thread. A name without a suffix
 * gets one from the content type, and the directory falls back to the app's external files
 * directory. A non-empty md5 must match the saved file before success is reported, and failure
 * paths end in callback.onFailed.
 */
package com.zalrivia.library.basecore.http.subscriber;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalrivia.library.basecore.http.subscriber.callback.DownLoadProgressCallBack;
import com.zalrivia.library.basecore.utils.MD5Util;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DownLoadSubscriber extends BaseSubscriber<ResponseBody> {
    private String path;
    private String fileName;
    private DownLoadProgressCallBack callback;
    private static final String TAG = "DownLoadSubscriber";
    /**
     * Static, so a suffix chosen for one download stays set for every later instance. A download
     * with an empty fileName is named with the current time plus whatever suffix was last chosen,
     * or no suffix at first.
     */
    private static String fileSuffix = "";//文件后缀
    private static String APK_CONTENTTYPE = "application/vnd.android.package-archive";
    private static String PNG_CONTENTTYPE = "image/png";
    private static String JPG_CONTENTTYPE = "image/jpg";
    /**
     * Expected checksum of the saved file; null or empty skips verification.
     */
    private String md5;

    public DownLoadSubscriber(Context context, String path, String fileName, String md5, DownLoadProgressCallBack callBack) {
        super(context);
        this.path = path;
        this.fileName = fileName;
        this.callback = callBack;
        this.md5 = md5;
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
    }

    /**
     * The base class may keep token errors from failure, but the callback is told about every
     * error.
     */
    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if (callback != null) {
            callback.onFailed(e);
        }
    }

    /**
     * Left empty because this subscriber's work happens in onNext and onError.
     */
    @Override
    public void success(ResponseBody responseBody) {

    }

    @Override
    public void failure(Throwable e) {

    }

    @Override
    public void onStart() {
        super.onStart();
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected void realeas() {
        super.realeas();
    }

    /**
     * The base onNext only reaches the empty success, so the real work is the disk write that
     * follows. context is still set here because it is cleared only on completion.
     */
    @Override
    public void onNext(ResponseBody t) {
        super.onNext(t);
        writeResponseBodyToDisk(path, fileName, context, t);
    }

    /**
     * Wraps the error in a one-item Observable with no scheduler, so onFailed runs synchronously
     * on the current thread; the second handler runs only if onFailed itself throws.
     */
    private void downLoadError(Throwable e) {
        Observable.just(e)
                .subscribe(new Action1<Throwable>() {
                               @Override
                               public void call(Throwable s) {
                                   if (callback != null) {
                                       callback.onFailed(s);
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable s) {
                                if (callback != null) {
                                    callback.onFailed(s);
                                }
                            }
                        });
    }

    /**
     * Returns true once the body is written and the result handed to the callback, and false after
     * an IOException. Example: fileName "update" with content type
     * application/vnd.android.package-archive becomes "update.apk", and "application/zip" reaches
     * the subtype branch and gives "update.zip". A name already containing a dot is kept as is.
     */
    private boolean writeResponseBodyToDisk(final String path, String fileName, Context context, ResponseBody body) {
        if (body != null && body.contentType() != null) {
            Logc.d(TAG, "contentType:====" + body.contentType().toString());
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = System.currentTimeMillis() + fileSuffix;
        } else {
            if (!fileName.contains(".") && body.contentType() != null) {
                String contentType = body.contentType().toString();

                if (contentType.equals(APK_CONTENTTYPE)) {
                    fileSuffix = ".apk";
                } else if (contentType.equals(PNG_CONTENTTYPE)) {
                    fileSuffix = ".png";
                } else if (contentType.equals(JPG_CONTENTTYPE)) {
                    fileSuffix = ".jpg";
                } else {
                    // toString is compared exactly, so a content type carrying parameters also
                    // ends up here and contributes only its subtype.
                    fileSuffix = "." + body.contentType().subtype();
                }
                fileName += fileSuffix;
            }

        }

        // An empty path selects the context's app-specific external files directory.
        String dirPath = !TextUtils.isEmpty(path) ? path : "" + context.getExternalFilesDir(null);
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // The mkdirs result is unchecked; if the directory cannot be made, opening the output
            // stream throws and downLoadError reports it.
            dir.mkdirs();
        }
        Logc.d(TAG, "path:===" + dirPath);
        try {
            File filepath = new File(dirPath + File.separator + fileName);
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // Copies in 4 KB chunks; each chunk causes one log line and one main-thread
                // progress post.
                byte[] fileReader = new byte[4096];

                // contentLength is -1 when the length is unknown, and that value reaches
                // callback.update unchanged.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                Log.d(TAG, "file length: " + fileSize);

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(filepath);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    // The running total is captured in a final copy so each post carries the size
                    // at that moment, not a later one.
                    final long finalFileSizeDownloaded = fileSizeDownloaded;
                    Logc.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                    if (callback != null) {
                        Observable.just(finalFileSizeDownloaded)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Long>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        callback.onFailed(e);
                                    }

                                    @Override
                                    public void onNext(Long size) {
                                        callback.update(finalFileSizeDownloaded, fileSize);
                                    }
                                });
                    }
                }

                outputStream.flush();
                Logc.d(TAG, "file downloaded: " + fileSizeDownloaded + " of " + fileSize);

                if (TextUtils.isEmpty(md5)) {
                    if (callback != null) {
                        Observable.just(dirPath + File.separator + fileName)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        callback.onFailed(e);
                                    }

                                    @Override
                                    public void onNext(String s) {
                                        callback.onSuccess(s);
                                    }
                                });

                        Logc.d(TAG, "file downloaded: " + fileSizeDownloaded + " of " + fileSize);
                        Logc.d(TAG, "file downloaded: is sucess");
                    }

                } else {
                    // md5Judge gets the full saved path and the expected value; a mismatch reports
                    // a failure but leaves the file on disk.
                    if (MD5Util.md5Judge(dirPath + File.separator + fileName, md5)) {
                        if (callback != null) {
                            Observable.just(dirPath + File.separator + fileName)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<String>() {
                                        @Override
                                        public void call(String s) {
                                            callback.onSuccess(s);
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable s) {
                                            callback.onFailed(s);
                                        }
                                    });

                            Logc.d(TAG, "file downloaded: " + fileSizeDownloaded + " of " + fileSize);
                            Logc.d(TAG, "file downloaded: is sucess");
                        }
                    } else {
                        if (callback != null) {
                            downLoadError(new Throwable("MD5验证错误！"));
                        }
                    }

                }

                return true;
            } catch (IOException e) {
                downLoadError(e);
                return false;
            } finally {
                // Streams are closed on every exit; an IOException from close reaches the outer
                // handler, which reports it and returns false.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            downLoadError(e);
            return false;
        }
    }
}
