/*
 * Screen for replacing the account password. initView finds the two password fields, their
 * show/hide check boxes, an inline error line and the submit button, then bindListeners wires
 * them. Every edit re-runs the format checks that enable or disable submit, and emptying a field
 * hides the inline error. Tapping submit checks the input again and calls the repository's
 * changePassword. An ok result shows a tip and closes the screen, while a failure becomes either
 * the inline error or a tip.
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
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommonRepository;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.widget.LoginTitleView;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.ToastHelper;

import rx.functions.Action1;

public class ChangePwdActivity extends GeneralBaseActivity {


    public static final String TAG = ChangePwdActivity.class.getSimpleName();

    private CommonEditText oldPwdInput;

    private CommonEditText newPwdInput;

    private Button submitButton;

    private TextView resultText;

    private CheckBox oldPwdCheckBox, newPwdCheckBox;

    /**
     * Caret offset saved before a toggle changes a field's input type and restored right after.
     * Both toggles share it, and it only matters within one callback.
     */
    private int cursorPosition;

    /**
     * Plain launch with no extras, because the screen reads nothing from its Intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void initView() {
        super.initView();
        initTopBar();
        oldPwdInput = findViewById(R.id.change_pwd_older);
        newPwdInput = findViewById(R.id.change_pwd_new);
        oldPwdCheckBox = findViewById(R.id.cb_change_pwd_older);
        newPwdCheckBox = findViewById(R.id.cb_change_pwd_new);
        resultText = findViewById(R.id.change_pwd_result);
        submitButton = findViewById(R.id.change_pwd_submit);
        bindListeners();
    }

    @Override
    protected void initTopBar() {
        if (topBar != null){
            topBar.setVisibility(View.GONE);
            LoginTitleView loginTitleView = findViewById(R.id.view_login_title);
            loginTitleView.setTitleText(getString(R.string.login_title_change_password));
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        final String oldPwd = oldPwdInput.getText().toString();
        final String newPwd = newPwdInput.getText().toString();
        // Empty fields get a toast and stop here, before the format check that uses the inline
        // error line.
        if (TextUtils.isEmpty(oldPwd)) {
            ToastHelper.show(this, getString(R.string.login_currentpwd_nonull));
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastHelper.show(this, getString(R.string.login_newpwd_nonull));
            return;
        }
        // The lookaheads reject strings made only of digits or only of letters. The new password
        // must therefore be 6 to 20 ASCII letters and digits that mix both kinds: "abc123" passes,
        // while "123456", "abcdef" and "abc_12" fail.
        if (!newPwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
            showError(getString(R.string.login_static_newpwd_error));
            return;
        }
        // The third argument is an empty string. Only an ok result closes the screen; a non-ok
        // result that reaches this success callback leaves the screen open and shows nothing.
        new HetLoginCommonRepository(this)
                .changePassword(oldPwd, newPwd, "")
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> result) {
                        if (result.isOk()) {
                            tips(getString(R.string.login_pwd_change_success));
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // One specific server code gets its own localized text in the inline error
                        // line. Every other failure shows the throwable's message as a tip.
                        int code = ((ApiException) throwable).getCode();
                        if (code == 100021500) {
                            showError(getString(R.string.login_error_code_100021500));
                        } else {
                            tips(throwable.getMessage());
                        }
                    }
                });
    }

    private void bindListeners() {
        addInputWatcher(oldPwdInput);
        addInputWatcher(newPwdInput);
        setupPasswordToggle(oldPwdCheckBox);
        setupPasswordToggle(newPwdCheckBox);
        submitButton.setOnClickListener(this);
    }


    /**
     * Chooses the field from the check box id, so only the two ids mapped here are handled.
     * Checked shows the text and unchecked masks it. Changing the input type can reset the caret,
     * so the position is read before the change and set again after it.
     */
    private void setupPasswordToggle(CheckBox passwordView) {
        passwordView.setOnCheckedChangeListener((buttonView, isChecked) -> {

            EditText inputEditText = null;
            int id = passwordView.getId();
            if (id == R.id.cb_change_pwd_older) {
                inputEditText = oldPwdInput;
            } else if (id == R.id.cb_change_pwd_new) {
                inputEditText = newPwdInput;
            }
             cursorPosition = inputEditText.getSelectionStart();
            if (isChecked) {
                inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            inputEditText.setSelection(cursorPosition);
        });
    }

    /**
     * Only afterTextChanged does any work. It hides the inline error once this field is empty,
     * then recomputes whether submit is enabled from both trimmed fields. The old password needs 6
     * to 20 letters or digits, and the new one must also mix digits and letters. For example, old
     * "abc123" with new "abcdef" keeps the button disabled.
     */
    private void addInputWatcher(final CommonEditText input) {
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = input.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    resultText.setVisibility(View.GONE);
                }
                String oldPwd = oldPwdInput.getText().toString().trim();
                String newPwd = newPwdInput.getText().toString().trim();
                submitButton.setEnabled(
                        oldPwd.matches("[a-zA-Z0-9]{6,20}") &&
                                newPwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$"));
            }
        });
    }

    /**
     * The message stays visible until one of the fields is emptied.
     */
    private void showError(String error) {
        resultText.setText(error);
        resultText.setVisibility(View.VISIBLE);
    }
}
