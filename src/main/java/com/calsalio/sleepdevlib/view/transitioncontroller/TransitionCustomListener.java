package com.calsalio.sleepdevlib.view.transitioncontroller;

import android.animation.Animator;

/**
 * 页面进入动画的监听
 */
public interface TransitionCustomListener {

    void onTransitionStart(Animator animator);

    void onTransitionEnd(Animator animator);

    void onTransitionCancel(Animator animator);
}
