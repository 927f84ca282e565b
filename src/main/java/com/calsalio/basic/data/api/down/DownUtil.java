/*
 * Supports DownApi with an asynchronous HEAD request for the size, the target file in the app's
 * external cache directory, a file name parsed from Content-Disposition, TLS setup from the
 * platform's default trust store, and a URL shape check. getFile keeps its result inside the cache
 * directory. When the header name would leave that directory, it falls back to the name taken from
 * the URL.
 */
package com.calsalio.basic.data.api.down;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.calsalio.basic.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownUtil {

    /**
     * A fresh client with 30-second connect, read and write timeouts, used here only for the HEAD
     * request.
     */
    private static OkHttpClient getClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static File getFile(Context context, String url, String headerFileName) {
        if (context == null) {
            return null;
        }
        /** 由于这个目录是随着apk删除而删除的，所以不考虑路径问题 */
        String cacheWorkPath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            File cacheDir = context.getApplicationContext().getExternalCacheDir();
            if (cacheDir != null) {
                cacheWorkPath = cacheDir.getAbsolutePath();
            }
        }
        if (cacheWorkPath == null) {
            return null;
        }

        String fileName = FileUtils.getFileName(url);
        if (fileName == null) {
            return null;
        }

        //headerFileName优先
        String result;
        // contains takes no regex, so this looks for a backslash followed by a dot; any other
        // non-null header name wins over the URL name.
        if (headerFileName == null || headerFileName.contains("\\.")) {
            result = fileName;
        } else {
            result = headerFileName;
        }

        File baseDir = new File(cacheWorkPath);
        File file = new File(baseDir, result);
        // Canonical paths catch names such as ../x that leave the cache directory. The URL name is
        // tried next, and if that escapes too the result is null.
        if (!isInsideDir(baseDir, file)) {
            file = new File(baseDir, fileName);
            if (!isInsideDir(baseDir, file)) {
                return null;
            }
        }
        return file;
    }

    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The separator keeps a sibling such as cache2 from passing as inside cache; the
            // directory itself does not count as inside.
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only headers come back, and the callback runs on an OkHttp thread.
     */
    public static void getFileLength(final Callback callback, String fileUrl) {
        Request.Builder builder = new Request.Builder()
                .url(fileUrl).method("HEAD", null);
        Request request = builder.build();
        Call call = DownUtil.getClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * 已下载的文件长度，作为断点续传的起点
     */
    public static long getFileStart(File file) {
        // File.length gives 0 for a missing file, so a fresh download starts at 0.
        if (file == null) {
            return -1;
        }
        return file.length();
    }

    /**
     * attachment;filename*=UTF-8''libs.zip
     */
    public static String getHeaderFileName(Response response) {
        // Removes all spaces and the known prefixes. attachment; filename*=UTF-8''libs.zip loses
        // its spaces, then attachment;, then filename*=UTF-8, then the two apostrophes, leaving
        // libs.zip. Double quotes are kept, so filename="a.zip" yields the name with its quotes.
        String s = response.header("Content-Disposition");
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        s = s.trim().replace(" ", "");//trim
        s = s.replace("attachment;filename=", "");
        s = s.replace("filename*=utf-8", "");
        s = s.replace("attachment;", "");
        s = s.replace("filename*=UTF-8", "");
        s = s.replace("''", "");
        /** 去掉空格 */
        s = s.replace(" ", "");
        return s;
    }

    /**
     * Runs the same replacement steps on a sample header.
     */
    public static void main(String[] args) {
        String s = "attachment; filename* = UTF-8''clifeapp_v_v1.0.1.2_2019.12.03.17.15.55_release.apk";
        s = s.trim();//trim
        /** 去掉空格 */
        s = s.replace(" ", "");
        /** attachment;filename=clifeapp_v_v1.0.1.2_2019.12.03.17.15.55_release.apk */
        s = s.replace("attachment;filename=", "");
        /** filename*="UTF-8''clifeapp_v_v1.0.1.2_2019.12.04.12.04.47_release.apk" */
        s = s.replace("filename*=utf-8", "");
        /** filename* ="UTF-8''clifeapp_v_v1.0.1.2_2019.12.05.10.45.27_release.apk" */
        s = s.replace("attachment;", "");
        s = s.replace("filename*=UTF-8", "");
        s = s.replace("''", "");
        /** 去掉空格 */
        s = s.replace(" ", "");

        String[] split = s.split("; ");
        if (split.length > 1) {
            String replace = split[1].replace("filename=", "");
            replace = replace.replace("\"", "");
        }
    }

    /**
     * Builds an SSL context around the platform's default X509 trust manager and installs it
     * together with that manager, which OkHttp needs alongside the factory; any failure is
     * rethrown as RuntimeException.
     */
    public static void setSSL(OkHttpClient.Builder builder) {
        try {
            // 使用系统默认的证书校验
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            final SSLContext sslContext = SSLContext.getInstance("SSL");

            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            builder.sslSocketFactory(sslSocketFactory, trustManager);
        } catch (
                Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Whole-string match of letters, then ://, then any non-whitespace: a string starting with a
     * scheme and :// passes, and one without a scheme fails. A null url throws from matcher.
     */
    public static boolean verifyUrl(String url) {
        String pattern = "[a-zA-z]+://[^\\s]*";
        Pattern urlPattern = Pattern.compile(pattern);
        Matcher matcher = urlPattern.matcher(url);
        return matcher.matches();
    }

}
