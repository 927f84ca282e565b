package com.calsalio.library.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 功能描述：登录模块
 */
public interface ILoginSDK<T, H> {


    /**
     * 获取当前userModel 实体类
     *
     * @return T
     */
    public T getUserModel();

    /**
     * 启动登录一体化
     *
     * @param context
     * @param from
     */
    public void startHetLoginActivity(Context context, String from);

    /**
     * 启动登录一体化
     *
     * @param type synchronActivity 需要同步
     *             {@link com.calsalio.library.login.ILoginListener } 结果在此实现,或者在该界面finish()时候在结果回调
     */
    public void startHetLoginActivity(Activity activity, H type, String cardId, int... userType);

    /**
     * 登出
     *
     * @param context
     */
    public void logout(Activity context);

    /**
     * Reports the current login state.
     */
    public boolean isLogin();

    /**
     * Starts login for a result; requestCode comes back to parentActivity's onActivityResult.
     */
    public void startHetLoginOnActivityResult(Activity parentActivity, int requestCode, Bundle bundle);


    public void setLoginListener(ILoginListener<T> loginListener);


    /**
     * H5启动安全中心
     *
     * @param context
     */
    public void startHetAccountSafeActivity(Activity context);

    /**
     * H5启动个人中心
     *
     * @param activity
     */
    public void startUserCenterActivity(Activity activity);

    /**
     * H5启动完善用户信息界面,userModel 有值
     *
     * @param context
     */
    public void startSetPersonInfoActivity(Context context);

    public void startHetQrLoginActivity(Activity context);


    /**
     * 启动一键登录界面,这本登录界面，需要传递 autoLogin 为true 使用
     *
     * @param context
     * @param phone
     */
    public void startHetLoginActivity(Context context, String phone, boolean autoLogin, boolean flag);

}
