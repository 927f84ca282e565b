/*
 * Gates navigation behind login. When the user is not logged in, process opens the login screen
 * and registers RxBus listeners for success and failure. On success it reports to the Router's
 * login callback and navigates to the action captured before login. On failure it reports and
 * resets the Router. The router and callback are read once in the constructor.
 */
package com.zalrivia.library.basecore.lib.router.interceptor.impl;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import com.zalrivia.library.basecore.lib.router.Router;
import com.zalrivia.library.basecore.lib.router.interceptor.Interceptor;
import com.zalrivia.library.basecore.lib.router.interceptor.InterceptorParser;
import com.calsalio.basic.base.RxManage;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;

import rx.functions.Action1;

/**
 * 登录类的拦截器， 此拦截器会在对应Activity的meta中配置needLogin:1表明登录过滤器<br/>
 *
 */

public class LoginInterceptor extends Interceptor implements InterceptorParser {
    private static final String KEY_META_LOING_INTERCEPTER = "needLogin" ;
    private Router router;
    /**
     * Captured at construction, so a callback set on the Router later is not seen.
     */
    private ILoginCallback mILoginCallback;
    public LoginInterceptor(){
        router = Router.getInstance(null);
        if(router!=null){
            mILoginCallback = router.getmILoginCallback();
        }else {
            Log.e("LoginIngercepter","the LoginCallback is null");
        }
    }

    /**
     * 导航 组件化开发时，子类独立开发时，可复写此方法来添加登录成功后业务
     * @param action
     */
    protected void navigate(String action) {
        if(router!=null) {
            router.navigateNow(action);
        }
    }
    @Override
    public Interceptor parseInterceptor(Context context, ResolveInfo resolveInfo) {
       Bundle bundle =  resolveInfo.activityInfo.metaData;
        // Requires needLogin stored as the integer 1; other values or types yield null.
        return bundle.containsKey(KEY_META_LOING_INTERCEPTER)&&bundle.getInt(KEY_META_LOING_INTERCEPTER, 0) == 1 ? this: null;
    }

    @Override
    public boolean process(final Context context) {
        boolean isLogin = LoginModelImpl.isLogin();
        if(!isLogin) {
            // Captured before leaving so the success listener navigates to the action that was
            // requested.
            final String action = router.getmAction();
            //需要登录
            startProcessAty(context);


            RxManage.getInstance().mRxBus.register("login_success", new Action1<Object>() {
                @Override
                public void call(Object msg) {
                    Logc.log(",,,,,msg:router登录成功");
                    // Success unregisters by the Router.class tag, while failure unregisters both
                    // event names.
                    RxManage.getInstance().mRxBus.unregister(Router.class);
                    if(mILoginCallback!=null) {
                        mILoginCallback.onSuccess(msg, -1);
                    }
                    navigate(action);
                }
            }, Router.class);
            RxManage.getInstance().mRxBus.register("login_fail", new Action1<Object>() {
                @Override
                public void call(Object msg) {
                    RxManage.getInstance().mRxBus.unregister("login_success");
                    RxManage.getInstance().mRxBus.unregister("login_fail");
                    if (mILoginCallback != null) {
                        mILoginCallback.onFailure(-1, "登录失败", -1);
                    }
                    router.reset();
                }
            }, Router.class);

            // True stops the chain while login is pending; false when already logged in lets the
            // next interceptor run.
            return true;
        }
        return false;



    }


    /**
     * Overridable hook, like navigate, for launching a different login screen.
     */
    protected void startProcessAty(Context context) {
        HetLoginActivity.launchWithAccount(context,null);
    }


}
