/*
 * Lets the user bind or change a phone number (type 7) or an email (type 8), and completes a
 * pending third-party login by binding a phone. The type extra picks the title, tips, hint and
 * input type. Next and resend validate the entry and request a code, through AccountApi when a
 * third-party login is pending and through the bind presenter otherwise. A successful request
 * either opens the code panel with a 60-second resend countdown or moves on to SetPwdActivity.
 * Filling in the code calls submitAccount, which either binds the account or runs verify,
 * third-party login and user fetch in turn.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.AccountApi;
import com.calsalio.communitybase.AccountBindPresenterImpl;
import com.calsalio.communitybase.FormatValidator;
import com.calsalio.hetloginbizsdk.api.bind.AccountBindContract;
import com.calsalio.hetloginbizsdk.api.bind.AccountBindModelImpl;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.ui.widget.LoginTitleView;
import com.calsalio.hetloginuisdk.ui.widget.VerificationCodeView;
import com.calsalio.library.login.ob.LoginObserverManager;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.ToastHelper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * @desc: 绑定手机号或邮箱 页面
 */
public class BindAccountActivity extends BaseHetLoginSDKActivity<AccountBindPresenterImpl, AccountBindModelImpl> implements AccountBindContract.IAccountBindView {

    /**
     * This field is static, so it outlives the intent. start sets it before launching, and
     * initView, submitAccount and setAccountSuccess read it. It is cleared after a successful
     * third-party bind and in onDestroy.
     */
    private static HetThirdLoginInfo pendingThirdLoginInfo;

    /**
     * The type extra's key is the class's simple name. The third-login key appends "third" to it.
     */
    public static final String EXTRA_ACCOUNT_TYPE = BindAccountActivity.class.getSimpleName();
    public static final String EXTRA_THIRD_LOGIN = EXTRA_ACCOUNT_TYPE + "third";

    /**
     * 7 means phone and 8 means email in the branches below. 7 is also the value used when the
     * extra is absent.
     */
    private int accountType;

    private LoginTitleView titleView;
    private TextView phoneHeaderText, titleText, tipsText;
    private View phoneLine;
    private CommonEditText accountInput;
    private Button nextButton;

    private String account;
    /**
     * Read from the "is_bind_before" preference. When true, or when a third-party login is
     * pending, a sent code leads to code entry on this screen instead of SetPwdActivity.
     */
    private boolean bindBefore;

    /**
     * 输入验证码
     */
    private LinearLayout mainContainer;
    private LinearLayout verificationCodeContainer;
    private TextView codeTipText;
    private VerificationCodeView verificationCodeView;
    private TextView sendCodeText;
    private Subscription countDownSubscription;
    /**
     * This is both the number of countdown ticks and the value the displayed count starts from.
     */
    private int countDownSeconds = 60;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bindaccount;
    }

    @Override
    public void initParams() {

    }

    @Override
    public void initView() {
        super.initView();

        initTopBar();

        titleView = findViewById(R.id.view_login_title);
        titleText = titleView.getTitleTextView();
        phoneHeaderText = findViewById(R.id.tv_phone_header);
        phoneLine = findViewById(R.id.view_phone_line);
        accountInput = findViewById(R.id.et_bind_account);
        nextButton = findViewById(R.id.btn_next);
        tipsText = findViewById(R.id.tv_bind_tips);

        mainContainer = findViewById(R.id.ll_main_container);
        verificationCodeContainer = findViewById(R.id.ll_verification_code);
        codeTipText = findViewById(R.id.tv_code_tip);
        verificationCodeView = findViewById(R.id.verificationCodeView);
        sendCodeText = findViewById(R.id.tv_send_code);

        setOnClickListeners(nextButton, sendCodeText);

        bindBefore = SharePreferencesUtil.getBoolean(mContext, "is_bind_before");
        // The tips are shown only when the account was bound before or a third-party login is
        // pending. The user check further down can still hide them.
        if (bindBefore || pendingThirdLoginInfo != null) {
            tipsText.setVisibility(View.VISIBLE);
        } else {
            tipsText.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        if (intent != null) {
            accountType = intent.getIntExtra(EXTRA_ACCOUNT_TYPE, 7);

            if (accountType == 7) {
                phoneLine.setVisibility(View.VISIBLE);

                // For a phone, the title and tips depend on whether "is_bind_mobile" is already
                // set. The pending third-party branch just after overrides both texts.
                if (SharePreferencesUtil.getBoolean(mContext, "is_bind_mobile")) {
                    titleText.setText(getString(R.string.login_static_change_phone));

                    tipsText.setText(getString(R.string.login_static_newphone_enable));
                    accountInput.setHint(R.string.login_input_phone);
                } else {
                    titleText.setText(getString(R.string.login_static_input_phone));

                    tipsText.setText(getString(R.string.login_static_bindphone_enable));
                    accountInput.setHint(R.string.login_input_phone);
                }
                if (pendingThirdLoginInfo != null) {
                    titleText.setText(getString(R.string.login_static_input_phone));

                    tipsText.setText(R.string.first_bind_title);
                    accountInput.setHint(R.string.login_input_phone);
                }
                phoneHeaderText.setVisibility(View.VISIBLE);
                accountInput.setInputType(InputType.TYPE_CLASS_PHONE);

            } else if (accountType == 8) {
                phoneLine.setVisibility(View.GONE);

                if (SharePreferencesUtil.getBoolean(mContext, "is_bind_email")) {
                    titleText.setText(getString(R.string.login_title_change_email));

                    tipsText.setText(getString(R.string.login_static_newemail_enable));
                    accountInput.setHint(R.string.login_input_email);
                } else {
                    titleText.setText(getString(R.string.login_title_bind_email));

                    tipsText.setText(getString(R.string.login_static_bindemail_enable));
                    accountInput.setHint(R.string.login_input_email);
                }
                phoneHeaderText.setVisibility(View.GONE);
                accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
        }

        // This runs after the type branches, so a current user whose IsSetPwd is "0" never sees
        // the tips, whatever was set above.
        HetUserInfoBean infoBean = UserInfoManager.getInstance().getCurrentUser();
        if (infoBean != null && "0".equals(infoBean.getIsSetPwd())) {
            tipsText.setVisibility(View.INVISIBLE);
        }

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                account = accountInput.getText().toString().trim();
                // Types 4, 2 and 8 are validated as email, and every other type, including 7, as
                // phone. Next stays disabled until the trimmed text matches.
                if (accountType == 4
                        || accountType == 2
                        || accountType == 8) {
                    nextButton.setEnabled(FormatValidator.isEmail(account));
                } else {
                    nextButton.setEnabled(FormatValidator.isPhone(account));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Both the resend link and Next only request a code. Submitting happens from the code
        // view's completion listener installed in showCodeInput.
        if (id == R.id.tv_send_code) {
            requestCode();
        } else if (id == R.id.btn_next) {
            requestCode();
        }
    }

    /**
     * Validates the trimmed account and the entered code, then submits them along one of two
     * paths. Every early return shows a toast and leaves the loading dialog untouched.
     */
    private void submitAccount() {
        account = accountInput.getText().toString().trim();
        String code = verificationCodeView.getEditContent().trim();

        if (TextUtils.isEmpty(account)) {
            ToastHelper.showToast(this, accountInput.getHint().toString());
            return;
        }

        if (accountType == 7) {//电话号码
            if (!FormatValidator.isPhone(account)) {
                ToastHelper.showToast(this, getResources().getString(R.string.login_phone_format_error));
                return;
            }
        } else if (accountType == 8) {//电子邮箱
            if (!FormatValidator.isEmail(account)) {
                ToastHelper.showToast(this, getResources().getString(R.string.login_email_format_error));
                return;
            }
        }
        // With no previous binding and no pending third-party login, a code is not required here.
        // The method requests a code again instead of binding.
        if (bindBefore || pendingThirdLoginInfo != null) {
            if (TextUtils.isEmpty(code)) {
                ToastHelper.showToast(mContext, getResources().getString(R.string.login_verycode_nonnull));
                return;
            }
        } else {
            showDefaultLoadingDialog();
            mPresenter.requestVeriCode("", account);
            return;
        }

        showDefaultLoadingDialog();
        // Third-party path: the SMS code is verified, and the data it returns is used for
        // thirdLogin. The AuthModel is stored, then the user is fetched and stored before
        // setAccountSuccess runs. Any non-ok step or error ends in onFailed, which hides the
        // dialog.
        if (pendingThirdLoginInfo != null) {
            AccountApi.getInstance().verifySmsCode(code, account)
                    .subscribe(appResultData -> {
                        // Only code 0 counts as success for AccountApi replies.
                        if (appResultData != null && appResultData.getCode() == 0) {
                            AccountApi.getInstance().thirdLogin(account, appResultData.getData(), pendingThirdLoginInfo)
                                    .subscribe(authApiResult -> {
                                        if (authApiResult.isOk()) {
                                            TokenManager.getInstance().setAuthModel(authApiResult.getData());
                                            AccountApi.getInstance().getUserInfo().subscribe(userInfoBeanApiResult -> {
                                                if (userInfoBeanApiResult.isOk()) {
                                                    UserInfoManager.getInstance().setCurrentUser(userInfoBeanApiResult.getData());

                                                    setAccountSuccess(userInfoBeanApiResult.getMsg());
                                                    // Cleared only after setAccountSuccess has used it
                                                    // to choose the next screen.
                                                    pendingThirdLoginInfo = null;
                                                } else {
                                                    onFailed(userInfoBeanApiResult.getCode(), userInfoBeanApiResult.getMsg());
                                                }
                                            }, error -> {
                                                if (error != null) {
                                                    error.printStackTrace();
                                                }
                                                onFailed(-1, errorMessage(error));
                                            });
                                        } else {
                                            onFailed(authApiResult.getCode(), authApiResult.getMsg());
                                        }
                                    }, error -> {
                                        if (error != null) {
                                            error.printStackTrace();
                                        }
                                        onFailed(-1, errorMessage(error));
                                    });
                        } else {
                            onFailed(appResultData.getCode(), appResultData.getMsg());
                        }
                    }, error -> {
                        if (error != null) {
                            error.printStackTrace();
                        }
                        onFailed(-1, errorMessage(error));
                    });
        } else {
            // The ordinary path binds with the password hash saved under "bind_pwd_md5".
            mPresenter.bindAccount("", account, SharePreferencesUtil.getString(mContext, "bind_pwd_md5"), code);
        }
    }

    /**
     * Unlike submitAccount, this reads the account untrimmed. The empty check shows a
     * type-specific toast. Each format check applies only to its own type, so types other than 7
     * and 8 skip both.
     */
    private void requestCode() {
        account = accountInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            if (accountType == 7) {//电话号码
                ToastHelper.showToast(mContext, getResources().getString(R.string.login_phone_nonnull));
            } else if (accountType == 8) {//电子邮箱
                ToastHelper.showToast(mContext, getResources().getString(R.string.login_email_nonnull));
            }
            return;
        }
        if (!FormatValidator.isPhone(account) && accountType == 7) {//电话号码
            ToastHelper.showToast(mContext, getResources().getString(R.string.login_phone_format_error));
            return;
        }
        if (!FormatValidator.isEmail(account) && accountType == 8) {//电子邮箱
            ToastHelper.showToast(mContext, getResources().getString(R.string.login_email_format_error));
            return;
        }
        showDefaultLoadingDialog();
        if (pendingThirdLoginInfo != null) {
            AccountApi.getInstance().sendSmsCode(account).subscribe(appResultData -> {
                // A null result or an error is reported through onFailed, which hides the loading
                // dialog.
                if (appResultData != null) {
                    if (appResultData.getCode() == 0) {
                        this.getVeryCodeSuccess(appResultData.getData());
                    } else {
                        onFailed(appResultData.getCode(), appResultData.getMsg());
                    }
                } else {
                    onFailed(-1, "");
                }
            }, error -> {
                if (error != null) {
                    error.printStackTrace();
                }
                onFailed(-1, errorMessage(error));
            });
        } else {
            mPresenter.requestVeriCode("", account);
        }
    }


    /**
     * Worked example with 60 seconds: interval emits 0 through 59, and map turns these into 60
     * down to 1. onNext shows the value minus 1, so the label runs from 59 down to 0. After that,
     * onCompleted re-enables the link with the resend text. Cancelling first means repeated calls
     * never leave two timers running.
     */
    private void startCountDown() {
        cancelCountDown();

        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countDownSeconds)
                .map(aLong -> countDownSeconds - aLong)
                .doOnSubscribe(() -> {
                    sendCodeText.setEnabled(false);
                    sendCodeText.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_gray_text));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        sendCodeText.setEnabled(true);
                        sendCodeText.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_blue_text));
                        sendCodeText.setText(getString(R.string.login_func_resend));
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        sendCodeText.setText(String.format(getString(R.string.code_count_down), String.valueOf(aLong - 1)));
                    }
                });
    }

    /**
     * Turns a null throwable, or one with no message, into an empty string for the failure toast.
     */
    private static String errorMessage(Throwable error) {
        return error != null && error.getMessage() != null ? error.getMessage() : "";
    }

    private void cancelCountDown() {
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
    }

    @Override
    public void getVeryCodeSuccess(String data) {
        // When a previous binding exists or a third-party login is pending, the code is entered on
        // this screen. Otherwise the account and its type are passed on to SetPwdActivity.
        if (pendingThirdLoginInfo != null || bindBefore) {
            showCodeInput(true);
        } else {
            SetPwdActivity.launch(mContext, account, null, accountType);
        }
    }

    @Override
    public void setAccountSuccess(String msg) {
        // The bound account is copied into the current user as phone or email and saved as
        // "loginAccount", then the method picks the next screen.
        tips(getResources().getString(R.string.login_opreate_success));
        HetUserInfoBean infoBean = UserInfoManager.getInstance().getCurrentUser();
        if (accountType == 7) {//电话号码
            infoBean.setPhone(account);
        } else if (accountType == 8) {//电子邮箱
            infoBean.setEmail(account);
        }
        SharePreferencesUtil.putString(mContext, "loginAccount", account);
        UserInfoManager.getInstance().setCurrentUser(infoBean);

        if (pendingThirdLoginInfo != null) {
            // A pending login whose data has getFirst() equal to 1 finishes with result 201 and
            // notifies the login observers, the "login_success" event and the global listener. Any
            // other pending login goes to SetPersonalInfoActivity.
            if (pendingThirdLoginInfo.getData() != null && pendingThirdLoginInfo.getData().getFirst() == 1) {
                setResult(201);
                finish();
                LoginObserverManager.getInstance().notifyLoginState(LoginState.LOGIN);
                mPresenter.mRxManage.post("login_success", infoBean);
                if (LoginModelImpl.getLoginListener() != null) {
                    LoginModelImpl.getLoginListener().loginSuccess(infoBean);
                }
            } else {
                SetPersonalInfoActivity.launch(mContext);
            }
        } else {
            // Ordinary phone or email binds go to the account safety screen.
            if (accountType == 7 || accountType == 8) {
                HetAccountSafeActivity.start(BindAccountActivity.this);
            }
        }
        hideLoadingDialog();
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        String tips = msg;
        // For 100021000, the template's "**" is replaced with the word for mobile or email and
        // "##" with the current input. 100021304 uses its own text and also opens the code panel.
        if (errorCode == 100021000) {
            if (accountType == 7) {
                tips = getString(R.string.login_error_code_100021000)
                        .replace("**", getString(R.string.login_func_mobile))
                        .replace("##", accountInput.getText().toString());
            } else if (accountType == 8) {//电子邮箱
                tips = getString(R.string.login_error_code_100021000)
                        .replace("**", getString(R.string.login_func_email))
                        .replace("##", accountInput.getText().toString());
            }
        } else if (errorCode == 100021304) {
            tips = getString(R.string.login_error_code_100021304);
            showCodeInput(true);
        }
        tips(tips);

        hideLoadingDialog();
    }

    /**
     * This overload leaves pendingThirdLoginInfo untouched.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, BindAccountActivity.class);
        intent.putExtra(EXTRA_ACCOUNT_TYPE, type);
        context.startActivity(intent);
    }

    public static void start(Context context, int type, HetThirdLoginInfo thirdLoginInfo) {
        Intent intent = new Intent(context, BindAccountActivity.class);
        intent.putExtra(EXTRA_ACCOUNT_TYPE, type);
        intent.putExtra(EXTRA_THIRD_LOGIN, thirdLoginInfo);
        // Set before startActivity, so initView sees it when the screen builds.
        pendingThirdLoginInfo = thirdLoginInfo;
        context.startActivity(intent);
    }

    @Override
    protected void initTopBar() {
        if (null != topBar) {
            // The base top bar is hidden, since this screen uses its own LoginTitleView.
            topBar.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between the account panel and the code panel. Showing always clears the code and
     * restarts the countdown. The tip text and the completion listener are installed only when the
     * panel changes from GONE to visible.
     */
    private void showCodeInput(boolean show) {
        hideInputMethod();
        if (show) {
            titleText.setVisibility(View.GONE);
            verificationCodeView.setText(null);
            hideLoadingDialog();

            if (verificationCodeContainer.getVisibility() == View.GONE) {
                verificationCodeContainer.setVisibility(View.VISIBLE);
                mainContainer.setVisibility(View.GONE);

                codeTipText.setText(String.format(getString(R.string.verification_code_tip), account));
                verificationCodeView.setInputCompleteListener(() -> submitAccount());
            }
            startCountDown();
        } else {
            titleText.setVisibility(View.VISIBLE);
            verificationCodeContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
            cancelCountDown();
        }
    }

    @Override
    protected void onDestroy() {
        cancelCountDown();
        // Cleared here so that a later plain start does not inherit a stale third-party login.
        pendingThirdLoginInfo = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back from the code panel returns to the account panel and stops the countdown instead of
        // leaving the screen.
        if (verificationCodeContainer.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            showCodeInput(false);
        }
    }
}
