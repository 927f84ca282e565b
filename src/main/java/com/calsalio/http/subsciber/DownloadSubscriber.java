package com.calsalio.http.subsciber;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.http.callback.CallBack;
import com.calsalio.http.exception.ApiException;
import com.calsalio.http.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import rx.Subscriber;

/**
 * Writes a downloaded body to savePath/fileName and tells the callback the path of the file
 * (onSuccess); without a save path the app's files folder is used, without a name the time.
 */
public class DownloadSubscriber<T> extends Subscriber<ResponseBody> {
    private final String savePath;
    private final String fileName;
    private final CallBack<T> callBack;
    private final Context context;

    public DownloadSubscriber(String savePath, String fileName, CallBack<T> callBack, Context context) {
        this.savePath = savePath;
        this.fileName = fileName;
        this.callBack = callBack;
        this.context = context;
    }

    @Override
    public void onStart() {
        if (callBack != null) {
            callBack.onStart();
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (callBack != null) {
            callBack.onError(ApiException.handleException(e));
        }
    }

    @Override
    public void onNext(ResponseBody body) {
        String dir = !TextUtils.isEmpty(savePath) ? savePath
                : context != null ? context.getFilesDir().getAbsolutePath() : null;
        if (dir == null) {
            onError(new IOException("no folder to save the download in"));
            return;
        }
        String name = !TextUtils.isEmpty(fileName) ? fileName : String.valueOf(System.currentTimeMillis());
        File file = new File(dir, name);
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = body.byteStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            onError(e);
            return;
        } finally {
            Utils.close(in);
            Utils.close(out);
        }
        if (callBack != null) {
            callBack.onSuccess((T) file.getAbsolutePath());
            callBack.onCompleted();
        }
    }
}
