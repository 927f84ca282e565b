package com.calsalio.hetloginuisdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.communitybase.AccountValidator;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdApi;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginFragment;
import com.calsalio.hetloginuisdk.ui.activity.HetRegisterActivity;
import com.calsalio.hetloginuisdk.ui.activity.SetPwdActivity;
import com.calsalio.hetloginuisdk.ui.widget.VerificationCodeView;
import com.calsalio.ui.sdk.CommonEditText;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 手机号注册：获取并验证注册验证码，通过后带着账号和服务器返回的 random 去设置密码（类型 1）
 */
public class RegisterPhoneFragment extends BaseHetLoginFragment<BasePresenter, RegisterFindPwdApi> {
    private static final int COUNT_DOWN_SECONDS = 60;

    private CommonEditText accountInput;
    private TextView sendCodeView;
    private TextView codeTipView;
    private VerificationCodeView codeInputView;
    private Button nextButton;
    private String account;
    private Subscription countDownSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_account;
    }

    /**
     * SetPwdActivity 的类型：1 手机号注册
     */
    protected int getRegisterType() {
        return 1;
    }

    protected int getInputHint() {
        return R.string.login_input_phone;
    }

    protected boolean isValidAccount(String account) {
        return AccountValidator.isPhoneNumber(account);
    }

    protected int getFormatError() {
        return R.string.login_phone_format_error;
    }

    @Override
    protected void initFragmentView(View view) {
        accountInput = view.findViewById(R.id.et_register_account);
        sendCodeView = view.findViewById(R.id.tv_send_code);
        codeTipView = view.findViewById(R.id.tv_code_tip);
        codeInputView = view.findViewById(R.id.verificationCodeView);
        nextButton = view.findViewById(R.id.btn_next);
        setOnClickListeners(sendCodeView, nextButton);
    }

    @Override
    protected void initFragmentParams() {
        accountInput.setHint(getString(getInputHint()));
        Bundle bundle = getArguments();
        if (bundle != null && !TextUtils.isEmpty(bundle.getString(HetRegisterActivity.REGISTER_TAG))) {
            accountInput.setText(bundle.getString(HetRegisterActivity.REGISTER_TAG));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send_code) {
            requestCode();
        } else if (v.getId() == R.id.btn_next) {
            checkCode();
        }
    }

    private void requestCode() {
        account = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(getInputHint());
            return;
        }
        if (!isValidAccount(account)) {
            showToast(getFormatError());
            return;
        }
        model.getVeriCode("", account).subscribe(result -> {
            if (getView() == null) {
                return;
            }
            if (result.isOk()) {
                codeTipView.setText(String.format(getString(R.string.verification_code_tip), account));
                startCountDown();
            } else {
                showToast(result.getMsg());
            }
        }, throwable -> showToast(throwable.getMessage()));
    }

    private void checkCode() {
        String code = codeInputView.getEditContent();
        if (TextUtils.isEmpty(account)) {
            showToast(getInputHint());
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.login_verycode_nonnull);
            return;
        }
        model.checkVeriCode("", account, code).subscribe(this::onCodeChecked,
                throwable -> showToast(throwable.getMessage()));
    }

    private void onCodeChecked(ApiResult<String> result) {
        if (result.isOk() && !TextUtils.isEmpty(result.getData())) {
            SetPwdActivity.launch(activity, account, result.getData(), getRegisterType());
            activity.finish();
        } else {
            showToast(R.string.login_vericode_error);
        }
    }

    private void startCountDown() {
        stopCountDown();
        sendCodeView.setEnabled(false);
        sendCodeView.setTextColor(ContextCompat.getColor(activity, R.color.common_login_gray_text));
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(COUNT_DOWN_SECONDS)
                .map(tick -> COUNT_DOWN_SECONDS - tick)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(left -> sendCodeView.setText(String.format(getString(R.string.code_count_down), String.valueOf(left - 1))),
                        Throwable::printStackTrace,
                        () -> {
                            sendCodeView.setEnabled(true);
                            sendCodeView.setTextColor(ContextCompat.getColor(activity, R.color.common_login_blue_text));
                            sendCodeView.setText(getString(R.string.login_func_resend));
                        });
    }

    private void stopCountDown() {
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
    }

    @Override
    public void onDestroyView() {
        stopCountDown();
        super.onDestroyView();
    }
}
