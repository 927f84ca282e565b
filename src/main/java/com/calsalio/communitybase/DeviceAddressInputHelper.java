/*
 * Reads a device address typed by the user, stores it on the product as a MAC address or IMEI, and
 * opens the scan-and-bind screen. The constructor looks up an optional interceptor callback by
 * product id in DirectCallbackRegistry and then wires the views. A text watcher decides whether
 * the connect button is enabled. The click handler copies the product fields into a new
 * ModuleBean, attaches it to the product, starts ScanAndBindActivity and finishes the current
 * activity.
 */
package com.calsalio.communitybase;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dev.bind.ui.activity.ScanAndBindActivity;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.util.DeviceTypeUtil;
import com.calsalio.module.api.service.impl.IDirectCalback;
import com.calsalio.module.bean.ModuleBean;

/**
 * mac地址输入
 */

public class DeviceAddressInputHelper {
    private BaseBindActivity activity;
    private EditText addressInput;
    private View inputContainer;
    private Button connectButton;
    private DevProductBean product;
    /**
     * Optional per-product hook; when it is null, only the MAC check gates the button and the
     * typed text is never forced into the IMEI field.
     */
    private IDirectCalback directCallback;

    public DeviceAddressInputHelper(BaseBindActivity activity, DevProductBean product) {
        this.activity = activity;
        this.product = product;
        // The click handler reads product without a null check, so a click needs a non-null
        // product.
        if (product != null) {
            directCallback = (IDirectCalback) DirectCallbackRegistry.get(product.getProductId());
        }
        initViews();
    }

    private void initViews() {
        inputContainer = activity.findViewById(com.dev.bind.ui.R.id.macimei_id);
        addressInput = (EditText) activity.findViewById(com.dev.bind.ui.R.id.macandimei);
        connectButton = (Button) activity.findViewById(com.dev.bind.ui.R.id.go_conn_ap);
        // The button starts disabled, and only the text watcher can enable it.
        connectButton.setEnabled(false);

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String addressContent = addressInput.getText().toString();
                if (TextUtils.isEmpty(addressContent)) {
                    return;
                }

                // The length alone picks the field: 12 characters are stored as the MAC and 15 as
                // the IMEI. Any other length sets neither, so the ModuleBean copies whatever
                // values the product already held.
                if (addressContent.length() == 12) {
                    product.setDeviceMacAddr(addressContent);
                }

                if (addressContent.length() == 15) {
                    product.setImei(addressContent);
                }

                ModuleBean moduleBean = new ModuleBean();
                moduleBean.setModuleId(product.getModuleId());
                moduleBean.setBindType(product.getBindType());
                moduleBean.setDevMacAddr(product.getDeviceMacAddr());
                moduleBean.setProductId(product.getProductId());
                moduleBean.setImei(product.getImei());

                if (directCallback != null) {
                    // Runs after the ModuleBean copied its IMEI, so an accepted value updates both
                    // product and moduleBean.
                    if (directCallback.onDirectInterceptor(addressContent)) {
                        //模组（开发者可以特殊处理mac地址或者imei)
                        product.setImei(addressContent);
                        moduleBean.setImei(addressContent);
                    }
                }
                // The product carries the ModuleBean into ScanAndBindActivity, and finishing this
                // activity removes the input screen from the back stack.
                product.setData(moduleBean);
                activity.startActivityWithProduct(ScanAndBindActivity.class, product);
                activity.finish();

            }
        });

        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text returns early, so the interceptor is never asked about empty input.
                if (TextUtils.isEmpty(s)) {
                    connectButton.setEnabled(false);
                    return;
                } else if (DeviceTypeUtil.isValidMac(s.toString())) {
                    connectButton.setEnabled(true);
                } else {
                    connectButton.setEnabled(false);
                }

                // The interceptor can only enable the button, never disable it. For example, a
                // 15-digit IMEI that fails the MAC check still enables it when the callback
                // returns true.
                if (directCallback != null) {
                    if (directCallback.onDirectInterceptor(s.toString())) {
                        connectButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private String cachedInput;
    private String cachedText;

    /**
     * Only the visibility of the container changes; the listeners stay attached.
     */
    public void hideInputView() {
        inputContainer.setVisibility(View.GONE);
    }

    public void showInputView() {
        inputContainer.setVisibility(View.VISIBLE);
    }
}
