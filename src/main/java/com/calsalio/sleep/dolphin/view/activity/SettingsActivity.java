/*
 * Settings screen whose buttons lead to account safety, about, feedback, sharing and logout, all
 * dispatched through onClick. Logout waits for a confirmation dialog. It then clears the push
 * alias, sends the server logout through the presenter, hides the logout row, drops the local
 * session and closes the screen. In debug builds a radio group picks the server host: the choice
 * is stored in preferences and applied through BaseCore, and on success the user is logged out and
 * sent to login. The logout row follows the login state, checked in initParams and again after
 * loginSuccess. refreshAppShareModel can replace the default share text and link.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.callback.ICallback;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.PromptDialog;
import com.zalrivia.library.basecore.utils.TextUtil;
import com.calsalio.basic.base.helper.INetWorkChangeListener;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.manager.login.LoginManager;
import com.calsalio.hetloginuisdk.ui.activity.HetAccountSafeActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetsettingsdk.ui.activity.feedback.HetFeedBackActivity;
import com.calsalio.settingsmodule.view.DolphinAboutActivity;
import com.calsalio.sleep.dolphin.AppConfig;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.mvp.model.AccountModel;
import com.calsalio.sleep.dolphin.biz.api.ArticleShareModel;
import com.calsalio.sleep.dolphin.biz.presenter.SetupPresenter;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.sleep.dolphin.model.AppShareModel;
import com.calsalio.sleep.dolphin.manager.JPushManager;

public class SettingsActivity extends DolphinBaseActivity<SetupPresenter, ArticleShareModel> implements SetupPresenter.View {
    @BindView(id = R.id.btn_setup_logout, onclick = true)
    private Button logoutButton;
    @BindView(id = R.id.loginout_top_line)
    private View loginoutTopLine;
    @BindView(id = R.id.loginout_bottom_line)
    private View loginoutBottomLine;
    @BindView(id = R.id.current_version)
    private TextView currentVersion;
    /**
     * Default share text and link for the recommend button. refreshAppShareModel overwrites both
     * once a model with a non-empty source arrives.
     */
    private String shareText = "恋上大自然的美妙音符，从此告别失眠君";
    private String shareUrl = "http://share.example/phone.html";

    @Override
    protected int getLayoutId() {
        return R.layout.dp_acty_settings;
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle("设置");
        mCustomTitle.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));

        // These four buttons are looked up directly and routed to onClick, together with the
        // annotated logout button.
        Button btnAccoutSafe = (Button) findViewById(R.id.btn_account_safe);
        Button btnAboutApp = (Button) findViewById(R.id.btn_app_about);
        Button btnSuggest = (Button) findViewById(R.id.btn_setup_suggest);
        Button btnRecommend = (Button) findViewById(R.id.btn_setup_recommend);

        btnAccoutSafe.setOnClickListener(this);
        btnAboutApp.setOnClickListener(this);
        btnSuggest.setOnClickListener(this);
        btnRecommend.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        initNetworkSwitch();
        // Any "$$" in the layout's version text is replaced by "V1.0." + 2, that is "V1.0.2". For
        // example, "Version $$" becomes "Version V1.0.2".
        String version = currentVersion.getText().toString().replace("$$", "V1.0." + 2);
        currentVersion.setText(version);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_account_safe:
                // Account safety needs a session. Without one the login screen opens instead, with
                // a null account argument.
                if (LoginManager.isLogin()) {
                    HetAccountSafeActivity.start(this);
                } else {
                    HetLoginActivity.launchWithAccount(mContext, null);
                }
                break;

            case R.id.btn_app_about:
                DolphinAboutActivity.start(mContext);
                break;

            case R.id.btn_setup_suggest:
                HetFeedBackActivity.start(mContext);
                break;

            case R.id.btn_setup_recommend:
                // Shares whatever text and link are current: the defaults, or the values set by
                // refreshAppShareModel. shareManager is inherited from the base activity.
                shareManager.shareWebPager(shareText, shareUrl);
                break;

            case R.id.btn_setup_logout:
                // The logout request, push clearing and local logout all wait for confirmation,
                // so cancelling leaves the user logged in everywhere.
                showLogoutDialog();
                break;
        }
    }


    private void showLogoutDialog() {
        // The arguments are title, tip, cancel label, confirm label and two false flags.
        // Confirming runs onSuccess; onFailure is empty and changes nothing.
        PromptDialog.showDailog(mContext, getResources().getString(R.string.logout), getResources().getString(R.string.set_sure2LoginoutTip), getResources().getString(R.string.common_cancel), getResources().getString(R.string.set_sure2Loginout), false, false, new ICallback() {
            @Override
            public void onSuccess(Object t, int id) {
                // The server logout is requested while the token is still held.
                requestLogout();
                // The logout row is hidden and the local session dropped before finish closes the
                // screen.
                hideLogoutViews();
                LoginManager.logout();
                finish();
            }

            @Override
            public void onFailure(int exception, String errMsg, int id) {

            }
        });
    }

    /**
     * Clears the push alias first and unconditionally. The server logout is sent only when a
     * presenter exists. Its subscription is handed to the presenter with empty callbacks, so
     * neither success nor failure is shown to the user.
     */
    private void requestLogout() {
        JPushManager.getInstance(mContext).clearAlias();
        if (mPresenter != null) {
            mPresenter.addSubscription(AccountModel.getInstance().logout().subscribe(new BaseSubscriber(mContext) {
                @Override
                public void failure(Throwable throwable) {
                }

                @Override
                public void success(Object o) {
                }
            }));
        }
    }

    private void initNetworkSwitch() {
        final LinearLayout networkLayout = (LinearLayout) findViewById(R.id.network_layout);
        final RadioGroup networkRadiogroup = (RadioGroup) findViewById(R.id.network_raidogroup);
        // Debug builds preselect the radio button matching the stored host, and an unknown host
        // falls back to the first button. Children 0, 1 and 2 must be RadioButtons in this order.
        // These setChecked calls run before the listener below is attached, so they neither switch
        // hosts nor log out.
        if (AppConfig.DEBUG) {

            switch (SharePreferencesUtil.getString(mContext, "SERVER_HOST")) {
                //测试
                case "dp.cloud.example":
                    ((RadioButton) networkRadiogroup.getChildAt(0)).setChecked(true);
                    break;
                //外网测试
                case "test.api.cloud.example":
                    ((RadioButton) networkRadiogroup.getChildAt(1)).setChecked(true);
                    break;
                //外网正式
                case "api.cloud.example":
                    ((RadioButton) networkRadiogroup.getChildAt(2)).setChecked(true);
                    break;
                default:
                    ((RadioButton) networkRadiogroup.getChildAt(0)).setChecked(true);
                    break;
            }

        } else {
            // Release builds hide the whole switch, so the listener attached below cannot be
            // reached by a tap.
            networkLayout.setVisibility(View.GONE);
        }
        networkRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id matching none of the three buttons keeps this default. The preferences
                // then stay as they were, yet changeHost still runs with dp.cloud.example.
                String host = "dp.cloud.example";
                //测试
                if (checkedId == R.id.test_radiobt) {
                    host = "dp.cloud.example";
                    // Each choice stores the API host and its paired web host together, under
                    // SERVER_HOST and SERVER_HOST_WEB.
                    SharePreferencesUtil.putString(mContext, "SERVER_HOST", "dp.cloud.example");
                    SharePreferencesUtil.putString(mContext, "SERVER_HOST_WEB", "203.0.113.50");
                }
                //外网测试
                else if (checkedId == R.id.out_test_radiobt) {
                    host = "test.api.cloud.example";
                    SharePreferencesUtil.putString(mContext, "SERVER_HOST", "test.api.cloud.example");
                    SharePreferencesUtil.putString(mContext, "SERVER_HOST_WEB", "test.cms.cloud.example");
                }
                //外网正式
                else if (checkedId == R.id.out_radiobt) {
                    host = "api.cloud.example";
                    SharePreferencesUtil.putString(mContext, "SERVER_HOST", "api.cloud.example");
                    SharePreferencesUtil.putString(mContext, "SERVER_HOST_WEB", "cms.cloud.example");

                }
                // When the host switch succeeds, the current session is dropped and the login
                // screen opens, so the user signs in again against the new host.
                BaseCore.helper().changeHost(mContext, host, new INetWorkChangeListener() {
                    @Override
                    public void sucess() {
                        LoginManager.logout();
                        HetLoginActivity.launchWithAccount(mContext, null);
                    }
                });
            }
        });
    }

    @Override
    protected void initParams() {
        // The logout row starts visible only for a logged-in user.
        if (LoginManager.isLogin()) {
            showLogoutViews();
        } else {
            hideLogoutViews();
        }
    }

    @Override
    protected void loginSuccess(Object userModel) {
        super.loginSuccess(userModel);
        if (LoginManager.isLogin()) {
            showLogoutViews();
        } else {
            hideLogoutViews();
        }
    }

    @Override
    protected boolean isNeedShare() {
        return true;
    }

    @Override
    protected boolean isNeedRegisterLogin() {
        return true;
    }

    @Override
    public void refreshAppShareModel(AppShareModel model) {
        // Both values change only when source is non-empty, and profile is then copied as is. For
        // example, source "" keeps both defaults, while a non-empty source with a null profile
        // leaves shareText null.
        if (model != null && !TextUtil.isTextEmpty(model.source)) {
            shareText = model.profile;
            shareUrl = model.source;
        }
    }

    /**
     * The logout button and its two divider lines are always shown or hidden together.
     */
    private void showLogoutViews() {
        logoutButton.setVisibility(View.VISIBLE);
        loginoutTopLine.setVisibility(View.VISIBLE);
        loginoutBottomLine.setVisibility(View.VISIBLE);
    }

    private void hideLogoutViews() {
        logoutButton.setVisibility(View.GONE);
        loginoutTopLine.setVisibility(View.GONE);
        loginoutBottomLine.setVisibility(View.GONE);
    }

}
