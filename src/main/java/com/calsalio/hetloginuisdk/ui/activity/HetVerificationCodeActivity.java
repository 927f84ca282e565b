/*
 * Lets the user enter an SMS or email code, either to log in (comeFrom 1) or to verify a
 * password-recovery code (comeFrom 5). startVerification passes comeFrom and account, and
 * initParams shows the account, wires the completion listener and starts the resend countdown at
 * once. A completed code goes to the presenter's login or recovery check. The callbacks
 * loginSuccess, loginFailure, checkVeryCode and onFailed handle the replies, while
 * smsGetCodeSuccess restarts the shared countdown after a resend.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginuisdk.LoginTracker;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.presenter.GetCodeContract;
import com.calsalio.hetloginuisdk.presenter.GetCodePresenterImpl;
import com.calsalio.hetloginuisdk.presenter.GetCodeRetrofitModel;
import com.calsalio.hetloginuisdk.ui.widget.VerificationCodeView;
import com.calsalio.library.login.ob.LoginObserverManager;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.ToastHelper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 验证码登录界面
 */

public class HetVerificationCodeActivity extends BaseHetLoginSDKActivity<GetCodePresenterImpl, GetCodeRetrofitModel> implements GetCodeContract.IGetCodeView {
    public static final String TAG = HetVerificationCodeActivity.class.getSimpleName();
    private TextView codeTipView;//显示下发的邮箱或者手机
    private VerificationCodeView codeInputView;//验证码的输入框
    private TextView sendCodeView;//验证码下发按钮
    private String account;//邮箱或者手机
    private Subscription countDownSubscription;//计算的倒计时关注者
    private int countDownSeconds = 60;//倒计时的总数
    /**
     * Only 1 and 5 are acted on; any other value makes resend and code entry do nothing.
     */
    private int comeFrom = 1;//来自的界面 找回密码5
    private static final String KEY_COME_FROM = "comeFrom";
    private static final String KEY_ACCOUNT = "account";

    /**
     * 重新下发验证码
     */
    private void submitCode() {
        showLoadingDialog("");
        // The two checks are independent ifs, but comeFrom can only match one. smsGetCodeSuccess
        // or onFailed later hides the loading dialog.
        if (comeFrom == 1) {
            mPresenter.sendVeriCode(account);//下发登录验证码
        }
        if (comeFrom == 5) {
            mPresenter.sendFindPwdVeriCode("", account);
        }
    }

    /**
     * 开始计时
     */
    private void startCountDown() {
        // The countdown works as on the register screen: 60 ticks show 59 down to 0, then the
        // control turns back into resend.
        cancelCountDown();
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)//每秒发射一次数据
                .take(countDownSeconds)//总共60秒
                .map(aLong -> countDownSeconds - aLong)//从大开始倒数
                .doOnSubscribe(() -> {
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
    public void checkVeryCode(String beach) {
        // On a valid recovery code the returned session goes with the account to the set-password
        // screen. Listeners of "finish_last_page" are then told to close before this page finishes.
        if (!TextUtils.isEmpty(beach)) {
            Logc.log("check success");
            // The fixed 3 is the value HetRegisterFindPwdActivity uses for phone recovery, and
            // SetPwdActivity receives it whatever kind the account is.
            SetPwdActivity.launch(this, account, beach, 3);
            hideLoadingDialog();
            //关闭相关界面
            RxManage.getInstance().post("finish_last_page", null);
            finish();
        } else {
            showToast(getString(R.string.login_vericode_error));
            hideLoadingDialog();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_verification_code;
    }

    @Override
    public void initParams() {
        initTopBar();
        // Bundle.getInt yields 0 without a "comeFrom" key, which disables both flows below.
        if (null != getIntent() && null != getIntent().getExtras()) {
            comeFrom = getIntent().getExtras().getInt(KEY_COME_FROM);
            account = getIntent().getStringExtra(KEY_ACCOUNT);
        }
        // The code tip is formatted with the account even when it is null, since no check guards
        // it.
        codeTipView.setText(String.format(getString(R.string.verification_code_tip), account));
        setOnClickListeners(sendCodeView);
        codeInputView.setInputCompleteListener(() -> {
            if (comeFrom == 1) {
                // When a session is already logged in, completing the code in login mode sends
                // nothing and shows no dialog.
                if (!LoginModelImpl.isLogin()) {
                    showLoadingDialog(getResources().getString(R.string.login_prompt_logining));
                    mPresenter.loginByMobilePhone(getResources().getString(R.string.login_prompt_logining),
                             account, codeInputView.getEditContent());
                }
            } else if (comeFrom == 5) {
                String vericode = codeInputView.getEditContent();
                // Only recovery mode checks for an empty code. Login mode sends whatever
                // getEditContent returns.
                if (TextUtils.isEmpty(vericode)) {
                    ToastHelper.showToast(mContext, getResources().getString(R.string.login_verycode_nonnull));
                    return;
                }
                showDefaultLoadingDialog();
                mPresenter.checkFindPwdVeriCode("", account, vericode);//验证找回密码验证码
            }
        });
        // The countdown begins on arrival, so the resend control stays disabled for the first
        // minute without this page having sent anything.
        startCountDown();
    }

    @Override
    public void initView() {
        super.initView();
        codeTipView = findViewById(R.id.tv_code_tip);
        codeInputView = findViewById(R.id.verificationCodeView);
        sendCodeView = findViewById(R.id.tv_send_code);
    }

    @Override
    public void loginFailure(int code, String message) {
        String msg = message;
        // For 100021001, "**" becomes the mobile label and "##" becomes the account. Unlisted
        // codes keep the server message.
        if (code == 100021001) {
            msg = mContext.getString(R.string.login_error_code_100021001).replace("**", getString(R.string.login_func_mobile))
                    .replace("##", account);
        } else if (code == 100021500) {
            msg = mContext.getString(R.string.login_error_code_100021500);
        } else if (code == 100021104) {
            msg = mContext.getString(R.string.login_error_code_100021104);
        } else if (code == 100021103) {
            msg = mContext.getString(R.string.login_error_code_100021103);
        } else if (code == 100010100) {
            msg = mContext.getString(R.string.login_error_code_100010100);
        } else if (code == 100021304) {
            msg = getString(R.string.login_error_code_100021304);
            // This code also restarts the countdown, which disables resend again.
            startCountDown();
        }
        // An empty message shows no toast, but the loading dialog is still hidden.
        if (!TextUtils.isEmpty(msg))
            showToast(msg);
        hideLoadingDialog();
    }

    @Override
    public void loginSuccess(HetUserInfoBean bean) {
        // Listeners of "finish_last_page" are told to close before either branch, including the
        // set-password branch.
        RxManage.getInstance().post("finish_last_page", null);

        SharePreferencesUtil.putString(mContext, "loginAccount", account);
        SharePreferencesUtil.putString(mContext, "loginType", "6");
        // An isSetPwd of "0" sends the user to set an SMS password first. This skips the success
        // toast, the result, the login-state notice and the listener callback.
        if ("0".equals(bean.getIsSetPwd())) {
            SetSmsPwdActivity.launch(mContext, true);
            finish();
        } else {
            showToast(R.string.login_success);
            // -1 is Activity.RESULT_OK. The notifications below still run after finish, because
            // finish only schedules the close.
            setResult(-1);
            finish();
            bean.setFirstLogin(TokenManager.getInstance().isFistLogin());
            LoginObserverManager.getInstance().notifyLoginState(LoginState.LOGIN);
            RxManage.getInstance().post("login_success",bean);
            if (LoginModelImpl.getLoginListener() != null) {//增加登录回调
                LoginModelImpl.getLoginListener().loginSuccess(bean);
            }
            //输入手机并登录成功数据上报
            LoginTracker.getInstance().trackEvent("$Login_VerificationCode_success");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_send_code) {
            submitCode();//下发验证码
        }
    }

    @Override
    protected void onDestroy() {
        cancelCountDown();//销毁时释放倒计时
        super.onDestroy();
    }

    @Override
    public void onFailed(int status, String msg) {
        // Unlike loginFailure, 100021001 here shows the template without the "**" and "##" filled
        // in.
        if (status == 100021001) {
            msg = mContext.getString(R.string.login_error_code_100021001);
        } else if (status == 100021300 || status == 100021301) {
            msg = getString(R.string.login_vericode_error);
        }
        showToast(msg);
        hideLoadingDialog();
    }

    @Override
    public void smsGetCodeSuccess(String beach) {
        // The countdown is restarted only after the server confirms the resend, so a failed send
        // leaves the resend control enabled.
        startCountDown();//下发则开始倒计时
        hideLoadingDialog();
    }

    /**
     * 启动验证码登录界面
     */
    public static void startVerification(Context context, int comeFrom, String account) {
        // comeFrom should be 1 for login or 5 for recovery. Both values go into one extras bundle
        // that initParams reads back.
        Intent intent = new Intent(context, HetVerificationCodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_COME_FROM, comeFrom);
        bundle.putString(KEY_ACCOUNT, account);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTopBar() {
        if (null != topBar) {
            topBar.setVisibility(View.GONE);
        }
    }

}
