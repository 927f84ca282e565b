/*
 * Login presenter that turns account, phone and third-party sign-ins into a stored token and a
 * current user. Account and phone logins keep the token in TokenManager, then fetch user info,
 * stamp the login time and type, store the user in UserInfoManager, bind push and notify the view.
 * Third-party login first binds the external account. It can then download the external avatar,
 * copy it and upload it, updating the stored user's avatar. On the third-party paths, error
 * messages are rewritten into localized text for connection failures and one known error code.
 */
package com.calsalio.communitybase;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.R;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommonRepository;
import com.calsalio.hetloginbizsdk.api.login.LoginContract;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.log.Logc;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 登录主presenter
 */
public class LoginPresenter extends LoginContract.LoginPresenter {

    /**
     * Builds a provisional user from third-party data, keyed by the union id. User id, email and
     * phone start empty, and the login time is the current time in milliseconds.
     */
    private HetUserInfoBean createUserInfoByUnionId(HetThirdLoginInfo thirdUserInfoByWx) {
        HetUserInfoBean userInfoBean = new HetUserInfoBean();
        userInfoBean.setType(thirdUserInfoByWx.getType());
        userInfoBean.setUserId("");
        userInfoBean.setUserName(thirdUserInfoByWx.getNickname());
        userInfoBean.setThirdId(thirdUserInfoByWx.getUnionid());
        userInfoBean.setAvatar(thirdUserInfoByWx.getHeadimgurl());
        userInfoBean.setLoginTime(String.valueOf(System.currentTimeMillis()));
        userInfoBean.setEmail("");
        userInfoBean.setPhone("");
        userInfoBean.setSex(thirdUserInfoByWx.getSex());
        return userInfoBean;
    }

    /**
     * Same as createUserInfoByUnionId, except that thirdId comes from the open id.
     */
    private HetUserInfoBean createUserInfoByOpenId(HetThirdLoginInfo thirdUserInfoByWx) {
        HetUserInfoBean userInfoBean = new HetUserInfoBean();
        userInfoBean.setType(thirdUserInfoByWx.getType());
        userInfoBean.setUserId("");
        userInfoBean.setUserName(thirdUserInfoByWx.getNickname());
        userInfoBean.setThirdId(thirdUserInfoByWx.getOpenid());
        userInfoBean.setAvatar(thirdUserInfoByWx.getHeadimgurl());
        userInfoBean.setLoginTime(String.valueOf(System.currentTimeMillis()));
        userInfoBean.setEmail("");
        userInfoBean.setPhone("");
        userInfoBean.setSex(thirdUserInfoByWx.getSex());
        return userInfoBean;
    }

    @Override
    public void onStart() {
    }

    /**
     * Third-party login without the avatar download step.
     */
    public void thirdLogin(final HetThirdLoginInfo thirdLoginInfo) {

        thirdLoginAndSaveAvatar(thirdLoginInfo, false);

    }

    /**
     * Chains binding, token storage and the user-info fetch in one Rx flow. The user sent for
     * binding is keyed by the union id, and the second bind argument is empty.
     */
    public void thirdLoginAndSaveAvatar(final HetThirdLoginInfo thirdLoginInfo, final boolean saveAvatar) {
        final HetUserInfoBean userInfoBeanTemp = createUserInfoByUnionId(thirdLoginInfo);
        final HetLoginCommonRepository loginCommonRepository = new HetLoginCommonRepository(activity);
        loginCommonRepository.bindThirdAccount(userInfoBeanTemp, "")
                .flatMap(new Func1<ApiResult<AuthModel>, Observable<? extends ApiResult<HetUserInfoBean>>>() {
                    @Override
                    public Observable<? extends ApiResult<HetUserInfoBean>> call(ApiResult<AuthModel> tokenBeanApiResult) {
                        // A failed bind becomes ApiException 100021408 with an empty message,
                        // which the error handler below replaces with the matching localized text.
                        if (tokenBeanApiResult.isOk()) {
                            //成功
                        } else {
                            throw new ApiException(100021408, "");
                        }
                        AuthModel authModel = tokenBeanApiResult.getData();
                        // A null token is skipped, but the user-info request still runs.
                        if (authModel != null) {
                            Logc.error("#######AuthModel received");
                            TokenManager.getInstance().setAuthModel(authModel);
                        }
                        return loginCommonRepository.getUserInfo();
                    }
                })
                .subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
                               @Override
                               public void call(ApiResult<HetUserInfoBean> userInfoBeanApiResult) {
                                   // A non-ok user result is reported through thirdLoginFailure.
                                   if (userInfoBeanApiResult.isOk()) {
                                       HetUserInfoBean userInfoBean = userInfoBeanApiResult.getData();
                                       // The type from the third-party info overrides the type the
                                       // server returned, before the user is stored.
                                       userInfoBean.setType(thirdLoginInfo.getType());
                                       UserInfoManager.getInstance().setCurrentUser(userInfoBean);
                                       mView.thirdLoginSuccess(userInfoBean);
                                       // Avatar sync runs only after a successful login and after
                                       // the view has been told; its outcome is never reported to
                                       // the view.
                                       if (saveAvatar) {
                                           downloadAvatar(thirdLoginInfo.getHeadimgurl());
                                       }
                                   } else {
                                       mView.thirdLoginFailure(userInfoBeanApiResult.getCode(), userInfoBeanApiResult.getMsg());
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                final ApiException ex = (ApiException) throwable;
                                String msg = ex.getMessage();
                                // The two message rewrites run in order: a connection failure
                                // becomes the timeout tip, then code 100021408 replaces any
                                // message. An error with that code and a "failed to connect"
                                // message therefore ends with the code-specific text.
                                if (msg != null && msg.contains("failed to connect")) {
                                    msg = AppDelegate.getAppContext().getString(R.string.common_login_timeout_tips);
                                }
                                if (ex.getCode() == 100021408) {
                                    msg = AppDelegate.getAppContext().getString(R.string.login_error_code_100021408);
                                }
                                mView.thirdLoginFailure(ex.getCode(), msg);

                            }
                        });
    }

    /**
     * Copies the downloaded file into the cache directory under a fixed name and uploads the copy,
     * so each call overwrites the previous copy. Copy and upload errors are caught and ignored,
     * leaving the stored avatar unchanged.
     */
    private void uploadAvatar(String filePath) {
        if (activity == null) return;
        File file = new File(filePath);
        File tmp = new File(activity.getCacheDir().toString() + "hetAvatar.jpg");
        try {
            copyFile(file, tmp);
            HetLoginCommonRepository loginCommonRepository = new HetLoginCommonRepository(activity);
            loginCommonRepository.uploadAvatar(tmp, "upload")
                    .subscribe(new Action1<ApiResult<String>>() {
                        @Override
                        public void call(ApiResult<String> result) {
                            // Both the ok flag and non-null data are required. The current user is
                            // then read, given the returned avatar value, and stored again.
                            if (result.isOk() && null != result.getData()) {
                                HetUserInfoBean upUser = UserInfoManager.getInstance().getCurrentUser();
                                upUser.setAvatar(result.getData());
                                UserInfoManager.getInstance().setCurrentUser(upUser);
                                Logc.debug(result.getData());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Downloads the image into the cache directory and hands the finished path to uploadAvatar; a
     * failed download is only logged.
     */
    private void downloadAvatar(String url) {
        if (activity == null) return;
        final String bgImgPath = activity.getCacheDir().toString();

        Api.getInstance().download(url, bgImgPath, new DownloadProgressListener() {
            @Override
            public void onStart() {
                Logc.debug("download start");
            }

            @Override
            public void onComplete(String path) {
                Logc.debug("download onComplete" + path);
                uploadAvatar(path);
            }

            @Override
            public void onFailed(Throwable e) {
                Logc.error("download fail " + e.toString());
            }

            @Override
            public void update(long downByte, long totalByte, boolean isDownOk) {
            }
        });
    }

    /**
     * Streams in 1 KB chunks until read returns -1, writing only the len bytes actually read in
     * each pass; the finally block closes both streams.
     */
    private static void copyFile(File sourceFile, File targetFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // 新建文件输入流
            inputStream = new FileInputStream(sourceFile);
            // 新建文件输出流
            outputStream = new FileOutputStream(targetFile);
            // 缓冲数组
            byte[] b = new byte[1024];
            int len;
            while ((len = inputStream.read(b)) != -1) {
                outputStream.write(b, 0, len);
            }
        } finally {
            inputStream.close();
            outputStream.close();
        }
    }

    @Override
    public void getVeriCode(String phone) {
        // On ok, the result data goes to the view; otherwise the server's code and message do.
        // Errors are cast to ApiException for their code and message.
        Subscription sub = mModel.getVeriCode(phone).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> stringApiResult) {
                if (stringApiResult.isOk()) {
                    mView.smsGetCodeSuccess(stringApiResult.getData());
                } else {
                    mView.smsGetCodeFailure(stringApiResult.getCode(), stringApiResult.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                final ApiException ex = (ApiException) throwable;
                mView.smsGetCodeFailure(ex.getCode(), ex.getMessage());
            }
        });
        // Registered with mRxManage like the other subscriptions of this presenter.
        mRxManage.add(sub);
    }

    /**
     * 登陆
     *
     * @param account
     * @param type
     * @param password
     */
    @Override
    public void login(final String account, final String type, String password) {
        // Three stages: filter stores the token or reports failure, flatMap fetches the user, and
        // the subscriber stores and announces the user.
        Subscription subscription = mModel.login(account, type, password)
                .filter(new Func1<ApiResult<AuthModel>, Boolean>() {
                    @Override
                    public Boolean call(ApiResult<AuthModel> tokenBeanApiResult) {
                        // A non-ok login is reported here with code -1 and the generic failure
                        // text. Returning false drops the result, so no user-info request is made
                        // for it and the subscriber is never reached.
                        if (tokenBeanApiResult.isOk()) {
                            AuthModel tokenBean = tokenBeanApiResult.getData();
                            TokenManager.getInstance().setAuthModel(tokenBean);
                            return true;
                        } else {
                            mView.loginFailure(-1, getActivity().getString(R.string.common_login_fail_tips));
                            return false;
                        }
                    }
                })
                .flatMap(new Func1<ApiResult<AuthModel>, Observable<? extends ApiResult<HetUserInfoBean>>>() {
                    @Override
                    public Observable<? extends ApiResult<HetUserInfoBean>> call(ApiResult<AuthModel> authModelApiResult) {
                        // A new repository is built for each request, using the presenter's
                        // activity.
                        return new HetLoginCommonRepository(activity).getUserInfo();
                    }
                })
                .subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
                               @Override
                               public void call(ApiResult<HetUserInfoBean> userInfoBeanApiResult) {
                                   if (userInfoBeanApiResult.isOk()) {
                                       HetUserInfoBean upUser = userInfoBeanApiResult.getData();
                                       upUser.setLoginTime(String.valueOf(System.currentTimeMillis()));
                                       // Only accounts that LoginTypeUtils identifies as QQ or
                                       // WeChat get their type overwritten, with "5" and "4"; any
                                       // other login keeps the type from the server.
                                       if (LoginTypeUtils.isQq(type)) {
                                           upUser.setType("5");
                                       } else if (LoginTypeUtils.isWechat(type)) {
                                           upUser.setType("4");
                                       }

                                       UserInfoManager.getInstance().setCurrentUser(upUser);
                                       // The user is stored before push binding and before the
                                       // view hears of the success.
                                       UserInfoManager.getInstance().bindPush(getActivity());
                                       mView.loginSuccess(userInfoBeanApiResult.getData());
                                   } else {
                                       mView.loginFailure(userInfoBeanApiResult.getCode(), userInfoBeanApiResult.getMsg());
                                   }
                               }
                           }
                        ,

                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                final ApiException ex = (ApiException) throwable;
                                // Errors are broadcast as a "login_fail" event carrying the
                                // message, passed to the global login listener if one is
                                // registered, and then shown in the view.
                                mRxManage.post("login_fail", ex.getMessage());
                                if (LoginModelImpl.getLoginListener() != null) {
                                    LoginModelImpl.getLoginListener().loginFailed(ex.getMessage());

                                }
                                mView.loginFailure(ex.getCode(), ex.getMessage());
                            }
                        });
        mRxManage.add(subscription);
    }

    /**
     * Fetches the phone-number pattern. A non-ok result and any error produce no view callback.
     */
    @Override
    public void checkPhone() {
        Subscription subscription = mModel.checkPhone()
                .subscribe(new Action1<ApiResult<String>>() {
                               @Override
                               public void call(ApiResult<String> stringApiResult) {
                                   if (stringApiResult.isOk()) {
                                       String regex = stringApiResult.getData();
                                       mView.getPhoneRegexSuccess(regex);
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
        mRxManage.add(subscription);
    }


    @Override
    public void loginByMobilePhone(final String phone, final String veCode, String psw) {
        // Same flow as login, but every phone login is recorded as type "6".
        Subscription subscription = mModel.loginByMobilePhone(phone, veCode, psw)
                .filter(new Func1<ApiResult<AuthModel>, Boolean>() {
                    @Override
                    public Boolean call(ApiResult<AuthModel> tokenBeanApiResult) {
                        // As in login, a non-ok token result is reported with -1 and goes no
                        // further down the chain.
                        if (tokenBeanApiResult.isOk()) {
                            AuthModel tokenBean = tokenBeanApiResult.getData();
                            TokenManager.getInstance().setAuthModel(tokenBean);
                            return true;
                        } else {
                            mView.loginFailure(-1, getActivity().getString(R.string.common_login_fail_tips));
                            return false;
                        }
                    }
                })
                .flatMap(new Func1<ApiResult<AuthModel>, Observable<? extends ApiResult<HetUserInfoBean>>>() {
                    @Override
                    public Observable<? extends ApiResult<HetUserInfoBean>> call(ApiResult<AuthModel> authModelApiResult) {
                        return new HetLoginCommonRepository(activity).getUserInfo();
                    }
                })
                .subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
                               @Override
                               public void call(ApiResult<HetUserInfoBean> userInfoBeanApiResult) {
                                   if (userInfoBeanApiResult.isOk()) {
                                       HetUserInfoBean upUser = userInfoBeanApiResult.getData();
                                       upUser.setLoginTime(String.valueOf(System.currentTimeMillis()));
                                       upUser.setType("6");

                                       UserInfoManager.getInstance().setCurrentUser(upUser);
                                       UserInfoManager.getInstance().bindPush(getActivity());
                                       mView.loginSuccess(userInfoBeanApiResult.getData());
                                   } else {
                                       mView.loginFailure(userInfoBeanApiResult.getCode(), userInfoBeanApiResult.getMsg());
                                   }
                               }
                           }
                        ,

                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                final ApiException ex = (ApiException) throwable;
                                // Same three-way error reporting as in login.
                                mRxManage.post("login_fail", ex.getMessage());
                                if (LoginModelImpl.getLoginListener() != null) {
                                    LoginModelImpl.getLoginListener().loginFailed(ex.getMessage());

                                }
                                mView.loginFailure(ex.getCode(), ex.getMessage());
                            }
                        });
        mRxManage.add(subscription);
    }

    /**
     * 第三方登录
     *
     * @param thirdLoginInfo 第三方登录结果
     */
    public void thirdLoginSimple(final HetThirdLoginInfo thirdLoginInfo) {

        // Skips the bind step and requests user info directly through AccountApi; the third-party
        // type still replaces the server's type.
        AccountApi.getInstance().getUserInfo().subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
            @Override
            public void call(ApiResult<HetUserInfoBean> userInfoBeanApiResult) {
                if (userInfoBeanApiResult.isOk()) {
                    HetUserInfoBean userInfoBean = userInfoBeanApiResult.getData();
                    userInfoBean.setType(thirdLoginInfo.getType());
                    UserInfoManager.getInstance().setCurrentUser(userInfoBean);
                    mView.thirdLoginSuccess(userInfoBean);
                } else {
                    mView.thirdLoginFailure(userInfoBeanApiResult.getCode(), userInfoBeanApiResult.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                final ApiException ex = (ApiException) throwable;
                String msg = ex.getMessage();
                if (msg != null && msg.contains("failed to connect")) {
                    msg = AppDelegate.getAppContext().getString(R.string.common_login_timeout_tips);
                }
                // Same message mapping as in thirdLoginAndSaveAvatar, with the code check applied
                // last.
                if (ex.getCode() == 100021408) {
                    msg = AppDelegate.getAppContext().getString(R.string.login_error_code_100021408);
                }
                mView.thirdLoginFailure(ex.getCode(), msg);

            }
        });

    }
}
