package com.calsalio.qrcodelib;

import android.content.Context;
import android.util.AttributeSet;

import com.calsalio.log.Logc;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

/**
 * The camera view that scans bar and QR codes for device binding, and hands each decoded text to
 * its capture listener.
 */
public class CodeScanView extends ZBarView {

    /**
     * Receives the text of each decoded code.
     */
    public interface CaptureInterf {
        void onCapture(String result);
    }

    private CaptureInterf captureInterf;

    public CodeScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CodeScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setDelegate(new Delegate() {
            @Override
            public void onScanQRCodeSuccess(String result) {
                if (captureInterf != null) {
                    captureInterf.onCapture(result);
                }
            }

            @Override
            public void onScanQRCodeOpenCameraError() {
                Logc.e("CodeScanView: the camera could not be opened");
            }
        });
    }

    public void setCaptureInterf(CaptureInterf captureInterf) {
        this.captureInterf = captureInterf;
    }

    /**
     * Opens the camera and starts looking for codes.
     */
    public void startScan() {
        startCamera();
        startSpotAndShowRect();
    }

    /**
     * Stops looking for codes; the preview stays.
     */
    public void stopScan() {
        stopSpot();
    }

    /**
     * Stops scanning and closes the camera.
     */
    public void pause() {
        stopSpotAndHiddenRect();
        stopCamera();
    }
}
