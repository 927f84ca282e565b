/*
 * Password-setting screen opened through launch with an account, a code string and a numeric type
 * that decides the flow. The password field enables the next button, and submitPassword checks the
 * input before dispatchSetPassword sends it by accountType to a presenter call. The presenter
 * answers through setPasswordSuccess, checkPasswordSuccess, getVeryCodeSuccess or onFailure. For
 * types 7 and 8 with no earlier binding, a verification-code panel replaces the main container and
 * runs a 60-second resend countdown. The back key closes that panel before it leaves the screen.
 * accountType, bindBefore and verifyCode are read throughout, so initParams must run before any
 * submit.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.MD5;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.AccountValidator;
import com.calsalio.communitybase.PasswordPresenter;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.api.password.PasswordContract;
import com.calsalio.hetloginbizsdk.api.password.PasswordModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.LoginTracker;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.ui.widget.VerificationCodeView;
import com.calsalio.library.login.ob.LoginObserverManager;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.ToastHelper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Acts as the password view for PasswordPresenter; every presenter request first shows the loading
 * dialog, and each callback below hides it.
 */
public class SetPwdActivity extends BaseHetLoginSDKActivity<PasswordPresenter, PasswordModelImpl> implements PasswordContract.IPasswordView {

    public static final String simpleName = SetPwdActivity.class.getSimpleName();

    private String account;
    private String randomCode;
    private int accountType;
    private boolean bindBefore;//是否绑定过
    private String verifyCode;
    private CommonEditText pwdEt;
    private Button btnNext;
    private CheckBox cbShowPwd;
    private TextView bind_tips;
    private TextView tv_sendCode;
    private LinearLayout ll_main_container;
    private LinearLayout ll_verification_code;
    private TextView tv_code_tip;
    private VerificationCodeView verificationCodeView;
    /**
     * Holds the running resend countdown, or null when none is running; cancelCountDown is the
     * only place that clears it.
     */
    private Subscription countDownSubscrition;
    /**
     * Caret position saved before the input type changes, so it can be restored afterwards.
     */
    private int startIndex;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reg_setpassword;
    }

    @Override
    public void initView() {
        super.initView();
        initTopBar();
        pwdEt = (CommonEditText) findViewById(R.id.et_password);
        cbShowPwd = (CheckBox) findViewById(R.id.cb_showpassword);
        btnNext = (Button) findViewById(R.id.btn_next);
        tv_sendCode = (TextView) findViewById(R.id.tv_send_code);
        bind_tips = (TextView) findViewById(R.id.tv_bind_tips);
        ll_main_container = (LinearLayout) findViewById(R.id.ll_main_container);
        ll_verification_code = (LinearLayout) findViewById(R.id.ll_verification_code);
        tv_code_tip = (TextView) findViewById(R.id.tv_code_tip);
        verificationCodeView = (VerificationCodeView) findViewById(R.id.verificationCodeView);
        tv_sendCode = (TextView) findViewById(R.id.tv_send_code);

        pwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text must be 6 to 20 ASCII letters or digits, for example "123456",
                // to enable next. submitPassword uses the untrimmed text and may apply a stricter
                // rule.
                String pwd = pwdEt.getText().toString().trim();
                btnNext.setEnabled(pwd.matches("[a-zA-Z0-9]{6,20}"));
            }
        });

        setOnClickListeners(pwdEt, cbShowPwd, btnNext, tv_sendCode);

        //密码显示与隐藏功能
        cbShowPwd.setOnCheckedChangeListener( ( buttonView,  isChecked) -> {
            // Changing the input type between hidden and visible password can move the caret, so
            // the old selection start is put back afterwards.
            startIndex = pwdEt.getSelectionStart();
            if (!isChecked) {
                pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            } else {
                pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            pwdEt.setSelection(startIndex);
        });
    }

    @Override
    public void initParams() {
        Intent i = getIntent();
        if (i != null) {
            Bundle b = i.getExtras();
            // These keys match the ones written by launch, including "radom".
            account = b.getString("account");
            randomCode = b.getString("radom");
            // A missing type falls back to 1, which dispatchSetPassword treats as the first
            // registration branch.
            accountType = b.getInt("type", 1);
        }
        if (accountType == 1 || accountType == 2 || accountType == 4 || accountType == 3) {
            pwdEt.setHint(getString(R.string.login_static_pwd_format_hint));
        } else {
            pwdEt.setHint(getString(R.string.login_static_input_pwd));
        }
        bindBefore = SharePreferencesUtil.getBoolean(mContext, "is_bind_before");
        // On a first-time bind the code panel opens at once, which also starts the countdown
        // before the user asks for a code.
        if ((accountType == 8 || accountType == 7) && !bindBefore) {//第一次绑定手机或邮箱，需要输入验证码验证
            bind_tips.setVisibility(View.VISIBLE);
            if (accountType == 7) {
                // The placeholder text inside the localized message is replaced with the account
                // itself.
                bind_tips.setText(getResources().getString(R.string.login_static_newphone_enable).replace(getString(R.string.login_static_newphone), account));
            } else {
                bind_tips.setText(getResources().getString(R.string.login_static_newemail_enable).replace(getString(R.string.login_static_newemail), account));
            }
            showVerificationCode(true);
        } else {
            bind_tips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // While the code panel is visible, back only hides it and cancels the countdown, returning
        // to the password form.
        if (ll_verification_code.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            showVerificationCode(false);
        }
    }

    @Override
    protected void initTopBar() {
        if(this.topBar != null) {
            this.topBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_next) {
            submitPassword();
        } else if (id == R.id.tv_send_code) {
            // With an empty account, only types 7 and 8 show a toast; any other type returns
            // without feedback.
            if (TextUtils.isEmpty(account)) {
                if (accountType == 7) {
                    ToastHelper.show(mContext, getResources().getString(R.string.login_phone_nonnull));
                } else if (accountType == 8) {
                    ToastHelper.show(mContext, getResources().getString(R.string.login_email_nonnull));
                }
                return;
            }
            if (!AccountValidator.isPhoneNumber(account) && accountType == 7) {
                ToastHelper.show(mContext, getResources().getString(R.string.login_phone_format_error));
                return;
            }
            if (!AccountValidator.isEmail(account) && accountType == 8) {
                ToastHelper.show(mContext, getResources().getString(R.string.login_email_format_error));
                return;
            }
            showDefaultLoadingDialog();
            // On success getVeryCodeSuccess shows the code panel again, which resets the code
            // input and restarts the countdown.
            mPresenter.getVeryCode("", account);
        }
    }

    /**
     * Called from the next button and also from the code view's input-complete listener, so a full
     * code submits the password automatically.
     */
    private void submitPassword() {
        String pwd = pwdEt.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            ToastHelper.show(this, getResources().getString(R.string.login_input_pwd));
            return;
        }
        // A bound type 7 or 8 accepts any 6 to 20 letters or digits, so "123456" passes. Every
        // other case needs at least one letter and one digit, so "123456" is rejected and "abc123"
        // passes.
        if (bindBefore && (accountType == 8 || accountType == 7)) {
            if (!pwd.matches("[a-zA-Z0-9]{6,20}")) {
                ToastHelper.show(mContext, getResources().getString(R.string.login_error_code_100021500));
                return;
            }
        } else if (!pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
            ToastHelper.show(mContext, getResources().getString(R.string.login_static_pwd_format));
            return;
        }
        // The code is only required on a first-time bind, and it is kept in verifyCode for
        // dispatchSetPassword.
        if (!bindBefore) {
            if (accountType == 8 || accountType == 7) {
                verifyCode = verificationCodeView.getEditContent();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastHelper.show(mContext, getResources().getString(R.string.login_verycode_nonnull));
                    return;
                }
            }
        }
        dispatchSetPassword(pwd);
    }

    /**
     * Types outside 1, 2, 3, 4, 7 and 8 make no request, so no loading dialog appears.
     */
    private void dispatchSetPassword(String pwd) {
        if (accountType == 1 || accountType == 2) {//注册
            submitRegisterPassword(pwd);
        } else if (accountType == 3 || accountType == 4) {//找回密码
            submitFindPassword(pwd);
        } else if (accountType == 7 || accountType == 8) {
            if (bindBefore) {
                submitNewPassword(pwd);
            } else {
                submitPasswordWithCode(account, pwd, verifyCode);
            }
        }
    }

    /**
     * On an earlier binding the current password is checked first, and checkPasswordSuccess moves
     * on to the bind screen.
     */
    private void submitNewPassword(String pwd) {
        showDefaultLoadingDialog();
        mPresenter.checkPassword("", pwd);
    }

    private void submitFindPassword(String pwd) {
        showDefaultLoadingDialog();
        mPresenter.findPassword("", account, pwd, randomCode);
    }

    private void submitRegisterPassword(String pwd) {
        showDefaultLoadingDialog();
        mPresenter.setPassword("", account, pwd, randomCode);
    }

    private void submitPasswordWithCode(String phone, String pwd, String code) {
        showDefaultLoadingDialog();
        mPresenter.bindAccount("", phone, pwd, code);
    }

    @Override
    public void setPasswordSuccess() {
        // Type 2 stores loginType "5" and type 1 stores "4". performLogin later copies this value
        // onto the loaded user.
        if (accountType == 1 || accountType == 2) {//注册成功
            if (accountType == 2) {
                SharePreferencesUtil.putString(mContext, "loginType", "5");
            } else if (accountType == 1) {
                SharePreferencesUtil.putString(mContext, "loginType", "4");
            }
            performLogin();
        } else if (accountType == 3 || accountType == 4) {//找回密码成功
            tips(getResources().getString(R.string.login_find_pwd_success));
            HetLoginActivity.launchWithAccount(this, account);
        } else if (accountType == 7 || accountType == 8) {//修改绑定（绑定）手机邮箱成功
            // The current user is updated with the new phone or email and saved back, so later
            // screens show the new binding.
            HetUserInfoBean user = UserInfoManager.getInstance().getCurrentUser();
            tips(getResources().getString(R.string.login_opreate_success));
            if (accountType == 7) {
                user.setPhone(account);
            } else if (accountType == 8) {
                user.setEmail(account);
            }
            UserInfoManager.getInstance().setCurrentUser(user);
            HetAccountSafeActivity.start(this);
        }
        // For registration this runs before the asynchronous user load in performLogin finishes.
        hideLoadingDialog();
    }

    @Override
    public void updatePwdSuccess() {
        hideLoadingDialog();
    }

    @Override
    public void checkPasswordSuccess(String pwd) {
        hideLoadingDialog();
        pwdEt.setText(null);
        // An MD5 digest of the checked password is stored under bind_pwd_md5 for the bind flow.
        // The field is cleared and this screen finishes.
        SharePreferencesUtil.putString(mContext, "bind_pwd_md5", MD5.encrypt(pwd));
        BindAccountActivity.start(this, accountType);
        this.finish();
    }

    @Override
    public void getVeryCodeSuccess(String token) {
        showVerificationCode(true);
    }

    private void performLogin() {
        // Loads the newly registered user and marks it as remembered; the stored loginType is
        // attached when the bean is not null.
        UserInfoManager.getInstance().loadUserInfo(this, new ILoginCallback<HetUserInfoBean>() {
            @Override
            public void onSuccess(HetUserInfoBean hetUserInfoBean, int isRemember) {
                UserInfoManager.getInstance().setRememberUser(true);
                if (hetUserInfoBean != null) {
                    hetUserInfoBean.setType(SharePreferencesUtil.getString(mContext, "loginType"));
                    UserInfoManager.getInstance().setCurrentUser(hetUserInfoBean);
                }

                if (accountType == 1) {
                    LoginTracker.getInstance().track("$Login_PhoneNumberRegister_success");
                }

                SharePreferencesUtil.putBoolean(mContext, "isThirdLogin", false);

                // When this flag is set, login success is broadcast and the app returns to the
                // login entry. Otherwise the personal-info screen opens and only register_success
                // is posted.
                if (SharePreferencesUtil.getBoolean(mContext, "userRegisterNotSetUserMessage")) {
                    LoginObserverManager.getInstance().notifyLoginState(LoginState.LOGIN);
                    RxManage.getInstance().post("login_success", hetUserInfoBean);
                    tips(getResources().getString(R.string.login_register_success));
                    gotoLoginActivity();
                    finish();
                } else {
                    SetPersonalInfoActivity.launch(SetPwdActivity.this);
                    RxManage.getInstance().post("register_success", hetUserInfoBean);
                }
                //登录成功
                if (LoginModelImpl.getLoginListener() != null) {
                    LoginModelImpl.getLoginListener().loginSuccess(hetUserInfoBean);
                }
            }

            @Override
            public void onFailure(int i, String s, int isThird) {
                tips(s);
            }
        });
    }

    @Override
    public void onFailure(int code, String msg) {
        // For code 100021304 the server message is replaced by a local string and the code panel
        // is shown again.
        if (code == 100021304) {
            msg = getString(R.string.login_error_code_100021304);
            showVerificationCode(true);
        }

        tips(msg);
        hideLoadingDialog();
    }

    /**
     * The extras written here are the ones initParams reads back.
     */
    public static void launch(Context context, String account, String radom, int type) {
        Bundle args = new Bundle();
        args.putString("account", account);
        args.putString("radom", radom);
        args.putInt("type", type);
        Intent intent = new Intent(context, SetPwdActivity.class);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    /**
     * 跳转到登陆页面
     */
    private void gotoLoginActivity() {
        try {
            Intent intent;
            // Uses the class of the stored login launch context when present, otherwise the
            // implicit action limited to this package. CLEAR_TOP removes activities above it, and
            // a missing target is only logged.
            if (HetLoginActivity.getLaunchContext() != null) {
                intent = new Intent(this, HetLoginActivity.getLaunchContext().getClass());
            } else {
                intent = new Intent("HetLoginMainAction");
            }
            intent.setPackage(mContext.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logc.log(e.getMessage(), false);
        }
    }

    /**
     * The soft keyboard is always hidden first. The completion listener and tip text are set only
     * when the panel goes from hidden to shown, but every show clears the code and restarts the
     * countdown.
     */
    private void showVerificationCode(boolean isNeedShow) {
        hideInputMethod();
        if (isNeedShow) {
            verificationCodeView.setText(null);
            hideLoadingDialog();
            if (ll_verification_code.getVisibility() == View.GONE) {
                ll_verification_code.setVisibility(View.VISIBLE);
                ll_main_container.setVisibility(View.GONE);
                tv_code_tip.setText(String.format(getString(R.string.verification_code_tip), account));
                verificationCodeView.setInputCompleteListener(() -> submitPassword());
            }
            startCountDown();
        } else {
            ll_verification_code.setVisibility(View.GONE);
            ll_main_container.setVisibility(View.VISIBLE);
            cancelCountDown();
        }
    }

    /**
     * Any earlier countdown is cancelled first so two timers never update the same label. interval
     * emits 0, 1, 2… every second from now, take keeps 60 ticks, and map turns them into 60 down
     * to 1.
     */
    private void startCountDown() {
        cancelCountDown();

        countDownSubscrition = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countTime)
                .map(aLong -> countTime - aLong)
                .doOnSubscribe(() -> {
                    // The send-code label is disabled and greyed when the timer is subscribed,
                    // before the first tick arrives.
                    tv_sendCode.setEnabled(false);
                    tv_sendCode.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_gray_text));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // Shows the mapped value minus one, so the label reads 59, 58 … 0 across
                        // the 60 ticks.
                        tv_sendCode.setText(String.format(getString(R.string.code_count_down), String.valueOf(aLong - 1)));
                    }

                    @Override
                    public void onCompleted() {
                        // After the 60th tick the label is enabled again, turned blue and switched
                        // to the resend text.
                        tv_sendCode.setEnabled(true);
                        tv_sendCode.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_blue_text));
                        tv_sendCode.setText(getString(R.string.login_func_resend));
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    private void cancelCountDown() {
        if (countDownSubscrition != null) {
            countDownSubscrition.unsubscribe();
            countDownSubscrition = null;
        }
    }


    @Override
    protected void onDestroy() {
        // The timer is stopped before destruction so pending ticks do not update views of a
        // finished activity.
        cancelCountDown();
        super.onDestroy();
    }

    /**
     * Used by both take and map in startCountDown, so changing it changes both the tick count and
     * the starting number.
     */
    private int countTime = 60;
}
