package com.calsalio.hetloginuisdk.ui.fragment;

import com.calsalio.communitybase.AccountValidator;
import com.calsalio.hetloginuisdk.R;

/**
 * 邮箱注册：与手机号注册同一流程，账号为邮箱，设置密码类型 2
 */
public class RegisterEmailFragment extends RegisterPhoneFragment {

    @Override
    protected int getRegisterType() {
        return 2;
    }

    @Override
    protected int getInputHint() {
        return R.string.login_input_email;
    }

    @Override
    protected boolean isValidAccount(String account) {
        return AccountValidator.isEmail(account);
    }

    @Override
    protected int getFormatError() {
        return R.string.login_email_format_error;
    }
}
