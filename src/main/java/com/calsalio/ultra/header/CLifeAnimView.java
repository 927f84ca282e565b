/*
 * Shows a frame animation for the refresh header. The layout is inflated into this view, its image
 * gets the loading drawable, and that drawable is kept for starting and stopping. startLoading and
 * stopLoading act only when the running state would change, so repeated calls are harmless, and
 * detaching from the window stops the animation.
 */
package com.calsalio.ultra.header;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calsalio.ultraptrsdk.R;

public class CLifeAnimView extends LinearLayout {

    private ImageView image;

    private AnimationDrawable animation;

    public CLifeAnimView(Context context) {
        super(context);

        initView(context, null);
    }

    public CLifeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CLifeAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context, attrs);
    }

    public void initView(Context context, AttributeSet attrs) {
        // Inflating with this view as root attaches the layout's children here, so findViewById
        // searches the inflated tree.
        View view = LayoutInflater.from(context).inflate(R.layout.clife_loadding_header2, this);
        image = (ImageView) view.findViewById(R.id.pull_to_refresh_image);
        image.setImageResource(R.drawable.clife_refresh_loading);
        // The cast assumes the drawable resource is an animation-list; any other drawable type
        // throws ClassCastException here.
        animation = (AnimationDrawable) image.getDrawable();
    }

    public void startLoading() {
        if (null != animation && !animation.isRunning()) {
            animation.start();
        }
    }

    public void stopLoading() {
        if (null != animation && animation.isRunning()) {
            animation.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation once the view leaves the window, so it doesn't keep running while
        // off-screen.
        stopLoading();
    }
}
