/*
 * Handles binding a mobile number to the current account. The user requests an SMS code, then
 * submits phone, code and password, with each field checked locally first. Validated input goes to
 * the presenter, which calls back into getVerycode and setAccount with a response code. A zero
 * code from getVerycode starts a 60-step countdown on a single-thread scheduler that posts each
 * tick to the UI thread. The canRequestVerycode flag is shared by the click handler, the callbacks
 * and the countdown task, and blocks a second code request while one is pending or counting down.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrivia.library.basecore.annotation.BindView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.PhoneUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.AccountBindApi;
import com.calsalio.sleep.dolphin.biz.presenter.DpBindPresenter;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;
import com.calsalio.ui.sdk.CommonEditText;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BindPhoneActivity extends DolphinBaseActivity<DpBindPresenter, AccountBindApi>
        implements View.OnClickListener, DpBindPresenter.View {
    public static final int RESULT_BACK = 10001;
    public static final String BACK_KEY = "back";
    @BindView(id = R.id.dp_bind_phone)
    CommonEditText phoneEt; // 手机号

    @BindView(id = R.id.dp_bind_pwd)
    EditText pwdEt; // 登录密码


    @BindView(id = R.id.dp_bind_verycode_et)
    EditText verycodeEt;

    @BindView(id = R.id.dp_bind_verycode, onclick = true)
    TextView verycodeTv;


    @BindView(id = R.id.dp_bind_sure, onclick = true)
    Button sureBtn;

    @BindView(id = R.id.dp_bind_diliver_h)
    View dividerView;

    @BindView(id = R.id.dp_bind_del_icon)
    ImageView phoneClearIcon;

    @BindView(id = R.id.dp_bind_pwd_del_icon)
    ImageView pwdClearIcon;

    @BindView(id = R.id.dp_bind_open)
    CheckBox showPwdCheck;

    private String phone;


    private static final String TAG = BindPhoneActivity.class.getSimpleName();
    /**
     * Set false as soon as a code request is sent. Set true again when the request fails or the
     * countdown reaches zero, so taps on the code button in between are ignored.
     */
    private boolean canRequestVerycode = true;


    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> countdownFuture;
    /**
     * Seconds left before another code can be requested. getVerycode resets it to 60 on every
     * successful request, and CountdownTask decrements it from the scheduler thread.
     */
    private int countdownSeconds = 60;

    /**
     * 验证手机号
     *
     * @return boolean
     */
    private boolean validatePhone() {
        phone = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.showMessage(mContext, getString(R.string.login_input_phone));
            return false;
        } else if (!PhoneUtil.isMobilePhone(phone)) {
            ToastHelper.showMessage(mContext, getString(R.string.login_phone_format_error));
            return false;
        }

        return true;
    }

    /**
     * 验证密码
     *
     * @return boolean
     */
    private boolean validatePassword() {
        // An empty password shows its own message before the format check runs, so only one toast
        // appears per attempt.
        if (TextUtils.isEmpty(pwdEt.getText().toString())) {
            ToastHelper.showMessage(mContext, getString(R.string.login_input_pwd));
            return false;
        } else if (!pwdEt.getText().toString().matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
            ToastHelper.showMessage(
                    mContext,
                    getResources().getString(R.string.login_static_newpwd_error)
            );
            return false;
        }

        return true;
    }

    /**
     * 验证验证码
     *
     * @return boolean
     */
    private boolean validateVerycode() {
        if (TextUtils.isEmpty(verycodeEt.getText().toString())) {
            ToastHelper.showMessage(mContext, getString(R.string.login_verycode_nonnull));
            return false;
        }
        return true;
    }


    private void startCountdown() {
        // Does nothing when initParams has not created the scheduler. The zero initial delay makes
        // the first tick run at once, so the label shows 59 straight away.
        if (scheduler != null)
            countdownFuture = scheduler.scheduleAtFixedRate(new CountdownTask(), 0, 1, TimeUnit.SECONDS);
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTilte(getString(R.string.dp_bind_title));
        mCustomTitle.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));

        mCustomTitle.setBack(R.drawable.icon_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindPhoneActivity.this.finish();
            }
        });
        SpannableString ss = new SpannableString(pwdEt.getHint().toString());//定义hint的值
        // Shrinks the hint from its fifth character to the end to 80% size. The hint must be at
        // least four characters long, or setSpan rejects a start index past the end.
        ss.setSpan(new RelativeSizeSpan(0.8f), 4, pwdEt.getHint().toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//设置字体大小
        pwdEt.setHint(ss);

        phoneClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verycodeEt.setText("");
            }
        });
        pwdClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdEt.setText("");
            }
        });

        verycodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    dividerView.setVisibility(View.VISIBLE);
                    phoneClearIcon.setVisibility(View.VISIBLE);
                } else {
                    dividerView.setVisibility(View.INVISIBLE);
                    phoneClearIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        pwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The password clear icon is shown only while the field has text.
                if (!TextUtils.isEmpty(s.toString())) {
                    pwdClearIcon.setVisibility(View.VISIBLE);
                } else {
                    pwdClearIcon.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    /**
     * Runs once per second on the scheduler thread. Starting from 60, runs 1 to 60 each decrement
     * and show the remaining seconds, 59 down to 0. Run 61 finds zero, posts the resend label,
     * re-enables input and the flag on the UI thread, then cancels its own future. The view is
     * only touched through runOnUiThread.
     */
    class CountdownTask implements Runnable {

        @Override
        public void run() {
            canRequestVerycode = false;
            if (countdownSeconds > 0) {
                countdownSeconds--;
                BindPhoneActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setVerycodeText(
                                2,
                                String.valueOf(countdownSeconds) + getString(R.string.dp_bind_get_verycode_lesstime)
                        );
                    }
                });
            } else if (countdownSeconds == 0) {
                BindPhoneActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        canRequestVerycode = true;
                        setInputEnabled(true);
                        setVerycodeText(
                                2,
                                getResources().getString(R.string.login_func_resend)
                        );
                    }
                });
                try {
                    // Cancelling from inside the task stops later ticks; without it the task would
                    // keep firing with the count at zero. countdownFuture is always set here,
                    // because startCountdown assigns it before scheduling.
                    countdownFuture.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void getVerycode(String msg, int rspco1) {
        // A response code of 0 means the code was sent. Any other value shows the server message
        // and unlocks the phone field and the request flag immediately, with no countdown.
        if (rspco1 == 0) {
            ToastHelper.showMessage(mContext, getString(R.string.dp_bind_get_verycode_sended));
            countdownSeconds = 60;
            setInputEnabled(false);
            // The phone field stays locked for the whole countdown, so the number cannot change
            // while a code is outstanding.
            startCountdown();
        } else {
            setInputEnabled(true);
            ToastHelper.showMessage(mContext, msg);
            canRequestVerycode = true;
        }
    }


    @Override
    protected void initParams() {
        if (scheduler == null) {
            // One thread is enough, because at most one countdown runs per request cycle. The null
            // check keeps a repeated initParams call from creating a second pool.
            scheduler = Executors.newScheduledThreadPool(1);
        }

        showPwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                pwdEt.setSelection(pwdEt.getText().toString().length());

            }
        });
    }

    @Override
    public void onClick(View v) {
        boolean isVerycode = false;
        boolean isPhone = false;
        boolean isPwd = false;

        switch (v.getId()) {
            case R.id.dp_bind_verycode:
                // The network check runs only after the phone is valid and no request is pending.
                // When there is no network, the method returns before the flag is cleared, so the
                // user can retry.
                boolean isPhone1 = validatePhone();
                if (isPhone1 && canRequestVerycode) {
                    if (!NetworkUtil.isNetworkAvailable(mContext)) {
                        ToastHelper.showMessage(mContext, getString(R.string.network_unavailable));
                        return;
                    }
                    canRequestVerycode = false;
                    mPresenter.requestVerifyCode(phoneEt.getText().toString());
                }
                break;
            case R.id.dp_bind_sure:
                // Each check runs only when the previous one passed. For an invalid phone only the
                // phone message is shown and the code and password checks never run.
                isPhone = validatePhone();
                if (isPhone) {
                    isVerycode = validateVerycode();
                }
                if (isVerycode) {
                    isPwd = validatePassword();
                }
                if (isPhone && isVerycode && isPwd) {
                    // The progress dialog opened here is closed by setAccount when the presenter
                    // reports back.
                    showDialog();
                    mPresenter.bindAccount(phoneEt.getText().toString(), verycodeEt.getText().toString(),
                            pwdEt.getText().toString());
                }
                break;
        }
    }

    @Override
    synchronized protected void onDestroy() {
        super.onDestroy();
        try {
            // The future is null when no code was ever requested, and already cancelled when the
            // countdown finished. Both cases skip the cancel.
            if (countdownFuture != null && !countdownFuture.isCancelled()) {
                countdownFuture.cancel(true);
            }
        } catch (Exception e) {
            Logc.printError(TAG, e);
        }
        // shutdownNow also interrupts a tick that is running. After this, startCountdown would
        // hand a task to a stopped pool, so no code request should complete after destroy.
        if (scheduler != null)
            scheduler.shutdownNow();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_acty_bind_phone;
    }

    @Override
    public void setAccount(String phone, String msg, int rspco1) {
        // 从缓存获取当前用户，绑定该手机号
        hideDialog();
        // On success the cached current user gets the new phone and is saved back, so other
        // screens that read UserInfoManager see the bound number. If there is no cached user, only
        // the toast and navigation happen.
        if (rspco1 == 0) {
            HetUserInfoBean userinfoBean = UserInfoManager.getInstance().getCurrentUser();
            if (userinfoBean != null) {
                userinfoBean.setPhone(phone);
                UserInfoManager.getInstance().saveUserInfo(userinfoBean);
            }
            ToastHelper.showMessage(mContext, getString(R.string.dp_bind_mobile_success));
            // Callers that pass BACK_KEY as true get RESULT_BACK and return to their own screen.
            // Every other caller is sent to the main activity at tab index 5 instead.
            if (getIntent().hasExtra(BACK_KEY) && getIntent().getBooleanExtra(BACK_KEY, false)) {
                setResult(RESULT_BACK);
                finish();
            } else {
                DolphinMainActivity.startWithTab(mContext, 5);
            }
        } else {
            ToastHelper.showMessage(mContext, msg);
        }

    }


    private void setVerycodeText(int modeVerycode, String text) {
        // Empty text leaves the label unchanged.
        if (!TextUtils.isEmpty(text)) {
            verycodeTv.setText(text);
        }
    }

    private void setInputEnabled(boolean isEnabled) {
        // Locks or unlocks the phone field and switches its text colour and clear icon to match.
        // Unlocked fields show white text.
        phoneEt.setClickable(isEnabled);
        phoneEt.setTextColor(isEnabled ? Color.WHITE : 0xFFA9B3C7);
        phoneEt.setEnabled(isEnabled);
        phoneEt.setClearIconVisible(isEnabled);
    }

}
