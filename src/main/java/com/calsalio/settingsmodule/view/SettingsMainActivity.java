/*
 * Settings screen. It wires buttons for account safety, about, feedback, app sharing, cache
 * clearing, FAQ and logout. When AppServices reports debug mode, it also shows a segment tab bar
 * for switching between the test, pre-release and release server environments. Login state
 * controls whether the logout button and its two divider lines are visible; this is updated in
 * initParams, in loginSuccess and on logout. When the user is logged in, a feedback-list request
 * sets a flag that onClick reads to choose between the feedback list and the add-feedback screen.
 */
package com.calsalio.settingsmodule.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.callback.ICallback;
import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.utils.BitmapUtils;
import com.zalrivia.library.basecore.utils.PromptDialog;
import com.zalrivia.library.basecore.utils.TextUtil;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.login.LoginModel;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.commonservices.callback.AppServices;
import com.calsalio.commonservices.callback.SleepPlanService;
import com.calsalio.communitybase.AppServicesUtil;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.componentlib.router.ui.UIRouter;
import com.calsalio.componentlib.utils.ComponentManager;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.ui.activity.HetAccountSafeActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.FeedbackListBean;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedBackActivity;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedbackAddActivity;
import com.calsalio.log.Logc;
import com.calsalio.router.annotion.anno.RouteNode;
import com.calsalio.settingsmodule.R;
import com.calsalio.settingsmodule.biz.AppShareBizModel;
import com.calsalio.settingsmodule.biz.SetupPresenter;
import com.calsalio.settingsmodule.model.AppShareModel;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.ui.sdk.BaseTabBar;
import com.calsalio.ui.sdk.CommonSegmentTabBar;

import java.util.Arrays;

import rx.Observer;
import rx.functions.Action1;

/**
 * 功能说明： 设置、软件设置
 */

@RouteNode(path = "/settingsMain")
public class SettingsMainActivity extends DolphinBaseActivity<SetupPresenter, AppShareBizModel> implements SetupPresenter.View, View.OnClickListener {
    private Button faqButton;
    private Button logoutButton;
    private TextView versionText;
    private View loginoutTopLine, loginoutBottomLine;
    /**
     * Replaced by refreshAppShareModel when the server supplies share data with a non-empty
     * source.
     */
    private String shareDescription = "恋上大自然的美妙音符，从此告别失眠君";
    /**
     * Web page URL passed to the share call in onClick; replaced together with the description by
     * refreshAppShareModel.
     */
    private String shareUrl = "http://app.example/phone.html";


    /**
     * position is the tab index: 1 means pre-release, 2 means release, and 0 or any other value
     * falls to the default test branch. The cached switchNetState holds the last applied index, so
     * tapping the current tab returns early. Otherwise the steps run in this order: log out and
     * cancel every pending OkHttp call, write the API and web hosts to preferences, AppDelegate
     * and the web helper, clear scene data, record the new index, rebuild Retrofit, release
     * BaseApi, open login, then tell AppServices about the logout.
     */
    private void switchNet(int position) {
        String switchNetState = ACache.get(mContext).getAsString("switchNetState");
        if(!TextUtils.isEmpty(switchNetState) &&
                position == Integer.parseInt(switchNetState)) {
            return;
        }
        // The session is ended and in-flight requests are cancelled before any host value changes.
        LoginModelImpl.logout((Activity) mContext);
        OkHttpManager.getClient().dispatcher().cancelAll();

        switch (position) {
            default:
                SharePreferencesUtil.putString(mContext, "SERVER_HOST", "dp.cloud.example");
                SharePreferencesUtil.putString(mContext, "SERVER_HOST_WEB", "dp.cloud.example");
                AppDelegate.setHost(AppGlobalHost.TEST_HOST);
                BaseCore.helper().changeWebHost("dp.cloud.example");
                // switchNet stores a name for the environment. switchNetState, written below,
                // stores the tab index used by the early-return check.
                ACache.get(mContext).put("switchNet", "test");
                break;
            case 1:
                SharePreferencesUtil.putString(mContext, "SERVER_HOST", "itest.cloud.example");
                SharePreferencesUtil.putString(mContext, "SERVER_HOST_WEB", "pre.cms.cloud.example");
                AppDelegate.setHost(AppGlobalHost.PRE_HOST);
                BaseCore.helper().changeWebHost("pre.cms.cloud.example");
                ACache.get(mContext).put("switchNet", "pre");
                break;
            case 2:
                SharePreferencesUtil.putString(mContext, "SERVER_HOST", "api.cloud.example");
                SharePreferencesUtil.putString(mContext, "SERVER_HOST_WEB", "cms.cloud.example");
                AppDelegate.setHost(AppGlobalHost.RELEASE_HOST);
                BaseCore.helper().changeWebHost("cms.cloud.example");
                ACache.get(mContext).put("switchNet", "release");
                break;
        }
        clearSceneCache();
        ACache.get(mContext).put("switchNetState", String.valueOf(position));
        // Retrofit is rebuilt with the new base URL only if a builder already exists; otherwise it
        // keeps whatever base URL it gets later from AppGlobalHost.
        if(RetrofitManager.getBuilder() != null) {
            RetrofitManager.getBuilder().baseUrl(AppGlobalHost.getHost()).build();
        }
        BaseApi.release();
        HetLoginActivity.launchWithAccount(mContext, null);

        AppServices appServices = AppServicesUtil.getAppServices(mContext);
        if(appServices != null) {
            appServices.loginOut(mContext, "", false);
        }

    }

    /**
     * Asks AppServices to drop scene data; nothing happens when no AppServices is available.
     */
    private void clearSceneCache() {
        AppServices appServices = AppServicesUtil.getAppServices(mContext);
        if(appServices != null) {
            appServices.cleanScenceData(mContext);
        }
    }

    /**
     * Environment switcher. It is shown only when isAppDebug is true and is looked up in
     * attachWidget.
     */
    CommonSegmentTabBar segmentTabBar;

    /**
     * In debug mode, shows the three environment tabs and preselects the one matching the stored
     * SERVER_HOST, using the same host-to-index mapping that switchNet writes. After a switch to
     * pre-release, the bar reopens on index 1. An unrecognized host leaves index 0 selected. The
     * click listener is attached in both branches, even when the bar is hidden.
     */
    private void initSwitchNetTabs() {
        if(isAppDebug()) {
            segmentTabBar.setVisibility(View.VISIBLE);
            segmentTabBar.setData(Arrays.asList("测试环境", "预发布环境", "正式环境"));

            int select = 0;
            switch (SharePreferencesUtil.getString(mContext, "SERVER_HOST")) {
                case "itest.cloud.example":
                    select = 1;
                    break;
                case "api.cloud.example":
                    select = 2;
                    break;
                case "dp.cloud.example":
                    select = 0;
                    break;
                default:
                    break;
            }
            segmentTabBar.setSelect(select);
        } else {
            segmentTabBar.setVisibility(View.GONE);
        }

        segmentTabBar.setOnTabBarItemClick(new BaseTabBar.OnTabBarItemClick() {
            @Override
            public void onItemClick(int position) {
                // A tap on the environment that is already applied is filtered out inside
                // switchNet.
                switchNet(position);

            }
        });
    }

    /**
     * In debug mode, repeats the stored-host-to-index selection on segmentTabBar, so segmentTabBar
     * must already be bound. Otherwise it hides the network layout.
     */
    private void initNetworkLayout() {
        LinearLayout networdView = (LinearLayout) findViewById(R.id.network_layout);
        if(isAppDebug()) {
            int select = 0;
            switch (SharePreferencesUtil.getString(mContext, "SERVER_HOST")) {
                case "itest.cloud.example":
                    select = 1;
                    break;
                case "api.cloud.example":
                    select = 2;
                    break;
                case "dp.cloud.example":
                    select = 0;
                    break;
                default:
                    break;
            }
            segmentTabBar.setSelect(select);

        } else {
            networdView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false when no AppServices is available, which keeps the environment switcher hidden.
     */
    private boolean isAppDebug() {
        AppServices appServices = AppServicesUtil.getAppServices(mContext);
        if(appServices != null) {
            return appServices.isAppDebug();
        } else {
            return false;
        }
    }

    /**
     * Logout confirmation. onSuccess is the confirm action and receives an account string, which
     * is passed on to the logout listeners below. onFailure is the cancel action and does nothing.
     */
    private void showLogoutDialog() {
        PromptDialog.showDailog(mContext,
                getResources().getString(R.string.settings_logout),
                getResources().getString(R.string.set_sure2LoginoutTip),
                getResources().getString(R.string.common_cancel),
                getResources().getString(R.string.set_sure2Loginout),
                false, false, new ICallback<String>() {

                    @Override
                    public void onSuccess(final String account, int requestCode) {  //确定，退出
                        // The server logout request is sent only while TokenManager reports a
                        // login; otherwise confirming has no effect here.
                        if (TokenManager.getInstance().isLogin()) {
                            //退出
                            new LoginModel().logout().subscribe(new Observer<ApiResult<String>>() {
                                @Override
                                public void onCompleted() {
                                    // Local auth and user data are cleared only when the stream
                                    // completes, which comes after onNext has run. On error they
                                    // are kept and the screen stays open.
                                    TokenManager.getInstance().clearAuth();
                                    UserInfoManager.getInstance().clearUser();

                                    RxManage.getInstance().post("logout_success", "");  //退出登录成功通知
                                    hideLoginViews();


                                    // AppServices and then the SleepPlanService component, each
                                    // only if present, are told about the logout with the dialog's
                                    // account string. The screen finishes after that.
                                    AppServices appServices = AppServicesUtil.getAppServices(mContext);
                                    if (appServices != null){
                                        appServices.loginOut(SettingsMainActivity.this, account, false);
                                    }

                                    if (ComponentManager.getInstance(SettingsMainActivity.this).getService(SleepPlanService.class.getSimpleName()) != null) {
                                        SleepPlanService sleepPlanService = (SleepPlanService) ComponentManager.getInstance(SettingsMainActivity.this).getService(SleepPlanService.class.getSimpleName());
                                        if (sleepPlanService != null) {
                                            sleepPlanService.loginOut(SettingsMainActivity.this, account);
                                        }
                                    }
                                    finish();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A failed logout only broadcasts logout_fail and logs the
                                    // message; views and stored auth stay unchanged.
                                    RxManage.getInstance().post("logout_fail", "");  //退出登录失败通知
                                    Logc.logError(e.getMessage());

                                }

                                @Override
                                public void onNext(ApiResult<String> apiResult) {
                                    // Push is unbound when the server reports a successful logout
                                    // result.
                                    if (apiResult.isOk()) {
                                        // Push is unbound only for an ok result, before
                                        // onCompleted clears the rest.
                                        UserInfoManager.getInstance().unbindPush((Activity) mContext);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String error, int requestCode) { //取消
                    }
                });
    }

    /**
     * The logout button and both divider lines are always shown or hidden together.
     */
    private void hideLoginViews() {
        logoutButton.setVisibility(View.GONE);
        loginoutTopLine.setVisibility(View.GONE);
        loginoutBottomLine.setVisibility(View.GONE);
    }

    private void showLoginViews() {
        logoutButton.setVisibility(View.VISIBLE);
        loginoutTopLine.setVisibility(View.VISIBLE);
        loginoutBottomLine.setVisibility(View.VISIBLE);
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle("设置");
        mCustomTitle.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
        logoutButton = (Button) findViewById(R.id.btn_setup_logout);
        logoutButton.setOnClickListener(this);
        loginoutTopLine = findViewById(R.id.loginout_top_line);
        loginoutBottomLine = findViewById(R.id.loginout_bottom_line);

        versionText = (TextView) findViewById(R.id.current_version);
        segmentTabBar = (CommonSegmentTabBar) findViewById(R.id.common_segment_tab_bar);
        faqButton = (Button) findViewById(R.id.btn_setup_faq);
        Button accountSafeButton = (Button) findViewById(R.id.btn_account_safe);
        Button appAboutButton = (Button) findViewById(R.id.btn_app_about);
        Button suggestionButton = (Button) findViewById(R.id.btn_setup_suggest);
        Button recommendingButton = (Button) findViewById(R.id.btn_setup_recommend);
        Button cacheClearButton = (Button) findViewById(R.id.btn_cache_clear);
        cacheClearButton.setOnClickListener(this);
        accountSafeButton.setOnClickListener(this);
        appAboutButton.setOnClickListener(this);
        suggestionButton.setOnClickListener(this);
        recommendingButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        faqButton.setOnClickListener(this);

        initNetworkLayout();
        String verisonCurrent = versionText.getText().toString();
        // Fills the $$ placeholder in the layout's version text with a fixed string, so "version
        // $$" becomes "version V1.0".
        verisonCurrent = verisonCurrent.replace("$$", "V1.0");
        versionText.setText(verisonCurrent);


    }

    /**
     * Starts false, so until the feedback request answers, the suggestion button opens the
     * add-feedback screen.
     */
    private boolean feedbackAvailable = false;  //是否有可查看的反馈
    /**
     * Requests the feedback list with arguments 0 and 10. The flag becomes true only for a
     * non-null result whose data and list are non-null and whose list is non-empty. An empty list,
     * a null anywhere in that chain, or an error sets it false. The answer arrives asynchronously,
     * so onClick uses whatever value is current when tapped.
     */
    public void checkFeedbackAvailable(){
        //判断是否可以查看其中一条
        FeedbackApi.getInstance().getFeedbackList(0, 10).subscribe(new Action1<ApiResult<FeedbackListBean>>() {
            @Override
            public void call(ApiResult<FeedbackListBean> data) {
                if (data != null && data.getData() != null && data.getData().getList() != null && data.getData().getList().size() > 0 ){
                    feedbackAvailable = true;
                }else{
                    feedbackAvailable = false;
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                feedbackAvailable = false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_acty_main;
    }

    @Override
    protected void initParams() {
        // Sets up the environment tabs, then makes the logout views match the current login state.
        initSwitchNetTabs();
        if (LoginModelImpl.isLogin()) {
            showLoginViews();
        } else {
            hideLoginViews();
        }
    }

    @Override
    protected void loginSuccess(Object event) {
        // After a login event, shows the logout views and fetches the feedback flag. onCreate
        // skips that fetch when the screen opens logged out.
        super.loginSuccess(event);
        if (LoginModelImpl.isLogin()) {
            showLoginViews();
            checkFeedbackAvailable();
        } else {
            hideLoginViews();
        }
    }

    @Override
    public void onClick(View view) {
        // Routes by view id. Account safety and feedback need a login; without one they open the
        // login screen instead.
        int id = view.getId();
        if (id == R.id.btn_account_safe) {  //账户与安全
            if (LoginModelImpl.isLogin()) {
                HetAccountSafeActivity.start(this);
            }else {
                //没有登录就开起登录
                HetLoginActivity.launchWithAccount(mContext, null);
            }
        } else if (id == R.id.btn_app_about) {
            DolphinAboutActivity.start(mContext);
        } else if (id == R.id.btn_setup_suggest) {  //意见反馈

            Intent intent;
            // If feedback exists, the list screen opens; otherwise the add screen opens. CLEAR_TOP
            // brings an existing instance of that activity forward by finishing the activities
            // above it.
            if (feedbackAvailable) {
                intent = new Intent(this, FeedBackActivity.class);
            } else {
                intent = new Intent(this, FeedbackAddActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (LoginModelImpl.isLogin()) {
                startActivity(intent);
            }else {
                HetLoginActivity.launchWithAccount(this, "");  //没有登录就开起登录
            }
        } else if (id == R.id.btn_setup_recommend) {  //应用推荐

            // Shares a web page built from the title and description string resources, shareUrl,
            // and the logo bitmap saved through BitmapUtils.
            shareManager.setTitle(getString(R.string.settings_app_share_title));
            shareManager.shareWebPager(getString(R.string.settings_app_share_desc), shareUrl,
                    BitmapUtils.saveBitmap(BitmapFactory.decodeResource(getResources(), com.zalrivia.library.basecore.R.drawable.logo)));

        } else if (id == R.id.btn_setup_logout) {  //退出，需要先检查是否已经登录接口
            showLogoutDialog();
        } else if (id == R.id.btn_cache_clear) {
            startActivity(new Intent(mContext, CacheClearActivity.class));
        } else if (id == R.id.btn_setup_faq) {
            // The FAQ base follows the current API host through getFaqBaseUrl. The fixed FAQ page
            // path and app-id query are then appended.
            String url =getFaqBaseUrl(AppGlobalHost.getHost()) + "/manages/mobile/zalriVia/sleepFAQ/page/index.html?appId=YOUR_APP_ID";

            // Opens the in-app web view by route, passing the URL as passContent2 and the page
            // title as passContent.
            UIRouter.getInstance().build("Het://dolphinsleep_trunk/mywebview").
                    withString("passContent2", url)
                    .withString("passContent", getString(R.string.settings_faq_title))
                    .navigate(this);
        }
    }

    @Override
    protected boolean isNeedRegisterLogin() {
        return true;
    }

    @Override
    protected boolean isNeedShare() {
        return true;
    }

    @Override
    protected boolean isNeedQQShare() {
        return true;
    }

    @Override
    protected boolean isNeedQQZoneShare() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for this class, so the base's onDestroy unregisters it.
        RxBus.getInstance().register("logout_success", new Action1<Object>() {  //退出登录成功
            @Override
            public void call(Object event) {
                hideLoginViews();
                TokenManager.getInstance().clearAuth();
                UserInfoManager.getInstance().clearUser();
            }
        }, this.getClass());
        // The feedback flag is fetched here only when already logged in; loginSuccess covers a
        // later login.
        if (LoginModelImpl.isLogin()) {
            checkFeedbackAvailable();

        }
    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from RxBus after the base teardown has run.
        RxBus.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onContentChanged() {

    }


    @Override
    public void onShareSuccess(CommonSharePlatform commonSharePlatform, String s) {
        super.onShareSuccess(commonSharePlatform, s);
        // Shows a success toast in addition to the base handling.
        ToastUtil.showLongToast(this, getString(R.string.settings_app_share_success));
    }

    @Override
    public void refreshAppShareModel(AppShareModel appShareModel) {
        // Takes the server's share data only when its source is non-empty. The profile is then
        // copied as is, even when it is empty.
        if (appShareModel != null && !TextUtil.isTextEmpty(appShareModel.source)) {
            shareDescription = appShareModel.profile;
            shareUrl = appShareModel.source;
        }
    }



    private String getFaqBaseUrl(String baseUrl) {

        // Checks the API host by substring, in order, and the first match wins. The test host maps
        // to its own base. A host containing the second marker maps to the pre-release CMS base.
        // Anything else, including the release host, maps to the release CMS base.
        if(baseUrl.contains("dp.cloud.example"))
            return "https://dp.cloud.example";
        else if (baseUrl.contains("test.api.cloud.example"))
            return "https://pre.cms.cloud.example";
        else
            return "https://cms.cloud.example";
    }

}
