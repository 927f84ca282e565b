/*
 * A home-screen alarm panel that inflates widget_home_clock and adds it as its only child.
 * refreshAlarmInfo reads alarm preferences and writes the status and time text. It also stores a
 * hasSetClock flag back to preferences. Callers supply the two animations through setters;
 * startAnimations and stopAnimations then run or cancel them on the panel and circle views.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.sleep.dolphin.R;

/**
 * 当天首页闹钟相关UI
 */

public class HomeClockLayout extends LinearLayout {

    private static final String TAG = HomeClockLayout.class.getSimpleName();
    private boolean drawerOpen = false;
    /**
     * Kept so the preference helpers can be called outside the constructor.
     */
    private Context context;
    private RelativeLayout alarmView;
    private TextView alarmTimeView, alarmStatueView;
    private AnimationSet clockAnimationSet;
    private View clockCircleBg;
    private Animation circleAnimation;

    public HomeClockLayout(Context context) {
        this(context, null);
    }

    /**
     * Each animation is cancelled and then cleared from its view so the view drops it. Animations
     * that were never set are skipped.
     */
    public void stopAnimations() {
        if (clockAnimationSet != null) {
            clockAnimationSet.cancel();
            alarmView.clearAnimation();
        }
        if (circleAnimation != null) {
            circleAnimation.cancel();
            clockCircleBg.clearAnimation();
        }
    }

    /**
     * Does nothing for an animation that has not been set, so the setters must be called first.
     */
    public void startAnimations() {
        if (clockAnimationSet != null) {
            alarmView.startAnimation(clockAnimationSet);
        }
        if (circleAnimation != null) {
            clockCircleBg.startAnimation(circleAnimation);
        }
    }

    /**
     * A status from the open flag is written first. When no time is stored, the else branch
     * replaces that status with the click prompt.
     */
    public void refreshAlarmInfo() {
        if (!SharePreferencesUtil.getBoolean(context, "isAlarmClockOpen")) {
            alarmStatueView.setText(getResources().getString(R.string.alarm_close));
        } else {
            alarmStatueView.setText(getResources().getString(R.string.alarm_open));
        }
        int hour = SharePreferencesUtil.getInt(context, "alarmClock_hour1");
        int min = SharePreferencesUtil.getInt(context, "alarmClock_min1");
        // -99999 marks a missing hour or minute. If either is missing, the panel shows the
        // no-alarm text and hasSetClock is set to false.
        if (hour != -99999 && min != -99999) {
            // Example: hour 7 and minute 5 display as "07:05".
            alarmTimeView.setText(padTime(hour) + ":" + padTime(min));
            SharePreferencesUtil.putBoolean(context, "hasSetClock", true);
        } else {
            alarmTimeView.setText(getResources().getString(R.string.alarm_non));
            alarmStatueView.setText(getResources().getString(R.string.alarm_click));
            SharePreferencesUtil.putBoolean(context, "hasSetClock", false);
        }
    }

    public void setAnimationSet(AnimationSet animationSet) {
        clockAnimationSet = animationSet;
    }

    public void setCircleAnim(Animation circleAnim) {
        circleAnimation = circleAnim;
    }

    /**
     * Values 0 to 9 gain a leading zero, so 7 becomes "07". Values of 10 and above are returned as
     * plain digits.
     */
    private String padTime(int time) {
        String timeString = String.valueOf(time);
        if (time < 10) {
            timeString = "0" + timeString;
        }
        return timeString;
    }

    public void setDrawerOpen(boolean drawerOpen) {
        this.drawerOpen = drawerOpen;
    }

    public HomeClockLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @SuppressLint("InflateParams")
    public HomeClockLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with a null parent means the layout root's own layout_ attributes are ignored.
        // addView then gives it LinearLayout's default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_home_clock, null);
        alarmView = view.findViewById(R.id.clarm_view);
        alarmTimeView = view.findViewById(R.id.clarm_time);
        alarmStatueView = view.findViewById(R.id.alarm_statue);
        clockCircleBg = view.findViewById(R.id.clock_circle_bg);

        addView(view);
        requestLayout();
    }

}
