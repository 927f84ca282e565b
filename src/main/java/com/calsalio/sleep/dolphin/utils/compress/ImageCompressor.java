/*
 * Compresses one image file into a JPEG in a subdirectory of the app's external cache, either on
 * the calling thread or on a new background thread. The Builder collects the context, source file
 * and listener. launch() or get() then builds a fresh compressor whose constructor creates a
 * Handler on the main looper. The worker thread posts start, success and error messages to that
 * Handler, and handleMessage passes them to the listener on the main thread in posting order.
 * JpegCompressor does the decoding, sampling and writing.
 */
package com.calsalio.sleep.dolphin.utils.compress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class ImageCompressor implements Handler.Callback {

    private static final String TAG = "DolphinCompress";

    /**
     * Name of the subdirectory created under Context.getExternalCacheDir() to hold the output
     * files.
     */
    private static final String DISK_CACHE_DIR = "luban_disk_cache";

    /**
     * Message codes carried in Message.what from the worker thread to handleMessage.
     */
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_START = 1;
    private static final int MSG_ERROR = 2;

    private File sourceFile;
    private OnCompressListener listener;

    private Handler handler;

    /**
     * Returns a builder to configure a new {@link ImageCompressor} for a given {@link Context}.
     */
    public static Builder with(Context context) {
        return new Builder(context);
    }

    private ImageCompressor(Builder builder) {
        this.sourceFile = builder.file;
        this.listener = builder.listener;

        // Bound to the main looper, so listener callbacks run on the UI thread whichever thread
        // posts the messages.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    private File buildOutputFile(Context context) {
        // The file name is the current millis followed directly by a random 0 to 999, with no
        // separator, which lowers the chance that two calls in the same millisecond share a name.
        // If the cache directory can't be had, the result is null and JpegCompressor then writes
        // nothing.
        return getDiskCacheDir(context) != null ?
                new File(getDiskCacheDir(context) + "/" + System.currentTimeMillis() + new Random().nextInt(1000) + ".jpg") : null;
    }

    @Nullable
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private File getOrCreateDir(Context context, String firstDirName) {
        File result = null;
        final File root = context.getExternalCacheDir();
        if (root != null) {
            result = new File(root, firstDirName);
            // mkdirs() also returns false when the directory already exists, so an existing
            // directory passes the check below and is kept.
            if (!result.mkdirs()) {
                // File wasn't able to create a directory, or the result exists but not a directory
                if (!result.exists() || !result.isDirectory()) {
                    result = null;
                }
            }
        } else if (Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, "default disk cache dir is null");
        }
        return result;
    }

    @Nullable
    private File getDiskCacheDir(Context context) {
        return getOrCreateDir(context, DISK_CACHE_DIR);
    }

    @WorkerThread
    private File compressSync(Context context) throws IOException {
        return new JpegCompressor(sourceFile, buildOutputFile(context)).compress();
    }

    @UiThread
    private void compressAsync(final Context context) {
        // A missing source is reported at once on the calling thread, without onStart and without
        // starting a thread.
        if (sourceFile == null) {
            if (listener != null) {
                listener.onError(new NullPointerException("image file cannot be null"));
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // onStart is queued before the work begins, so the main thread handles it
                    // ahead of the success or error message.
                    handler.sendMessage(handler.obtainMessage(MSG_START));
                    File result = new JpegCompressor(sourceFile, buildOutputFile(context)).compress();
                    handler.sendMessage(handler.obtainMessage(MSG_SUCCESS, result));
                } catch (IOException e) {
                    handler.sendMessage(handler.obtainMessage(MSG_ERROR, e));
                }
            }
        }).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage run afterwards. With no listener
        // the messages are simply dropped.
        if (listener == null) return false;

        switch (msg.what) {
            case MSG_START:
                listener.onStart();
                break;
            case MSG_SUCCESS:
                listener.onSuccess((File) msg.obj);
                break;
            case MSG_ERROR:
                listener.onError((Throwable) msg.obj);
                break;
        }

        return false;
    }

    public static class Builder {
        private Context context;
        private File file;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        private ImageCompressor build() {
            return new ImageCompressor(this);
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        public Builder load(File file) {
            return setFile(file);
        }

        public Builder setListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Accepts a size but stores nothing, so it has no effect on sampling.
         */
        public Builder setIgnored(int size) {
            return this;
        }

        /**
         * Begin compress image with asynchronous
         */
        public void launch() {
            // Each launch builds a new compressor with its own Handler. build() is private, so
            // launch() and get() are the only ways to run one.
            build().compressAsync(context);
        }

        /**
         * Begin compress image with synchronize
         *
         * @return the thumb image file
         */
        @WorkerThread
        public File get() throws IOException {
            return build().compressSync(context);
        }
    }
}
