/*
 * Home-screen card showing a seven-day sign-in strip, a total-days title and a rules icon. The
 * constructor inflates item_sign_schedule, binds its views, builds seven SignStatusView cells in
 * initWeekViews and calls updateView, which writes only the title until a SignModel arrives.
 * setScheduleModel and setLogin re-run updateView, which rewrites the title with the day count and
 * copies each day's status, points and egg data into the matching cell by index. The egg cover URL
 * and EggModel setters only store their values, so set them before the model for the cells to
 * receive them. Tapping the rules icon opens the rules page in WebViewActivity.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.communitybase.CmsHostProvider;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.EggModel;
import com.calsalio.sleep.dolphin.model.SignDayStatus;
import com.calsalio.sleep.dolphin.model.SignModel;
import com.calsalio.sleep.dolphin.view.activity.WebViewActivity;

import java.util.List;

/**
 * 进度条框架
 */

public class DpSignSchedule extends RelativeLayout implements View.OnClickListener {

    private TextView totalText;//总签到天数文字

    private LinearLayout scheduleContainer;//进度条容器

    private TextView challengeTimer;

    private boolean clickable = true;

    private ImageView ruleIcon;//规则图标

    private SignModel scheduleModel;//签到数据

    private EggModel eggModel;//彩蛋Model

    private String eggCoveUrl;//彩蛋封面url

    private boolean login = false;//是否登录

    private String signinUrl;//签到链接


    public DpSignSchedule(Context context) {
        this(context, null);
    }

    public DpSignSchedule(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DpSignSchedule(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Login state is sampled here; refresh and setLogin update it later.
        login = LoginModelImpl.isLogin();

        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.dimens16);
        setPadding(padding, 0, padding, 0);
        setBackgroundResource(R.color.home_bg_color);

        // Inflated without a parent, then added as the only child after removeAllViews.
        View root = LayoutInflater.from(context).inflate(R.layout.item_sign_schedule, null);
        if (root != null) {
            root.setId(R.id.dp_home_schedule_root);
            bindViews(root);
            removeAllViews();
            addView(root);
        }

        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // scheduleModel is still null at this point, so only the title template is shown.
        updateView();
    }

    private void bindViews(View root) {
        if (root == null) {
            return;
        }

        // The whole card is clickable and routes to onClick, which acts only on the rules icon id.
        root.setClickable(true);
        root.setOnClickListener(this);

        totalText = root.findViewById(R.id.tv_sign_total);
        scheduleContainer = root.findViewById(R.id.home_schedule_state);
        challengeTimer = root.findViewById(R.id.home_challenge_timer);
        ruleIcon = root.findViewById(R.id.iv_sign_rule);
        ruleIcon.setOnClickListener(this);

        initWeekViews();

    }

    private void initWeekViews() {
        // Exactly seven cells are created; updateView later addresses them by index 0 to 6.
        for (int i = 0; i < 7; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            SignStatusView signItem = new SignStatusView(getContext());
            signItem.setHome(true);
            signItem.setStatus(0);

            //换一下位置
            TextView week = signItem.getTvWeek();
            TextView signDay = signItem.getTvSignDay();
            LinearLayout.LayoutParams layoutParamsSignDay = (LinearLayout.LayoutParams) week.getLayoutParams();
            // 96 by 96 with an 18 top margin, all in raw pixels rather than dp.
            layoutParamsSignDay.width = 96;
            layoutParamsSignDay.height = 96;
            layoutParamsSignDay.setMargins(0, 18, 0, 0);
            week.setLayoutParams(layoutParamsSignDay);

            //替换星期
            if (i <= 1) {
                week.setText("+10");
            } else if (i >= 2 && i < 5) {
                week.setText("+15");
            } else {
                week.setText("+20");
            }

            Object day = signDay.getText();
            String dayStr = String.valueOf(day);
            // The cell's day text is a template in which ## becomes the 1-based day, so index 0
            // gives 1.
            dayStr = dayStr.replace("##", "" + (i + 1));
            signDay.setText(dayStr);

            signItem.setLayoutParams(layoutParams);
            scheduleContainer.addView(signItem);
        }
    }

    public void refresh() {
        login = LoginModelImpl.isLogin();
        updateView();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_sign_rule) {
            // Casts the context to Activity, so the view must be created with an Activity context;
            // the URL is the CMS host plus a fixed rules path.
            WebViewActivity.startSimple((Activity) getContext(), getContext().getResources().getString(R.string.dp_sign_rules), CmsHostProvider.getCmsHost() + "/manages/mobile/zalriVia/richTextPage/checkInRule.html?signinId=1", false);
            return;
        }
    }

    private int downX;
    private int downY;

    //按下与抬起位置相同时视为点击
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        int actionMasked = ev.getAction();

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                int currentX = (int) ev.getX();
                int currentY = (int) ev.getY();

                // A tap counts only if the up and down events land on the same integer pixel; any
                // movement, even one pixel, cancels it.
                if ((Math.abs(currentX - downX) == 0) && (Math.abs(currentY - downY) == 0)) {
                    performClick();
                }
                break;
            }
        }

        // Returns false in every case, leaving the event unconsumed.
        return false;

    }

    @Override
    public void setClickable(boolean clickable) {
        // Stores the flag in this class only; View's own clickable state is left unchanged.
        this.clickable = clickable;
    }

    /**
     * Stored only; takes effect at the next updateView, which setScheduleModel triggers. The same
     * applies to setmEggModel.
     */
    public void setEggCoveUrl(String eggCoveUrl) {
        this.eggCoveUrl = eggCoveUrl;
    }

    public void setLogin(boolean login) {
        this.login = login;
        updateView();
    }

    public void setScheduleModel(SignModel scheduleModel) {
        this.scheduleModel = scheduleModel;
        updateView();
    }

    public void setUrl(String url) {
        this.signinUrl = url;
    }

    public void setmEggModel(EggModel mEggModel) {
        this.eggModel = mEggModel;
    }

    public void updateView() {
        // Without a model, the raw title resource is shown as it is.
        if (scheduleModel == null) {
            totalText.setText(getResources().getString(R.string.dp_sign_title));
            return;
        }

        int signDay = scheduleModel.getSignDay();

        String signTitle = getResources().getString(R.string.dp_sign_title);
        // The model's URL replaces any value passed to setUrl.
        this.signinUrl=scheduleModel.getSigninUrl();
        // The -- in the title template is replaced by the number of signed days.
        totalText.setText(signTitle.replace("--", signDay + ""));

        SpannableString sp = new SpannableString(totalText.getText().toString());

        // Span indices come from the unformatted template, not the displayed text: the span starts
        // at character 5 and ends, exclusive, at the template's last 天 position minus 1, with size
        // 20 in dip.
        sp.setSpan(new AbsoluteSizeSpan(20, true), 5, signTitle.lastIndexOf("天") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalText.setText(sp);

        List<SignDayStatus> signDays = scheduleModel.getSigninDays();
        scheduleModel.getEggCoveUrl();
        if (signDays != null && signDays.size() > 0) {
            for (int i = 0; i < signDays.size(); i++) {
                SignDayStatus scheduleItemModel = signDays.get(i);
                // Day i maps to the i-th cell built in initWeekViews, so signDays is expected to
                // hold at most seven entries.
                SignStatusView childAt = (SignStatusView) scheduleContainer.getChildAt(i);
                int daySignStatus = scheduleItemModel.getDaySignStatus();
                // Status 1 marks the day signed and 0 unsigned; any other value leaves the cell's
                // previous status.
                if (daySignStatus == 1) {
                    childAt.setStatus(SignStatusView.Status.SIGNED);
                } else if (daySignStatus == 0) {
                    childAt.setStatus(SignStatusView.Status.UNSIGNED);
                }
                childAt.setPoints("+" + String.valueOf(scheduleItemModel.getDayPoint()));
                childAt.setEggType(scheduleItemModel.getExtraObtain());

                // Egg data is applied only when both a cover URL and an EggModel have been set;
                // status and points are already written for that day either way.
                if (TextUtils.isEmpty(this.eggCoveUrl)) {
                    continue;
                }
                if (null == eggModel) {
                    continue;
                }
                childAt.setEggCoveUrl(this.eggCoveUrl);
                childAt.setEggTitle(eggModel.getTitle());
                childAt.setmEggId(eggModel.getActivityId());
            }
        }
    }
}
