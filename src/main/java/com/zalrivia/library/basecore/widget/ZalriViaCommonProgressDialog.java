/*
 * A loading dialog that shows a Lottie animation above a tip label. init inflates the layout and
 * caches its three views once. Every show variant sets the tip, falling back to the cb_loading
 * string when the message is null or empty, then starts the animation and shows the dialog.
 * dismiss pauses and rewinds the animation before closing. The content background and tip color
 * can be changed between shows.
 */
package com.zalrivia.library.basecore.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalrivia.library.basecore.R;
import com.calsalio.ui.sdk.BaseDialog;

public class ZalriViaCommonProgressDialog extends BaseDialog {
    private Context          mContext;
    private TextView         mTipTv;
    private LottieAnimationView mAnimationView;
    private View             mContentView;

    public ZalriViaCommonProgressDialog(Context paramContext) {
        this(paramContext, R.style.MyUi_ProgressDialog);
    }

    /**
     * Both constructors end here; the one-argument form supplies the MyUi_ProgressDialog style.
     */
    public ZalriViaCommonProgressDialog(Context paramContext, int paramInt) {
        super(paramContext, paramInt);
        init(paramContext);
    }

    private void init(Context paramContext) {
        this.mContext = paramContext;
        View localView = LayoutInflater.from(paramContext)
                                       .inflate(R.layout.layout_common_progress_dialog,
                                                null);
        this.mContentView = localView.findViewById(
                R.id.common_progress_dialog_content);
        this.mAnimationView = ((LottieAnimationView) localView.findViewById(
                R.id.common_progress_dialog_anim));
        this.mTipTv = ((TextView) localView.findViewById(
                R.id.common_progress_dialog_tip));
        setContentView(localView);
        // Made non-cancelable, so the dialog stays open until dismiss is called, which also stops
        // the animation.
        setCancelable(false);
    }

    /**
     * Skips the call while the animation is already playing, so showing an open dialog again does
     * not call playAnimation a second time.
     */
    private void startAnimation() {
        if ((this.mAnimationView != null)
                && (!this.mAnimationView.isAnimating())) {
            this.mAnimationView.playAnimation();
        }
    }

    /**
     * Pauses and rewinds to frame 0 so the next show plays the animation from its first frame.
     */
    private void stopAnimation() {
        if ((this.mAnimationView != null) && (this.mAnimationView.isAnimating())) {
            this.mAnimationView.pauseAnimation();
            this.mAnimationView.setFrame(0);
        }
    }

    @Override
    public void dismiss() {
        // The animation is stopped before the parent closes the dialog, so it does not keep
        // running while hidden.
        stopAnimation();
        super.dismiss();
    }

    public void setContentViewBackground(int paramInt) {
        this.mContentView.setBackgroundResource(paramInt);
    }

    public void setMsgColor(int paramInt) {
        this.mTipTv.setTextColor(paramInt);
    }

    @Override
    public void show() {
        this.mTipTv.setText(this.mContext.getResources()
                                         .getString(R.string.cb_loading));
        startAnimation();
        super.show();
    }

    public void show(String paramString) {
        this.mTipTv.setText(TextUtils.isEmpty(paramString) ?
                                    this.mContext.getResources()
                                                 .getString(R.string.cb_loading) : paramString);
        startAnimation();
        super.show();
    }

    public void show(String paramString, int paramInt) {
        this.mTipTv.setText(TextUtils.isEmpty(paramString) ?
                                   this.mContext.getResources()
                                                .getString(R.string.cb_loading) :
                                   paramString);
        // Sets the animation view's image to the given drawable resource before startAnimation
        // runs.
        this.mAnimationView.setImageResource(paramInt);
        startAnimation();
        super.show();
    }
}
