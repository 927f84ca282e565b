/*
 * Drives a QR scanning screen inside a bind activity. It wires the scan view, flashlight button
 * and input button from the activity's layout, and turns each decoded string into a bind attempt.
 * A result first goes to an optional per-product direct callback and is then checked as a MAC or
 * IMEI; on success the product is filled in and handed to ScanAndBindActivity, and the current
 * activity finishes. QrCodeHandler gets any other result, and if it declines, or the result is
 * empty, a dialog offers to rescan or finish. Scanning starts only after a trial open of the
 * camera succeeds, and AP mode is represented by hiding the overlay.
 */
package com.calsalio.communitybase;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.ScanAndBindActivity;
import com.dev.bind.ui.activity.index.BindController;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.PermissionHelper;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.QrCodeHandler;
import com.calsalio.bind.util.MacImeiUtil;
import com.calsalio.log.Logc;
import com.calsalio.module.api.service.impl.IDirectCalback;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.qrcodelib.CodeScanView;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

public class MacImeiScanHelper {

    /**
     * Product being bound; bindDevice writes the scanned MAC or IMEI and a ModuleBean into it
     * before passing it on.
     */
    private final DevProductBean<Object> product;
    private final BindController indexHelper;
    private static final int STATE_BINDING = 2;
    private static final int STATE_SCANNING = 1;
    /**
     * Static, so it is shared by all instances; isCameraAvailable opens the default camera while
     * it is 0 or -1.
     */
    private static int cameraId;
    /**
     * Flashlight state for onLightClick; it starts false, so the first click turns the light on.
     */
    private boolean lightOn;
    private BaseBindActivity activity;
    private ImageView lightButton;
    private ImageView inputButton;
    private TextView hintText;
    private View overlayView;
    private CodeScanView scanView;

    /**
     * Read at click time by the wrapper installed in initViews, so it can be set after
     * construction; while null the input button does nothing.
     */
    private View.OnClickListener inputClickListener;

    /**
     * Looked up by product id; stays null when product is null.
     */
    private IDirectCalback directCallback;

    public MacImeiScanHelper(BaseBindActivity activity, DevProductBean product) {
        this.activity = activity;
        this.product = product;
        indexHelper = new BindController(activity);
        if (product != null) {
            directCallback = (IDirectCalback) DirectCallbackRegistry.getService(product
                    .getProductId());
        }
        // initViews looks up every view through activity, so activity must already be assigned.
        initViews();
    }

    /**
     * The string's length picks the field: 12 characters is stored as the MAC, 15 as the IMEI, and
     * any other length (e.g. an intercepted code) leaves both unchanged. The ModuleBean copies the
     * product's ids, bind type and whichever MAC/IMEI it now holds, and is attached as the
     * product's data before the product goes to ScanAndBindActivity and this activity finishes.
     */
    private void bindDevice(String s) {
        if (s.length() == 12) {
            product.setDeviceMacAddr(s);
        }

        if (s.length() == 15) {
            product.setImei(s);
        }
        final ModuleBean bean = new ModuleBean();
        bean.setModuleId(product.getModuleId());
        bean.setBindType(product.getBindType());
        bean.setDevMacAddr(product.getDeviceMacAddr());
        bean.setProductId(product.getProductId());
        bean.setImei(product.getImei());
        product.setData(bean);
        activity.startActivityWithProduct(ScanAndBindActivity.class, product);
        activity.finish();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        overlayView = activity.findViewById(R.id.qr_id);
        lightButton = (ImageView) activity.findViewById(R.id._zbar_light);
        inputButton = (ImageView) activity.findViewById(R.id._zbar_input);
        scanView = (CodeScanView) activity.findViewById(R.id.scan_view);
        hintText = (TextView) activity.findViewById(R.id.qr_text_id);

        // Decoded strings arrive in handleScanResult; the light button toggles through
        // onLightClick.
        scanView.setCaptureInterf(this::handleScanResult);
        lightButton.setOnClickListener(this::onLightClick);
        inputButton.setOnClickListener(view -> {
            if (inputClickListener != null) {
                inputClickListener.onClick(view);
            }
        });

    }

    /**
     * 返回覆盖层是否隐藏
     */
    public boolean isOverlayHidden() {
        // Only GONE counts as hidden; an INVISIBLE overlay returns false.
        return overlayView.getVisibility() == View.GONE;
    }

    /**
     * Pauses the scan view, whereas suspendScan calls stopScan; resumeScan restarts through the
     * camera check.
     */
    public void pauseScan() {
        scanView.pause();
    }

    public void resumeScan() {
        restartScan();
    }


    public void startScan() {
        if (isCameraAvailable()) {
            // 开启扫描
            scanView.startScan();
        } else {
            Logc.log("ERROR! Camera UNAVAILABLE!");
        }
    }


    /**
     * 重启设备扫描
     */
    public void restartScan() {
        // Unlike startScan, a failed camera check here logs nothing.
        if (isCameraAvailable()) {
            scanView.startScan();
        }
    }

    /**
     * 暂停扫描
     */
    public void suspendScan() {
        scanView.stopScan();
    }


    public void showOverlay() {
        overlayView.setVisibility(View.VISIBLE);
    }

    /**
     * Background, selected state, flashlight and hint text are flipped together, and the hint
     * names the next action: once the light is on, it shows the close-light text.
     */
    public void onLightClick(View v) {
        if (lightOn) {
            v.setBackgroundResource(R.mipmap.zbar_light_nor);
            v.setSelected(false);
            scanView.closeFlashlight();
            hintText.setText(R.string.open_light_text);
        } else {
            v.setBackgroundResource(R.mipmap.zbar_light_sel);
            v.setSelected(true);
            scanView.openFlashlight();
            hintText.setText(R.string.close_light_text);
        }
        lightOn = !lightOn;
    }


    public void hideOverlay() {
        overlayView.setVisibility(View.GONE);
    }


    public void setInputClickListener(View.OnClickListener l) {
        this.inputClickListener = l;
    }

    /**
     * The input button switches to AP mode, where the address is typed instead of scanned.
     */
    public void setOnApModeClickListener(View.OnClickListener l) {
        // Shares the input button's listener, so setting one replaces the other.
        setInputClickListener(l);
    }

    /**
     * Hides the scanner for AP mode and stops the camera.
     */
    public void hideScanView() {
        // Hiding the overlay is what makes isApMode return true; pause keeps the camera idle while
        // the view is gone.
        hideOverlay();
        scanView.setVisibility(View.GONE);
        scanView.pause();
    }

    public boolean isApMode() {
        // AP mode has no flag of its own: it is true whenever the overlay is GONE, so a direct
        // call to showOverlay or hideOverlay also changes it.
        return isOverlayHidden();
    }

    /**
     * Back from AP mode to scanning.
     */
    public void switchToQrMode() {
        // Reverses hideScanView: the view is shown and the overlay made visible before scanning
        // restarts through the camera check.
        scanView.setVisibility(View.VISIBLE);
        showOverlay();
        restartScan();
    }

    public void releaseScan() {
        scanView.onDestroy();
    }

    /**
     * Scanning is stopped first so no further results arrive while this one is handled; when
     * QrCodeHandler accepts the result, nothing here restarts scanning.
     */
    public void handleScanResult(String result) {
        Logc.log("qrcode:" + result);
        scanView.stopScan();
        if (!TextUtils.isEmpty(result)) {
            boolean intercept = false;
            if (directCallback != null) {
                // A true from the product's callback accepts the string as-is and stores it as the
                // IMEI, so bindDevice runs even if it is not shaped like a MAC or IMEI.
                intercept = directCallback.onDirectInterceptor(result);
                if (intercept) {
                    product.setImei(result);
                }
            }
            if (MacImeiUtil.isMacOrImei(result) || intercept) {
                bindDevice(result);
                return;
            }

            // The controller is reset before the result goes to generic QR handling.
            indexHelper.reset();
            // A false return means no handler took the code: cancel in the dialog finishes the
            // activity, and confirm restarts scanning.
            if (!QrCodeHandler.getInstance().handle(result)) {
                showRescanDialog(activity.getString(R.string.re_scan_title),
                        activity.getString(R.string.re_qr_scan_msg), new BaseAbstractDialog
                                .CommonDialogCallBack() {
                            @Override
                            public void onCancelClick() {
                                activity.finish();
                            }

                            @Override
                            public void onConfirmClick(String... content) {
                                restartScan();
                            }
                        });
            }
        } else {
            // An empty or null result gets the same rescan dialog.
            showRescanDialog(activity.getString(R.string.re_scan_title),
                    activity.getString(R.string.re_qr_scan_msg), new BaseAbstractDialog
                            .CommonDialogCallBack() {
                        @Override
                        public void onCancelClick() {
                            activity.finish();
                        }

                        @Override
                        public void onConfirmClick(String... content) {
                            restartScan();
                        }
                    });

        }
    }

    /**
     * Tests the camera by opening it, reading its parameters, writing them back and releasing it,
     * and returns true only when that round trip succeeds. Any exception leaves false and can show
     * the activity's permission dialog, whose button requests the permission through
     * PermissionHelper.
     */
    @TargetApi(9)
    public boolean isCameraAvailable() {
        boolean bool = false;
        Camera camera = null;

        try {
            int cameraId = 0;
            boolean opened = true;
            // 0 and -1 select Camera.open(), the platform's default camera.
            if (MacImeiScanHelper.cameraId == 0 || MacImeiScanHelper.cameraId == -1) {
                camera = Camera.open();
            } else {
                android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera
                        .CameraInfo();
                int numberOfCameras = android.hardware.Camera.getNumberOfCameras();
                opened = true;
                // Every camera reporting facing 1 (front) is tried. One failed open leaves opened
                // false even if another opens, and if none opens, camera stays null and the next
                // call throws into the catch, returning false.
                while (cameraId < numberOfCameras) {
                    android.hardware.Camera.getCameraInfo(cameraId, cameraInfo);
                    if (cameraInfo.facing == 1) {
                        try {
                            camera = android.hardware.Camera.open(cameraId);
                        } catch (RuntimeException e) {
                            opened = false;
                        }
                    }
                    cameraId++;
                }
            }
            Camera.Parameters localParameter = camera.getParameters();
            camera.setParameters(localParameter);
            bool = opened;
        } catch (Exception e) {
            if (PermissionHelper.hasPermission()) {
                activity.showPermissionDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionHelper.requestPermission(activity);
                    }
                });
            }
        }
        // Releasing here frees the camera for the scan view to open afterwards.
        if (camera != null) {
            camera.release();
        }
        return bool;
    }


    /**
     * Builds a titled message dialog with cancel and rescan buttons; the caller's callback decides
     * what each does.
     */
    protected void showRescanDialog(String title, String hint, BaseAbstractDialog
            .CommonDialogCallBack callBack) {
        new CommonDialog.Builder(activity).dialogType(CommonDialog.DialogType.TitleWithMes)
                .messageGravity(Gravity.CENTER)
                .title(title)
                .cancelText(activity.getString(R.string.cancel))
                .confirmText(activity.getString(R.string.re_scan_qr))
                .callback(callBack)
                .message(hint)
                .build()
                .show();
    }

}
