/*
 * Runs registration and password recovery by phone or email in one screen with two steps. The
 * integer type picks one of four flows in initParams, which sets the title, hint, input type and
 * agreement area. submitAccount validates the account and asks the presenter for a code. Its
 * success callback getVeryCode swaps to the code step through showVerificationStep, which also
 * starts a shared 60-second resend countdown. A full code entry calls submitCode, and
 * checkVeryCode forwards the returned session to SetPwdActivity. onFailed maps known status codes
 * to messages, and back and destroy stop the countdown.
 */
package com.calsalio.hetloginuisdk.ui.activity;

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

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.AccountValidator;
import com.calsalio.communitybase.CheckActivityPresenterBase;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdApi;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdContract;
import com.calsalio.hetloginuisdk.LoginSdkHelper;
import com.calsalio.hetloginuisdk.LoginTracker;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.UserWebViewActivity;
import com.calsalio.hetloginuisdk.ui.widget.VerificationCodeView;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.ToastHelper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 注册页面(整合注册以及忘记密码页面)
 */
public class HetRegisterFindPwdActivity extends BaseHetLoginSDKActivity<CheckActivityPresenterBase, RegisterFindPwdApi>
        implements RegisterFindPwdContract.IRegisterFindPwdView {
    public static final String TAG = HetRegisterFindPwdActivity.class.getSimpleName();
    private TextView titleView;//标题栏
    private TextView switchTypeView;//账号切换
    private View phoneLineView;//手机号后的分割线
    private TextView phoneHeaderView;//手机区号
    private TextView serverNoticeView;//服务协议
    private TextView agreementView;//用户协议
    private Button nextButton;//下一步按钮
    private LinearLayout agreementContainer;//服务协议和用户协议
    private LinearLayout mainContainer;//主要内容区域
    private CheckBox agreementCheckBox;//协议勾选框
    private CommonEditText accountInput;//邮箱或者手机号输入框
    private LinearLayout verificationContainer;//验证码区域
    private TextView codeTipView;//验证码提示信息
    private VerificationCodeView codeInputView;//验证码EditText
    private TextView sendCodeView;//验证码下发按钮
    /**
     * Set from the "index" extra and changed only by starting a new instance. Registration is 1 or
     * 2 and recovery is 3 or 4; odd values are phone and even values are email.
     */
    private int type = 1;  //1手机号注册 2邮箱注册 3手机找回 4 邮箱找回
    private String account;//邮箱或者手机号
    /**
     * Non-null only while a countdown runs. cancelCountDown clears it so that a new start never
     * leaves two timers updating the same view.
     */
    private Subscription countDownSubscription;//计算的倒计时关注者
    private int countDownSeconds = 60;//倒计时的总数

    /**
     * 提交验证码
     */
    private void submitCode() {
        String vericode = codeInputView.getEditContent();

        boolean isAgree = agreementCheckBox.isChecked();
        // Only the registration flows need the agreement box ticked. Recovery flows hide the
        // agreement container in initParams, so the check is skipped for them.
        if (!isAgree && (type == 1 || type == 2)) {
            ToastHelper.showToast(mContext, getResources().getString(R.string.login_agree_user_rules));
            return;
        }


        // A type outside 1 to 4 falls through both branches, and nothing is sent.
        if (type == 1 || type == 2) {
            showLoadingDialog("");
            if (this.type == 1) {
                LoginTracker.getInstance().trackEvent("$PhoneNumberRegister_Click_Next");
            }
            mPresenter.checkRegisterVeriCode("", account, vericode);//验证注册验证码
        } else if (type == 3 || type == 4) {
            showDefaultLoadingDialog();
            mPresenter.checkFindPwdVeriCode("", account, vericode);//验证找回密码验证码
        }
    }

    /**
     * 提交邮箱或者号码获取验证码
     */
    private void submitAccount() {
        // The account is re-read from the input even on a resend from the code step. The input is
        // hidden there but still holds the text that was typed.
        account = accountInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            if (type == 1 || type == 3) {
                ToastHelper.showToast(mContext, getResources().getString(R.string.login_input_phone));
            } else if (type == 2 || type == 4) {
                ToastHelper.showToast(mContext, getResources().getString(R.string.login_input_email));
            }
            return;
        }
        // An empty account has already returned above. This check and the next only fire when the
        // account's format does not match the current flow's kind (phone or email).
        if (!AccountValidator.isPhoneNumber(account) && (type == 1 || type == 3)) {
            ToastHelper.showToast(mContext, getResources().getString(R.string.login_phone_format_error));
            return;
        }
        if (!AccountValidator.isEmail(account) && (type == 2 || type == 4)) {
            ToastHelper.showToast(mContext, getResources().getString(R.string.login_email_format_error));
            return;
        }

        // Both requests show a loading dialog. On success, getVeryCode hides it through
        // showVerificationStep; on failure, onFailed hides it.
        if (type == 1 || type == 2) {
            //发送注册验证码
            showLoadingDialog("");
            mPresenter.getRegisterVeriCode("", account);
        } else if (type == 3 || type == 4) {
            showLoadingDialog("");
            //发送找回密码验证码
            mPresenter.getFindPwdVeriCode("", account);
        }
    }

    /**
     * 开始计时
     */
    private void startCountDown() {
        // Any running timer is stopped first, so a resend restarts the countdown from the top
        // instead of adding a second ticker.
        cancelCountDown();
        // With countDownSeconds at 60, interval emits 0 to 59 and take keeps 60 of them. The map
        // turns these into 60 down to 1, and onNext shows time minus 1, so the label reads 59 down
        // to 0.
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)//每秒发射一次数据
                .take(countDownSeconds)//总共60秒
                .map(aLong -> countDownSeconds - aLong)//从大开始倒数
                .doOnSubscribe(() -> {
                    // doOnSubscribe runs at subscribe time, so the resend control is disabled and
                    // greyed before the first tick arrives.
                    sendCodeView.setEnabled(false);
                    sendCodeView.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_gray_text));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long time) {
                        sendCodeView.setText(String.format(getString(R.string.code_count_down), String.valueOf(time - 1)));
                    }

                    @Override
                    public void onCompleted() {
                        // Completion after the last tick re-enables the control and switches its
                        // text to resend. An unsubscribe through cancelCountDown skips this step,
                        // so showVerificationStep(false) leaves the label as it was.
                        sendCodeView.setEnabled(true);
                        sendCodeView.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_blue_text));
                        sendCodeView.setText(getString(R.string.login_func_resend));
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 取消计时
     */
    private void cancelCountDown() {
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
    }

    @Override
    public void checkVeryCode(String responseSession) {
        // An empty session means the code was rejected. The page stays on the code step and only
        // the loading dialog is hidden.
        if (!TextUtils.isEmpty(responseSession)) {
            // The type travels on to SetPwdActivity, so it can tell registration from recovery and
            // phone from email.
            SetPwdActivity.launch(this, account, responseSession, type);
            finish();
        } else {
            showToast(getString(R.string.login_vericode_error));
            hideLoadingDialog();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_find_pwd;
    }

    @Override
    public void getVeryCode(String responseSession) {
        // The returned session is not kept; only a successful send moves the page to the code
        // step.
        showVerificationStep(true);//下发成功转到输入验证界面
    }

    @Override
    public void initParams() {
        // Bundle.getInt yields 0 when "index" is absent. A 0 matches none of the four branches
        // below, so the layout keeps its defaults.
        if (null != getIntent() && null != getIntent().getExtras()) {
            type = getIntent().getExtras().getInt("index");
        }
        // This step uses switchTypeView, so initView must already have bound the views before
        // initParams runs.
        boolean isPhone = SharePreferencesUtil.getBoolean(mContext, "userPhone");
        boolean isEmail = SharePreferencesUtil.getBoolean(mContext, "userEmail");
        if (isPhone && isEmail) {
            switchTypeView.setVisibility(View.INVISIBLE);
        } else if (isPhone) {
            switchTypeView.setVisibility(View.INVISIBLE);
        } else if (isEmail) {
            switchTypeView.setVisibility(View.INVISIBLE);
        } else {//手机和邮箱都没有
            switchTypeView.setVisibility(View.INVISIBLE);
        }
        initTopBar();
        if (type == 1) {
            titleView.setText(getResources().getString(R.string.login_title_reg_phone));
            accountInput.setHint(getResources().getString(R.string.login_input_phone));
            phoneLineView.setVisibility(View.VISIBLE);
            accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            switchTypeView.setText(getResources().getString(R.string.login_title_reg_email));
            phoneHeaderView.setVisibility(View.VISIBLE);
            agreementContainer.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            titleView.setText(getResources().getString(R.string.login_title_reg_email));
            accountInput.setHint(getResources().getString(R.string.login_input_email));
            phoneLineView.setVisibility(View.GONE);
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            switchTypeView.setText(getResources().getString(R.string.login_title_reg_phone));
            phoneHeaderView.setVisibility(View.GONE);
            agreementContainer.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            titleView.setText(getResources().getString(R.string.login_title_to_find_pwd));
            accountInput.setHint(getResources().getString(R.string.login_input_phone));
            phoneLineView.setVisibility(View.VISIBLE);
            accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            switchTypeView.setText(getResources().getString(R.string.login_func_find_email));
            phoneHeaderView.setVisibility(View.VISIBLE);
            agreementContainer.setVisibility(View.GONE);
        } else if (type == 4) {
            titleView.setText(getResources().getString(R.string.login_title_to_find_pwd));
            accountInput.setHint(getResources().getString(R.string.login_input_email));
            phoneLineView.setVisibility(View.GONE);
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            switchTypeView.setText(getResources().getString(R.string.login_func_find_phone));
            phoneHeaderView.setVisibility(View.GONE);
            agreementContainer.setVisibility(View.GONE);
        }
        // The watcher keeps account in step with the input, so onFailed and the code tip see the
        // latest text even before next is pressed.
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                account = accountInput.getText().toString();
                // The next button stays enabled only while the text validates for the current
                // flow. Email flows 2 and 4 need an email; every other type, including 0, needs a
                // phone number.
                if (type == 4 || type == 2) {
                    nextButton.setEnabled(AccountValidator.isEmail(account));
                } else {
                    nextButton.setEnabled(AccountValidator.isPhoneNumber(account));
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        titleView = findViewById(R.id.tv_title_name);
        switchTypeView = findViewById(R.id.tv_reg_email);
        phoneLineView = findViewById(R.id.view_phone_line);
        phoneHeaderView = findViewById(R.id.tv_phone_header);
        agreementCheckBox = findViewById(R.id.cb_user_guide);
        accountInput = findViewById(R.id.et_register_account);
        serverNoticeView = findViewById(R.id.tvRegisterServerNoty);
        agreementView = findViewById(R.id.tvUserAgreement);
        nextButton = findViewById(R.id.btn_next);
        agreementContainer = findViewById(R.id.ll_register_cb);
        mainContainer = findViewById(R.id.ll_main_container);
        verificationContainer = findViewById(R.id.ll_verification_code);
        codeTipView = findViewById(R.id.tv_code_tip);
        codeInputView = findViewById(R.id.verificationCodeView);
        sendCodeView = findViewById(R.id.tv_send_code);
        setOnClickListeners(switchTypeView, agreementView, serverNoticeView, nextButton, sendCodeView);


    }

    @Override
    public void onBackPressed() {
        // In the code step, back returns to the account step and stops the countdown instead of
        // leaving the screen.
        if (verificationContainer.getVisibility() == View.GONE)
            super.onBackPressed();
        else
            showVerificationStep(false);//返回则退回到输入邮箱界面
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_send_code) {
            submitAccount();//下发验证码
        } else if (v.getId() == R.id.tv_reg_email) {//切换注册方式,提示内容就需要改变
            // The switch keeps the purpose and flips the account kind (1 and 2 for registration, 3
            // and 4 for recovery). It does this by starting a fresh instance and finishing this
            // one, so typed text and any countdown are dropped.
            if (type == 1) {
                startFindPwd(this, 2);
            } else if (type == 2) {
                startFindPwd(this, 1);
            } else if (type == 4) {
                startFindPwd(this, 3);
            } else if (type == 3) {
                startFindPwd(this, 4);
            }
            finish();
        } else if (v.getId() == R.id.tvRegisterServerNoty) {
            // A title and page address are saved through LoginSdkHelper, then UserWebViewActivity
            // is started with no extras of its own.
            LoginSdkHelper.saveAgreementTitleUrl(mContext, "隐私政策", "https://cms.company.example/app/privacypolicy/privacy.html");
            UserWebViewActivity.start(mContext);
        } else if (v.getId() == R.id.tvUserAgreement) {
            LoginSdkHelper.saveAgreementTitleUrl(mContext, "用户协议", "https://cms.company.example/app/privacypolicy/user-agreement.html");
            UserWebViewActivity.start(mContext);
        } else if (v.getId() == R.id.btn_next) {
            submitAccount();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer before the activity is torn down keeps later ticks from touching its
        // views.
        cancelCountDown();//销毁时释放倒计时
        super.onDestroy();
    }

    @Override
    public void onFailed(int status, String msg) {
        // For status 100021000, the message template gets the account kind in place of "**" and
        // the account in place of "##". If an account is known, the login screen opens with it
        // prefilled and this page closes, but the toast is still shown.
        if (status == 100021000) {
            if (type == 1 || type == 3) {
                msg = getString(R.string.login_error_code_100021000).replace("**", getString(R.string.login_title_mobile))
                        .replace("##", account);
            } else {
                msg = getString(R.string.login_error_code_100021000).replace("**", getString(R.string.login_title_email))
                        .replace("##", account);
            }

            if (!TextUtils.isEmpty(account)) {
                HetLoginActivity.launchWithAccount(this, account);
                this.finish();
            }
        } else if (status == 100021001) {
            if (type == 1 || type == 3) {
                msg = mContext.getString(R.string
                        .login_error_code_100021001).replace("**", getString(R.string.login_title_mobile));
            } else {
                msg = mContext.getString(R.string
                        .login_error_code_100021001).replace("**", getString(R.string.login_title_email));
            }
        } else if (status == 100021304) {
            // This status still moves to the code step, which clears the input and restarts the
            // countdown, and its own message is shown.
            showVerificationStep(true);
            msg = getString(R.string.login_error_code_100021304);
        } else if (status == 100021300 || status == 100021301) {
            msg = getString(R.string.login_vericode_error);
        }
        // Any other status shows the server's message unchanged. The dialog is hidden in every
        // case.
        showToast(msg);
        hideLoadingDialog();
    }

    /**
     * 启动注册界面
     */
    public static void startFindPwd(Context context, int type) {
        // The type is stored under "index", which initParams reads back. Values 1 to 4 select the
        // flows described at the type field.
        Intent intent = new Intent(context, HetRegisterFindPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("index", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTopBar() {
        // This screen draws its own title in titleView, so the shared top bar is hidden.
        if (null != topBar) {
            topBar.setVisibility(View.GONE);
        }
    }

    /**
     * 切换验证界面和输入邮箱界面
     */
    private void showVerificationStep(boolean isVerification) {
        // The keyboard is hidden on both paths so it does not cover the newly shown container.
        hideInputMethod();
        if (isVerification) {
            // Clearing the field drops a code typed for an earlier send.
            codeInputView.setText(null);
            hideLoadingDialog();
            // The tip and the completion listener are set only when switching in. A resend while
            // already on the code step only clears the input and restarts the timer.
            if (verificationContainer.getVisibility() == View.GONE) {
                verificationContainer.setVisibility(View.VISIBLE);
                mainContainer.setVisibility(View.GONE);
                codeTipView.setText(String.format(getString(R.string.verification_code_tip), account));//显示下发的邮箱
                codeInputView.setInputCompleteListener(() -> submitCode());
            }
            startCountDown();//下发则开始倒计时
        } else {
            verificationContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
            cancelCountDown();
        }
    }
}
