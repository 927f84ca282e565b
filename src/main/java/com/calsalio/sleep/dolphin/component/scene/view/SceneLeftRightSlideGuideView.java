/*
 * Tap-to-dismiss guide overlay that moves a hand image left and right to hint at a horizontal
 * swipe. show makes the overlay visible and starts a new ObjectAnimator that slides the hand
 * between 0 and the guide line width minus 10 dp, reversing every 1200 ms forever. Any tap on the
 * overlay goes to the listener from setOnGuideClickListener, and then hideGuide hides the overlay
 * and cancels the animator. handImage and context are set in onFinishInflate, so show needs the
 * view to have been inflated from XML with an iv_hand child.
 */
package com.calsalio.sleep.dolphin.component.scene.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.communitybase.DensityUtil;
import com.calsalio.sleep.dolphin.R;

public class SceneLeftRightSlideGuideView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private ImageView handImage;
    private ObjectAnimator animator;
    public SceneLeftRightSlideGuideView(Context context) {
        super(context);
    }

    public void hideGuide() {
        setVisibility(GONE);
        if (animator != null) {
            animator.cancel();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        animator =
                ObjectAnimator.ofFloat(handImage,
                        "TranslationX",
                        0,
                        getResources().getDimensionPixelSize(R.dimen.guide_scene_fragment_line_width) - DensityUtil.dip2px(context, 10));
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    private OnClickListener clickListener;

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        hideGuide();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handImage = (ImageView) findViewById(R.id.iv_hand);
        context = getContext();
        setOnClickListener(this);

    }

    public SceneLeftRightSlideGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SceneLeftRightSlideGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnGuideClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
