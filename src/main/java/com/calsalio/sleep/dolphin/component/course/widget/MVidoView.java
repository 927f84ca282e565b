/*
 * Extends VideoView to report its own view size changes, not the video stream's, through a
 * MediaPlayer size listener, passing null for the player.
 */
package com.calsalio.sleep.dolphin.component.course.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MVidoView extends VideoView {

    private MediaPlayer.OnVideoSizeChangedListener sizeChangedListener;

    public MVidoView(Context context) {
        super(context);
    }

    public MVidoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MVidoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after the superclass call, so the new size is already in place; listeners must not
        // use the null player.
        if (sizeChangedListener != null) {
            sizeChangedListener.onVideoSizeChanged(null, w, h);
        }
    }
}
