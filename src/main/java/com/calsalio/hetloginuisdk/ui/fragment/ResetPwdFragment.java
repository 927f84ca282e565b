package com.calsalio.hetloginuisdk.ui.fragment;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.calsalio.basic.base.BasePresenter;
import com.calsalio.hetloginbizsdk.api.password.PasswordModelImpl;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginFragment;
import com.calsalio.ui.sdk.CommonEditText;

/**
 * 找回密码第二步：为第一步验证过的账号设置新密码（6~20 位），成功后关闭页面
 */
public class ResetPwdFragment extends BaseHetLoginFragment<BasePresenter, PasswordModelImpl> {
    private static final int PWD_MIN_LENGTH = 6;
    private static final int PWD_MAX_LENGTH = 20;

    private CommonEditText passwordInput;
    private CheckBox showPasswordBox;
    private Button submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reset_pwd;
    }

    @Override
    protected void initFragmentView(View view) {
        passwordInput = view.findViewById(R.id.et_password);
        showPasswordBox = view.findViewById(R.id.cb_showpassword);
        submitButton = view.findViewById(R.id.btn_next);
        setOnClickListeners(submitButton);
        showPasswordBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            passwordInput.setTransformationMethod(isChecked
                    ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            passwordInput.setSelection(passwordInput.getText().length());
        });
    }

    @Override
    protected void initFragmentParams() {
        passwordInput.setHint(getString(R.string.login_static_pwd_format_hint));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            submitPassword();
        }
    }

    private void submitPassword() {
        String pwd = passwordInput.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.login_newpwd_nonull);
            return;
        }
        if (pwd.length() < PWD_MIN_LENGTH || pwd.length() > PWD_MAX_LENGTH) {
            showToast(R.string.login_pwd_format_error);
            return;
        }
        String account = activity.getIntent().getStringExtra(FindPwdFragment.EXTRA_ACCOUNT);
        String random = activity.getIntent().getStringExtra(FindPwdFragment.EXTRA_RANDOM);
        model.findbackSetPwd("", account, pwd, random).subscribe(result -> {
            if (result.isOk()) {
                showToast(R.string.login_find_pwd_success);
                activity.finish();
            } else {
                showToast(result.getMsg());
            }
        }, throwable -> showToast(throwable.getMessage()));
    }
}
