/*
 * Shows the current sleep plan and its per-day challenge progress. initParams adds an error view,
 * backs the list adapter with timeLists, registers for both plan and schedule callbacks, and calls
 * fetchSleepPlan. On success the list and the status row are filled and the plan text comes from
 * the server fields. On failure a retry view appears and the plan text comes from the "getUpTag"
 * and "sleepTag" preferences that SleepScheduleActivity writes. Schedule callbacks store
 * "isInPlan" and show or hide the history link.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.widget.CustomTitle;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basemodule.model.SleepScheduleModel;
import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.basemodule.view.ScheduleStatusView;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.ChallengeAdapter;
import com.calsalio.sleep.dolphin.biz.api.SleepPlanModel2;
import com.calsalio.sleep.dolphin.biz.presenter.SleepSchedulePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 挑战计划
 */

public class StartChallengeActivity extends DolphinBaseActivity<SleepSchedulePresenter, SleepPlanModel2>
        implements SleepSchedulePresenter.IPlanView, SleepSchedulePresenter.ISleepScheduleView {

    public static final String ACTIVITY_TAG = "StartChallengeActivity";
    @BindView(id = R.id.challenge_title)
    private CustomTitle challengeTitle;
    @BindView(id = R.id.layout_left, onclick = true)
    private LinearLayout leftLayout;
    @BindView(id = R.id.challenge_list)
    private ListView challengeList;
    @BindView(id = R.id.challenge_list_bg)
    private RelativeLayout challengeListBg;
    @BindView(id = R.id.challenge_header)
    private RelativeLayout challengeHeader;
    @BindView(id = R.id.ll_challenge_layout)
    private LinearLayout challengeLayout;
    private ChallengeAdapter challengeAdapter;
    @BindView(id = R.id.challege_timer)
    private TextView timerText;
    private String getUpPlan;
    private String fallSleepPlan;
    /**
     * The same list instance is given to ChallengeAdapter and is refilled in place.
     */
    private List<SleepScheduleModel.TimeList> timeLists = new ArrayList<>();

    @Override
    protected void attachWidget() {

    }

    /**
     * The error view fills the container, stays hidden until a failure, and refetches the plan
     * when tapped; it must exist before getSleepPlanSuccess runs, since that method uses it
     * without a null check.
     */
    private void addErrorView(RelativeLayout toDoLayout) {
        errorView = new DolphinErrorView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(layoutParams);
        errorView.setBackgroundResource(0);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.fetchSleepPlan();
            }
        });
        toDoLayout.addView(errorView);
    }

    @Override
    protected int getLayoutId() {
        removeTitle();
        return R.layout.dp_acty_challenge;
    }

    @Override
    public void getSleepPlanFailure(String error) {
        setPlanTextFromPrefs();
        // errorView stays null only if addErrorView has not run.
        if (errorView != null) {
            challengeHeader.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.VISIBLE);
            errorView.showError(2, mContext.getResources().getString(R.string.dolphinbay_retry));
        }
    }

    @Override
    public void getSleepPlanSuccess(SleepScheduleModel sleepScheduleModel) {
        challengeHeader.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        // With a null model, only the header and error-view visibility change.
        if (sleepScheduleModel != null) {
            getUpPlan = sleepScheduleModel.getGetUpPlan();
            fallSleepPlan = sleepScheduleModel.getFallSleepPlan();
            List<SleepScheduleModel.TimeList> timeListsRsp = sleepScheduleModel.getSleepTimeList();
            if (timeListsRsp != null && timeListsRsp.size() > 0) {
                // clear plus addAll keeps the list instance the adapter holds.
                timeLists.clear();
                timeLists.addAll(timeListsRsp);
                challengeAdapter.setTimeList(timeLists);
                challengeLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < timeListsRsp.size(); i++) {
                    SleepScheduleModel.TimeList scheduleModel = timeListsRsp.get(i);
                    // Requires challengeLayout to hold at least as many children as there are
                    // items, each a ScheduleStatusView, in item order; otherwise getChildAt
                    // returns null or the cast fails.
                    ScheduleStatusView itemLayout = (ScheduleStatusView) challengeLayout.getChildAt(i);
                    // "1" means completed, "2" uncompleted, "3" scheduling, and anything else is
                    // default; a null status throws NullPointerException in the String switch.
                    switch (scheduleModel.getStatus()) {
                        case "1":
                            itemLayout.setStatus(ScheduleStatusView.Status.COMPLETED);
                            break;
                        case "2":
                            itemLayout.setStatus(ScheduleStatusView.Status.UNCOMPLETED);
                            break;
                        case "3":
                            itemLayout.setStatus(ScheduleStatusView.Status.SCHEDULING);
                            break;
                        default:
                            itemLayout.setStatus(ScheduleStatusView.Status.DEFAULT);
                            break;
                    }
                }
            } else {
                // INVISIBLE keeps the row's space in the layout.
                challengeLayout.setVisibility(View.INVISIBLE);
            }
            setPlanTextFromFields();
        }
    }

    /**
     * The resource templates use "**" for the bedtime and "$$" for the wake-up time. Example:
     * "24:00" and "07:00" fill in as "00:00" and "07:00". When both are empty, the text is left
     * unchanged.
     */
    private void setPlanTextFromPrefs() {
        String getUpTag = SharePreferencesUtil.getString(mContext, "getUpTag");
        String sleepTag = SharePreferencesUtil.getString(mContext, "sleepTag");
        if (TextUtils.isEmpty(getUpTag) && !TextUtils.isEmpty(sleepTag)) {
            String sleepPlan = mContext.getResources().getString(R.string.sleep_plan);
            timerText.setText(sleepPlan.replace("**", sleepTag.startsWith("24") ?
                    "00:00" : sleepTag));
        } else if (!TextUtils.isEmpty(getUpTag) && TextUtils.isEmpty(sleepTag)) {
            String getUpPlan = mContext.getResources().getString(R.string.getup_plan);
            timerText.setText(getUpPlan.replace("**", getUpTag));
        } else if (!TextUtils.isEmpty(getUpTag) && !TextUtils.isEmpty(sleepTag)) {
            String sleepPlan = mContext.getResources().getString(R.string.sleep_getup_plan);
            timerText.setText(sleepPlan.replace("**", sleepTag.startsWith("24") ?
                    "00:00" : sleepTag).replace("$$", getUpTag));
        }
    }

    /**
     * Same three cases as setPlanTextFromPrefs, fed from the plan fields set in
     * getSleepPlanSuccess.
     */
    private void setPlanTextFromFields() {
        if (TextUtils.isEmpty(getUpPlan) && !TextUtils.isEmpty(fallSleepPlan)) {
            String sleepPlan = mContext.getResources().getString(R.string.sleep_plan);
            timerText.setText(sleepPlan.replace("**", fallSleepPlan.startsWith("24") ?
                    "00:00" : fallSleepPlan));
        } else if (!TextUtils.isEmpty(getUpPlan) && TextUtils.isEmpty(fallSleepPlan)) {
            String getUpPlanText = mContext.getResources().getString(R.string.getup_plan);
            timerText.setText(getUpPlanText.replace("**", getUpPlan));
        } else if (!TextUtils.isEmpty(getUpPlan) && !TextUtils.isEmpty(fallSleepPlan)) {
            String sleepPlan = mContext.getResources().getString(R.string.sleep_getup_plan);
            timerText.setText(sleepPlan.replace("**", fallSleepPlan.startsWith("24") ?
                    "00:00" : fallSleepPlan).replace("$$", getUpPlan));
        }
    }

    @Override
    protected void initParams() {
        challengeTitle.setTilte(mContext.getResources().getString(
                R.string.slide_menu_sleep_schedule));
        challengeTitle.setRightText(getResources().getString(R.string.sleep_plan_history_info),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(StartChallengeActivity.this, SleepPlanActivity.class));
                    }
                });

        // Runs before the fetch, so errorView exists when either callback arrives.
        addErrorView(challengeListBg);

        challengeAdapter = new ChallengeAdapter(mContext, timeLists);
        challengeList.setAdapter(challengeAdapter);
        mPresenter.setPlanView(this);
        mPresenter.setScheduleView(this);
        // Both views are registered before the fetch, so every callback has a receiver.
        mPresenter.fetchSleepPlan();
    }

    @Override
    public void isSleepSchedule(int isSchedule) {
        boolean hasPlan = false;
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
        // The values -1 and 0, and any other value except 1, store false.
        SharePreferencesUtil.putBoolean(mContext, "isInPlan", hasPlan);
        // The history link appears once the schedule query answers; onError hides it again.
        if (challengeTitle.getRightTv() != null) {
            challengeTitle.getRightTv().setVisibility(View.VISIBLE);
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
    public void onError(String error, int errorEvent) {
        if (challengeTitle.getRightTv() != null) {
            challengeTitle.getRightTv().setVisibility(View.INVISIBLE);
        }
    }
}
