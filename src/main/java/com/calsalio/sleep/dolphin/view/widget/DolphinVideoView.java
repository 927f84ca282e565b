package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Video view that always takes the whole space its parent gives it, so a scene video covers the
 * screen whatever the video's own aspect ratio.
 */
public class DolphinVideoView extends VideoView {

    public DolphinVideoView(Context context) {
        super(context);
    }

    public DolphinVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DolphinVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
