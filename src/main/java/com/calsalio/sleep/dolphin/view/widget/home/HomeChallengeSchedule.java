/*
 * Home-screen card that shows the user's sleep plan as a row of daily status cells or as a
 * fallback prompt, and routes taps to login, the plan page or an integral web page. The
 * constructor inflates the card, binds its child views, builds seven status cells and renders
 * once. setScheduleModel then supplies plan data, re-renders and may ask the app service to start
 * the alarm clock. refreshView chooses between the plan layout and the fallback layout from the
 * model, the in-plan flag and stored preferences. Login state and the url sit in fields and are
 * read only when a click is handled.
 */
package com.calsalio.sleep.dolphin.view.widget.home;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.basemodule.model.SleepScheduleModel;
import com.calsalio.basemodule.view.ScheduleStatusView;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.commonservices.callback.AppServices;
import com.calsalio.communitybase.ChineseDateTimeUtils;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.componentlib.router.ui.UIRouter;
import com.calsalio.componentlib.utils.ComponentManager;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.manager.notification.MessageDetailManager;
import com.calsalio.sleep.dolphin.model.NewSleepScheduleModel;
import com.calsalio.sleep.dolphin.view.activity.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 描述说明：绑定挑战计划UI
 */

public class HomeChallengeSchedule extends RelativeLayout implements View.OnClickListener {


    /**
     * Set from LoginModelImpl at construction and in refreshLoginState, or directly by setLogin.
     * Only onClick reads it, to choose between the login screen and the plan page.
     */
    private boolean loggedIn = false;
    /**
     * Checked only on the root-card click path; the integral button ignores it.
     */
    private boolean clickable = true;
    private String url;

    public HomeChallengeSchedule(Context context) {
        this(context, null);
    }

    /**
     * UI绑定，初始化
     *
     * @param rootView
     */
    private void bindViews(View rootView) {
        if (rootView == null) {
            return;
        }
        rootView.setClickable(true);
        // The root has its own listener, and the constructor gives it the id dp_home_schedule_root
        // so onClick can tell its clicks from the integral button's.
        rootView.setOnClickListener(this);

        challengeText = (TextView) rootView.findViewById(R.id.tv_challenge);
        statusContainer = (LinearLayout) rootView.findViewById(R.id.home_schedule_state);
        challengeTimer = (TextView) rootView.findViewById(R.id.home_challenge_timer);
        loginLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_challenge_login);
        unloginLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_challenge_unlogin);

        integralButton = (ImageView) rootView.findViewById(R.id.home_challenge_jifen);

        integralButton.setOnClickListener(this);

        addStatusViews();


    }

    private TextView challengeText, challengeTimer;
    private RelativeLayout loginLayout;
    private RelativeLayout unloginLayout;
    private ImageView integralButton;

    /**
     * 日历状态视图加入到章节
     */
    private void addStatusViews() {
        // Exactly seven cells are created, once. refreshView later reuses them by index and never
        // adds or removes any.
        for (int i = 0; i < 7; i++) {
            // Width 0 with weight 1 splits the row into seven equal columns.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            layoutParams.gravity = Gravity.CENTER;
            ScheduleStatusView statusView = new ScheduleStatusView(getContext());
            statusView.setHome(true);
            TextView week = statusView.getTvWeek();
            // Here LayoutParams resolves to RelativeLayout.LayoutParams, so the week text view's
            // existing params must be of that type or the cast throws. The sizes 96 and 18 are raw
            // pixel values.
            LayoutParams params = (LayoutParams) week.getLayoutParams();
            params.width = 96;
            params.height = 96;
            params.setMargins(0, 18, 0, 0);
            week.setLayoutParams(params);
            statusView.setLayoutParams(layoutParams);
            statusContainer.addView(statusView);
        }
    }

    private LinearLayout statusContainer;

    /**
     * True only with a model, the in-plan flag and a non-null time list. Unlike refreshView it
     * ignores the stored preference flags, and an empty list still counts.
     */
    public boolean hasValidSchedule() {
        if (scheduleModel != null && inPlan && scheduleModel.getSleepTimeList() != null) {
            return true;
        }

        return false;
    }

    private SleepScheduleModel scheduleModel;

    public HomeChallengeSchedule(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public HomeChallengeSchedule(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loggedIn = LoginModelImpl.isLogin();
        setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.dimens16), 0, getContext().getResources().getDimensionPixelSize(R.dimen.dimens16), 0);
        setBackgroundResource(R.color.home_bg_color);
        // Inflated with no parent, so the layout's root layout attributes are dropped and addView
        // gives the card default wrap-content params.
        View v = LayoutInflater.from(context).inflate(R.layout.item_home_challenge, null);
        if (v != null) {
            v.setId(R.id.dp_home_schedule_root);
            bindViews(v);
            removeAllViews();
            addView(v);
        }
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This first render runs before any model is set, so it always shows the fallback layout.
        refreshView();
    }


    private boolean inPlan = false;

    /**
     * 刷新视图
     * 参与了挑战视图 显示挑战内容
     * 未参与挑战视图 显示按钮跳转挑战页面
     */
    public void refreshView() {

        boolean isBan = SharePreferencesUtil.getBoolean(getContext(), "toggle_sleep_plan");//是否是开关开启状态
        boolean isPut = SharePreferencesUtil.getBoolean(getContext(), "open_sleep_plan_set");//是否是提醒打开状态
        boolean hasDisplay = SharePreferencesUtil.getBoolean(getContext(), "open_plan_dialog");

        // When open_sleep_plan_set is false, isBan is forced true. The preferences therefore hide
        // the plan only when open_sleep_plan_set is true and toggle_sleep_plan is false.
        if (!isPut) {
            isBan = true;
        }


        // This write happens on every refresh while open_plan_dialog is false.
        if (!hasDisplay) {
            SharePreferencesUtil.putBoolean(getContext(), "continue_sleep_plan", true);//继续计划
        }


        if (scheduleModel != null && inPlan && isBan) {
            loginLayout.setVisibility(VISIBLE);
            unloginLayout.setVisibility(GONE);

            setPlanText();
            challengeTimer.setText(scheduleModel.getCopywriterContent());
            List<SleepScheduleModel.TimeList> times = scheduleModel.getSleepTimeList();
            // Entry i fills cell i, so the list must hold at most seven entries. Cells past the
            // list's end keep whatever they showed before.
            if (times != null && times.size() > 0) {
                for (int i = 0; i < times.size(); i++) {

                    SleepScheduleModel.TimeList timeList = times.get(i);
                    ScheduleStatusView statusView = (ScheduleStatusView) statusContainer.getChildAt(i);
                    String status = timeList.getStatus();
                    int index = -1;
                    // A null status throws here. An unrecognised string leaves index at -1, so the
                    // second switch matches nothing and the cell keeps its previous status; for
                    // example "3" gives index 2 and SCHEDULING.
                    switch (status) {
                        case "1":
                            //完成
                            index = 0;
                            break;
                        case "2":
                            //未完成
                            index = 1;
                            break;
                        case "3":
                            //进行中
                            index = 2;
                            break;
                        case "0":
                            //默认
                            index = 3;
                            break;
                        case "4":
                            //双人
                            index = 4;
                            break;
                    }

                    switch (index) {
                        case 0:
                            statusView.setStatus(ScheduleStatusView.Status.COMPLETED);
                            break;
                        case 1:
                            statusView.setStatus(ScheduleStatusView.Status.UNCOMPLETED);

                            break;
                        case 2:
                            statusView.setStatus(ScheduleStatusView.Status.SCHEDULING);
                            break;
                        case 3:
                            statusView.setStatus(ScheduleStatusView.Status.DEFAULT);
                            break;
                        case 4:
                            statusView.setStatus(ScheduleStatusView.Status.DOUBLE);
                            break;
                    }

                    String points = timeList.getPointTimes();
                    // parseInt throws on a non-numeric string. Points are set only when above
                    // zero, so a cell whose new value is empty or zero keeps any points it showed
                    // before.
                    if (!TextUtils.isEmpty(points) && Integer.parseInt(points) > 0) {
                        statusView.setPoints(timeList.getPointTimes());
                    }
                    // The label comes from the 1-based position i + 1, not from any date in the
                    // entry.
                    statusView.setText("" + ChineseDateTimeUtils.getDayLabel(i + 1));
                }
            }
        } else {
            // Reached when there is no model, when not in plan, or when the preferences hide the
            // plan.
            unloginLayout.setVisibility(VISIBLE);
            loginLayout.setVisibility(GONE);
            challengeText.setText(getResources().getString(R.string.slide_menu_sleep_schedule));
        }
    }



    /**
     * 设置计划文本
     */
    private void setPlanText() {
        String getUp = scheduleModel.getGetUpPlan();
        String fall = scheduleModel.getFallSleepPlan();
        String  getUpPlan = ChineseDateTimeUtils.formatPlanTime(getUp);
        String fallSleepPlan = ChineseDateTimeUtils.formatPlanTime(fall);

        if (TextUtils.isEmpty(getUpPlan) && !TextUtils.isEmpty(fallSleepPlan)) {
            String text = getContext().getResources().getString(R.string.sleep_plan);
            // A fall-asleep time starting with "24" is replaced as a whole, so "24:15" becomes
            // "00:00" with its minutes dropped.
            text = text.replace("**", fallSleepPlan.startsWith("24") ? "00:00" : fallSleepPlan);
            challengeText.setText(text);
        } else if (!TextUtils.isEmpty(getUpPlan) && TextUtils.isEmpty(fallSleepPlan)) {
            String text = getContext().getResources().getString(R.string.getup_plan);
            text = text.replace("**", getUpPlan);
            challengeText.setText(text);
        } else if (!TextUtils.isEmpty(getUpPlan) && !TextUtils.isEmpty(fallSleepPlan)) {
            // With both times, ** takes the fall-asleep time and $$ the get-up time. If both
            // formatted times are empty, no branch runs and the title keeps its previous text.
            String text = getContext().getResources().getString(R.string.sleep_getup_plan);
            text = text.replace("**", fallSleepPlan.startsWith("24") ? "00:00" : fallSleepPlan);
            text = text.replace("$$", getUpPlan);
            challengeText.setText(text);
        }
    }

    /**
     * 重新读取登录状态并刷新UI
     *
     */
    public void refreshLoginState() {
        // The render itself does not read the login state, so the fresh value mainly affects later
        // clicks.
        loggedIn = LoginModelImpl.isLogin();
        refreshView();
    }

    public View getShowView() {
        return statusContainer;
    }



    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.dp_home_schedule_root:
                // The analytics event is sent before the clickable check, so it is recorded even
                // while clicks are disabled.
                MobclickAgent.onEvent(getContext(), "Home_Sleep_Schedule");
                if (!clickable) {
                    return;
                }

                if (!loggedIn) {
                    HetLoginActivity.launchWithAccount(getContext(), null);
                } else {
                    UIRouter.getInstance()
                            .build("Het://sleepplanmodule/sleepPlanMainActivity")
                            .withBoolean("isInPlan", inPlan)
                            .navigate(getContext());
                }

                break;

            case R.id.home_challenge_jifen://积分入口
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    // The view's context must be an Activity or the cast throws. The url is
                    // whatever setUrl last stored, and null if setUrl was never called.
                    WebViewActivity.startSimple((Activity) getContext(), getContext().getResources().getString(R.string.integral_gain_method), url, false);
                } else {
                    ToastHelper.showShortMessage(getContext(), getContext().getResources().getString(R.string.network_unavailable));
                }


                break;
        }
    }

    private int downX, downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();
                int distanceX = Math.abs(moveX - downX);
                int distanceY = Math.abs(moveY - downY);
                // Any movement, even 1 px after truncation to int, suppresses the click. Only an
                // up at the same integer coordinates as the down calls performClick, and the
                // method always reports the event as not consumed.
                if (distanceX != 0 || distanceY != 0) {

                } else {
                    performClick();
                }

                break;
        }
        return false;
    }

    @Override
    public void setClickable(boolean enable) {
        // Does not call the superclass, so the View's own clickable state is unchanged; the flag
        // only gates the root-card click in onClick.
        this.clickable = enable;
    }

    public void setLogin(boolean isLogin) {
        loggedIn = isLogin;
        refreshView();
    }

    /**
     * 设置计划model
     *
     * @param model
     */
    public void setScheduleModel(NewSleepScheduleModel model) {

        // A null model clears both the plan and the in-plan flag, which sends refreshView to the
        // fallback layout.
        scheduleModel = model == null ? null : model.getSleepScheduleModel();
        inPlan = model == null ? false : model.isInPlan();
        // The raw model is passed on, even when null, before the render.
        MessageDetailManager.getInstance(getContext()).setPlanState(model);
        refreshView();
        autoStartAlarmClock();

    }

    /**
     * 开启自动闹钟
     */
    private void autoStartAlarmClock() {
        if (inPlan && scheduleModel != null) {
            // The service is looked up by the simple class name, and if none is registered nothing
            // happens. The plan strings are passed unformatted.
            AppServices appServices = (AppServices) ComponentManager.getInstance(this.getContext()).getService(AppServices.class.getSimpleName());
            if (appServices != null) {
                appServices.autoStartAlarmClock(getContext(),scheduleModel.getFallSleepPlan(), scheduleModel.getGetUpPlan());
            }
        }
    }


    public void setUrl(String url) {
        this.url = url;
    }
}
