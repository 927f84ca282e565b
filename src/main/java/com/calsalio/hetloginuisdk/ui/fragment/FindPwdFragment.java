package com.calsalio.hetloginuisdk.ui.fragment;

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
import com.calsalio.hetloginuisdk.ui.activity.FindbackPwdActivity;
import com.calsalio.hetloginuisdk.ui.widget.VerificationCodeView;
import com.calsalio.ui.sdk.CommonEditText;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 找回密码第一步：输入手机号或邮箱，获取并验证验证码；验证通过后把账号和服务器返回的 random
 * 放进页面的 Intent，交给第二步 ResetPwdFragment
 */
public class FindPwdFragment extends BaseHetLoginFragment<BasePresenter, RegisterFindPwdApi> {
    public static final String EXTRA_ACCOUNT = "findpwd_account";
    public static final String EXTRA_RANDOM = "findpwd_random";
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
        return R.layout.fragment_find_pwd;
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
            showToast(R.string.login_input_phone_email);
            return;
        }
        if (!AccountValidator.isPhoneNumber(account) && !AccountValidator.isEmail(account)) {
            showToast(R.string.login_account_format_error);
            return;
        }
        model.getVeriCode_findPwd("", account).subscribe(result -> {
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
            showToast(R.string.login_input_phone_email);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.login_verycode_nonnull);
            return;
        }
        model.checkVeriCode_findPwd("", account, code).subscribe(this::onCodeChecked,
                throwable -> showToast(throwable.getMessage()));
    }

    private void onCodeChecked(ApiResult<String> result) {
        if (result.isOk() && !TextUtils.isEmpty(result.getData())) {
            cancelCountDown();
            activity.getIntent().putExtra(EXTRA_ACCOUNT, account);
            activity.getIntent().putExtra(EXTRA_RANDOM, result.getData());
            ((FindbackPwdActivity) activity).showFragment(1);
        } else {
            showToast(R.string.login_vericode_error);
        }
    }

    private void startCountDown() {
        cancelCountDown();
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

    private void cancelCountDown() {
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
        sendCodeView.setEnabled(true);
        sendCodeView.setTextColor(ContextCompat.getColor(activity, R.color.common_login_blue_text));
        sendCodeView.setText(getString(R.string.send_code));
    }

    @Override
    public void onDestroyView() {
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
        super.onDestroyView();
    }
}
