/*
 * Account and security screen that shows the user name, the bound mobile and email and a password
 * row, and routes taps to bind, set-password and change-password screens. initView finds the rows,
 * hides the mobile and email rows according to BindConfigManager flags, and fetches the device
 * list. initParams fills the name and the password label from UserInfoManager's cached user. Each
 * onResume reloads the bound accounts and then the user info under one loading dialog.
 * applyBindings stores is_bind_before, is_bind_mobile and is_bind_email in shared preferences, and
 * onClick and account_logout read those flags later.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.BindConfigManager;
import com.calsalio.communitybase.ToggleState;
import com.calsalio.communitybase.UserAccountApi;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.ItemView;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

public class HetAccountSafeActivity extends GeneralBaseActivity {
    public static final String TAG = HetAccountSafeActivity.class.getSimpleName();

    private ItemView accountNameItem;

    private ItemView mobileItem;

    private ItemView emailItem;

    private ItemView changePwdItem;

    private String mobileNumber;


    /**
     * Values of AccountsBindedBean.getType() that applyBindings treats as mobile and email. The
     * numbers passed to BindAccountActivity and SetPwdActivity in onClick are a separate set.
     */
    private final int  mobileType=6;
    private final int  emailType=7;
    /**
     * 当前账户信息
     */
    private HetUserInfoBean userInfo;

    /**
     * Callers who are not logged in go to login instead. FLAG_ACTIVITY_CLEAR_TOP reuses an
     * existing instance and drops the activities above it.
     */
    public static void start(Activity context) {
        if (!LoginModelImpl.isLogin()) {
            HetLoginActivity.launchWithAccount(context, null);
            return;
        }
        Intent intent = new Intent(context, HetAccountSafeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    /**
     * Fills the rows from the cached user before any network call, and isSetPwd "0" makes the row
     * read as set password. It writes to rows found in initView, so initView must run first.
     */
    @Override
    public void initParams() {
       userInfo = UserInfoManager.getInstance().getCurrentUser();
        if (userInfo!=null){
            accountNameItem.setRightText(TextUtils.isEmpty(userInfo.getUserName())?"":userInfo.getUserName());
            if ("0".equals(userInfo.getIsSetPwd())){
                changePwdItem.setLeftText(getString(R.string.login_title_set_password));//设置密码
            }else {
                changePwdItem.setLeftText(getString(R.string.login_title_change_password));//修改密码
            }

        }
    }

    @Override
    public void initView() {
        super.initView();
        initTopBar();
        setTopTitle(getString(R.string.login_title_account_safe));
        accountNameItem = findViewById(R.id.account_name);
        mobileItem = findViewById(R.id.account_safe_mobile);
        emailItem = findViewById(R.id.accountsafe_email);
        changePwdItem = findViewById(R.id.accountsafe_changepwd);
        setOnClickListeners(accountNameItem,mobileItem,emailItem,changePwdItem);

        // A set flag hides its row, and with no config both rows stay visible.
        ToggleState toggleState= BindConfigManager.getInstance().getConfig();
        if (toggleState != null){
            mobileItem.setVisibility(toggleState.getFlagOne()?View.GONE:View.VISIBLE);
            emailItem.setVisibility(toggleState.getFlagTwo()?View.GONE:View.VISIBLE);
        }

        // Fetched once here, not on resume, and only account_logout uses the result.
        getDeviceList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // For mobile and email, a bound account (flag from the last applyBindings) sends a user
        // without a password to BindAccountActivity and a user with one to SetPwdActivity. With
        // nothing bound, the tap always goes to BindAccountActivity. Mobile passes 7 and email
        // passes 8. The password row opens the SMS set-password screen when isSetPwd is "0", and
        // ChangePwdActivity otherwise.
        if(v.getId() == R.id.account_safe_mobile){
            if (SharePreferencesUtil.getBoolean(context,"is_bind_before")){
                //已经绑定过账号
                if ("0".equals(userInfo.getIsSetPwd())){
                    //未设置过密码
                    BindAccountActivity.start(this,7);
                }else {
                    SetPwdActivity.launch(this,null,null,7);
                }

            }else {
                //没有绑定过账号
                BindAccountActivity.start(this,7);
            }

        }else if (v.getId() == R.id.accountsafe_email){
            if (SharePreferencesUtil.getBoolean(context,"is_bind_before")){
                //已经绑定过账号
                if ("0".equals(userInfo.getIsSetPwd())){
                    //未设置密码
                    BindAccountActivity.start(this,8);
                }else {
                    SetPwdActivity.launch(this,null,null,8);
                }

            }else {
                //未绑定
                BindAccountActivity.start(this,8);
            }
        }else if (v.getId() == R.id.accountsafe_changepwd){
            if ("0".equals(userInfo.getIsSetPwd())){
                //未设置密码
                SetSmsPwdActivity.launch(this,false);

            }else {
                ChangePwdActivity.start(this);
            }
        }
    }

    @Override
    protected void onResume() {
        // Reloading on every resume makes changes from the bind or password screens show when the
        // user returns.
        super.onResume();
        loadBindings();
    }

    @Override
    protected void initTopBar() {
        if (topBar != null){
            topBar.setBackground(androidx.core.content.ContextCompat.getColor(context,R.color.common_login_topbar_background));
            topBar.setTitleColor(androidx.core.content.ContextCompat.getColor(context,R.color.common_login_topbar_text));
            topBar.setTitle("");
            topBar.setLeftIcon(R.drawable.login_topbar_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 加载绑定信息
     */
    private void loadBindings() {
        // The dialog is hidden when loadUserInfo completes or fails. loadUserInfo runs on
        // completion and also after a bindings error.
        showLoadingDialog("");
        // A null result is ignored, and a non-zero code or missing data is only logged. Any
        // non-null list is applied, even one that comes with an error code.
        UserAccountApi.getInstance().getBindedAccounts()
                .subscribe(new Action1<ApiResult<List<AccountsBindedBean>>>() {
                    @Override
                    public void call(ApiResult<List<AccountsBindedBean>> listApiResult) {
                        if (listApiResult ==null){
                            return;
                        }
                        if(listApiResult.getCode() !=0  || listApiResult.getData()==null){
                            Logc.debug(listApiResult.toString());
                        }
                        if (listApiResult.getData()!=null){
                            applyBindings(listApiResult.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                        // Only ApiException messages reach the user, and other errors are logged.
                        // Either way the user info still loads, which is what hides the dialog.
                        if (throwable instanceof ApiException){
                            showToast(throwable.getMessage());
                        } else {
                            Logc.debug("getBindedAccounts error: " + throwable);
                        }
                        loadUserInfo();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        loadUserInfo();
                    }
                });

    }

    /**
     * 用户信息
     */
    private void loadUserInfo() {
        // Refreshes the name and password label with the same rules as initParams. Both the error
        // and the completion callback hide the dialog opened in loadBindings.
        UserAccountApi.getInstance()
                .getUserInfo()
                .subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
                    @Override
                    public void call(ApiResult<HetUserInfoBean> hetUserInfoBeanApiResult) {
                        if (hetUserInfoBeanApiResult ==null){
                            return;
                        }
                        if(hetUserInfoBeanApiResult.getCode() !=0 || hetUserInfoBeanApiResult.getData()==null){
                            Logc.debug(hetUserInfoBeanApiResult.toString());
                        }
                        // Replaced only when data is present, so a failed response keeps the cached
                        // user.
                        if (hetUserInfoBeanApiResult.getData() != null) {
                            userInfo = hetUserInfoBeanApiResult.getData();
                        }
                        if (userInfo!=null){
                            accountNameItem.setRightText(TextUtils.isEmpty(userInfo.getUserName())?"":userInfo.getUserName());
                            if ("0".equals(userInfo.getIsSetPwd())){
                                changePwdItem.setLeftText(getString(R.string.login_title_set_password));//设置密码
                            }else {
                                changePwdItem.setLeftText(getString(R.string.login_title_change_password));//修改密码
                            }
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof ApiException) {
                            tips(((ApiException) throwable).getMessage());
                        }
                        hideLoadingDialog();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        hideLoadingDialog();
                    }
                });

    }

    /**
     * Null until getDeviceList succeeds, and account_logout treats null as no devices.
     */
    List<DeviceBean>  deviceList;
    /**
     * Errors are only logged, which leaves deviceList unchanged.
     */
    private void getDeviceList() {
        DeviceApi.getApi().getDeviceList()
                .subscribe(new Action1<List<DeviceBean>>() {
                    @Override
                    public void call(List<DeviceBean> t) {
                        deviceList=t;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.debug("uu====getDeviceList.Throwable==>"+throwable.getMessage());
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 应用绑定信息
     * @param data
     */
    private void applyBindings(List<AccountsBindedBean> data) {
        mobileItem.setRightText(getResources().getString(R.string.login_func_unbind));
        emailItem.setRightText(getResources().getString(R.string.login_func_unbind));
        changePwdItem.setVisibility(View.VISIBLE);
        if (data != null && data.size() > 0) {
            SharePreferencesUtil.putBoolean(this,"is_bind_before",true);
            SharePreferencesUtil.putBoolean(this,"is_bind_mobile",false);
            SharePreferencesUtil.putBoolean(this,"is_bind_email",false);
            for (AccountsBindedBean bean : data) {
                int type = bean.getType();
                String name = bean.getName();
                if (type == mobileType) {  // mobile
                    SharePreferencesUtil.putBoolean(this,"is_bind_mobile",true);
                    mobileNumber = displayName(name);
                    // Masks the middle four digits of the first run of 11 digits: "12345678901"
                    // becomes "123****8901". Shorter numbers and the unbound placeholder stay
                    // unchanged.
                    String maskedNumber = mobileNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    mobileItem.setRightText(maskedNumber);
                } else if (type == emailType) {  // email
                    SharePreferencesUtil.putBoolean(this,"is_bind_email",true);
                    email = displayName(name);
                    emailItem.setRightText(email);
                }
            }
        } else {
            SharePreferencesUtil.putBoolean(this,"is_bind_before",false);
            changePwdItem.setVisibility(View.GONE);
        }
    }
    private String email;
    /**
     * Puts the unbound label in place of an empty name, so a bound entry with no name still shows
     * text.
     */
    private String displayName(String name) {
        return TextUtils.isEmpty(name)
                ? getResources().getString(R.string.login_func_unbind)
                : name;
    }

    /**
     * Has the View-argument signature that android:onClick handlers need. It refuses while any
     * device is listed. Otherwise it starts code verification on the bound phone, or else on the
     * bound email, using the flags from applyBindings. With neither bound, it asks the user to
     * bind first.
     */
    public void account_logout(View view) {
        if (deviceList!=null&&deviceList.size()>0){
            showToastRes(R.string.login_unbind_device);
            return;
        }
        HetUserInfoBean hetUserInfoBean = UserInfoManager.getInstance().getCurrentUser();
        if (SharePreferencesUtil.getBoolean(HetAccountSafeActivity.this, "is_bind_mobile")) {
            CheckActivity.start(this, hetUserInfoBean.getPhone());
        } else {
            if (SharePreferencesUtil.getBoolean(HetAccountSafeActivity.this, "is_bind_email")) {
                CheckActivity.start(this, hetUserInfoBean.getEmail());
            } else {

                showToastRes(R.string.account_bind_first);

            }
        }
    }
}
