/*
 * Carries out login and verification-code requests, and a static logout that reports to one shared
 * listener. Request methods build a form map with HetParamsMerge, post it through LoginService and
 * switch results to the main thread. Logout calls the base LoginModel only when TokenManager
 * reports a session. On completion it clears the token and cached user, broadcasts LOGOUT to login
 * observers and an RxManage event, and then tells the listener.
 */
package com.calsalio.hetloginbizsdk.api.login;

import android.app.Activity;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.login.LoginModel;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;
import com.calsalio.communitybase.ApiPaths;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.library.login.ILoginListener;
import com.calsalio.library.login.ob.LoginObserverManager;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;

import rx.Observable;
import rx.Observer;

public class LoginModelImpl extends BaseRetrofit<LoginService>  implements LoginContract.LoginModel{


    /**
     * Static, so every instance and the static logout share one listener; it is null until
     * setLoginListener runs and is checked before each use.
     */
    static ILoginListener<HetUserInfoBean> loginListener;

    public static void logout(Activity context) {
        // Without a stored login nothing is sent, and no event or listener call happens.
        if(TokenManager.getInstance().isLogin()) {
            new LoginModel().logout().subscribe(new Observer<ApiResult<String>>() {
                @Override
                public void onCompleted() {
                    // Local state is cleared only after the stream completes; an error leaves the
                    // token and user in place.
                    TokenManager.getInstance().clearAuth();
                    UserInfoManager.getInstance().clearUser();
                    LoginObserverManager.getInstance().notifyLoginState(LoginState.LOGOUT);
                    RxManage.getInstance().post("logout_success","");
                    if(loginListener!=null) {
                        loginListener.logoutSuccess("");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    RxManage.getInstance().post("logout_fail","");
                    if(loginListener!=null) {
                        loginListener.logoutFail("");
                    }
                    Logc.error(e.getMessage());
                }

                @Override
                public void onNext(ApiResult<String> stringApiResult) {
                    // Push unbinding needs a successful server result, and it runs in onNext,
                    // before onCompleted clears the token.
                    if (stringApiResult.isOk()) {
                        UserInfoManager.getInstance().unbindPush(context);
                    }
                }
            });
        }
    }



    public static boolean isLogin() {
       return TokenManager.getInstance().isLogin();
    }

    /**
     * Alias of isLogin; both read the same TokenManager state.
     */
    public static boolean isLoggedIn() {
        return isLogin();
    }



    @Override
    public Observable<ApiResult<AuthModel>> login(String countryCode, String phoneNumebr, String password) {

        String path = ApiPaths.Login.LOGIN;

        // The password is hashed with MD5.encrypt4login salted by the app secret before sending.
        // The request is signed and timestamped, but unlike getVeriCode and checkPhone it attaches
        // no access token.
        return api.login(path, new HetParamsMerge()
                .add("account", phoneNumebr)
                .add("password", MD5.encrypt4login(password, AppConstant.APP_SECRET))
                .setPath(path).isHttps(true).sign(true)
                .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<AuthModel>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> checkPhone() {

        String path = ApiPaths.Login.CHECK_PHONE;

        // sent through the same POST endpoint signature as getVeriCode
        return api.getVeriCode(path, new HetParamsMerge()
                .setPath(path).isHttps(true).accessToken(true).sign(true)
                .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }


    @Override
    public Observable<ApiResult<String>> getVeriCode(String phoneNumebr) {
        String path = ApiPaths.Login.VERI_CODE;

        // The phone number goes in the mobilePhone field, and the request is both signed and sent
        // with the access token.
        return api.getVeriCode(path, new HetParamsMerge().add("mobilePhone",phoneNumebr)
                .setPath(path).isHttps(true).accessToken(true).sign(true)
                .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<AuthModel>> loginByMobilePhone(String heaerCode,String mobilePhone, String code) {
        String path = ApiPaths.Login.LOGIN_BY_MOBILE_PHONE;

        // Sends the phone and code with a signature and timestamp but no access token, and yields
        // the same AuthModel as password login.
        return api.loginByMobilePhone(path, new HetParamsMerge()
                .add("mobilePhone", mobilePhone)
                .add("code", code)
                .setPath(path)
                .isHttps(true).sign(true)
                .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<AuthModel>>apply_io_main());
    }

    /**
     * Replaces any previous listener; passing null turns the logout callbacks off.
     */
    public static void setLoginListener(ILoginListener<HetUserInfoBean> listener) {
        loginListener = listener;
    }
    public static ILoginListener getLoginListener() {
        return loginListener;
    }
}
