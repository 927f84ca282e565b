/*
 * Backs the points task screen with independent SignApi requests for third-party bindings, the
 * point total, the sign-in record, the egg banner, the sleep plan status and the sign-in action
 * itself. Each result goes to its own view callback together with STATUS_SUCCESS or
 * STATUS_FAILURE. The bind flag, the point total and the sign-in record are also stored locally,
 * in shared preferences or the SignModel table. Only the bind flag and the sign-in record are read
 * back here, as fallbacks when offline or on failure.
 */
package com.calsalio.sleep.dolphin.biz.presenter;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.sleep.dolphin.biz.api.SignApi;
import com.calsalio.sleep.dolphin.model.EggModel;
import com.calsalio.sleep.dolphin.model.SignModel;

import java.util.List;

import rx.Subscription;

public class JifenTaskPresenter extends BasePresenter<SignApi, JifenTaskPresenter.View> {


    public interface View extends BaseView {

        void getUserPoints(String totalPoints, int status);

        /*签到结果*/
        void signIn(String signResult, int status);

        /*获得鸡蛋奖*/
        void getDolphinCoveList(EggModel eggModel, int status);

        /*查看是否有睡眠计划*/
        void isSleepPlan(String isCreatedResult, int status);

        void getUserSignModel(SignModel signModel, int status);

        void getBindListSuccess(boolean isSuccess);
    }




    /**
     * Status codes passed to every callback of this view. Here 0 means success, whereas
     * JifenPresenter reports success as 1.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILURE = -1;

    public JifenTaskPresenter() {

    }


    public void loadBindList() {
        Subscription subscription2 = mModel.listThirdBind()
                .subscribe(new BaseSubscriber<List<AccountsBindedBean>>(activity) {
                    @Override
                    public void success(List<AccountsBindedBean> list) {
                        boolean checkBind;//是否有绑定
                        if (list != null && list.size() > 0) {
                            mView.getBindListSuccess(true);
                            checkBind = true;
                        } else {
                            mView.getBindListSuccess(false);
                            checkBind = false;
                        }
                        // The latest bind state is stored under "is_bind_success", so a later
                        // failed request can still report it.
                        SharePreferencesUtil.putBoolean(activity, "is_bind_success", checkBind);

                    }

                    @Override
                    public void failure(Throwable e) {
                        // On failure the view gets whatever bind state the last successful call
                        // stored.
                        mView.getBindListSuccess(SharePreferencesUtil.getBoolean(activity, "is_bind_success"));

                    }
                });
        addSubscription(subscription2);
    }

    public void loadUserPoints() {
        Subscription subscription = mModel.getUserPoints()
                .subscribe(new BaseSubscriber<String>(activity) {
                    @Override
                    public void success(String msg) {
                        // Only a non-empty total is stored under "total_points" and reported as
                        // success. An empty string is reported as a failure with null.
                        if (!TextUtils.isEmpty(msg)) {
                            SharePreferencesUtil.putString(activity, "total_points", msg);
                            mView.getUserPoints(msg, STATUS_SUCCESS);
                        } else {
                            mView.getUserPoints(null, STATUS_FAILURE);
                        }
                    }

                    @Override
                    public void failure(Throwable e) {
                        // On failure the error message travels in the points argument, so the view
                        // must check the status before showing the string as a total.
                        mView.getUserPoints(e.getMessage(), STATUS_FAILURE);

                    }
                });
        addSubscription(subscription);

    }

    public void loadSignModel() {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            // Offline, the first stored SignModel row is used, and its presence decides the
            // status.
            SignModel signModel = new Select().from(SignModel.class).executeSingle();
            mView.getUserSignModel(signModel, signModel == null ? STATUS_FAILURE : STATUS_SUCCESS);
        } else {
            Subscription subscription = mModel.getUserSignin()
                    .subscribe(new BaseSubscriber<SignModel>(activity) {
                        @Override
                        public void success(SignModel signModel) {
                            if (signModel != null) {
                                // A fresh sign-in record is saved before reporting, so later
                                // offline or failed loads can read it.
                                SignModel.saveSqlite(signModel);
                            }
                            mView.getUserSignModel(signModel, signModel == null ? STATUS_FAILURE : STATUS_SUCCESS);
                        }

                        @Override
                        public void failure(Throwable e) {
                            // A failed request falls back to the stored record and reports success
                            // if one exists.
                            SignModel signModel = new Select().from(SignModel.class).executeSingle();
                            mView.getUserSignModel(signModel, signModel == null ? STATUS_FAILURE : STATUS_SUCCESS);
                        }
                    });
            addSubscription(subscription);
        }
    }

    public void loadEggs() {
        addSubscription(mModel.getDolphinBanner().subscribe(new BaseSubscriber<EggModel>(activity) {
            @Override
            public void success(EggModel eggModel) {
                // A null banner counts as a failure.
                if (eggModel != null) {
                    mView.getDolphinCoveList(eggModel, STATUS_SUCCESS);
                } else {
                    mView.getDolphinCoveList(null, STATUS_FAILURE);
                }
            }

            @Override
            public void failure(Throwable e) {
                mView.getDolphinCoveList(null, STATUS_FAILURE);
            }
        }));
    }

    public void loadSleepPlanStatus() {
        addSubscription(mModel.isSleepPlan().subscribe(new BaseSubscriber<String>(activity) {
            @Override
            public void success(String s) {
                // The raw server string is passed on unchanged. HomePresenter treats the value "0"
                // of the same isSleepPlan call as not being in a plan.
                mView.isSleepPlan(s, STATUS_SUCCESS);
            }

            @Override
            public void failure(Throwable e) {
                mView.isSleepPlan(e.getMessage(), STATUS_FAILURE);
            }
        }));
    }

    public void signIn2(String phone) {
        Subscription subscription = mModel.setUserSignin(phone)
                .subscribe(new BaseSubscriber<String>(activity) {
                    @Override
                    public void success(String msg) {
                            // Any server reply counts as success, and its message is passed
                            // through unchanged.
                            mView.signIn(msg, STATUS_SUCCESS);
                    }

                    @Override
                    public void failure(Throwable e) {
                        // On failure the error message is passed in the same argument as the
                        // success reply, distinguished only by the status.
                        mView.signIn(e.getMessage(), STATUS_FAILURE);

                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void onCreate() {

    }
    /**
     * Reloads the egg banner through the same path as loadEggs.
     */
    public void refreshEggs(){
        loadEggs();
    }
}
