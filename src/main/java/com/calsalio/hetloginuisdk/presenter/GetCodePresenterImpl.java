/*
 * Runs the SMS-code and phone-login actions. Each method subscribes to one model Observable, hands
 * the subscription to mRxManage, and turns the reply into a view callback. A reply whose isOk is
 * false reports its own code and message. Stream errors are turned into the same failure callbacks
 * from the throwable. Both find-password steps also post their whole result on mRxManage under
 * fixed event names. Phone login chains the auth call into a user-info fetch and stores the token
 * and then the user before it reports success.
 */
package com.calsalio.hetloginuisdk.presenter;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommonRepository;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.R;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class GetCodePresenterImpl extends GetCodeContract.GetCodePresenter {

    @Override
    public void onStart() {

    }

    /**
     * 获取短信验证码
     */
    @Override
    public void sendVeriCode(String account) {
        // A non-ok reply goes to onFailed with the server's code and message. On a stream error
        // the throwable is cast to ApiException so that a numeric code can be read from it.
        mRxManage.add(mModel.getVeriCode(account).subscribe(stringApiResult -> {
            if (!stringApiResult.isOk()) {
                mView.onFailed(stringApiResult.getCode(), stringApiResult.getMsg());
            } else {
                mView.smsGetCodeSuccess(stringApiResult.getData());
            }
        }, throwable -> {
            ApiException exception = (ApiException) throwable;
            mView.onFailed(exception.getCode(), exception.getMessage());
        }));
    }

    @Override
    public void sendFindPwdVeriCode(String countryCode,String account) {
        mRxManage.add(mModel.getVeriCode_findPwd(countryCode,account)
                .subscribe(new Action1<ApiResult<String>>() {

                    @Override
                    public void call(ApiResult<String> stringApiResult) {
                        if (!stringApiResult.isOk()) {
                            mView.onFailed(stringApiResult.getCode(), stringApiResult.getMsg());
                        } else {
                            // The event is posted before the view callback. Listeners on
                            // "pwd_getVeryCodeSuccess" get the whole ApiResult, while the view
                            // gets only the data string.
                            mRxManage.post("pwd_getVeryCodeSuccess", stringApiResult);
                            mView.smsGetCodeSuccess(stringApiResult.getData());
                        }
                    }
                }, throwable -> {
                    // This stream-error handler reports the fixed code 1 with the throwable's
                    // message and does not cast to ApiException.
                    mView.onFailed(1, throwable.getMessage());
                }));

    }


    @Override
    public void checkFindPwdVeriCode(String countryCode, String account, String veriCode) {
        mRxManage.add(mModel.checkVeriCode_findPwd(countryCode,account, veriCode)
                .subscribe(new Action1<ApiResult<String>>() {

                    @Override
                    public void call(ApiResult<String> stringApiResult) {
                        if (!stringApiResult.isOk()) {
                            mView.onFailed(stringApiResult.getCode(), stringApiResult.getMsg());
                        } else {
                            // The check result follows the same pattern: the whole ApiResult goes
                            // out on "pwd_checkVeryCodeSuccess", and only the data string goes to
                            // checkVeryCode.
                            mRxManage.post("pwd_checkVeryCodeSuccess", stringApiResult);
                            mView.checkVeryCode(stringApiResult.getData());
                        }
                    }
                }, throwable -> {
                    ApiException exception = (ApiException) throwable;
                    String msg = exception.getMessage();
                    mView.onFailed(exception.getCode(), msg);
                }));
    }

    @Override
    public void loginByMobilePhone(String countryCode, String phone, String veryCode) {
        mRxManage.add(mModel.loginByMobilePhone(countryCode, phone, veryCode)
                .filter(new Func1<ApiResult<AuthModel>, Boolean>() {
                    @Override
                    public Boolean call(ApiResult<AuthModel> stringApiResult) {
                        // The AuthModel is stored in TokenManager before flatMap issues the
                        // user-info request. A non-ok auth reply notifies the view with code -1
                        // and a localized message, then is dropped, so flatMap never runs for it.
                        if (stringApiResult.isOk()) {
                            TokenManager.getInstance().setAuthModel(stringApiResult.getData());
                            return true;
                        } else {
                            mView.loginFailure(-1, getActivity().getString(R.string.common_login_fail_tips));
                            return false;
                        }
                    }
                })
                .flatMap(new Func1<ApiResult<AuthModel>, Observable<ApiResult<HetUserInfoBean>>>() {
                    @Override
                    public Observable<ApiResult<HetUserInfoBean>> call(ApiResult<AuthModel> stringApiResult) {
                        // This runs only for auth replies that passed the filter. It switches the
                        // stream to the user-info reply.
                        return new HetLoginCommonRepository(activity).getUserInfo();
                    }
                })
                .subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
                    @Override
                    public void call(ApiResult<HetUserInfoBean> userInfoBeanApiResult) {
                        // If the user-info request fails without throwing, the view is told of the
                        // failure.
                        if (userInfoBeanApiResult.isOk()) {
                            // Before the view is told, the user is stamped with the current epoch
                            // milliseconds and type "6". It is then stored as the current user,
                            // and push binding starts with the activity.
                            final HetUserInfoBean userInfoBean = userInfoBeanApiResult.getData();
                            userInfoBean.setLoginTime(String.valueOf(System.currentTimeMillis()));
                            userInfoBean.setType("6");
                            UserInfoManager.getInstance().setCurrentUser(userInfoBean);
                            UserInfoManager.getInstance().bindPush(getActivity());
                            mView.loginSuccess(userInfoBeanApiResult.getData());
                        } else {
                            mView.loginFailure(userInfoBeanApiResult.getCode(), userInfoBeanApiResult.getMsg());
                        }
                    }
                }, throwable -> {
                    // A thrown error is broadcast as "login_fail" and passed to the global login
                    // listener when one is registered. It is then reported to the view with the
                    // exception's code.
                    ApiException exception = (ApiException) throwable;
                    mRxManage.post("login_fail", exception.getMessage());
                    if (LoginModelImpl.getLoginListener() != null) {
                        LoginModelImpl.getLoginListener().loginFailed(exception.getMessage());
                    }
                    mView.loginFailure(exception.getCode(), exception.getMessage());
                }));
    }

}
