// Replacement for BGA QRCode's QRCodeView (not served by any registry): camera preview whose frames are decoded with ZXing.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public abstract class QRCodeView extends RelativeLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface Delegate {

        void onScanQRCodeSuccess(String result);

        default void onCameraAmbientBrightnessChanged(boolean isDark) {
        }

        void onScanQRCodeOpenCameraError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SurfaceView surfaceView;
    private final View scanRect;
    private final MultiFormatReader reader = new MultiFormatReader();
    private Delegate delegate;
    private Camera camera;
    private boolean surfaceReady;
    private volatile boolean spotting;
    private volatile boolean decoding;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanRect = new View(context);
        scanRect.setBackgroundColor(0x3300FF00);
        scanRect.setVisibility(GONE);
        int side = (int) (200 * getResources().getDisplayMetrics().density);
        LayoutParams rectParams = new LayoutParams(side, side);
        rectParams.addRule(CENTER_IN_PARENT);
        addView(scanRect, rectParams);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            if (surfaceReady) {
                startPreview();
            }
        } catch (Exception e) {
            camera = null;
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception ignored) {
            }
            camera.release();
            camera = null;
        }
    }

    public void startSpot() {
        spotting = true;
        if (camera == null) {
            startCamera();
        }
        if (camera != null) {
            camera.setPreviewCallback(this);
        }
    }

    public void stopSpot() {
        spotting = false;
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
            } catch (Exception ignored) {
            }
        }
    }

    public void showScanRect() {
        scanRect.setVisibility(VISIBLE);
    }

    public void hiddenScanRect() {
        scanRect.setVisibility(GONE);
    }

    public void startSpotAndShowRect() {
        startSpot();
        showScanRect();
    }

    public void stopSpotAndHiddenRect() {
        stopSpot();
        hiddenScanRect();
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        } catch (Exception ignored) {
            // The camera has no flash.
        }
    }

    public void onDestroy() {
        stopCamera();
        mainHandler.removeCallbacksAndMessages(null);
        delegate = null;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setDisplayOrientation(90);
            camera.startPreview();
            if (spotting) {
                camera.setPreviewCallback(this);
            }
        } catch (Exception e) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!spotting || decoding || data == null) {
            return;
        }
        final Camera.Size size;
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
            return;
        }
        decoding = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = decodeFrame(data, size.width, size.height);
                decoding = false;
                if (text != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (spotting && delegate != null) {
                                delegate.onScanQRCodeSuccess(text);
                            }
                        }
                    });
                }
            }
        }, "QRCodeView-decode").start();
    }

    /** Decodes a QR code from an NV21 preview frame; null when there is none. */
    protected String decodeFrame(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
