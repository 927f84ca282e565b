/*
 * Static file helpers for the HTTP layer: reading a whole file into memory, opening one for
 * upload, guessing a MIME type from a name, and copying a downloaded ResponseBody to disk. The two
 * writeResponseBodyToDisk overloads share one copy loop and one result rule. Each returns the
 * absolute path of the written file, or null after handing the IOException to the listener's
 * onFailed. Api's download methods rely on this, calling onComplete only for a non-empty path. One
 * overload takes a plain directory; the other resolves the directory through
 * Context.getExternalFilesDir.
 */
package com.calsalio.basic.data.api.utils;

import android.content.Context;

import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.log.Logc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.FileNameMap;
import java.net.URLConnection;

import okhttp3.ResponseBody;

public class ApiFileUtil {
    public final static  String TAG = ApiFileUtil.class.getSimpleName();

    /**
     * Loads the whole file into memory. If the file is missing or unreadable, it logs the error
     * and returns null instead of throwing.
     */
    public static byte[] getFileBytes(File file) {
        byte[] content = null;
        InputStream inputStream = null;
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[10 << 20]; // 10M byte buffer
            while (true) {
                final int count = inputStream.read(buffer);
                // read returns -1 only at end of file. Any other count, including a short read, is
                // appended and the loop continues.
                if (count == -1) {
                    break;
                }
                output.write(buffer, 0, count);
            }
            content = output.toByteArray();
        } catch (IOException e) {
            Logc.e(TAG, e.toString());
        } finally {
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (IOException e) {
                    Logc.e(TAG, e.toString());
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logc.e(TAG, e.toString());
                }
            }
        }
        return content;
    }

    /**
     * Returns null if the file does not exist. A non-null stream belongs to the caller, who must
     * close it.
     */
    public static InputStream getFileInputStream(File file) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Logc.e(TAG, e.toString());
        }
        return inputStream;
    }


    public static String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        // Looks the name up in the platform's extension table. An unknown name such as "data.xyz"
        // gets null here, which becomes application/octet-stream below.
        String contentTypeFor = fileNameMap.getContentTypeFor(path);

        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;

    }


    public static String writeResponseBodyToDisk(String path, String fileName, ResponseBody body, DownloadProgressListener listener) {
        try {

            // Target is path + separator + fileName. The directory must already exist, otherwise
            // FileOutputStream throws and the method reports the failure and returns null.
            File futureStudioIconFile = new File(path + File.separator + fileName);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                // contentLength can be -1 when the server sends no length. It is used only in the
                // progress log, never to stop the loop.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Logc.d("uuokwriteResponseBodyToDisk", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                // The path is returned only after the loop reaches end of stream. A read that
                // fails midway leaves a partial file and returns null.
                outputStream.flush();
                return futureStudioIconFile.getAbsolutePath();

            } catch (IOException e) {
                if (listener != null) {
                    listener.onFailed(e);
                }
                return null;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onFailed(e);
            }
            return null;
        }
    }

    public static String writeResponseBodyToDisk(Context context, String path, String fileName, ResponseBody body, DownloadProgressListener listener) {
        try {
            // For example, a path of "download" and a fileName of "x.zip" give x.zip inside the
            // download folder of the app's external files directory.
            File futureStudioIconFile = new File(context.getExternalFilesDir(path) + File.separator + fileName);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                body.contentLength();

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                // Unlike the other overload, this loop logs no progress. The returned path and the
                // null-on-failure rule are otherwise the same.
                outputStream.flush();
                return futureStudioIconFile.getAbsolutePath();

            } catch (IOException e) {
                if (listener != null) {
                    listener.onFailed(e);
                }
                return null;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onFailed(e);
            }
            return null;
        }
    }


}
