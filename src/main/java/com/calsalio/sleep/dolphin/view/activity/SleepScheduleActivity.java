/*
 * Lets the user pick a wake-up and a bedtime target and submits them as a sleep plan through
 * SleepSchedulePresenter. Radio choices are kept both in fields and in shared preferences under
 * "getUpTag" and "sleepTag". StartChallengeActivity reads those preferences back by the same key
 * strings, and attachWidget clears them. On resume the presenter is asked whether a plan already
 * exists, and isSleepSchedule forwards to StartChallengeActivity when it does. Saving needs a
 * login; when logged out, the login screen opens and a one-shot RxBus "login_success" subscription
 * re-runs the plan query once login completes.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;

import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.lib.router.Router;
import com.zalrivia.library.basecore.widget.CustomTitle;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.DateTimeUtils;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.SleepPlanModel2;
import com.calsalio.sleep.dolphin.biz.presenter.SleepSchedulePresenter;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 设置计划
 */

public class SleepScheduleActivity extends DolphinBaseActivity<SleepSchedulePresenter, SleepPlanModel2>
        implements SleepSchedulePresenter.View, SleepSchedulePresenter.ISleepScheduleView {

    public static final String ACTIVITY_TAG = "SleepScheduleActivity";
    private static final String GET_UP_TAG_KEY = "getUpTag";
    private static final String SLEEP_TAG_KEY = "sleepTag";
    /**
     * Holds the yyyy-MM-dd date of the first startChallenge tap; attachWidget empties it, so the
     * date is recorded again after each reset.
     */
    public static final String CALENDAR_KEY = "calendar";
    private static final String START_CHALLENGE_KEY = "startChallenge";

    /**
     * Text of the checked button ("06:00", "23:00" and so on) or empty; startChallenge only tests
     * these for emptiness, while the values it sends come from preferences.
     */
    private String getUpTime = "";
    private String sleepTime = "";

    /**
     * Set by onError and cleared by isSleepSchedule; while true, startChallenge re-runs the query
     * instead of saving.
     */
    private boolean hasError;
    @BindView(id = R.id.schedule_title)
    private CustomTitle scheduleTitle;
    @BindView(id = R.id.layout_left, onclick = true)
    private LinearLayout leftLayout;
    @BindView(id = R.id.getup_schedule_rg)
    private RadioGroup getUpRadioGroup;
    @BindView(id = R.id.slepping_schedule)
    private RadioGroup sleepRadioGroup;
    @BindView(id = R.id.getup6)
    private RadioButton getUp6Button;
    @BindView(id = R.id.getup7)
    private RadioButton getUp7Button;
    @BindView(id = R.id.getup8)
    private RadioButton getUp8Button;
    @BindView(id = R.id.sleep22)
    private RadioButton sleep22Button;
    @BindView(id = R.id.sleep23)
    private RadioButton sleep23Button;
    @BindView(id = R.id.sleep24)
    private RadioButton sleep24Button;
    @BindView(id = R.id.start_challenge)
    private Button startChallengeButton;

    /**
     * Non-null only while waiting for a login event; unregisterLoginObserver releases and nulls
     * both fields together.
     */
    private Subscription loginSubscription2;
    private Observable loginObservable2;

    @Override
    protected void attachWidget() {
        // Empties the stored choices and the date, so values from an earlier visit are not
        // submitted with a new plan.
        SharePreferencesUtil.putString(mContext, GET_UP_TAG_KEY, "");
        SharePreferencesUtil.putString(mContext, SLEEP_TAG_KEY, "");
        SharePreferencesUtil.putString(mContext, CALENDAR_KEY, "");
        bindRadioListeners();
    }

    @Override
    protected int getLayoutId() {
        // The layout supplies its own CustomTitle (scheduleTitle), which initParams fills in.
        removeTitle();
        return R.layout.dp_acty_sleepschedule;
    }

    @Override
    protected void initParams() {
        // Registers this screen so that querySleepSchedule results arrive in isSleepSchedule and
        // onError.
        mPresenter.setScheduleView(this);
        scheduleTitle.setTitle(getResources().getString(R.string.slide_menu_sleep_schedule));
        scheduleTitle.setRightText(getResources().getString(R.string.sleep_plan_history_info),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(SleepScheduleActivity.this, SleepPlanActivity.class));
                    }
                });
    }

    @Override
    public void isSleepSchedule(int isSchedule) {
        // A successful answer clears the error flag, so the next startChallenge tap saves instead
        // of re-querying.
        hasError = false;
        hideDialog();
        boolean hasPlan = false;
        // The values -1 and 0, and any unlisted value, all leave hasPlan false; only 1 leads away
        // from this screen.
        switch (isSchedule) {
            case -1://是否设置计划标志为-1
                break;
            case 0:
                hasPlan = false;
                break;
            case 1://是否设置计划标志为1
                hasPlan = true;
                break;
            default:
                break;
        }
        // A plan already exists, so the user goes straight to the challenge screen, and finish
        // keeps Back from returning here.
        if (hasPlan) {
            Router.getInstance(SleepScheduleActivity.this)
                    .addAction(StartChallengeActivity.ACTIVITY_TAG)
                    .navigate();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_left) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterLoginObserver();
    }

    @Override
    public void onError(String error, int errorEvent) {
        hideDialog();
        hasError = true;
        Logc.logError(error);
        ToastHelper.showMessageSafe(mContext, error);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The query runs only when online and logged in; otherwise the screen stays as it is and
        // hasError keeps its last value.
        if (NetworkUtil.isConnected(mContext) && LoginModelImpl.isLogin()) {
            mPresenter.querySleepSchedule();
        }
    }

    @Override
    public void setScheduleFailure(String error) {
        hideDialog();
        ToastHelper.showMessageSafe(mContext, error);
    }

    @Override
    public void setScheduleSuccess() {
        // Marks that a plan was saved and broadcasts "SET_SLEEP_PLAN_SUCCESS" before leaving for
        // the challenge screen.
        SharePreferencesUtil.putBoolean(mContext, START_CHALLENGE_KEY, true);
        RxBus.getInstance().post("SET_SLEEP_PLAN_SUCCESS");
        hideDialog();
        Router.getInstance(SleepScheduleActivity.this)
                .addAction(StartChallengeActivity.ACTIVITY_TAG)
                .navigate();
        finish();
    }

    /**
     * Records the plan date if it is missing, requires at least one choice, then saves when logged
     * in and online, or opens login when not logged in.
     */
    public void startChallenge(View view) {
        // Only the first tap after attachWidget stores today's date; later taps keep it.
        if (TextUtils.isEmpty(SharePreferencesUtil.getString(mContext, CALENDAR_KEY))) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String dateTime = simpleDateFormat.format(calendar.getTime());
            SharePreferencesUtil.putString(mContext, CALENDAR_KEY, dateTime);
        }
        // The hint shows only when both are empty; one choice is enough, and the other tag is sent
        // empty.
        if (TextUtils.isEmpty(getUpTime) && TextUtils.isEmpty(sleepTime)) {
            ToastHelper.showMessageSafe(mContext, mContext.getResources().getString
                    (R.string.please_setplan));
        } else if (LoginModelImpl.isLogin()) {
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                ToastHelper.showLongMessage(this, getResources().getString(R.string.network_unavailable));
                return;
            }
            // After a failed query, a tap retries the query and returns without showing the dialog
            // or saving.
            if (hasError) {
                mPresenter.querySleepSchedule();
                return;
            }
            showDialog();
            String getUpTag = SharePreferencesUtil.getString(mContext, GET_UP_TAG_KEY);
            String sleepTag = SharePreferencesUtil.getString(mContext, SLEEP_TAG_KEY);
            String currentDate;
            // Example: sleepTag "22:00" tapped at 23:15 is already past, so the plan starts
            // tomorrow; "24:00" is never past, so today's date is used.
            if (!TextUtils.isEmpty(sleepTag) && isPastTime(sleepTag)) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 1);
                currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
            } else {
                currentDate = DateTimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");// 默认取当前日期
            }
            mPresenter.saveSleepPlan(getUpTag, sleepTag, currentDate);
            // The analytics event is sent after the save request has been dispatched.
            MobclickAgent.onEvent(mContext, "plan_1");
        } else {
            // After login is launched, the observer is registered so that the plan query runs once
            // login succeeds.
            HetLoginActivity.launchWithAccount(mContext, null);
            registerLoginObserver();
        }
    }

    private void registerLoginObserver() {
        Subscriber jobsubscriber = new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // One-shot: the first login event triggers the query, and then the subscription is
                // released.
                showDialog();
                mPresenter.querySleepSchedule();
                unregisterLoginObserver();
            }
        };
        // Drops any earlier registration, so repeated taps while logged out keep at most one
        // subscription.
        unregisterLoginObserver();
        loginObservable2 = RxBus.$().register
                ("login_success");
        loginSubscription2 = loginObservable2.observeOn(AndroidSchedulers.mainThread()).subscribe
                (jobsubscriber);
    }

    private void bindRadioListeners() {

        getUpRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // checkedId is the newly checked button; when the group is cleared no case matches
                // (Android passes -1), so the previous value is kept but still written back.
                switch (checkedId) {
                    case R.id.getup6:
                        getUpTime = getUp6Button.isChecked() ? "06:00" : "";
                        break;
                    case R.id.getup7:
                        getUpTime = getUp7Button.isChecked() ? "07:00" : "";
                        break;
                    case R.id.getup8:
                        getUpTime = getUp8Button.isChecked() ? "08:00" : "";
                        break;
                    default:
                        break;
                }
                SharePreferencesUtil.putString(mContext, GET_UP_TAG_KEY, getUpTime);
            }
        });

        sleepRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.sleep22:
                        sleepTime = sleep22Button.isChecked() ? "22:00" : "";
                        break;
                    case R.id.sleep23:
                        sleepTime = sleep23Button.isChecked() ? "23:00" : "";
                        break;
                    case R.id.sleep24:
                        // Midnight is stored as "24:00"; isPastTime treats it as 1440 minutes, and
                        // StartChallengeActivity displays it as "00:00".
                        sleepTime = sleep24Button.isChecked() ? "24:00" : "";
                        break;
                    default:
                        break;
                }
                SharePreferencesUtil.putString(mContext, SLEEP_TAG_KEY, sleepTime);
            }
        });
    }

    private void unregisterLoginObserver() {
        // Null-checked, so it can run when nothing is registered, as from onDestroy or before a
        // new registration.
        if (loginObservable2 != null) {
            RxBus.$().unregister("login_success", loginObservable2);
        }
        if (loginSubscription2 != null) {
            loginSubscription2.unsubscribe();
        }
        loginObservable2 = null;
        loginSubscription2 = null;
    }

    /**
     * Compares minutes since midnight. "00:00" becomes "24:00" = 1440, above the largest current
     * value of 1439, so midnight is never past. Input without ":" returns false, and non-numeric
     * parts throw NumberFormatException.
     */
    private boolean isPastTime(String time) {
        time = time.equals("00:00") ? "24:00" : time;
        String[] times = time.split(":");

        if (times.length > 1) {
            int planH = Integer.parseInt(times[0]);
            int planM = Integer.parseInt(times[1]);
            long curTime = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(curTime);
            int curH = calendar.get(Calendar.HOUR_OF_DAY);
            int curM = calendar.get(Calendar.MINUTE);

            // Example: at 23:15, 1395 > 1320 for "22:00", so the result is true; at exactly 22:00
            // the values are equal, so the result is false.
            if((curH * 60 + curM) > (planH * 60 +planM)){
                return true;
            }
        }
        return false;
    }
}
