package com.calsalio.sleepdevlib.view.transitioncontroller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 页面进入与退出的过渡：进入时内容淡入并通知监听，退出时不带系统动画关闭页面
 */
public class TransitionManager {

    public static final String EXTRA_DURATION = "transition_duration";
    private static final long DEFAULT_DURATION = 300;

    private static volatile TransitionManager instance;
    private TransitionCustomListener transitionListener;

    public static TransitionManager getInstance() {
        if (instance == null) {
            synchronized (TransitionManager.class) {
                if (instance == null) {
                    instance = new TransitionManager();
                }
            }
        }
        return instance;
    }

    public void setTransitionListener(TransitionCustomListener transitionListener) {
        this.transitionListener = transitionListener;
    }

    public void startTransition(Activity activity, Intent intent) {
        View content = activity.findViewById(android.R.id.content);
        long duration = intent == null ? DEFAULT_DURATION : intent.getLongExtra(EXTRA_DURATION, DEFAULT_DURATION);
        final TransitionCustomListener listener = transitionListener;
        ObjectAnimator animator = ObjectAnimator.ofFloat(content, "alpha", 0f, 1f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onTransitionStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onTransitionEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onTransitionCancel(animation);
                }
            }
        });
        animator.start();
    }

    public void finishTransition(Activity activity) {
        transitionListener = null;
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
