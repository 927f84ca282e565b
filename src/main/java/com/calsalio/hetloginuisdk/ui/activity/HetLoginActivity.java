/*
 * Drives a login screen that signs a user in by account and password, by phone number and SMS
 * code, or through the WeChat, Weibo and QQ login managers, and reports the outcome to whoever
 * launched it. A shared text watcher copies the trimmed inputs into the account and password
 * fields and enables the login button. Click handlers then validate those fields and hand them to
 * the presenter, whose callbacks close the screen on success, store the last account and login
 * type in shared preferences, and announce the login through the login observer, the RxManage bus
 * and the static login listener. The smsMode flag decides which form is shown and what the login
 * button does. After a code is sent, a separate code-entry layout with a 60-second resend
 * countdown replaces the main form. Static launch helpers build the intents and record the
 * launching context in sContext.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.Validator;
import com.calsalio.communitybase.AccountValidator;
import com.calsalio.communitybase.LoginPresenter;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginContract;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.LoginSdkHelper;
import com.calsalio.hetloginuisdk.LoginTracker;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.UserWebViewActivity;
import com.calsalio.hetloginuisdk.ui.widget.LoginTitleView;
import com.calsalio.hetloginuisdk.ui.widget.VerificationCodeView;
import com.calsalio.library.login.ob.LoginObserverManager;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.model.ShareConfig;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;
import com.calsalio.thirdlogin.QqLoginManager;
import com.calsalio.thirdlogin.SinaLoginManager;
import com.calsalio.thirdlogin.ThirdLoginManager;
import com.calsalio.thirdlogin.callback.IHetThirdLogin;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.ToastHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 登录界面
 */

public class HetLoginActivity extends BaseHetLoginSDKActivity<LoginPresenter, LoginModelImpl> implements LoginContract.ILoginView, IHetThirdLogin {
    /**
     * Simple class name, used as the Bundle key under which the launch helpers pass a prefilled
     * account and initParams reads it back.
     */
    public static final String TAG = HetLoginActivity.class.getSimpleName();

    private LoginTitleView titleView;
    /**
     * Account (phone or email) and password inputs of the password form; both feed textWatcher, so
     * any edit re-evaluates the login button.
     */
    private CommonEditText accountInput, passwordInput;
    /**
     * Phone number input of the SMS form; its watcher is attached at the end of initLoginMode.
     */
    private CommonEditText phoneInput;
    private TextView registerView, findPassView, switchModeView, curModeView, smsReadView;
    private Button loginButton;
    private RelativeLayout accountLoginContainer;
    private LinearLayout smsLoginLayout, accountLoginLayout;
    private RelativeLayout thirdLoginLayout;
    private ImageView qqIcon, wxIcon, weiboIcon;
    /**
     * Trimmed copies of the current inputs, refreshed by updateLoginButton on every edit; doLogin,
     * sendSmsCode, the code tip and loginFailure read these rather than the views. In SMS mode
     * only account is refreshed.
     */
    private String account, password;
    private CheckBox showPasswordCheckBox;
    /**
     * Cursor position saved before the password input type is swapped, since changing the input
     * type can move the cursor; it is restored right after.
     */
    private int selectionStart;
    /**
     * Static, so it outlives a single instance; isFirstLogin sets it, notFirstLogin clears it, and
     * thirdLoginSuccess reads it to choose between the profile screen and finishing.
     */
    public static boolean sIsFirstLogin = false; //是否是第一次使用第三方登录（用于判断是否跳转设置资料页面）

    //微博登录和Qq登录
    public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    /**
     * Supplies the Weibo app key and redirect URL used to build authInfo in initParams.
     */
    private ShareConfig shareConfig;
    private AuthInfo authInfo;
    /**
     * Weibo SSO handler shared with sinaLogin; onActivityResult forwards activity results to it so
     * the authorization can complete.
     */
    private SsoHandler ssoHandler;
    private SinaLoginManager sinaLogin;
    /**
     * QQ login manager; onActivityResult forwards activity results to it as well.
     */
    private QqLoginManager qqLogin;

    /**
     * Feature switches read from shared preferences: phone and email decide the account hint and
     * input type in initView, and smsModeEnabled decides whether the SMS form is offered and shown
     * first.
     */
    private boolean phoneLoginEnabled, emailLoginEnabled, smsModeEnabled;
    /**
     * Set just before a request from the validated account; loginFailure picks mobile or email
     * wording from it and loginSuccess picks the stored login type.
     */
    private boolean isPhoneAccount = true; // 是否是手机号登录
    /**
     * accountType is passed to the register link and findPwdType to the find-password link, which
     * may raise it to 4 after an email login.
     */
    private int accountType = 1;  // 账号类型，1为手机，2为邮箱
    private int findPwdType = 3; // 找回密码，3为手机，4为邮箱

    //禁用返回键标记
    private boolean noBackPress;

    /**
     * Phone regex loaded from preferences at startup; getPhoneRegexSuccess compares the server's
     * regex with it and stores a new one only when they differ.
     */
    private String savedPhoneRegex;

    /**
     * 输入框内容改变监听器
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires after every edit of the account, password or phone input, keeping the button
            // state and the account and password fields current.
            updateLoginButton();
        }
    };

    /**
     * Context of the most recent launch through launchWithMode, launchWithOptions, the
     * seven-argument startForResult or launchForResult; launchWithAccount does not set it.
     * Returned by getLaunchContext.
     */
    private static Context sContext;

    /**
     * True while the SMS form is shown; set by showSmsLogin and cleared by showAccountLogin. It
     * makes the login button send a code and makes doLogin log in with the typed code.
     */
    private boolean smsMode = false; // 短信验证码登录模式

    private LinearLayout mainContainer; // 主体布局
    private LinearLayout verificationCodeLayout; // 输入验证码的布局
    private TextView codeTipView; // 验证码提示
    private VerificationCodeView verificationCodeView; // 验证码输入框
    /**
     * Disabled while the countdown runs and re-enabled when it completes; a click resends through
     * sendSmsCode.
     */
    private TextView sendCodeView; // 重发、发送验证码
    /**
     * Active countdown, or null; stopCountDown disposes of it so at most one countdown updates
     * sendCodeView.
     */
    private Subscription countDownSubscription;
    /**
     * Number of ticks taken by startCountDown; the displayed values run from 59 down to 0.
     */
    private int countDownSeconds = 60; // 60s可重新发送验证码

    /**
     * Builds the Weibo and QQ login objects, applies extras from the launch intent and the cached
     * phone regex, then asks the presenter for the current phone regex. It writes to accountInput,
     * so the views must already be bound by initView.
     */
    @Override
    public void initParams() {
        shareConfig = ShareConfig.getInstance();
        authInfo = new AuthInfo(mContext, shareConfig.getAppKey(), shareConfig.getRedirectUrl(), SINA_SCOPE);
        ssoHandler = new SsoHandler((Activity) mContext, authInfo);
        sinaLogin = new SinaLoginManager(this, "");
        qqLogin = new QqLoginManager(this);
        // sinaLogin drives the Weibo flow through this handler, the same one onActivityResult
        // feeds.
        sinaLogin.setSsoHandler(ssoHandler);

        // 如果有传递账号则显示账号
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Account passed by the launch helpers under TAG; an empty or absent value leaves
                // the input untouched.
                String loginAccount = bundle.getString(TAG);
                if (!TextUtils.isEmpty(loginAccount)) {
                    accountInput.setText(loginAccount);
                }
            }
            // Defaults to false, so back navigation works unless a launcher asked otherwise, as
            // launchWithOptions can.
            noBackPress = intent.getBooleanExtra("noBackPress", false);
        }
        // 获取本地保存的手机号验证正则
        savedPhoneRegex = SharePreferencesUtil.getString(mContext, "SavedPhoneRegex");
        // A regex cached from an earlier server response replaces the global mobile pattern before
        // any validation runs. checkPhone may then refresh it through getPhoneRegexSuccess.
        if (!TextUtils.isEmpty(savedPhoneRegex)) {
            Validator.REGEX_MOBILE = savedPhoneRegex;
        }
        mPresenter.checkPhone();
    }


    /**
     * Replaces the stored intent so later getIntent calls read the newest extras; this method
     * itself only swaps the intent and applies none of its values.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Binds views, wires listeners, picks the account hint and input type from the enabled login
     * kinds, prefills the last account, then sets up the login mode, third-party icons and
     * agreement links.
     */
    @Override
    public void initView() {
        super.initView();
        titleView = (LoginTitleView) findViewById(R.id.view_login_title);
        // Must follow the titleView lookup, because initTopBar may hide titleView.
        initTopBar();
        accountInput = (CommonEditText) findViewById(R.id.et_input_account_login);
        passwordInput = (CommonEditText) findViewById(R.id.et_input_pass_login);
        phoneInput = (CommonEditText) findViewById(R.id.et_input_phone_login);
        registerView = (TextView) findViewById(R.id.tv_register);
        findPassView = (TextView) findViewById(R.id.tv_findpass);
        switchModeView = (TextView) this.findViewById(R.id.tv_switch_login_mode);
        curModeView = (TextView) this.findViewById(R.id.tv_cur_login_mode);
        smsReadView = (TextView) findViewById(R.id.tvSmsRegisterRead);
        loginButton = (Button) this.findViewById(R.id.btn_login);
        smsLoginLayout = (LinearLayout) this.findViewById(R.id.ll_sms_login);
        accountLoginLayout = (LinearLayout) this.findViewById(R.id.ll_account_login);
        thirdLoginLayout = (RelativeLayout) findView(R.id.rl_third_login);
        accountLoginContainer = (RelativeLayout) this.findViewById(R.id.rl_account_login);
        qqIcon = (ImageView) findViewById(R.id.iv_third_qq);
        wxIcon = (ImageView) findViewById(R.id.iv_third_wx);
        weiboIcon = (ImageView) findViewById(R.id.iv_third_wb);
        showPasswordCheckBox = (CheckBox) this.findViewById(R.id.cb_show_password);
        mainContainer = (LinearLayout) findViewById(R.id.ll_main_container);
        verificationCodeLayout = (LinearLayout) findViewById(R.id.ll_verification_code);
        codeTipView = (TextView) findViewById(R.id.tv_code_tip);
        verificationCodeView = (VerificationCodeView) findViewById(R.id.verificationCodeView);
        sendCodeView = (TextView) findViewById(R.id.tv_send_code);
        accountInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        // Toggles between visible and masked password text while keeping the cursor where it was.
        showPasswordCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            selectionStart = passwordInput.getSelectionStart();
            if (isChecked) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            passwordInput.setSelection(selectionStart);
        });
        setOnClickListeners(findPassView, registerView, loginButton, qqIcon,
                wxIcon, weiboIcon, switchModeView, sendCodeView);
        phoneLoginEnabled = SharePreferencesUtil.getBoolean(this, "userPhone");
        emailLoginEnabled = SharePreferencesUtil.getBoolean(this, "userEmail");
        // Both kinds enabled accepts free text; phone only, or neither, forces a phone keypad;
        // email only switches both type codes to the email values. For example phone false and
        // email true gives accountType 2 and findPwdType 4.
        if (phoneLoginEnabled && emailLoginEnabled) {
            accountInput.setHint(mContext.getResources().getString(R.string.login_input_phone_email));
            // 需传递的参数值1为手机登录，2为邮箱登录，3为手机找回密码，4为邮箱找回密码
            accountType = 1;
            findPwdType = 3;
        } else if (phoneLoginEnabled) {
            accountInput.setHint(mContext.getResources().getString(R.string.login_input_phone));
            accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            accountType = 1;
            findPwdType = 3;
        } else if (emailLoginEnabled) {
            accountInput.setHint(mContext.getResources().getString(R.string.login_input_email));
            accountType = 2;
            findPwdType = 4;
        } else {
            accountInput.setHint(mContext.getResources().getString(R.string.login_input_phone));
            accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            accountType = 1;
            findPwdType = 3;
        }
        // The account saved by the last successful login is prefilled when not blank.
        if (!StringUtils.isBlank(SharePreferencesUtil.getString(mContext, "loginAccount"))) {
            accountInput.setText(SharePreferencesUtil.getString(mContext, "loginAccount"));
        }
        SharePreferencesUtil.getBoolean(this, "useThirdAccount");

        // Runs after the account prefill; in SMS mode it hides the password form and fills the
        // phone input instead.
        initLoginMode();

        updateThirdLoginIcons();

        initAgreementText();
        UserInfoManager.getInstance().queryAllUsers();
    }


    /**
     * 更新登录按钮
     */
    private void updateLoginButton() {
        // Refreshes the account and password fields from the visible form and enables the button
        // only for input that could pass validation. In SMS mode a valid phone number is enough
        // and the button reads as send code; otherwise the account must be a phone number or an
        // email and the password 6 to 20 letters or digits, so "abc123" enables it while "abc12"
        // or "abc_123" does not.
        if (smsMode) {
            account = phoneInput.getText().toString().trim();
            loginButton.setEnabled((AccountValidator.isPhoneNumber(account)));
            loginButton.setText(getString(R.string.send_code));
        } else {
            account = accountInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            loginButton.setEnabled((AccountValidator.isPhoneNumber(account) || AccountValidator.isEmail(account)) && password.matches("[a-zA-Z0-9]{6,20}"));
            loginButton.setText(getString(R.string.login_func_login));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // The login button's action depends on smsMode: in SMS mode it requests a code, and the
        // code itself is submitted later from the code-entry completion listener.
        if (viewId == R.id.btn_login) {
            if (smsMode) {
                sendSmsCode();
            } else {
                doLogin();
            }
        } else if (viewId == R.id.tv_register) {
            LoginTracker.getInstance().track("$Login_Click_Register");
            HetRegisterFindPwdActivity.startFindPwd(mContext, accountType);
        } else if (viewId == R.id.tv_findpass) {
            // A stored login type containing "5", which loginSuccess writes after an email
            // password login, switches find-password to the email flow.
            String loginType = SharePreferencesUtil.getString(mContext, "loginType");
            if (loginType != null && loginType.contains("5")) {
                findPwdType = 4;
            }
            HetRegisterFindPwdActivity.startFindPwd(this, findPwdType);
        } else if (viewId == R.id.tv_switch_login_mode) {
            // The switch label always names the other mode, so its current text tells which way to
            // switch.
            if (switchModeView.getText().equals(getString(R.string.login_func_sms_login))) {
                switchModeView.setText(getString(R.string.login_func_account_login));
                curModeView.setText(getString(R.string.login_func_sms_login));
                LoginTracker.getInstance().track("$Login_Click_Verification_code");
                showSmsLogin();
            } else {
                switchModeView.setText(getString(R.string.login_func_sms_login));
                curModeView.setText(getString(R.string.login_func_account_login));
                LoginTracker.getInstance().track("$Login_Click_Password_code");
                showAccountLogin();
            }
        } else if (viewId == R.id.iv_third_wx) {
            LoginTracker.getInstance().track("$Login_Click_Wechat");
            // Each third-party button shows a loading dialog; getThirdIdSuccess, isFirstLogin,
            // notFirstLogin and queryError hide it.
            showLoadingDialog(this.getString(R.string.common_third_wx_logining));
            //微信登录
            ThirdLoginManager.getInstance().login(this, this);
        } else if (viewId == R.id.iv_third_wb) {
            LoginTracker.getInstance().track("$Login_Click_Weibo");
            showLoadingDialog(this.getString(R.string.common_third_sina_logining));
            //新浪登录
            sinaLogin.login(this);
        } else if (viewId == R.id.iv_third_qq) {
            LoginTracker.getInstance().track("$Login_Click_QQ");
            showLoadingDialog(this.getString(R.string.common_third_qq_logining));
            //QQ登录
            qqLogin.login(this, false);
        } else if (viewId == R.id.tv_send_code) {
            // Resend uses the same validation as the first send, and the countdown restarts once
            // the presenter reports the code as sent.
            sendSmsCode();
        }
    }

    /**
     * 更新第三方登录图标
     */
    private void updateThirdLoginIcons() {
        // Counts which of the three providers allow login according to the stored share models and
        // hides the icons of the rest; with none allowed the whole third-party row is hidden, and
        // with all three allowed nothing changes.
        List<Object> list = new ArrayList<>();
        WXShareModel wxModel = HetShareDBHelper.loadModel(mContext, WXShareModel.class);
        SinaShareModel sinaModel = HetShareDBHelper.loadModel(mContext, SinaShareModel.class);
        QQShareModel qqModel = HetShareDBHelper.loadModel(mContext, QQShareModel.class);

        if (wxModel.isDoLogin()) {
            list.add(wxModel);
        }
        if (sinaModel.isDoLogin()) {
            list.add(sinaModel);
        }
        if (qqModel.isDoQQLogin()) {
            list.add(qqModel);
        }
        // With two providers enabled exactly one check fails, so only that icon is hidden.
        if (list.size() == 2) {
            if (!qqModel.isDoQQLogin()) {
                qqIcon.setVisibility(View.GONE);
            } else if (!wxModel.isDoLogin()) {
                wxIcon.setVisibility(View.GONE);
            } else if (!sinaModel.isDoLogin()) {
                weiboIcon.setVisibility(View.GONE);
            }
        } else if (list.size() == 1) {
            if (qqModel.isDoQQLogin()) {
                wxIcon.setVisibility(View.GONE);
                weiboIcon.setVisibility(View.GONE);
            } else if (wxModel.isDoLogin()) {
                qqIcon.setVisibility(View.GONE);
                weiboIcon.setVisibility(View.GONE);
            } else if (sinaModel.isDoLogin()) {
                qqIcon.setVisibility(View.GONE);
                wxIcon.setVisibility(View.GONE);
            }
        } else if (list.size() == 0) {
            thirdLoginLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化邮箱账号登录和短信验证码账号登录的登录方式
     */
    private void initLoginMode() {
        // Reads whether SMS login is offered. When it is, the switch is shown and the screen opens
        // in SMS mode; otherwise only the password form is shown.
        smsModeEnabled = SharePreferencesUtil.getBoolean(this, "userAccountAndSmsCode");
        if (smsModeEnabled) {
            if (switchModeView != null)
                switchModeView.setVisibility(View.VISIBLE);
            if (smsLoginLayout != null)
                smsLoginLayout.setVisibility(View.GONE);
            if (accountLoginLayout != null)
                accountLoginLayout.setVisibility(View.VISIBLE);
            // Labels are set for SMS mode, so the switch offers the account form.
            switchModeView.setText(getString(R.string.login_func_account_login));
            curModeView.setText(getString(R.string.login_func_sms_login));
            //第一次以短信登录的模式进入
            LoginTracker.getInstance().track("$Login_Click_Verification_code");
            showSmsLogin();
        } else {
            if (switchModeView != null) {
                switchModeView.setVisibility(View.GONE);
            }
            if (smsLoginLayout != null) {
                smsLoginLayout.setVisibility(View.GONE);
            }
            if (accountLoginLayout != null) {
                accountLoginLayout.setVisibility(View.VISIBLE);
            }
        }
        // Attached after showSmsLogin has filled the phone input, so that fill does not fire the
        // watcher; showSmsLogin refreshes the button itself.
        phoneInput.addTextChangedListener(textWatcher);
    }


    /**
     * 显示短信登录的界面
     */
    private void showSmsLogin() {
        // Shows the SMS form and agreement text and hides the password form and its container. The
        // saved account is reused only if it matches the phone regex, so an email from an earlier
        // login never lands in the phone input.
        if (!smsMode) smsMode = true;
        if (accountLoginLayout != null)
            accountLoginLayout.setVisibility(View.GONE);
        if (smsLoginLayout != null)
            smsLoginLayout.setVisibility(View.VISIBLE);
        if (accountLoginContainer != null)
            accountLoginContainer.setVisibility(View.GONE);
        if (smsReadView != null)
            smsReadView.setVisibility(View.VISIBLE);
        //手机号显示
        if (phoneInput != null) {
            //获取之前保存的登录手机号
            String loginAccount = SharePreferencesUtil.getString(mContext, "loginAccount");
            //存储的信息源符合手机号正则 显示之前手机号登录的账号
            if (!TextUtils.isEmpty(loginAccount) && AccountValidator.isPhoneNumber(loginAccount)) {
                phoneInput.setText(loginAccount);
            } else {
                phoneInput.setText(null);
            }
        }
        // Called explicitly because the phone watcher may not be attached yet, and the mode change
        // alone must update the button.
        updateLoginButton();
    }


    /**
     * 显示密码或者邮箱登录的布局
     */
    private void showAccountLogin() {
        // Restores the password form prefilled with the saved account and always clears the
        // password, so switching modes never carries a typed password over.
        if (smsMode) {
            smsMode = false;
        }
        if (accountLoginLayout != null)
            accountLoginLayout.setVisibility(View.VISIBLE);
        if (smsLoginLayout != null)
            smsLoginLayout.setVisibility(View.GONE);
        if (accountLoginContainer != null)
            accountLoginContainer.setVisibility(View.VISIBLE);
        if (smsReadView != null)
            smsReadView.setVisibility(View.GONE);
        //获取之前保存的登录账号
        String loginAccount = SharePreferencesUtil.getString(mContext, "loginAccount");
        //如果获取信息为空 设置账号输入框显示null
        if (TextUtils.isEmpty(loginAccount)) {
            accountInput.setText(null);
        } else {
            accountInput.setText(loginAccount);
        }
        passwordInput.setText(null);
        updateLoginButton();
    }

    /**
     * 执行登录
     */
    private void doLogin() {
        // Does nothing at all when LoginModelImpl.isLogin reports a login already done; otherwise
        // shows the loading dialog and dispatches by smsMode. It is reached both from the login
        // button and from the code-entry completion listener.
        if (!LoginModelImpl.isLogin()) {
            showLoadingDialog(getResources().getString(R.string.login_prompt_logining));
            if (smsMode) {
                loginWithVerificationCode();
            } else {
                loginWithAccount();
            }
        }
    }

    /**
     * 通过验证码登录
     */
    private void loginWithVerificationCode() {
        // The phone flag comes from the same account the code was sent to.
        isPhoneAccount = AccountValidator.isPhoneNumber(account);
        // The button stays unclickable until loginSuccess or loginFailure restores it. With no
        // network, it is re-enabled here and the loading dialog is hidden.
        loginButton.setClickable(false);
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Sends the phone number and whatever the code view holds, along with the loading
            // text, to the presenter.
            mPresenter.loginByMobilePhone(getResources().getString(R.string.login_prompt_logining), account, verificationCodeView.getEditContent());
        } else {
            hideLoadingDialog();
            loginButton.setClickable(true);
        }
    }

    /**
     * 执行登录操作前校验参数合法性
     */
    private void loginWithAccount() {
        // Checks run in a fixed order and the first failure shows its message and hides the
        // dialog: both empty, account empty, password empty, password shorter than 6, password not
        // 6 to 20 letters or digits, account neither phone nor email. A 21-character password
        // passes the length check and fails at the pattern check.
        if (TextUtils.isEmpty(account) && TextUtils.isEmpty(password)) {
            tips(getString(R.string.login_account_pwd_not_null));
            hideLoadingDialog();
            return;
        } else if (TextUtils.isEmpty(account)) {
            tips(getString(R.string.login_account_not_null));
            hideLoadingDialog();
            return;
        } else if (TextUtils.isEmpty(password)) {
            tips(getString(R.string.login_input_pwd));
            hideLoadingDialog();
            return;
        } else if (password.length() < 6) {
            tips(getString(R.string.common_login_pwd_fail));
            hideLoadingDialog();
            return;
        } else if (!password.matches("[a-zA-Z0-9]{6,20}")) {
            ToastHelper.show(mContext, getResources().getString(R.string.login_pwd_format_error));
            hideLoadingDialog();
            return;
        } else if (!(AccountValidator.isPhoneNumber(account) || AccountValidator.isEmail(account))) {
            tips(getString(R.string.login_account_format_error));
            hideLoadingDialog();
            return;
        }
        isPhoneAccount = AccountValidator.isPhoneNumber(account);
        // 为了防止在网络连接缓慢的情况下多次点击登录按钮
        loginButton.setClickable(false);
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            //进行登录
            mPresenter.login(getResources().getString(R.string.login_prompt_logining), account, password);
        } else {
            hideLoadingDialog();
            loginButton.setClickable(true);
        }
    }


    /**
     * 增加文字协议
     */
    private void initAgreementText() {
        // Makes two clickable ranges at the end of the agreement text, measured from its end so
        // the text before them can vary. For a 30-character string the first span covers indexes
        // 21 to 24 and the second 26 to 29, leaving index 25 plain, so the resource text must end
        // with the two link labels in those positions.
        String regData = getResources().getString(R.string.login_sms_read_agree);
        SpannableString spannableString = new SpannableString(regData);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Saves a title and address through LoginSdkHelper before opening
                // UserWebViewActivity; the second span does the same with its own pair.
                LoginSdkHelper.saveAgreementTitleUrl(HetLoginActivity.this, "用户协议", "https://cms.example/app/privacypolicy/user-agreement.html");
                UserWebViewActivity.start(mContext);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the color is set and the base method is not called, so the default link
                // underline is not applied.
                ds.setColor(mContext.getResources().getColor(R.color.common_login_topbar_text));
            }
        }, regData.length() - 9, regData.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LoginSdkHelper.saveAgreementTitleUrl(HetLoginActivity.this, "隐私政策", "https://cms.example/app/privacypolicy/privacy.html");
                UserWebViewActivity.start(mContext);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(R.color.common_login_topbar_text));
            }
        }, regData.length() - 4, regData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        smsReadView.setText(spannableString);
        // LinkMovementMethod is required for the spans to receive clicks.
        smsReadView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only closes the loading dialog.
     */
    @Override
    public void getThirdIdSuccess(String userId, String userToken) {
        hideLoadingDialog();
    }

    /**
     * A new third-party user goes to BindAccountActivity and this screen closes; the flag is set
     * only for a non-null info, and thirdLoginSuccess reads it later.
     */
    @Override
    public void isFirstLogin(HetThirdLoginInfo infoBean) {
        hideLoadingDialog();
        if (null != infoBean) {
            sIsFirstLogin = true;
        }
        BindAccountActivity.start(this, 7, infoBean);
        closeActivity();
    }

    /**
     * A returning third-party user is logged in directly through the presenter, whose result
     * arrives in thirdLoginSuccess. A null info hides the dialog and stops there.
     */
    @Override
    public void notFirstLogin(HetThirdLoginInfo infoBean) {
        hideLoadingDialog();
        if (null != infoBean) {
            sIsFirstLogin = false;
            mPresenter.thirdLoginSimple(infoBean);
        }
    }

    /**
     * One specific code sends the user to account binding. Any other error sets result 202, posts
     * login_fail on the presenter's bus and informs the static listener, and a toast appears only
     * when the message contains the not-installed text.
     */
    @Override
    public void queryError(int code, String message) {
        hideLoadingDialog();
        if (code == 100010112) {
            BindAccountActivity.start(this, 7);
        } else {
            if (message != null && message.contains(getString(R.string.not_installed))) {
                ToastHelper.showError(mContext, message);
            }
            setResult(202);
            ((LoginPresenter) mPresenter).mRxManage.post("login_fail", message);
            if (LoginModelImpl.getLoginListener() != null) {
                LoginModelImpl.getLoginListener().loginFailed(message);
            }
        }
    }

    /**
     * Tracks the provider by type, then either opens the personal-info screen for a first-time
     * user without finishing, or sets result 201, finishes and announces the login to the
     * observer, the bus and the listener.
     */
    @Override
    public void thirdLoginSuccess(HetUserInfoBean loginBean) {
        if (null != loginBean) {
            if ("1".equals(loginBean.getType())) {  //微信登录
                LoginTracker.getInstance().track("$Login_Wechat_success");
            } else if ("2".equals(loginBean.getType())) {//新浪微博
                LoginTracker.getInstance().track("$Login_Weibo_success");
            } else if ("3".equals(loginBean.getType())) { //QQ
                LoginTracker.getInstance().track("$Login_QQ_success");
            }
        }

        // sIsFirstLogin is static, so it still holds the value from the last isFirstLogin or
        // notFirstLogin call.
        if (sIsFirstLogin) {
            SetPersonalInfoActivity.launch(mContext);
        } else {
            setResult(201);
            finish();
            LoginObserverManager.getInstance().notifyLoginState(LoginState.LOGIN);
            ((LoginPresenter) mPresenter).mRxManage.post("login_success", loginBean);
            if (LoginModelImpl.getLoginListener() != null) {
                LoginModelImpl.getLoginListener().loginSuccess(loginBean);
            }
        }
    }

    /**
     * Shows the message and informs the listener; the screen stays open.
     */
    @Override
    public void thirdLoginFailure(int code, String message) {
        ToastHelper.show(this, message);
        if (LoginModelImpl.getLoginListener() != null) {
            LoginModelImpl.getLoginListener().loginFailed(message);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_main;
    }

    /**
     * Both login SDKs need the activity result forwarded to complete an authorization started from
     * this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //QQ登录回调
        qqLogin.onActivityResult(requestCode, resultCode, data);
        //新浪微博登录回调
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    /**
     * An empty regex is ignored. A different non-empty one replaces Validator.REGEX_MOBILE at
     * once, affecting every later phone check, and is saved so initParams applies it on the next
     * start.
     */
    @Override
    public void getPhoneRegexSuccess(String phoneRegex) {
        if (!TextUtils.isEmpty(phoneRegex) && !phoneRegex.equals(savedPhoneRegex)) {
            Validator.REGEX_MOBILE = phoneRegex;
            SharePreferencesUtil.putString(mContext, "SavedPhoneRegex", phoneRegex);
        }
    }

    /**
     * Closes with result 201 after hiding the dialog, without storing the account or notifying
     * listeners.
     */
    public void loginSuccess(String userId, String token) {
        hideLoadingDialog();
        setResult(201);
        finish();
    }

    /**
     * Stores the account and a login type code, then closes and announces the login. SMS login
     * stores "6"; password login stores "4" for a phone account or "5" for email, and the
     * find-password click later reads this value.
     */
    @Override
    public void loginSuccess(HetUserInfoBean loginBean) {
        if (smsMode) {
            SharePreferencesUtil.putString(mContext, "loginAccount", this.account);
            SharePreferencesUtil.putString(mContext, "loginType", "6");//标志是验证码登录
            // A user with no password set after an SMS login is sent to set one; this path
            // finishes without posting login_success or calling the listener.
            if ("0".equals(loginBean.getIsSetPwd())) {
                SetSmsPwdActivity.launch(mContext, true);
                finish();
            } else {
                showToast(R.string.login_success);
                setResult(RESULT_OK);
                finish();
                // The first-login flag comes from TokenManager and is copied onto the bean before
                // it is broadcast.
                loginBean.setFirstLogin(TokenManager.getInstance().isFistLogin());
                LoginObserverManager.getInstance().notifyLoginState(LoginState.LOGIN);
                RxManage.getInstance().post("login_success", loginBean);
                if (LoginModelImpl.getLoginListener() != null) {
                    LoginModelImpl.getLoginListener().loginSuccess(loginBean);
                }
                LoginTracker.getInstance().track("$Login_VerificationCode_success");
            }
        } else {
            showToast(R.string.login_success);
            SharePreferencesUtil.putString(mContext, "loginAccount", this.account);
            SharePreferencesUtil.putBoolean(mContext, "isThirdLogin", false);
            SharePreferencesUtil.putString(mContext, "loginType", isPhoneAccount ? "4" : "5");//标志手机号密码登录或邮箱登录
            setResult(RESULT_OK);
            finish();
            loginBean.setFirstLogin(TokenManager.getInstance().isFistLogin());
            LoginObserverManager.getInstance().notifyLoginState(LoginState.LOGIN);
            RxManage.getInstance().post("login_success", loginBean);
            if (LoginModelImpl.getLoginListener() != null) {
                LoginModelImpl.getLoginListener().loginSuccess(loginBean);
            }
            LoginTracker.getInstance().track("$Login_Password_success");
        }
        // Restores the button that loginWithAccount or loginWithVerificationCode made unclickable.
        loginButton.setClickable(true);
    }

    /**
     * Maps known error codes to local messages and toasts the result; an unknown code keeps the
     * server message, and an empty one shows nothing. The button is made clickable first so a
     * retry is possible.
     */
    @Override
    public void loginFailure(int code, String msg) {
        loginButton.setClickable(true);
        if (code == 100021001) {
            msg = mContext.getString(R.string.login_error_code_100021001);
            if (isPhoneAccount) {
                // The template's ** and ## are replaced by the account kind and the account
                // itself, chosen by isPhoneAccount.
                msg = msg.replace("**", getString(R.string.login_func_mobile)).replace("##", account);
            } else {
                msg = msg.replace("**", getString(R.string.login_func_email)).replace("##", account);
            }
        } else if (code == 100021500) {
            msg = mContext.getString(R.string.login_error_code_100021500);
        } else if (code == 100021104) {
            msg = mContext.getString(R.string.login_error_code_100021104);
        } else if (code == 100021103) {
            msg = mContext.getString(R.string.login_error_code_100021103);
        } else if (code == 100010100) {
            msg = mContext.getString(R.string.login_error_code_100010100);
        } else if (code == 100021304) {
            // This code also opens the code-entry view and starts the countdown.
            msg = getString(R.string.login_error_code_100021304);
            showVerificationCode(true);
        }
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        hideLoadingDialog();
    }

    /**
     * A sent code opens the code-entry layout; on resend it only clears the code and restarts the
     * countdown.
     */
    @Override
    public void smsGetCodeSuccess(String info) {
        showVerificationCode(true);
    }

    /**
     * On failure the code layout is not opened and no countdown starts.
     */
    @Override
    public void smsGetCodeFailure(int code, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            tips(msg);
        }
    }

    /**
     * Returns the context stored by the last launch helper that sets it, or null if none has run.
     */
    public static Context getLaunchContext() {
        return sContext;
    }

    /**
     * Checks the account field, which in SMS mode is the trimmed phone input, for emptiness and
     * phone format before asking the presenter for a code.
     */
    private void sendSmsCode() {
        if (TextUtils.isEmpty(account)) {
            ToastHelper.show(mContext, getResources().getString(R.string.login_phone_nonnull));
            return;
        }
        if (!AccountValidator.isPhoneNumber(account)) {
            ToastHelper.show(mContext, getResources().getString(R.string.login_phone_format_error));
            return;
        }
        mPresenter.getVeriCode(account);
    }

    /**
     * 启动登录页面
     *
     * @param activity
     * @param mode         启动方式：正常、带回调、带动画效果,带一个手机号参数，带一个手机号参数并且带结果码回调,带一个手机号参数并且带进页面动画，带一个手机号参数并且带进退场动画和结果码
     * @param account
     * @param requestCodes
     */
    public static void launchWithMode(@NonNull final Activity activity, @Nullable LaunchMode mode, @Nullable String account, int... requestCodes) {
        // Stored before starting so getLaunchContext can return the caller.
        sContext = activity;
        // A null mode falls back to NORMAL.
        if (mode == null) {
            mode = LaunchMode.NORMAL;
        }
        switch (mode) {
            case NORMAL:
                BaseHetLoginSDKActivity.startActivityForward(activity, HetLoginActivity.class);
                break;
            case NORMAL_RESULT:
                // Modes that need a request code fail fast when none is given.
                if (requestCodes.length < 1) {
                    throw new IllegalArgumentException("the requestCode must be offered!");
                }
                launchForResult(activity, requestCodes[0], null);
                break;
            case NORMAL_ANIM:
                // Pads the varargs to at least five slots so indexes 1 to 4 exist, missing ones
                // becoming 0. Slot 0 is the request code slot and is ignored here; for example {9,
                // a, b} gives animations a, b, 0, 0.
                int[] actions = new int[requestCodes.length >= 5 ? requestCodes.length : 5];
                for (int i = 0; i < requestCodes.length; i++) {
                    actions[i] = requestCodes[i];
                }
                BaseHetLoginSDKActivity.startActivityWithAnim(activity, HetLoginActivity.class, actions[1], actions[2], actions[3], actions[4]);
                break;
            case NORMAL_ANIM_RESULT:
                int[] actionsResult = new int[requestCodes.length >= 5 ? requestCodes.length : 5];
                for (int i = 0; i < requestCodes.length; i++) {
                    actionsResult[i] = requestCodes[i];
                }
                // Slot 0 is the request code and slots 1 to 4 the four animations; with no varargs
                // the request code is 0.
                BaseHetLoginSDKActivity.startActivityForResultWithAnim(activity, HetLoginActivity.class, actionsResult[0], null, actionsResult[1], actionsResult[2], actionsResult[3], actionsResult[4]);
                break;
            case ONE:
                Bundle bundle = new Bundle();
                // The account travels under TAG, which initParams reads.
                bundle.putString(TAG, account);
                AppTools.startForwardActivity(activity, HetLoginActivity.class, bundle, false);
                break;
            case ONE_RESULT:
                if (requestCodes.length < 1) {
                    throw new IllegalArgumentException("the requestCode must be offered!");
                }
                bundle = new Bundle();
                bundle.putString(TAG, account);
                // Uses the animated starter with all four animations set to 0.
                BaseHetLoginSDKActivity.startActivityForResultWithAnim(activity, HetLoginActivity.class, requestCodes[0], bundle, 0, 0, 0, 0);
                break;
            case ONE_ANIM:
                actions = new int[requestCodes.length >= 5 ? requestCodes.length : 5];
                for (int i = 0; i < requestCodes.length; i++) {
                    actions[i] = requestCodes[i];
                }
                bundle = new Bundle();
                bundle.putString(TAG, account);
                // Only the first two animation slots are used.
                AppTools.startForwardActivity(activity, HetLoginActivity.class, bundle, false, actions[1], actions[2]);
                break;
            case ONE_ANIM_RESULT:
                actionsResult = new int[requestCodes.length >= 5 ? requestCodes.length : 5];
                for (int i = 0; i < requestCodes.length; i++) {
                    actionsResult[i] = requestCodes[i];
                }
                bundle = new Bundle();
                bundle.putString(TAG, account);
                BaseHetLoginSDKActivity.startActivityForResultWithAnim(activity, HetLoginActivity.class, actionsResult[0], bundle, actionsResult[1], actionsResult[2], actionsResult[3], actionsResult[4]);
                break;
            default:
                BaseHetLoginSDKActivity.startActivityForward(activity, HetLoginActivity.class);
                break;
        }
    }

    /**
     * 启动登录页面并传入账号
     *
     * @param ctx
     */
    public static void launchWithAccount(Context ctx, String account) {
        // Does not set sContext. FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
        // login screen in the task.
        Bundle bundle = new Bundle();
        bundle.putString(TAG, account);
        Intent it = new Intent(ctx, HetLoginActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtras(bundle);
        ctx.startActivity(it);
    }

    /**
     * 使用可选参数启动
     *
     * @param ctx
     * @param hideTopBar  是否隐藏标题栏
     * @param noBackPress 是否禁用返回键
     */
    public static void launchWithOptions(Context ctx, String account, boolean hideTopBar, boolean noBackPress) {
        // isHideTopBar is read by initTopBar and noBackPress by initParams.
        sContext = ctx;
        Bundle bundle = new Bundle();
        bundle.putString(TAG, account);
        Intent it = new Intent(ctx, HetLoginActivity.class);
        //清除栈中位于其上的Activity
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtras(bundle);
        it.putExtra("isHideTopBar", hideTopBar);
        it.putExtra("noBackPress", noBackPress);
        ctx.startActivity(it);
    }

    /**
     * 启动登录页面（可带账号），同 launchWithAccount
     */
    public static void start(Context ctx, String account) {
        launchWithAccount(ctx, account);
    }

    /**
     * Alias of launchWithAccount, as are start and launch.
     */
    public static void startLogin(Context ctx, String account) {
        launchWithAccount(ctx, account);
    }

    public static void launch(Context ctx, String account) {
        launchWithAccount(ctx, account);
    }

    /**
     * 使用requestCode启动，同 launchForResult
     */
    public static void startForResult(@NonNull Activity activity, int requestCode, @Nullable Bundle bundle) {
        launchForResult(activity, requestCode, bundle);
    }

    /**
     * 带账号、requestCode 和进退场动画启动（动画为 0 时用默认动画）
     */
    public static void startForResult(@NonNull Activity activity, @Nullable String account, int requestCode, @Nullable Bundle bundle,
                                      int pushInRightAnim, int pushOutLeftAnim, int pushInLeftAnim, int pushOutRightAnim) {
        // A null bundle is replaced so the account can always be added.
        sContext = activity;
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(TAG, account);
        BaseHetLoginSDKActivity.startActivityForResultWithAnim(activity, HetLoginActivity.class, requestCode, bundle,
                pushInRightAnim, pushOutLeftAnim, pushInLeftAnim, pushOutRightAnim);
    }

    /**
     * 使用requestCode启动
     *
     * @param requestCode
     */
    public static void launchForResult(@NonNull final Activity activity, int requestCode, @Nullable Bundle bundle) {
        // The bundle, when given, supplies all extras; no account is added here.
        sContext = activity;
        Intent it = new Intent(activity, HetLoginActivity.class);
        //清除栈中位于其上的Activity
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            it.putExtras(bundle);
        }
        activity.startActivityForResult(it, requestCode);
    }


    /**
     * 是否隐藏头部导航栏
     */
    @Override
    protected void initTopBar() {
        // Needs titleView bound, and reads isHideTopBar from the intent or a global preference;
        // either one hides the bar content and the title view. In both branches topBar itself ends
        // up not visible, INVISIBLE keeping its space or GONE releasing it.
        if (topBar != null) {
            topBar.setBackground(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            topBar.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
            topBar.setTitle("");
            boolean isHideTopBar = getIntent().getBooleanExtra("isHideTopBar", false);
            boolean isGlobalHideTopBar = SharePreferencesUtil.getBoolean(this, "isHideTopBar");
            if (true == isHideTopBar || isGlobalHideTopBar) {
                topBar.hideContent();
                topBar.setVisibility(View.INVISIBLE);
                titleView.setVisibility(View.GONE);
            } else {
                topBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示短信验证码
     */
    private void showVerificationCode(boolean show) {
        // With show true, clears the code and hides the loading dialog; the layout swap, tip text
        // and completion listener are set only the first time, while the layout is still gone, and
        // the countdown restarts on every call. With show false, the main form returns and the
        // countdown stops.
        hideInputMethod();
        if (show) {
            verificationCodeView.setText(null);
            hideLoadingDialog();
            if (verificationCodeLayout.getVisibility() == View.GONE) {
                verificationCodeLayout.setVisibility(View.VISIBLE);
                mainContainer.setVisibility(View.GONE);
                codeTipView.setText(String.format(getString(R.string.verification_code_tip), account));
                // Entering the last digit triggers doLogin, which in SMS mode sends the code to
                // the presenter.
                verificationCodeView.setInputCompleteListener(() -> doLogin());
            }
            startCountDown();
        } else {
            verificationCodeLayout.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
            stopCountDown();
        }
    }

    /**
     * 关闭计时
     */
    private void stopCountDown() {
        // Nulling the field makes a second call harmless.
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracks a view event each time the screen resumes, not only on first display.
        LoginTracker.getInstance().track("$Login_View");
    }

    @Override
    public void finish() {
        // Only the first finish hides the dialog and finishes; later calls do nothing.
        if (!isFinishing()) {
            hideLoadingDialog();
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick updates views after the activity is gone.
        stopCountDown();
        super.onDestroy();
    }

    /**
     * 倒计时
     */
    private void startCountDown() {
        // Emits at once and then every second on RxJava's timer, taking 60 ticks and mapping tick
        // n to 60 - n. onNext shows that value minus one, so the text runs 59, 58 ... 0, and
        // completion about 59 seconds after the start re-enables resend.
        stopCountDown();
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countDownSeconds)
                .map(tick -> countDownSeconds - tick)
                .doOnSubscribe(() -> {
                    // Runs when subscribe is called, before the first tick, so the resend button
                    // is disabled at once.
                    sendCodeView.setEnabled(false);
                    sendCodeView.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_gray_text));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // Runs on the main thread because of observeOn, since the interval ticks
                        // arrive on a background scheduler.
                        sendCodeView.setText(String.format(getString(R.string.code_count_down), aLong - 1 + ""));
                    }

                    @Override
                    public void onCompleted() {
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
     * When noBackPress is set, back is swallowed entirely. Otherwise, while the code layout is
     * open, back returns to the main form and stops the countdown instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (!noBackPress) {
            if (verificationCodeLayout.getVisibility() == View.GONE) {
                super.onBackPressed();
            } else {
                showVerificationCode(false);
            }
        }
    }

    /**
     * 启动类型，正常、带回调、带动画效果,带个手机号参数，带个手机号参数并且带结果码回调,带个手机号参数并且带进退动画
     */
    public enum LaunchMode {
        /**
         * NORMAL modes start without an account and ONE modes pass one under TAG; the RESULT modes
         * take requestCodes[0], and the ANIM modes take animations from the later varargs slots.
         */
        NORMAL, NORMAL_RESULT, NORMAL_ANIM, NORMAL_ANIM_RESULT, ONE, ONE_RESULT, ONE_ANIM, ONE_ANIM_RESULT
    }
}
