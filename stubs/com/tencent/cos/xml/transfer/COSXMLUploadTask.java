// Stand-in for Tencent COS's COSXMLUploadTask: right after it is made it reports that COS could not be reached, never success.
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;

public class COSXMLUploadTask {

    private final String bucket;
    private final String cosPath;
    private final String srcPath;
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private TransferStateListener stateListener;
    private TransferState state = TransferState.WAITING;

    COSXMLUploadTask(String bucket, String cosPath, String srcPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
        // Runs after the caller has set its listeners.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fail();
            }
        });
    }

    private void fail() {
        if (state == TransferState.CANCELED || state == TransferState.PAUSED) {
            return;
        }
        setState(TransferState.FAILED);
        if (resultListener != null) {
            resultListener.onFail(null, new CosXmlClientException(CosXmlClientException.UNAVAILABLE), null);
        }
    }

    private void setState(TransferState newState) {
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(newState);
        }
    }

    public TransferState getTaskState() {
        return state;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        this.progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        this.resultListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        this.stateListener = listener;
    }

    public void pause() {
        if (state == TransferState.WAITING || state == TransferState.IN_PROGRESS) {
            setState(TransferState.PAUSED);
        }
    }

    public void resume() {
        if (state == TransferState.PAUSED) {
            setState(TransferState.RESUMED_WAITING);
            fail();
        }
    }

    public void cancel() {
        if (state != TransferState.FAILED && state != TransferState.COMPLETED) {
            setState(TransferState.CANCELED);
        }
    }
}
