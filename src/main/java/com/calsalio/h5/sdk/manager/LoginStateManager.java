/*
 * Tracks the signed-in user's profile and the common JS version record by listening to login state
 * changes. Once registerLogin adds the observer, every state change runs getUserInfo and then
 * getCommVersion. On LOGIN both start asynchronous requests whose results are written into fields
 * that the getters read; on any other state only the profile is cleared. setAppSign has to be
 * called before the LOGIN event, otherwise no version request is made for that login.
 */
package com.calsalio.h5.sdk.manager;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.communitybase.JsVersionApi;
import com.calsalio.h5.sdk.bean.H5UserBean;
import com.calsalio.h5.sdk.bean.JsCommVersionBean;
import com.calsalio.h5.sdk.mvp.api.H5HttpRequester;
import com.calsalio.library.login.ob.ILoginObserver;
import com.calsalio.library.login.ob.LoginObserverManager;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;

import rx.functions.Action0;
import rx.functions.Action1;

public class LoginStateManager
{
    private static LoginStateManager instance;
    /**
     * Sign passed to the version request; while it is null or empty, getCommVersion does nothing.
     */
    private String appSign = null;
    /**
     * Last version result that came back with code 0; it is never cleared, so it survives logout
     * until a later LOGIN replaces it.
     */
    private JsCommVersionBean commVersionBean;
    private H5UserBean userBean;

    public static LoginStateManager getInstance()
    {
        if (null == instance)
        {
            synchronized (LoginStateManager.class)
            {
                if (null == instance)
                {
                    instance = new LoginStateManager();
                }
            }
        }
        return instance;
    }

    private void getCommVersion(LoginState state)
    {
        if (state != LoginState.LOGIN)
        {
            return;
        }

        if (null == this.appSign || this.appSign.equalsIgnoreCase(""))
        {
            return;
        }

        JsVersionApi.getJsCommVersion(this.appSign)
                .subscribe(new Action1<ApiResult<JsCommVersionBean>>()
                {
                    @Override
                    public void call(ApiResult<JsCommVersionBean> result)
                    {
                        // A non-zero code counts as failure: the message is logged and the
                        // previous bean is kept.
                        if (result.getCode() != 0)
                        {
                            //异常，错误
                            Logc.d("get h5 common error:" + result.getMsg());
                            return;
                        }

                        commVersionBean = result.getData();
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        if (null != throwable)
                            throwable.printStackTrace();
                    }
                });
    }

    public JsCommVersionBean getCommVersionBean()
    {
        return commVersionBean;
    }

    private void getUserInfo(LoginState state)
    {
        if (state == LoginState.LOGIN)
        {
            H5HttpRequester.getInstance()
                    .getUserInfo()
                    .subscribe(new Action1<H5UserBean>()
                    {
                        @Override
                        public void call(H5UserBean h5UserBean)
                        {
                            userBean = h5UserBean;
                        }
                    }, new Action1<Throwable>()
                    {
                        @Override
                        public void call(Throwable throwable)
                        {

                        }
                    }, new Action0()
                    {
                        @Override
                        public void call()
                        {

                        }
                    });
        } else
        {
            // Any non-LOGIN state drops the profile, so getUserBean falls back to an empty bean.
            userBean = null;
        }
    }

    /**
     * Never returns null: with no cached profile it returns a new empty H5UserBean, which is not
     * kept in the field.
     */
    public H5UserBean getUserBean()
    {
        H5UserBean userBean = this.userBean;
        if (userBean == null)
        {
            userBean = new H5UserBean();
        }
        Logc.i(userBean.getUserId());
        return userBean;
    }

    /**
     * Held in a field so the same instance is passed to addObserver and removeObserver. The two
     * requests it starts run independently, so which result arrives first is not fixed.
     */
    private ILoginObserver loginObserver = new ILoginObserver()
    {
        @Override
        public void onLoginState(LoginState state)
        {
            Logc.d("=========" + state.toString());
            getUserInfo(state);
            getCommVersion(state);
        }
    };

    public void setAppSign(String appSign)
    {
        this.appSign = appSign;
    }

    public void registerLogin()
    {
        LoginObserverManager.addObserver(loginObserver);
    }

    public void unRegisterLogin()
    {
        LoginObserverManager.removeObserver(loginObserver);
    }

}
