/*
 * Lets a signed-in user confirm a scanned QR-code login. start carries the "uuid" extra in, and
 * initParams stores it. onClick sends the confirm button to confirmQrLogin and the cancel view to
 * finish. confirmQrLogin reads the access token from the shared TokenManager; with no token it
 * opens the normal login screen instead, otherwise it sends uuid and token through QrLoginApi and
 * closes the page on an ok result.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.api.qrcode.QrLoginApi;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;

public class HetQrLoginVerifyActivity extends GeneralBaseActivity {

    /**
     * Scan identifier, read once in initParams through getExtras() with no null check, so the
     * launching bundle must carry a "uuid" entry.
     */
    private String uuid;
    private Button loginButton;
    private TextView cancelView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_verify_login;
    }

    @Override
    public void initParams() {
        super.initParams();
        uuid = getIntent().getExtras().getString("uuid");
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.het_qr_scan_login_verify));
        resetTopBar();
        loginButton = findViewById(R.id.btn_qr_login);
        cancelView = findViewById(R.id.tv_qr_login_cancle);
        setOnClickListeners(loginButton, cancelView);
    }

    /**
     * The bundle should hold the scanned "uuid" string, which initParams reads back.
     */
    public static void start(@NonNull Activity activity, @NonNull Bundle bundle) {
        AppTools.startForwardActivity(activity, HetQrLoginVerifyActivity.class, bundle, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_qr_login) {
            confirmQrLogin();
        } else if (v.getId() == R.id.tv_qr_login_cancle) {
            finish();
        }
    }

    private void confirmQrLogin() {
        // A missing auth model or a blank token counts as signed out. The user goes to the NORMAL
        // login mode and this page closes, so the scan has to be repeated after signing in.
        if (TokenManager.getInstance().getAuthModel() == null || StringUtils.isBlank(TokenManager.getInstance().getAuthModel().getAccessToken())) {
            HetLoginActivity.launchWithMode(this, HetLoginActivity.LaunchMode.NORMAL, null, 0);
            finish();
        } else {
            String accessToken = TokenManager.getInstance().getAuthModel().getAccessToken();
            // The loading text is passed to the call. A thrown error shows its message in a toast
            // and leaves the page open for another try.
            new QrLoginApi(this).scanLogin(getString(R.string.het_qr_scan_login_loding), uuid, accessToken).subscribe(
                    apiResult -> {
                        // A result that is not ok returns here and the page stays; an ok result
                        // shows the success toast and closes the page.
                        if (!apiResult.isOk()) {
                            return;
                        }
                        ToastUtil.showShortToast(HetQrLoginVerifyActivity.this, getString(R.string.het_qr_scan_login_verify_success));
                        finish();
                    },
                    throwable -> ToastUtil.showShortToast(HetQrLoginVerifyActivity.this, throwable.getMessage())
            );
        }
    }
}
