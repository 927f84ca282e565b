/*
 * Shows the user's bound login accounts as rows (mobile, email, weixin, weibo) and lets the user
 * bind, change or unbind them. The list is applied first from the launching Intent and then
 * replaced by a server fetch through BindApi. The bound flags and row texts are shared state:
 * parseAccounts fills them, and onClick and refreshRightTexts read them. Third-party results
 * arrive through the ThirdLoginCallback methods and onActivityResult, and a successful bind or
 * unbind fetches the list again. initParams writes to the row views, so initView must have run
 * before it.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.bind.BindApi;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.share.model.ShareConfig;
import com.calsalio.thirdlogin.SinaLogin;
import com.calsalio.thirdlogin.ThirdLoginManager;
import com.calsalio.thirdlogin.callback.ThirdLoginCallback;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.ui.sdk.CommonBottomDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.ItemView;
import com.calsalio.ui.sdk.ToastUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountBindListActivity extends GeneralBaseActivity implements ThirdLoginCallback {

    /**
     * Comma-separated permission scope passed to AuthInfo in initThirdLogin; it is requested when
     * the weibo SSO authorization runs.
     */
    private static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"
            + "invitation_write";

    /**
     * The extra key is the class's simple name, so start() and initParams() must read and write the
     * same key.
     */
    private static final String EXTRA_BINDED_ACCOUNTS = AccountBindListActivity.class
            .getSimpleName();

    // 绑定账号的item
    private ItemView mobileItem;
    private ItemView emailItem;
    private ItemView weixinItem;
    private ItemView qqItem;
    private ItemView weiboItem;
    // 绑定账户信息
    private TextView mobileRightText, emailRightText, weixinRightText, weiboRightText,
            qqRightText;

    /**
     * Right-hand texts for the four rows; applyAccounts resets them to the unbind label before
     * parsing, so a type absent from the list shows that label.
     */
    private String mobileText, emailText, qqText, weixinText, weiboText;

    /**
     * Set true by parseAccounts and not cleared by applyAccounts; only onUnbindResult clears the
     * weixin or weibo flag.
     */
    private boolean mobileBound = false, emailBound = false, weiboBound = false,
            weixinBound = false, qqBound = false;

    private String unbindText;
    /**
     * Read from the "loginType" preference in initParams; startSetPwd only opens SetPwdActivity
     * when it equals "3" or "4".
     */
    private String loginType;

    /**
     * Last applied account list; updateUnbindDialog checks whether it holds exactly one entry.
     */
    private ArrayList<AccountsBindedBean> bindedAccounts;

    private ShareConfig shareInfo;
    private ThirdLoginManager thirdLoginManager;
    private SinaLogin sinaLogin;

    /**
     * 微信Type
     */
    private final int TYPE_WEIXIN = 1;

    /**
     * 微博Type
     */
    private final int TYPE_WEIBO = 2;

    /**
     * QQ登录Type
     */
    private final int TYPE_QQ = 3;

    /**
     * 手机登录Type
     */
    private final int TYPE_MOBILE = 6;

    /**
     * 邮箱登录Type
     */
    private final int TYPE_EMAIL = 7;
    private Intent intent;
    /**
     * Set by onClick just before the unbind dialog opens; unbind sends it as a string and
     * onUnbindResult uses it to pick the flag to clear.
     */
    private int bindType;
    private BindApi accountApi;

    private boolean dialogPending = false;

    /**
     * The list is passed as Serializable, so the caller's List must really be serializable.
     * initParams casts it back to ArrayList, so a List of another type fails that cast.
     */
    public static void start(Context context, List<AccountsBindedBean> bindedAccounts) {
        Intent intent = new Intent(context, AccountBindListActivity.class);
        intent.putExtra(EXTRA_BINDED_ACCOUNTS, (Serializable) bindedAccounts);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_list;
    }

    @Override
    public void initView() {
        super.initView();
        mobileItem = (ItemView) findViewById(R.id.account_bind_mobile);
        emailItem = (ItemView) findViewById(R.id.account_bind_email);
        weixinItem = (ItemView) findViewById(R.id.account_bind_weixin);
        weiboItem = (ItemView) findViewById(R.id.account_bind_weibo);
        qqItem = (ItemView) findViewById(R.id.account_bind_qq);

        // Every row has a child with the same id item_view_right_text, so each lookup is scoped to
        // its own ItemView to get that row's text view.
        mobileRightText = (TextView) mobileItem.findViewById(R.id.item_view_right_text);
        emailRightText = (TextView) emailItem.findViewById(R.id.item_view_right_text);
        weixinRightText = (TextView) weixinItem.findViewById(R.id.item_view_right_text);
        weiboRightText = (TextView) weiboItem.findViewById(R.id.item_view_right_text);
        qqRightText = (TextView) qqItem.findViewById(R.id.item_view_right_text);

        initTitle();

        initUnbindDialog();

        initBindItems();

    }

    @Override
    public void initParams() {

        // Runs first so ssoHandler exists before any weibo login can be started or forwarded from
        // onActivityResult.
        initThirdLogin();

        unbindText = getResources().getString(R.string.login_func_unbind);
        intent = getIntent();
        if (intent != null) {
            // A missing extra gives null, which applyAccounts treats like an empty list and shows
            // the unbind label on every row.
            bindedAccounts = (ArrayList<AccountsBindedBean>) intent
                    .getSerializableExtra(EXTRA_BINDED_ACCOUNTS);
            applyAccounts(bindedAccounts);
        }
        // Created after applyAccounts, which makes no API calls; loadBindAccounts below needs it.
        accountApi = new BindApi(this);
        //从服务器获取绑定列表
        loadBindAccounts();
        loginType = SharePreferencesUtil.getString(context, "loginType");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!this.dialogPending && progressDialog != null
                && progressDialog.isShowing()) {
        }
    }

    /**
     * 初始化主要函数
     */
    private void initThirdLogin() {
        shareInfo = ShareConfig.getInstance();

        // Builds the SSO objects from ShareConfig's Sina app key and redirect URL; the same
        // ssoHandler is shared with sinaLogin and onActivityResult, so the authorization result
        // reaches the SDK.
        authInfo = new AuthInfo(context, shareInfo.getSinaAppKey(), shareInfo.getSinaRedirectUrl(), WEIBO_SCOPE);
        ssoHandler = new SsoHandler(this, authInfo);

        thirdLoginManager = ThirdLoginManager.getInstance();
        sinaLogin = new SinaLogin(this, "");
        sinaLogin.setSsoHandler(ssoHandler);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        initTopBar();
        setTopTitle(getString(R.string.login_func_tobind));
    }

    /**
     * 解绑Dialog
     */
    private void initUnbindDialog() {
        // Any item in this bottom dialog calls unbind() with the current bindType.
        unbindDialog = new CommonBottomDialog(this);
        unbindDialog.setCancelText(getString(R.string.btn_cancel));
        unbindDialog.setItems(getString(R.string.login_static_unbind_info),
                getString(R.string.login_static_unbind_account));
        unbindDialog.setOnItemClickListener(new CommonBottomDialog.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                unbind();
            }

            @Override
            public void onCancel() {

            }
        });

        // Inflated without a parent and hosted in loadingDialog; its two buttons route to onClick
        // through this activity.
        unbindView = LayoutInflater.from(this).inflate(R.layout.widget_dialog_unbind, null);
        unbindButton = (Button) unbindView.findViewById(R.id.unbind);
        unbindCancelButton = (Button) unbindView.findViewById(R.id.unbind_cancel);
        unbindInfoText = (TextView) unbindView.findViewById(R.id.unbindInfo);
        unbindButton.setOnClickListener(this);
        unbindCancelButton.setOnClickListener(this);

        // This is the dialog that updateUnbindDialog shows and that showLoadingDialog and
        // dismissLoadingDialog toggle.
        loadingDialog = new CommonDialog(this);
        loadingDialog.setContentLayout(unbindView);
    }

    /**
     * 显示常设置内容
     */
    private void initBindItems() {
        setOnClickListeners(mobileItem, emailItem, weiboItem, weixinItem, qqItem);
        // The email row is hidden unless the "userEmail" preference is true.
        if (!SharePreferencesUtil.getBoolean(this, "userEmail")) {
            emailItem.setVisibility(View.GONE);
        } else {
            emailItem.setVisibility(View.VISIBLE);
        }
        // The "useThirdAccount" preference shows or hides the weibo, weixin and qq rows together.
        if (SharePreferencesUtil.getBoolean(this, "useThirdAccount")) {
            weiboItem.setVisibility(View.VISIBLE);
            weixinItem.setVisibility(View.VISIBLE);
            qqItem.setVisibility(View.VISIBLE);

        } else {
            weixinItem.setVisibility(View.GONE);
            weiboItem.setVisibility(View.GONE);
            qqItem.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.account_bind_mobile) {
            // A bound row passes its displayed text to ChangePhoneEmailActivity; an unbound mobile
            // row calls startSetPwd(7), and an unbound email row calls startSetPwd(8).
            if (mobileBound) {
                ChangePhoneEmailActivity.start(this, mobileRightText.getText().toString());
            } else {
                startSetPwd(TYPE_EMAIL);
            }

        } else if (id == R.id.account_bind_email) {
            if (emailBound) {
                ChangePhoneEmailActivity.start(this, emailRightText.getText().toString());
            } else {
                startSetPwd(TYPE_EMAIL + 1);
            }
        } else if (id == R.id.account_bind_weixin) {
            if (weixinBound) {
                bindType = TYPE_WEIXIN;
                updateUnbindDialog(bindType);
            } else {
                // Bind mode is switched on before login; onLoginFailed and onAuthorized switch it
                // off again.
                thirdLoginManager.setBindMode(true);
                thirdLoginManager.login(this, this);
            }
        } else if (id == R.id.account_bind_weibo) {
            if (weiboBound) {
                bindType = TYPE_WEIBO;
                updateUnbindDialog(bindType);
            } else {
                // The weibo result comes back through ssoHandler in onActivityResult.
                sinaLogin.login(this, true);
            }

        } else if (id == R.id.account_bind_qq) {
            // The qq row only shows a toast, whether bound or not.
            ToastUtil.show(this, getString(R.string.login_common_waitting));
        } else if (id == R.id.unbind_cancel) {
            dismissLoadingDialog();
            return;
        } else if (id == R.id.unbind) {
            unbind();
            return;
        }

    }

    /**
     * 判断解绑dialog出相应解绑微信还是微博
     *
     * @param type
     */
    private void updateUnbindDialog(int type) {
        showLoadingDialog();
        // With exactly one bound account, the unbind button is hidden and the info text is shown,
        // so this dialog cannot remove the last account.
        if (bindedAccounts != null
                && bindedAccounts.size() == 1) {
            unbindButton.setVisibility(View.GONE);
            unbindInfoText.setVisibility(View.VISIBLE);
        } else {
            unbindInfoText.setVisibility(View.GONE);
            unbindButton.setVisibility(View.VISIBLE);
            // A type of 1 picks the weixin label and any other value picks the Sina label; the
            // label replaces "#" in the unbind template to form the button text.
            String login = (type == 1 ? getResources().getString(R.string.login_func_wx_login) : getResources().getString(R.string.login_func_sina_login));
            unbindButton.setText(getResources().getString(R.string.login_static_unbind_account).replace("#", login));
        }
    }
    private CommonBottomDialog unbindDialog;
    private View unbindView;
    private Button unbindButton, unbindCancelButton;
    private TextView unbindInfoText;
    private CommonDialog loadingDialog;

    private void showLoadingDialog() {
        // The isShowing checks make repeated show or dismiss calls no-ops.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 解绑，成功后重新获取绑定列表
     */
    private void unbind() {
        // Sends the unbind request; the filter stops the chain on failure, otherwise the bind list
        // is fetched and applied, and any thrown error goes to onUnbindError.
        accountApi.unbind("" + bindType, "")
                .filter(this::onUnbindResult)
                .flatMap(this::fetchAccounts)
                .subscribe(this::onInitialAccountsLoaded, this::onUnbindError);
    }

    Boolean onUnbindResult(ApiResult apiResult) {
        // A non-zero code dismisses the dialog, shows an empty message and returns false so
        // fetchAccounts never runs; code 0 toasts success and clears the flag for bindType.
        if (apiResult.getCode() != 0) {
            showBindError(-1, "");
            return false;
        } else {
            if (apiResult != null) {
                ToastUtil.show(this, getResources().getString(R.string.login_unbind_success));
                if (bindType == TYPE_WEIXIN) {
                    weixinBound = false;
                } else if (bindType == TYPE_WEIBO) {
                    weiboBound = false;
                }
            }
            return true;
        }
    }

    /**
     * Ignores the unbind result and starts a fresh bind-list request.
     */
    Observable<ApiResult> fetchAccounts(ApiResult apiResult) {
        return accountApi.getBindList("");
    }

    void onInitialAccountsLoaded(ApiResult apiResult) {
        // Only code 0 applies the list and dismisses the dialog; any other code leaves the dialog
        // showing.
        if (apiResult.getCode() == 0) {
            setAccounts((List<AccountsBindedBean>) apiResult.getData());
            dismissLoadingDialog();

        }
    }

    private void onUnbindError(Throwable throwable) {
        showBindError(-1, throwable.getMessage());
    }

    /**
     * 设置密码
     *
     * @param type 设置密码的类型
     */
    private void startSetPwd(int type) {
        // For any other loginType value, the tap does nothing.
        if (loginType.equals("3") || loginType.equals("4")) {
            SetPwdActivity.launch(this, null, null, type);
        }

    }

    /**
     * 加载绑定账号
     */
    private void loadBindAccounts() {
        // Requests on the io scheduler and observes on the main thread, so setAccounts touches
        // views on the UI thread.
        accountApi.getBindList("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAccountsFetched, this::onLoadError);
    }

    void onAccountsFetched(ApiResult apiResult) {
        // A non-zero code is ignored, and the current rows stay as they are.
        if (apiResult.getCode() == 0) {
            setAccounts((List<AccountsBindedBean>) apiResult.getData());
        }
    }

    private void onLoadError(Throwable throwable) {
        showBindError(-1, throwable.getMessage());
    }

    /**
     * 设置绑定账号的右显示内容
     *
     * @param accountsBindedBeans
     */
    private void applyAccounts(List<AccountsBindedBean> accountsBindedBeans) {
        // Resets the four row texts first, so an empty or null list leaves every row showing the
        // unbind label.
        String unbind = getResources().getString(R.string.login_func_unbind);
        weiboText = weixinText = emailText = mobileText = unbind;
        if (accountsBindedBeans != null && accountsBindedBeans.size() > 0) {
            parseAccounts(accountsBindedBeans);
        }
        refreshRightTexts();
    }

    /**
     * 解析绑定数据
     */
    private void parseAccounts(List<AccountsBindedBean> accountsBindedBeans) {

        // Types 6, 7, 1 and 2 map to the mobile, email, weixin and weibo rows; other types are
        // skipped, and a later entry of the same type overwrites an earlier one's text.
        for (AccountsBindedBean accountsBindedBean : accountsBindedBeans) {
            int type = accountsBindedBean.getType();
            String name = accountsBindedBean.getName();
            if (type == TYPE_MOBILE) { //手机登录
                mobileBound = true;
                mobileText = displayName(name);
            } else if (type == TYPE_EMAIL) { //邮箱
                emailBound = true;
                emailText = displayName(name);
            } else if (type == TYPE_WEIXIN) { // 微信
                weixinBound = true;
                weixinText = displayName(name);
            } else if (type == TYPE_WEIBO) {
                weiboBound = true;
                weiboText = displayName(name);
            }
        }

    }

    private String displayName(String name) {
        String result = name;
        // An empty name falls back to the unbind label, so a bound row can still show that label.
        if (TextUtils.isEmpty(result)) {
            result = getResources().getString(R.string.login_func_unbind);
        }
        return result;
    }

    private SsoHandler ssoHandler;
    private AuthInfo authInfo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwards the result to the weibo SSO handler so the authorization started by sinaLogin
        // can finish.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void refreshRightTexts() {
        mobileItem.setRightText(mobileText);
        emailItem.setRightText(emailText);
        weixinItem.setRightText(weixinText);
        weiboItem.setRightText(weiboText);
    }

    private void setAccounts(List<AccountsBindedBean> accountsBindedBeans) {
        // The cast needs the API data to be an ArrayList.
        this.bindedAccounts = (ArrayList<AccountsBindedBean>) accountsBindedBeans;

        applyAccounts(accountsBindedBeans);
    }

    /**
     * errorId is not used; the loading dialog is closed before the toast.
     */
    private void showBindError(int errorId, String message) {
        dismissLoadingDialog();
        showToast(message);
    }

    @Override
    public void onLoginInfo(HetThirdLoginInfo hetThirdLoginInfo) {

    }

    @Override
    public void onUserInfo(HetThirdLoginInfo hetThirdLoginInfo) {

    }

    @Override
    public void onLoginFailed(int code, String message) {
        thirdLoginManager.setBindMode(false);
        showToast(message);
    }

    @Override
    public void onAuthorized(String code, String token) {
        // Copies code into thirdId and token into type on the current user info, then binds; on
        // code 0, user info is fetched, and a successful fetch reloads the bind list. With no user
        // info, nothing is sent.
        thirdLoginManager.setBindMode(false);

        HetUserInfoBean hetUserInfoBean = UserManager.getInstance().getUserInfo();

        if (hetUserInfoBean != null) {
            hetUserInfoBean.setThirdId(code);
            hetUserInfoBean.setType(token);
            accountApi.bind(hetUserInfoBean, "")
                    .filter(AccountBindListActivity::isSuccess)
                    .flatMap(this::bindRequest)
                    .subscribe(this::onBindSuccess, this::onBindError);
        }

    }

    @Override
    public void onTokenReceived(String code, String token) {
    }


    private static Boolean isSuccess(ApiResult api) {
        if (api.getCode() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Ignores the bind result and requests user info.
     */
    private Observable<ApiResult> bindRequest(ApiResult api) {
        return accountApi.getUserInfo("");
    }

    private void onBindSuccess(ApiResult api) {
        // Reloads the account rows only when the user-info request returns code 0.
        if (api.getCode() == 0) {
            loadBindAccounts();
        }
    }

    private void onBindError(Throwable throwable) {
        showBindError(-1, throwable.getMessage());
    }

}
