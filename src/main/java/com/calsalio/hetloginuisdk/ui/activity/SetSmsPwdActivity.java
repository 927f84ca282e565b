/*
 * Lets a user set a password after an SMS login, using the account stored under loginAccount in
 * preferences. The submit button is enabled only for 6 to 20 letters and digits with at least one
 * of each, and submitting calls the common repository. A successful result clears setFinish,
 * finishes the screen and broadcasts login success three ways. When the isSetFinish extra is true
 * and the user leaves through the finish link or title back, onDestroy sends the same three
 * notifications, so login completes whether or not a password was set.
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommonRepository;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.widget.LoginTitleView;
import com.calsalio.library.login.ob.LoginObserverManager;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.ToastHelper;

/**
 * 短信登录设置密码
 */
public class SetSmsPwdActivity extends GeneralBaseActivity {

    public static final String simpleName = SetSmsPwdActivity.class.getSimpleName();
    private CommonEditText newPwdEt;
    private CheckBox cb_set_pwd_show;
    private Button change_pwd_submit;
    private int startIndex;
    private String loginAccount;
    /**
     * True when leaving without setting a password should still count as a completed login;
     * cleared after a successful submit.
     */
    private boolean setFinish;
    private TextView tv_sms_finish;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_sms_pwd;
    }

    @Override
    public void initView() {
        super.initView();
        initTopBar();
        newPwdEt = (CommonEditText) findViewById(R.id.change_pwd_newpwd);
        cb_set_pwd_show = (CheckBox) findViewById(R.id.iv_change_pwd_newpwd);
        change_pwd_submit = (Button) findViewById(R.id.change_pwd_submit);
        tv_sms_finish = findViewById(R.id.tv_sms_finish);
        // Read here, before setupListeners, which uses it to show or hide the finish link.
        setFinish = getIntent().getBooleanExtra("isSetFinish", false);

        loginAccount = SharePreferencesUtil.getString(context, "loginAccount");

        setupListeners();
    }

    private void setupListeners() {
        setupPasswordToggle(cb_set_pwd_show);
        watchPasswordInput(newPwdEt);

        change_pwd_submit.setOnClickListener(this);
        tv_sms_finish.setOnClickListener(this);

        if (setFinish) tv_sms_finish.setVisibility(View.VISIBLE);
        else tv_sms_finish.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.change_pwd_submit) {
            String pwd = newPwdEt.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                ToastHelper.show(this, getString(R.string.login_pwd_nonull));
                return;
            }
            // Rejects text made only of digits or only of letters: "abc123" passes, while "123456"
            // and "abcdef" fail.
            if (!pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
                ToastHelper.show(context, getResources().getString(R.string.login_static_pwd_format));
                return;
            }
            new HetLoginCommonRepository(this).setPassword(loginAccount, pwd, "")
                    .subscribe(result -> {
                        if (result.isOk()) {
                            // Cleared before finish so onDestroy does not send the login-success
                            // notifications a second time.
                            setFinish = false;
                            this.finish();
                            //发送登录成功的RxManage消息
                            RxManage.getInstance().post("login_success", "");
                            if (LoginModelImpl.getLoginListener() != null) {
                                LoginModelImpl.getLoginListener().loginSuccess(null);
                            }
                            LoginObserverManager.getInstance().notifyLoginState(LoginState.LOGIN);
                        }
                    }, e -> {
                        // The error is treated as an ApiException and its message is shown.
                        tips(((ApiException) e).getMessage());
                    });

        } else if (id == R.id.tv_sms_finish) {
            // Leaving here keeps setFinish, so onDestroy still reports the login.
            if (setFinish) showToast(R.string.login_success);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs for every exit while setFinish is still true, including the system back key.
        if (setFinish) {
            LoginObserverManager.getInstance().notifyLoginState(LoginState.LOGIN);
            //发送登录成功的RxManage消息
            RxManage.getInstance().post("login_success", "");
            if (LoginModelImpl.getLoginListener() != null) {
                LoginModelImpl.getLoginListener().loginSuccess(null);
            }
        }
    }

    /**
     * Callers pass true when the user may skip this step and still be logged in.
     */
    public static void launch(Context cxt, boolean setFinish) {
        Intent i = new Intent(cxt, SetSmsPwdActivity.class);
        i.putExtra("isSetFinish", setFinish);
        cxt.startActivity(i);
    }

    @Override
    protected void initTopBar() {
        if(this.topBar != null) {
            this.topBar.setVisibility(View.GONE);
            // The custom title's back arrow behaves like the finish link, but it is only wired
            // when topBar is not null.
            LoginTitleView loginTitleView = (LoginTitleView) findViewById(R.id.view_login_title);
            loginTitleView.setLeftOnClickListener((View v) -> {
                if (setFinish) showToast(R.string.login_success);
                finish();
            });
        }
    }

    /**
     * 是否显示密码
     */
    private void setupPasswordToggle(CheckBox cbPwd) {
        cbPwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            startIndex = newPwdEt.getSelectionStart();
            if (!isChecked) {
                newPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                newPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            newPwdEt.setSelection(startIndex);
        });
    }

    /**
     * 设置输入框监听
     */
    private void watchPasswordInput(CommonEditText etText) {
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is checked here, while submit checks the untrimmed text with
                // the same pattern.
                String str = etText.getText().toString().trim();
                change_pwd_submit.setEnabled(str.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$"));
            }
        });
    }


}
