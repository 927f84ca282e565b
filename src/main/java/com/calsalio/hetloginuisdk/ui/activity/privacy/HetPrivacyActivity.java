/*
 * Blocking consent screen for the privacy policy, opened for a result by startForResult or
 * startForResultWithUrls. Agree stores RequestParams.PRIVACY_AGREED_KEY = true in shared
 * preferences and returns to the caller. Disagree shuts the whole app down through exitApp(). A
 * clickable span in the policy text opens HetH5PrivacyActivity, forwarding the company and title
 * extras received here. Back is swallowed, so one of the two buttons is the only way out.
 */
package com.calsalio.hetloginuisdk.ui.activity.privacy;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;

public class HetPrivacyActivity extends GeneralBaseActivity implements View.OnClickListener {

    private Button btnDisagree;
    private Button btnAgree;

    private TextView policyText;
    private TextView privacyText;

    /**
     * Back is ignored on purpose, so the screen cannot be dismissed without a choice.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_het_privacy;
    }

    String appName;

    private String companyUrl;
    private String titleUrl;

    /**
     * Time in milliseconds of the last link tap that actually opened the policy page. It is used
     * to debounce repeated taps.
     */
    private long lastClickTime;

    @Override
    public void initParams() {
        appName = getString(R.string.app_name);

        topBar.setTitle(appName);
        topBar.hideLeft();
        applyTopBarStyle();
        btnDisagree = (Button) findView(R.id.btn_privacy_disagree);
        btnAgree = (Button) findView(R.id.btn_privacy_agree);

        policyText = (TextView) findView(R.id.tv_privacy_policy);

        privacyText = (TextView) findView(R.id.tv_privacy);

        String privacy = String.format(getResources().getString(R.string.str_privacy_policy_1), appName, appName);
        privacyText.setText(privacy);

        btnDisagree.setOnClickListener(this);
        btnAgree.setOnClickListener(this);

        policyText.setText(createPolicySpan());
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

        companyUrl = getIntent().getStringExtra("cmpnameUrl");
        titleUrl = getIntent().getStringExtra("titleurl");

        // Defaults to -1 when the screen is started without a requestCode extra. The same value is
        // later used as the result code.
        requestCode = getIntent().getIntExtra("requestCode",-1);

    }

    /**
     * Builds the policy sentence from str_privacy_policy_3 formatted with the app name. Characters
     * 4 to 18 (end index 19 is exclusive) are made clickable, shown without an underline and
     * tinted color_url. The formatted text must be at least 19 characters long, or setSpan throws
     * IndexOutOfBoundsException.
     */
    private SpannableString createPolicySpan() {
        String url = String.format(getString(R.string.str_privacy_policy_3), appName);

        SpannableString spannableString = new SpannableString(url);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The network check runs before the debounce, so every offline tap shows the
                // toast.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showToast(context, getString(R.string.cb_network_err));
                    return;
                }

                long currentTime = System.currentTimeMillis();
                long diff = currentTime - lastClickTime;

                // Debounce example: after an accepted tap at 5000 ms, a tap at 5600 ms (diff 600)
                // is dropped. lastClickTime stays 5000, so a tap at 6100 ms (diff 1100) opens the
                // page.
                if (diff < 1000) {
                    return;
                }
                lastClickTime = currentTime;

                HetH5PrivacyActivity.launch(context,companyUrl,titleUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 4, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_url)), 4, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_privacy_agree) {
            // The flag is written before finish() so that callers checking this key afterwards see
            // it set.
            SharePreferencesUtil.putBoolean(context, RequestParams.PRIVACY_AGREED_KEY, true);
            Intent intent = new Intent();
            // The result code passed back is the request code itself, not RESULT_OK. Callers must
            // compare against the code they sent.
            setResult(requestCode,intent);
            finish();
        } else if (v.getId() == R.id.btn_privacy_disagree) {
            exitApp();
        }
    }

    private int requestCode;
    /**
     * No URL extras are set here, so a link tap forwards nulls and HetH5PrivacyActivity falls back
     * to its resource strings.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity,HetPrivacyActivity.class);
        intent.putExtra("requestCode",requestCode);
        activity.startActivityForResult(intent,requestCode);
    }

    public static void startForResultWithUrls(Activity activity,String cmpnameUrl,String titleurl, int requestCode) {
        Intent intent = new Intent(activity,HetPrivacyActivity.class);
        intent.putExtra("cmpnameUrl",cmpnameUrl);
        intent.putExtra("titleurl",titleurl);
        intent.putExtra("requestCode",requestCode);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Shutdown order: pending OkHttp calls are cancelled, all activities tracked by
     * ActivityManager are finished, then the process is killed. System.exit only runs if
     * killProcess returns or throws.
     */
    private void exitApp(){
        OkHttpManager.getClient().dispatcher().cancelAll();
        ActivityManager.getInstance().finishAllActivity();
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }
}
