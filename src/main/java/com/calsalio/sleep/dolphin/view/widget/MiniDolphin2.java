/*
 * Compound widget that shows an icon and a message line from widget_dolphin_layout. It starts
 * invisible; showMessage fills in the text and reveals it, and hide makes it invisible again while
 * keeping its space. showMessage also builds scale animations for the icon and the text, and
 * clearAnimations stops any animation set on either child.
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

import com.calsalio.sleep.dolphin.R;

public class MiniDolphin2 extends LinearLayout{

    private Context context;

    private ImageView icon;
    private TextView  infoView;

    public MiniDolphin2(Context context) {
        this(context, null);
    }

    public MiniDolphin2(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MiniDolphin2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this as parent but without attaching gives the root layout params from
        // its XML; addView below attaches it.
        View root = LayoutInflater.from(context).inflate(R.layout.widget_dolphin_layout, this, false);
        icon = (ImageView)root.findViewById(R.id.widget_dolphin_icon);
        infoView = (TextView)root.findViewById(R.id.widget_dolphin_info);
        addView(root);
        // Turning off clipping lets children draw past the widget's bounds, e.g. an icon scaled to
        // 1.1.
        setClipChildren(false);
        setClipToPadding(false);
        // INVISIBLE rather than GONE keeps the widget's space in the layout while hidden.
        setVisibility(INVISIBLE);
    }

    public void showMessage(@StringRes int messageRes) {
        showMessage(context.getResources().getString(messageRes));
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void showMessage(String msg) {
        // An empty or null message keeps the previous text but still shows the widget.
        if (!TextUtils.isEmpty(msg)) {
            infoView.setText(msg);
        }
        setVisibility(VISIBLE);

        // Scales from 0 to 1.1 over 500 ms around the pivot (-1, 1), given in absolute pixels.
        ScaleAnimation iconScaleSmall2BigAnim = new ScaleAnimation(0, 1.1f, 0, 1.1f, -1, 1);
        iconScaleSmall2BigAnim.setDuration(500);

        // Starts at 500 ms, just as the first scale ends, and settles from 1.1 back to 1.0 over
        // 250 ms.
        ScaleAnimation iconExpand = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f);
        iconExpand.setStartOffset(500);
        iconExpand.setDuration(250);

        // Scales only horizontally (0 to 1) around the pixel pivot (17, 0), bouncing over 1300 ms.
        ScaleAnimation infoAnim = new ScaleAnimation(0f, 1f, 1f, 1, 17, 0);
        infoAnim.setInterpolator(new BounceInterpolator());
        infoAnim.setDuration(1300);

        AnimationSet iconSet = new AnimationSet(true);
        iconSet.addAnimation(iconScaleSmall2BigAnim);
        iconSet.addAnimation(iconExpand);
        infoView.setVisibility(VISIBLE);
        // The listener hides the text when the icon set starts and shows it again when the set
        // ends.
        iconSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                infoView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                infoView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    public void clearAnimations() {
        // Null checks let this run safely even if a view id was missing from the inflated layout.
        if (icon != null) {
            icon.clearAnimation();
        }
        if (infoView != null) {
            infoView.clearAnimation();
        }
    }


}
