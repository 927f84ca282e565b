/*
 * Confirms the account passed in the "account" extra with a one-time code, then opens the feedback
 * screen from the setting service. Tapping either the send link or the next button asks the
 * presenter to send a code. The presenter's getVeryCode callback swaps the main panel for the code
 * panel and starts a 60-second resend countdown. When code entry is complete, the code goes to
 * checkVerifyCode, and checkVeryCode or onFailed decides the result. Pressing back on the code
 * panel returns to the main panel instead of leaving the screen.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.basic.utils.AppTools;
import com.calsalio.communitybase.CheckActivityPresenterBase;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdApi;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdContract;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.ui.widget.VerificationCodeView;
import com.calsalio.library.setting.ISettingSDK;
import com.calsalio.log.Logc;
import com.calsalio.sdk.LibraryRegistry;
import com.calsalio.ui.sdk.ToastHelper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

public class CheckActivity extends BaseHetLoginSDKActivity<CheckActivityPresenterBase, RegisterFindPwdApi> implements
        RegisterFindPwdContract.IRegisterFindPwdView {


    public static final String TAG = CheckActivity.class.getSimpleName();

    private TextView accountText;


    private TextView sendCodeView;

    private Button nextButton;

    private String account;

    /**
     * 初始化参数
     */
    @Override
    public void initParams() {
        initTopBar();
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        super.initView();
        accountText = findViewById(R.id.tv_register_account);
        nextButton = findViewById(R.id.btn_next);
        mainContainer = findViewById(R.id.ll_main_container);

        verificationContainer = findViewById(R.id.ll_verification_code);
        tipText = findViewById(R.id.tv_code_tip);
        codeView = findViewById(R.id.verificationCodeView);

        sendCodeView = findViewById(R.id.tv_send_code);
        setOnClickListeners(nextButton, sendCodeView);
        // getStringExtra returns null when the extra is absent, so the label then stays blank.
        account = getIntent().getStringExtra("account");
        accountText.setText(account);
    }

    @Override
    protected void initTopBar() {
        if (topBar != null) {
            topBar.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the code typed into codeView, and empty input gives a toast with no request. Otherwise
     * a loading dialog stays up until checkVeryCode or onFailed hides it.
     */
    private void submitVerifyCode() {
        String code = codeView.getEditContent();
        if (TextUtils.isEmpty(code)) {
            ToastHelper.show(mContext, getResources().getString(R.string.login_verycode_nonnull));
            return;
        }
        //请求验证验证码接口
        showDefaultLoadingDialog();
        mPresenter.checkVerifyCode("", account, code);
    }

    /**
     * The dialog is hidden by toggleCodeInput, reached through getVeryCode, or by onFailed.
     */
    private void requestVerifyCode() {
        showLoadingDialog("");
        mPresenter.sendVerifyCode("", account);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both the send-code link and the next button start a fresh code request.
        int id = v.getId();
        if (id == R.id.tv_send_code) {
            requestVerifyCode();
        } else if (id == R.id.btn_next) {
            requestVerifyCode();
        }
    }


    /**
     * 计时
     */
    private Subscription countDownSubscription;

    /**
     * Cancels any running countdown first, so repeated sends never stack timers. interval(0, 1s)
     * emits 0, 1, 2 and so on from the start, take keeps 60 ticks, and map turns them into 60, 59,
     * down to 1. onNext shows each value minus one, so the label runs from 59 to 0. onCompleted
     * then re-enables the link as a resend action. doOnSubscribe disables and greys the link
     * before the first tick.
     */
    private void startCountDown() {
        cancelCountDown();
        Observable<Long> countDown = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .take(countDownSeconds)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return countDownSeconds - aLong;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        sendCodeView.setEnabled(false);
                        sendCodeView.setTextColor(androidx.core.content.ContextCompat.getColor(mContext, R.color.common_login_gray_text));
                    }
                });
        // interval emits on RxJava's computation scheduler, and the callbacks touch views, so they
        // are moved to the main thread.
        countDownSubscription = countDown.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onCompleted() {
                        sendCodeView.setEnabled(true);
                        sendCodeView.setTextColor(androidx.core.content.ContextCompat.getColor(mContext, R.color.common_login_blue_text));
                        sendCodeView.setText(getString(R.string.login_func_resend));
                    }

                    @Override
                    public void onNext(Long aLong) {
                        sendCodeView.setText(String.format(getString(R.string.code_count_down), String.valueOf(aLong - 1)));
                    }
                });
    }

    /**
     * 取消计时
     */
    private void cancelCountDown() {
        // Setting the field to null makes repeat calls harmless. It runs before a restart, when
        // leaving the code panel and in onDestroy, so no tick updates a destroyed view.
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
    }


    /**
     * 默认倒计时时间
     */
    private int countDownSeconds = 60;

    @Override
    public void getVeryCode(String message) {
        toggleCodeInput(true);
    }

    @Override
    public void checkVeryCode(String message) {
        if (!TextUtils.isEmpty(message)) {
            Logc.debug("check success");
            ISettingSDK iSettingSDK = LibraryRegistry.getService(ISettingSDK.class);
            if (iSettingSDK != null) {
                iSettingSDK.startFeedbackAddAty(this, null, true);
            }
            hideLoadingDialog();
            finish();
        } else {
            showToast(getString(R.string.login_vericode_error));
            hideLoadingDialog();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_check;
    }

    private LinearLayout mainContainer;
    private LinearLayout verificationContainer;
    private TextView tipText;
    private VerificationCodeView codeView;

    /**
     * When showing, it clears any earlier code and hides the loading dialog. The panel swap, tip
     * text and completion listener are set only while the panel is still GONE. The countdown
     * restarts on every showing call, so each resend resets the timer. Hiding restores the main
     * panel and stops the timer.
     */
    private void toggleCodeInput(boolean visible) {
        //隐藏键盘
        hideInputMethod();

        if (visible) {
            codeView.setText(null);
            hideLoadingDialog();

            if (verificationContainer.getVisibility() == View.GONE) {
                verificationContainer.setVisibility(View.VISIBLE);
                mainContainer.setVisibility(View.GONE);
                tipText.setText(String.format(getString(R.string.verification_code_tip), account));
                codeView.setInputCompleteListener(() -> submitVerifyCode());
            }
            startCountDown();
        } else {
            verificationContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
            cancelCountDown();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only from the main panel; from the code panel it first returns to
        // the main panel.
        if (verificationContainer.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            toggleCodeInput(false);
        }
    }

    @Override
    protected void onDestroy() {
        cancelCountDown();
        super.onDestroy();
    }

    @Override
    public void onFailed(int code, String message) {
        if (code == 100021001) {
            message = mContext.getString(R.string.login_error_code_100021001);
        } else if (code == 100021304) {
            toggleCodeInput(true);
            message = getString(R.string.login_error_code_100021304);
        } else if(code==100021300||code==100021301){
            message = getString(R.string.login_vericode_error);  //  验证码不正确
        }

        this.showToast(message);
        this.hideLoadingDialog();
    }


    /**
     * Passes the account under the same "account" key that initView reads.
     */
    public static void start(Activity context, String account) {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        AppTools.startForwardActivity(context, CheckActivity.class, bundle, false);
    }
}
