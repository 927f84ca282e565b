/*
 * A non-cancelable dialog showing a line of text and an icon that can rotate. Construction
 * inflates the layout and caches the icon and text views, and setContent fills them. startRotation
 * drives an ObjectAnimator whose update listener writes each value into the icon's rotation.
 * cancelRotation (or stopSpinning) tears that animator down, so a later start builds a new one.
 */
package com.calsalio.settingsmodule.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.R;

/**
 * <p>
 * Description: [带有加载圈的dialog]<br>
 */

public class LoadingDialog extends BaseDialog {
    private ImageView iconView;
    private TextView messageView;
    private Context context;
    /**
     * Non-null from startRotation until cancelRotation. Its presence and started state keep a
     * second animator from being created.
     */
    private ObjectAnimator rotateAnimator;   //旋转

    public LoadingDialog(Context context) {
        this(context, R.style.HetUi_DialogFadeIn);
    }

    /**
     * Runs from the two-argument constructor right after super, so both views exist before any
     * setContent call. setCancelable(false) means the back key cannot close the dialog; only
     * dismiss does.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(com.calsalio.settingsmodule.R.layout.settings_layout_dialog_clearcache, null);
        iconView = (ImageView) view.findViewById(com.calsalio.settingsmodule.R.id.iv_settings_dialog_icon);
        messageView = (TextView) view.findViewById(com.calsalio.settingsmodule.R.id.tv_settings_dialog_text);
        setContentView(view);
        setCancelable(false);
    }

    public void startSpinning() {
        startRotation();
    }

    public void cancelRotation() {
        // Cancels the animator and removes its listeners, so the old animator no longer touches
        // the icon. The field is nulled either way, so calling this with no animator just leaves
        // it null.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator.removeAllListeners();
        }
        rotateAnimator = null;
    }

    public void stopSpinning() {
        cancelRotation();
    }

    public LoadingDialog(Context context, int style) {
        super(context, style);
        init(context);
    }

    //显示数据
    public void setContent(String msg, int bg) {
        messageView.setText(msg);
        // -1 is the sentinel for "keep the current icon background".
        if (bg != -1) {
            iconView.setBackgroundResource(bg);
        }
    }

    @SuppressLint("ObjectAnimatorBinding") //旋转动画视图
    public void startRotation() {
        // An animator that is already started is left running, so repeated start calls do not
        // stack animations.
        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            return;
        }

        // Animates from 0 to 359 degrees over 1000 ms, repeating forever with linear timing;
        // halfway through a cycle the icon is at about 179.5 degrees. The values reach the icon
        // only through the update listener below.
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotate", 0f, 359.0f);   //需要执行的动画属性
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);  //1000后反复执行
        LinearInterpolator lir = new LinearInterpolator();  //线性插值器
        rotateAnimator.setInterpolator(lir);

        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  //动画更新监听
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotateValue = (float) animation.getAnimatedValue();
                iconView.setRotation(rotateValue);
            }
        });

        rotateAnimator.start();
    }
}
