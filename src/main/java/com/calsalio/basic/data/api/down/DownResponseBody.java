/*
 * Wraps an OkHttp response body so each read from its source reports the running byte count to an
 * IDownProgress callback. The count starts at a given offset and the total is the caller's length
 * when positive, which lets a ranged response report progress against the whole file. Length and
 * type queries go to the wrapped body.
 */
package com.calsalio.basic.data.api.down;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class DownResponseBody extends ResponseBody {

    private Response originalResponse;
    private IDownProgress progress;
    private long bytesReaded = 0;
    private long contentLength = 0;

    public DownResponseBody(Response originalResponse, long startBytesSize, long contentLength, IDownProgress progress) {
        this.originalResponse = originalResponse;
        this.progress = progress;
        this.bytesReaded = 0 + startBytesSize;
        // The total starts as the wrapped body's length (possibly -1) and is replaced by the
        // caller's value only when that value is positive.
        this.contentLength = contentLength();
        if (contentLength > 0) {
            this.contentLength = contentLength;
        }
    }

    @Override
    public long contentLength() {
        // Returns the wrapped length, not the stored total, so DownApi sees the ranged byte count.
        return originalResponse.body().contentLength();
    }

    @Override
    public MediaType contentType() {
        return originalResponse.body().contentType();
    }

    @Override
    public BufferedSource source() {
        return Okio.buffer(new ForwardingSource(originalResponse.body().source()) {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // Progress is reported for every read, and done passed to the callback is true
                // once the end of the stream is reached.
                if (bytesRead != -1 || progress != null) {
                    bytesReaded += bytesRead != -1 ? bytesRead : 0;
                    // With a total of 1000 and 700 counted, percent is 70.0; this is float
                    // division, so a total of 0 yields infinity or NaN instead of throwing.
                    float percent = (float) bytesReaded / contentLength * 100;
                    if (progress != null) {
                        progress.onProgress(bytesReaded, contentLength, percent, bytesRead == -1);
                    }
                }
                return bytesRead;
            }
        });
    }

    public interface IDownProgress {
        void onProgress(long current, long total, float percent, boolean done);
    }
}
