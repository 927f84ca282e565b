/*
 * Shows a series of guide texts one after another in a single centred TextView, playing the
 * anim_sleeping_guide animation for each. setAnimText resets the sequence and starts the first
 * text. The shared animationListener advances currentIndex each time an animation ends, loads a
 * fresh animation for the next text, and calls AnimationEndListener after the last one.
 * clearAnimations cancels any running animation and removes the TextView.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calsalio.sleep.dolphin.R;

public class SleepingGuideView extends LinearLayout {
    /**
     * Holds the caller's varargs array by reference. The listener reads it on every animation end.
     */
    private String[] texts;//动画文字
    private int currentIndex;//当前下标
    private int padding;
    private Context context;
    private AnimationEndListener animEndListener;//所有动画执行完后监听

    public interface AnimationEndListener {
        void animationEnd();
    }

    public SleepingGuideView(Context context) {
        this(context, null);
    }

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Rounds to the nearest dp. At density 3, 100 px gives 33.3 + 0.5, which truncates to 33.
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private void initView() {
        padding = dp2px(context, 24);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setAnimEndListener(AnimationEndListener listener) {
        this.animEndListener = listener;
    }

    /**
     * Always starts from a single fresh TextView, even when texts is null or empty; in that case
     * nothing is shown and no animation starts. padding must already be set, which initView does
     * in the constructor.
     */
    public void setAnimText(String... texts) {
        removeAllViews();
        final TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setTextSize(24f);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, padding, 0, 0);
        addView(textView);

        currentIndex = 0;
        this.texts = texts;
        if (texts != null && texts.length > 0) {
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_sleeping_guide);
            animation.setAnimationListener(animationListener);
            textView.setText(this.texts[currentIndex]);
            textView.startAnimation(animation);
        }
    }

    public SleepingGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SleepingGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * 清除动画
     */
    public void clearAnimations() {
        int num = getChildCount();
        if (num > 0) {
            for (int i = 0; i < num; i++) {
                View view = getChildAt(i);
                Animation animation = view.getAnimation();
                if (null != animation) {
                    animation.cancel();
                }
            }
            removeAllViews();
        }
    }

    /**
     * Drives the sequence. For three texts, the ends of the first two animations show texts 1 and
     * 2. The third end makes currentIndex 3, which equals the length, so only the end listener
     * runs.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            currentIndex += 1;
            //所有文字的动画都已执行完
            if (currentIndex == texts.length) {
                if (animEndListener != null) {
                    animEndListener.animationEnd();
                }
            } else {
                // The view may have been removed, for example by clearAnimations, in which case
                // the sequence stops quietly.
                TextView tv = (TextView) getChildAt(0);
                if (null != tv) {
                    Animation animation2 = AnimationUtils.loadAnimation(context, R.anim.anim_sleeping_guide);
                    animation2.setAnimationListener(animationListener);
                    tv.setText(texts[currentIndex]);
                    tv.startAnimation(animation2);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
}
