/*
 * Banner that slides in from the top to show a play-time message and then slides out by itself.
 * setText formats a time into a string resource, while setFullText takes ready text. Either call
 * shows the banner with the in animation if it is not already showing; otherwise it pushes the
 * hide back so the banner stays 3000 ms after the latest update. When the in animation ends,
 * hideRunnable is posted on the Handler after displayDuration. hideRunnable runs the out
 * animation, which clears isShowing when it starts and sets the view GONE when it ends.
 */
package com.calsalio.sleep.dolphin.component.scene.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calsalio.sleep.dolphin.R;

/**
 * 播放时长设置时，遮罩在界面上的提示文本
 */

public class PlayTimeSettingReminderView extends FrameLayout {

    private static final long displayDuration = 3000;
    private Context context;
    private TextView textView;
    /**
     * Created in init without a Looper argument, so it posts to the thread that built the view.
     */
    private Handler handler;
    /**
     * True from the start of the in animation until the start of the out animation; it decides
     * whether an update shows the banner anew or only extends the display.
     */
    private boolean isShowing = false;

    public PlayTimeSettingReminderView(Context context) {
        super(context);
        init(context);
    }

    //设置完整文本
    public void setFullText(String text) {
        textView.setText(text);
        if (!isShowing) {
            setVisibility(VISIBLE);
            showWithAnimation();
        } else {
            // Removing first keeps only one pending hide, so rapid updates do not hide the banner
            // early.
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, displayDuration);
        }
    }

    public void setText(String time) {
        textView.setText(String.format(getResources().getString(R.string.sleep_guide_music_playtime_setting_des), time));
        if (!isShowing) {
            setVisibility(VISIBLE);
            showWithAnimation();
        } else {
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, displayDuration);
        }
    }

    public PlayTimeSettingReminderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayTimeSettingReminderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        handler = new Handler();
        // Inflated without attaching and then added, so the layout root's parameters are generated
        // against this FrameLayout.
        View view = LayoutInflater.from(this.context).inflate(R.layout.playtime_setting_reminder_layout, this, false);
        addView(view);
        View vStutas = view.findViewById(R.id.view_stutas);
        // view_stutas is made visible only from SDK 19; on older versions it keeps the visibility
        // set in the layout.
        if (Build.VERSION.SDK_INT >= 19) {
            vStutas.setVisibility(VISIBLE);
        }
        textView = (TextView) view.findViewById(R.id.tv_playtime_setting_reminder);
    }

    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.trans_out_top);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isShowing = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            PlayTimeSettingReminderView.this.startAnimation(animation);
        }
    };

    private void showWithAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.trans_in_top);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isShowing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.postDelayed(hideRunnable, displayDuration);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.startAnimation(animation);
    }

}
