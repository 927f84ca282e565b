/*
 * Binds a phone account to the device in two server steps through AccountBindApi:
 * requestVerifyCode asks for a code for the phone, then bindAccount submits phone, code and
 * password. Both report back through View with a message and a state of RESULT_SUCCESS or
 * RESULT_FAILURE; on failure the message is the throwable's message.
 */
package com.calsalio.sleep.dolphin.biz.presenter;

import androidx.annotation.NonNull;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.sleep.dolphin.biz.api.AccountBindApi;

/**
 * Description：设备绑定手机相关
 */
public class DpBindPresenter extends BasePresenter<AccountBindApi, DpBindPresenter.View> {

    /**
     * State codes passed to the view callbacks: 0 for success, -1 for failure.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = -1;

    public void requestVerifyCode(@NonNull String phone) {
        BaseSubscriber<String> subscriber = new BaseSubscriber<String>(activity) {
            @Override
            public void success(String s) {
                mView.getVerycode(s, RESULT_SUCCESS);
            }

            @Override
            public void failure(Throwable e) {
                mView.getVerycode(e.getMessage(), RESULT_FAILURE);
            }
        };
        addSubscription(mModel.getVeriCode(phone).subscribe(subscriber));
    }

    public void bindAccount(@NonNull final String phone, @NonNull String verifyViode, @NonNull String pwd) {
        BaseSubscriber<String> setSubscriber = new BaseSubscriber<String>(activity) {
            @Override
            public void success(String s) {
                // On success the phone captured from the call is echoed back with the server
                // reply; on failure phone is null.
                mView.setAccount(phone, s, RESULT_SUCCESS);
            }

            @Override
            public void failure(Throwable e) {
                mView.setAccount(null, e.getMessage(), RESULT_FAILURE);
            }
        };
        addSubscription(mModel.setAccount(phone, verifyViode, pwd).subscribe(setSubscriber));
    }

    @Override
    public void onCreate() {

    }

    public interface View extends BaseView {

        void getVerycode(String msg, int state);

        void setAccount(String phone, String msg, int state);

    }
}
