/*
 * A small dolphin icon with a speech text that pops up to show a message. showInfo sets the text,
 * runs a two-stage animation (the icon scales in, then the text bounces open, holds and closes)
 * and counts each shown message in shared preferences. The canShow flag is cleared when the icon
 * animation starts and set again when the text animation ends, so messages arriving in between
 * only clear the text; reset restores the flag. shouldShow decides from stored preferences and the
 * clock whether the dolphin should appear during the nightly time window.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import androidx.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.sleep.dolphin.AppConfig;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.utils.TimeUtils;

import java.util.Calendar;

/**
 * 小海豚
 */
public class MiniDolphinView extends LinearLayout {
    /**
     * Preference keys for the night's day-of-year last recorded and for the clicked flag read by
     * shouldShow.
     */
    private static final String currentDateKey = "dpcurrentDate";
    private static final String clickedKey = "dophinClicked";
    private Context context;
    private ImageView icon;
    private TextView infoText;
    /**
     * Default window used by shouldShow; it crosses midnight.
     */
    private String showTimeStart = "23:00",showTimeEnd = "05:00";
    private int currentDate;
    private boolean clicked = false;
    private int infoTextRes = R.string.main_info_dolphin;
    private boolean canShow = true;

    public MiniDolphinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.widget_dolphin_layout, this, false);
        icon = (ImageView) v.findViewById(R.id.widget_dolphin_icon);
        infoText = (TextView) v.findViewById(R.id.widget_dolphin_info);
        this.addView(v);
        // Clipping is turned off so the icon, which grows to 1.1 times its size, can draw past
        // this layout's bounds. The view stays invisible until showInfo runs.
        this.setClipChildren(false);
        this.setClipToPadding(false);
        this.setVisibility(View.INVISIBLE);
    }

    public void setShowTimeStart(String start){
        showTimeStart=start;
    }
    public void setShowTimeEnd(String end){
        showTimeEnd=end;
    }

    public MiniDolphinView(Context context) {
        this(context, null);
    }

    public MiniDolphinView(Context context, AttributeSet attr) {
        this(context, attr, -1);
    }

    public void showDefaultInfo() {
        showInfo(context.getResources().getString(infoTextRes));

    }

    public void showInfoRes(@StringRes int infoRes) {
        showInfo(context.getResources().getString(infoRes));
    }

    public void hide(){
        this.setVisibility(View.INVISIBLE);
    }

    public void showInfo(String info) {
        // Empty text, or an animation still running, leaves the text blank, but the view is still
        // made visible.
        if (!TextUtils.isEmpty(info) && canShow) {
            infoText.setText(info);
            playAnimation();
            int titleIndex = SharePreferencesUtil.getInt(context, "bayTitleIndex");
            // A stored -99999 is treated as 0, so the first message writes 1 and each later one
            // adds 1.
            titleIndex = titleIndex == -99999 ? 0 : titleIndex;
            titleIndex++;
            SharePreferencesUtil.putInt(context, "bayTitleIndex", titleIndex);
        } else {
            infoText.setText("");
        }
        this.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        if (getVisibility() == View.VISIBLE)
            this.setVisibility(View.INVISIBLE);
    }

    private void playAnimation() {
        // The pivot (-1, 1) is in absolute pixels. The icon grows from nothing to 1.1 over 500 ms,
        // then the second scale runs from 1.1 to 1 between 500 and 750 ms.
        ScaleAnimation scaleStart = new ScaleAnimation(0, 1.1f, 0, 1.1f, -1.0f, 1.0f);
        scaleStart.setDuration(500);
        ScaleAnimation scaleDismiss = new ScaleAnimation(1.1f, 1, 1.1f, 1);
        scaleDismiss.setStartOffset(500);
        scaleDismiss.setDuration(250);

        // The text scales only on X, around x = 17 px, with a bounce. It opens over 1300 ms,
        // holds, then closes from 6300 ms to 7600 ms.
        ScaleAnimation animIn = new ScaleAnimation(0, 1, 1, 1, 17, 0);
        animIn.setInterpolator(new BounceInterpolator());
        animIn.setDuration(1300);
        ScaleAnimation animOut = new ScaleAnimation(1, 0, 1, 1, 17, 0);
        animOut.setInterpolator(new BounceInterpolator());
        animOut.setStartOffset(6300);
        animOut.setDuration(1300);

        // The icon set shares one interpolator across its scales, while the text set keeps each
        // animation's own bounce.
        final AnimationSet scaleAnimSet = new AnimationSet(true);
        scaleAnimSet.addAnimation(scaleStart);
        scaleAnimSet.addAnimation(scaleDismiss);
        final AnimationSet textAnimSet = new AnimationSet(false);
        textAnimSet.addAnimation(animIn);
        textAnimSet.addAnimation(animOut);

        icon.startAnimation(scaleAnimSet);
        infoText.setVisibility(VISIBLE);
        scaleAnimSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Blocks further showInfo calls and hides the text until the icon has finished
                // scaling.
                canShow = false;
                infoText.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                infoText.setVisibility(VISIBLE);
                infoText.startAnimation(textAnimSet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        textAnimSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The full sequence is over, so the text is removed and showInfo may run again.
                infoText.setVisibility(GONE);
                canShow = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private boolean shouldShow() {
        currentDate = SharePreferencesUtil.getInt(context, currentDateKey);
        clicked = SharePreferencesUtil.getBoolean(context, clickedKey);
        if (AppConfig.alwaysShow) {
            return true;
        } else {
            Calendar calendar = Calendar.getInstance();
            int date = calendar.get(Calendar.DAY_OF_YEAR);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Early morning hours still count as the previous night
            if (hour >= 0 && hour <= 5) {
                // For example, at 02:00 on day 100 the date becomes 99, the same night as 23:00 on
                // day 99.
                date -= 1;
            }
            // The stored date is this night or later. Inside the window, a click blocks showing;
            // otherwise the date is stored again and the dolphin shows. Outside the window, the
            // clicked flag is cleared for the next night.
            if (date <= currentDate) {
                if (TimeUtils.isNowInRange(showTimeStart, showTimeEnd)) {
                    if (clicked) {
                        return false;
                    } else {
                        SharePreferencesUtil.putInt(context, currentDateKey, date);
                        return true;
                    }
                } else {
                    SharePreferencesUtil.putBoolean(context, clickedKey, false);
                    return false;
                }
            } else {
                // A new night: show only inside the time window, and record this night's date.
                if (TimeUtils.isNowInRange(showTimeStart, showTimeEnd)) {
                    SharePreferencesUtil.putInt(context, currentDateKey, date);
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    public void reset() {
        // Restores canShow and stops both animations, so the next showInfo starts a fresh sequence
        // without waiting for the text animation to finish.
        canShow = true;
        if (icon != null) {
            icon.clearAnimation();
        }
        if (infoText != null) {
            infoText.clearAnimation();
        }
    }
}
