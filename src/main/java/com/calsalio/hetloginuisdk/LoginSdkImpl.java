/*
 * Implements the ILoginSDK contract for the user-info bean and the login screen's launch mode by
 * forwarding every call to a static entry point. Screen starts go to the matching activity's
 * launcher. Login state, the listener and logout go to LoginModelImpl, and the current user comes
 * from the UserInfoManager singleton. Nothing is stored here, so all behaviour lives in the
 * callees.
 */
package com.calsalio.hetloginuisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.ui.activity.HetAccountSafeActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetQrLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.SetPersonalInfoActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.HetUserInfoActivity;
import com.calsalio.library.login.ILoginListener;
import com.calsalio.library.login.ILoginSDK;

public class LoginSdkImpl implements ILoginSDK<HetUserInfoBean, HetLoginActivity.LaunchMode> {
    @Override
    public void startHetLoginActivity(Activity currentActivity, HetLoginActivity.LaunchMode mode, String accessToken, int... reqs) {
        HetLoginActivity.launchWithMode(currentActivity, mode, accessToken, reqs);
    }

    @Override
    public void startHetAccountSafeActivity(Activity currentActivity) {
        HetAccountSafeActivity.start(currentActivity);
    }

    @Override
    public void startHetQrLoginActivity(Activity currentActivity) {
        HetQrLoginActivity.start(currentActivity);
    }

    @Override
    public boolean isLogin() {
        return LoginModelImpl.isLogin();
    }

    @Override
    public void setLoginListener(ILoginListener<HetUserInfoBean> pILoginListener) {
        LoginModelImpl.setLoginListener(pILoginListener);
    }

    @Override
    public void startSetPersonInfoActivity(Context context) {
        SetPersonalInfoActivity.launch(context);
    }

    @Override
    public HetUserInfoBean getUserModel() {
        return UserInfoManager.getInstance().getCurrentUser();
    }

    @Override
    public void startHetLoginActivity(Context context, String accessToken, boolean isHetLogin, boolean isThirdLogin) {
        HetLoginActivity.launchWithOptions(context, accessToken, isHetLogin, isThirdLogin);
    }

    @Override
    public void startHetLoginActivity(Context context, String accessToken) {
        HetLoginActivity.launchWithAccount(context, accessToken);
    }

    @Override
    public void startUserCenterActivity(Activity currentActivity) {
        HetUserInfoActivity.start(currentActivity);
    }

    @Override
    public void logout(Activity activity) {
        LoginModelImpl.logout(activity);
    }

    @Override
    public void startHetLoginOnActivityResult(Activity currentActivity, int reqCode, Bundle args) {
        HetLoginActivity.launchForResult(currentActivity, reqCode, args);
    }
}
