/*
 * Shows a bound phone number or email, masked, with a button that opens SetPwdActivity to change
 * it. start passes the account under EXTRA_ACCOUNT, and initParams classifies it with two patterns
 * to set isEmail, the title, the button text and the tip text. initParams writes to views found in
 * initView, so initView must run first.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;

public class ChangePhoneEmailActivity extends GeneralBaseActivity {

    private TextView  tipsText,accountText;
    private Button changeButton;

    private boolean isEmail;
    private String account;

    public static final String EXTRA_ACCOUNT = ChangePhoneEmailActivity.class.getSimpleName();

    public static void start(Context context, String account) {
        Intent intent = new Intent(context, ChangePhoneEmailActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone_email;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.changephone_btn) {
            // A phone account launches with type 7 and an email account with 8, the same values
            // AccountBindListActivity uses for its mobile and email rows.
            SetPwdActivity.launch(this, account, null, isEmail ? 8 : 7);
        }

    }

    @Override
    public void initView() {
        super.initView();
        initTopBar();
        tipsText = (TextView) findViewById(R.id.changephone_tips);
        accountText = (TextView) findViewById(R.id.changephone_account);
        changeButton = (Button) findViewById(R.id.changephone_btn);
        changeButton.setOnClickListener(this);

    }

    @Override
    public void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            account = intent.getStringExtra(EXTRA_ACCOUNT);
            if (!TextUtils.isEmpty(account)) {
                // Matches 11-digit strings: one of the listed three-digit prefixes followed by 8
                // digits.
                if (account.matches("^((17[0-9])|(13[0-9])|(15[0-3,5-9])|(18[0-9])|(145)|(147))\\d{8}$")) {
                    isEmail = false;
                    setTopTitle(getString(R.string.login_func_change_phone));
                    changeButton.setText(R.string.login_func_change_phone);
                    tipsText.setText(R.string.login_static_binded_phone);
                } else if (account.matches("^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z].){1,4}[a-zA-Z]{2,4}$")) {
                    isEmail = true;
                    setTopTitle(getString(R.string.login_func_change_email));
                    changeButton.setText(R.string.login_func_change_email);
                    tipsText.setText(R.string.login_static_binded_email);
                }
                // Masks characters 3 to 6, which needs at least 7 characters; replaceAll treats
                // that slice as a regular expression and replaces every match, e.g. "12345678901"
                // gives "123****8901".
                accountText.setText(account.replaceAll(account.substring(3, 7), "****"));
            }
        }
    }
}
