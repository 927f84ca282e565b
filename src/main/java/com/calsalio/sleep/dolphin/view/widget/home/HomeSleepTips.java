/*
 * Renders a sleep card with two parts. The first shows a score, sleep period and duration from a
 * HomeSleepStateBean, or shows a plain text view instead when there is no data or no login. The
 * second is a list of tips that rotates below. setSleepStateBean stores the bean, and refresh
 * redraws the summary and moves stateView's top margin to match. showTips puts the first tip in
 * place and starts chained scale animations. Their listener schedules showNextTip on the shared
 * handler, which then reposts itself every 20 seconds and wraps to the start. A tap opens the
 * login screen or, once logged in, the sleep report.
 */
package com.calsalio.sleep.dolphin.view.widget.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.communitybase.ChineseDateTimeUtils;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.HomeSleepStateBean;
import com.calsalio.sleep.dolphin.model.SleepInfoBean;
import com.calsalio.sleep.dolphin.model.SleepTipsModel;
import com.calsalio.sleep.dolphin.view.activity.SleepReportActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class HomeSleepTips extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout sleepDetailLayout; // 睡眠评分和时间容器;
    private TextView gradeText; // 睡眠评分;
    private TextView unLoginText; // 未登录或未查看状态

    private TextView periodText; // 睡眠时间段;
    private TextView timeText; // 睡眠时长;

    private TextView tipsTagView; // 睡眠建议标签
    private TextView tipsInfoView; // 睡眠建议内容
    private ObjectAnimator tipsTagAnimator;
    private ObjectAnimator tipsInfoAnimator;
    private ObjectAnimator tipsTagAlphaAnimator;
    private ObjectAnimator tipsInfoAlphaAnimator;

    private TextView stateView;

    private String periodLabel;
    private String timeLabel;
    private String hourUnit;
    private String minuteSuffix;
    private String minuteUnit;

    private HomeSleepStateBean sleepStateBean;

    private List<SleepTipsModel> tipsList = new ArrayList<>();
    /**
     * Index of the tip on screen. showNextTip advances it, and sets it to -1 only as a wrap marker
     * before stepping to 0.
     */
    private int tipIndex = 0;

    /**
     * new Handler() binds to the Looper of the thread that builds the view, so every tip switch
     * runs on that thread.
     */
    private Handler handler;
    private Runnable tipRunnable = new Runnable() {
        @Override
        public void run() {
            showNextTip();
        }
    };

    /**
     * Advances to the next tip and reposts itself, so a single post keeps the rotation going. With
     * zero or one tip there is nothing to rotate and no further post is made. Past the end it sets
     * -1 and recurses, and the increment brings it to 0. With 3 tips, index 2 becomes 3, fails the
     * bound, becomes -1, then 0, and tip 0 is shown.
     */
    private void showNextTip() {

        tipIndex++;
        if (tipIndex < 0) {
            tipIndex = 0;
        }
        if (tipsList.size() <= 1) {
            return;
        }

        if (tipsList != null && tipsList.size() > 0 && tipIndex < tipsList.size()
                && tipsList.get(tipIndex) != null) {
            tipsInfoView.setText(tipsList.get(tipIndex).getContent());
            // 20 秒后切换下一条建议
            handler.postDelayed(tipRunnable, 20000L);
        } else if (tipIndex >= tipsList.size()) {
            tipIndex = -1;
            showNextTip();
        }
    }

    public HomeSleepTips(Context context) {
        this(context, null);
    }

    public HomeSleepTips(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HomeSleepTips(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads the unit and label strings that formatSleepScore, setPeriod and setTime splice
        // into the summary text.
        minuteUnit = context.getResources().getString(R.string.sp_minute);
        periodLabel = context.getResources().getString(R.string.home_sleep_period);
        timeLabel = context.getResources().getString(R.string.home_sleep_time);
        hourUnit = context.getResources().getString(R.string.sp_hour);
        minuteSuffix = context.getResources().getString(R.string.sp_minute);
        handler = new Handler();

        // LayoutParams takes raw pixels, so the card height is fixed at 594 px while its width
        // follows the parent.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 594);
        this.setLayoutParams(params);
        this.setBackgroundResource(R.drawable.bg_home_sleepstate);

        // create sleep summary view via inflation;
        View wrapper = LayoutInflater.from(context).inflate(R.layout.item_home_sleep_content, null);
        bindViews(wrapper);

        removeAllViews();
        // The wrapper was inflated with no parent, so its root's layout_ attributes are dropped
        // and addView gives it RelativeLayout's default wrap-content params.
        addView(wrapper);

        wrapper.setOnClickListener(this);
    }

    private void bindViews(View view) {
        sleepDetailLayout = (RelativeLayout) view.findViewById(R.id.rl_home_sleep_detail);

        gradeText = (TextView) view.findViewById(R.id.tv_home_sleep_grade);

        unLoginText = (TextView) view.findViewById(R.id.tv_sleep_text);

        periodText = (TextView) view.findViewById(R.id.tv_home_sleep_period);

        timeText = (TextView) view.findViewById(R.id.tv_home_sleep_time);

        tipsTagView = (TextView) view.findViewById(R.id.tv_sleep_tips_tag);

        tipsInfoView = (TextView) view.findViewById(R.id.tv_sleep_tips_info);

        stateView = (TextView) view.findViewById(R.id.tv_home_sleep_state);
    }

    /**
     * Chooses which summary part is visible and fills it. With no bean or no SleepInfoBean, only
     * the text view shows and stateView sits at a top margin of 231 px; with data it sits at 141
     * px. When data exists but the user is not logged in, the detail stays hidden, yet its score,
     * period and duration are still filled.
     */
    private void refreshSleepDetail() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);

        if (sleepStateBean == null || sleepStateBean.getSleepInfoBean() == null) {
            params.setMargins(72, 231, 0, 0);
            sleepDetailLayout.setVisibility(GONE);
            unLoginText.setVisibility(VISIBLE);
        } else {
            params.setMargins(72, 141, 0, 0);
            SleepInfoBean sleepInfoBean = sleepStateBean.getSleepInfoBean();

            if (!sleepStateBean.isLogin()) {
                sleepDetailLayout.setVisibility(GONE);
                unLoginText.setVisibility(VISIBLE);
            } else {

                sleepDetailLayout.setVisibility(VISIBLE);
                unLoginText.setVisibility(GONE);
            }

            String sleepSocre = sleepInfoBean.getSleepSocre();
            gradeText.setText(formatSleepScore(sleepSocre));
            setPeriod(sleepInfoBean.getSleepTimes());

            setTime(sleepInfoBean.getSleepDuration());
        }
        stateView.setLayoutParams(params);
    }

    public View getSleepDetailView() {
        return sleepDetailLayout;
    }

    public View getUnLoginView() {
        return unLoginText;
    }

    /**
     * Builds the score text with the number enlarged to 110 px and bold. An all-digit score gets a
     * space and the minute unit: "85" becomes "85 " plus the unit, spaceIndex is 3, and the span
     * covers "85 " but not the unit. Any other text is styled in full. An empty score uses a fixed
     * string with spaceIndex 0, so no characters are styled.
     */
    private SpannableString formatSleepScore(String sleepSocre) {
        SpannableString spannableString;

        Pattern pattern = Pattern.compile("[0-9]*");
        int spaceIndex = 0;

        if (TextUtils.isEmpty(sleepSocre)) {
            spannableString = new SpannableString(getContext().getResources().getString(R.string.home_sleep_great));
        } else {
            //纯数字分数后面加上单位，否则原样显示
            if (pattern.matcher(sleepSocre).matches()) {
                sleepSocre = sleepSocre + " " + minuteUnit;
                spaceIndex = sleepSocre.indexOf(minuteUnit);
            } else {
                spaceIndex = sleepSocre.length();
            }

            spannableString = new SpannableString(sleepSocre);
        }

        spannableString.setSpan(new AbsoluteSizeSpan(110), 0, spaceIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spaceIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Adds the period label and two spaces unless the text already contains the label, so the
     * label is never doubled. Empty text leaves the previous period on screen.
     */
    private void setPeriod(String sleepTimes) {
        if (!TextUtils.isEmpty(sleepTimes)) {

            if (periodText != null) {
                if (!sleepTimes.contains(periodLabel)) {
                    sleepTimes = periodLabel + "  " + sleepTimes;
                }
                periodText.setText(sleepTimes);
            }
        }
    }

    /**
     * Formats the minute count and prefixes the duration label as setPeriod does. It then sets the
     * units to 30 px: two characters starting at the first hour unit, and everything from the
     * first minute unit to the end. Both indexOf calls assume the formatted text contains that
     * unit.
     */
    private void setTime(int sleepDuration) {

        String time = ChineseDateTimeUtils.formatMinutes(sleepDuration);
        if (!TextUtils.isEmpty(time)) {
            if (timeText != null) {

                if (!time.contains(timeLabel)) {
                    time = timeLabel + "  " + time;
                }
                SpannableString spannableString = new SpannableString(time);
                spannableString.setSpan(new AbsoluteSizeSpan(30), time.indexOf(hourUnit),
                        time.indexOf(hourUnit) + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(30), time.indexOf(minuteSuffix),
                        time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                timeText.setText(spannableString);
            }
        }
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(getContext(), "Home_Yesterday_Sleep_State");
        if(!LoginModelImpl.isLogin()) {
            HetLoginActivity.launchWithAccount(getContext(), null);
            return;
        }
        /**
         * 已登录时，无论是否有睡眠数据，均进入睡眠评分页；
         */
        SleepReportActivity.start(getContext(),false,true);

    }

    /**
     * Redraws the summary from the current bean; onDataRefreshed runs afterwards and has an empty
     * body.
     */
    public void refresh() {
        refreshSleepDetail();
        onDataRefreshed();
    }

    private void onDataRefreshed() {

    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the scale-ins and drops the pending tip switch so neither can fire after the view
        // leaves the window. Rotation starts again only through another showTips.
        if (tipsTagAnimator != null) {
            tipsTagAnimator.cancel();
        }
        if (tipsInfoAnimator != null) {
            tipsInfoAnimator.cancel();
        }
        handler.removeCallbacks(tipRunnable);
        super.onDetachedFromWindow();
    }

    public void setSleepStateBean(HomeSleepStateBean sleepStateBean) {
        this.sleepStateBean = sleepStateBean;
        refresh();
    }


    /**
     * Replaces the rotation list only when given a non-empty list; null or empty input keeps the
     * previous tips.
     */
    public void setSleepTipsBeans(List<SleepTipsModel> sleepTipsBeans) {
        if (sleepTipsBeans != null && sleepTipsBeans.size() > 0) {
            tipsList.clear();
            tipsList.addAll(sleepTipsBeans);
        }
    }

    /**
     * Uses INVISIBLE, so the tip views keep their space in the layout, unlike the GONE that
     * showTips uses for an empty list.
     */
    public void hideTips() {
        if (tipsTagView == null || tipsInfoView == null) {
            return;
        }
        tipsInfoView.setVisibility(View.INVISIBLE);
        tipsTagView.setVisibility(View.INVISIBLE);
        requestLayout();
    }

    /**
     * Drives the tip animation chain by tag. The tag scale-in hides the text when it starts, then
     * reveals the text and starts its scale-in when it ends. The end of the text scale-in restarts
     * rotation from tip 0, and the end of an alpha fade hides both views.
     */
    private class TipsAnimationListener implements Animator.AnimatorListener {

        public static final String TAG_ANIMATION = "TIPS_TAG";
        public static final String INFO_ANIMATION = "TIPS_INFO";
        public static final String ALPHA_ANIMATION = "TIPS_ALPHA";
        private String tag = "";

        public TipsAnimationListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (tag.equals(TAG_ANIMATION)) {
                if (tipsInfoView != null) {
                    tipsInfoView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (tipsInfoView == null || tipsTagView == null) {
                return;
            }
            if (tag.equals(TAG_ANIMATION)) {
                tipsInfoView.setVisibility(View.VISIBLE);
                tipsInfoAnimator.start();
            } else if (tag.equals(INFO_ANIMATION)) {
                // The 1300 ms tag scale, the 1300 ms text scale and this 17400 ms delay add up to
                // 20000 ms before the first switch, the same gap showNextTip leaves between later
                // tips. Removing pending posts first stops a repeated showTips from running two
                // rotations at once.
                tipIndex = 0;
                handler.removeCallbacks(tipRunnable);
                handler.postDelayed(tipRunnable, 17400L);
            } else if (tag.equals(ALPHA_ANIMATION)) {
                tipsTagView.setVisibility(View.INVISIBLE);
                tipsInfoView.setVisibility(View.INVISIBLE);
                requestLayout();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Creates fresh animators on each call. scaleX from 0 to 1 with pivot X at 0 grows each view
     * from its left edge over 1300 ms. Only the tag scale starts here; its listener starts the
     * text scale.
     */
    private void startTipsAnimation() {
        tipsTagAnimator = ObjectAnimator.ofFloat(tipsTagView, "scaleX", 0, 1);
        tipsTagAnimator.setDuration(1300L);
        tipsTagAnimator.addListener(new TipsAnimationListener(TipsAnimationListener.TAG_ANIMATION));
        tipsTagView.setPivotX(0);

        tipsInfoView.setPivotX(0);
        tipsInfoAnimator = ObjectAnimator.ofFloat(tipsInfoView, "scaleX", 0, 1);
        tipsInfoAnimator.setDuration(1300L);
        tipsInfoAnimator.addListener(new TipsAnimationListener(TipsAnimationListener.INFO_ANIMATION));

        tipsTagAlphaAnimator = ObjectAnimator.ofFloat(tipsTagView, "alpha", 1, 0);
        tipsInfoAlphaAnimator = ObjectAnimator.ofFloat(tipsInfoView, "alpha", 1, 0);

        tipsTagAlphaAnimator.setDuration(1300L);
        tipsInfoAlphaAnimator.setDuration(1300L);
        tipsTagAlphaAnimator.addListener(new TipsAnimationListener(TipsAnimationListener.ALPHA_ANIMATION));
        tipsInfoAlphaAnimator.addListener(new TipsAnimationListener(TipsAnimationListener.ALPHA_ANIMATION));
        tipsTagAnimator.start();
    }

    /**
     * Resets to tip 0 and stores the list. For null or empty input it hides both tip views;
     * otherwise it shows the first tip and starts the animation. The text set here is hidden by
     * the tag animation's start until the tag has grown.
     */
    public void showTips(List<SleepTipsModel> sleepTips) {
        tipIndex = 0;
        setSleepTipsBeans(sleepTips);
        if (tipsTagView == null || tipsInfoView == null) {
            return;
        }
        if (sleepTips == null || sleepTips.size() == 0) {
            tipsTagView.setVisibility(GONE);
            tipsInfoView.setVisibility(GONE);
            return;
        }
        if (sleepTips.size() > 0) {
            tipsTagView.setVisibility(View.VISIBLE);
            tipsInfoView.setVisibility(VISIBLE);
            tipsInfoView.setText(sleepTips.get(0).getContent());
            startTipsAnimation();
        } else {
            tipsTagView.setVisibility(GONE);
            tipsInfoView.setVisibility(GONE);
        }
    }

    /**
     * True exactly when refreshSleepDetail shows the detail layout: a bean with sleep info and the
     * logged-in flag set.
     */
    public boolean isLoggedWithSleepInfo() {
        if (sleepStateBean != null && sleepStateBean.getSleepInfoBean() != null && sleepStateBean.isLogin()) {
            return true;
        }
        return false;
    }
}
