/*
 * A standard player UI on top of BaseMediaPlayController. It binds the buttons, seek bar, progress
 * bars, time labels and thumbnail from video_layout_standard, and turns clicks into prepare,
 * pause, start or full-screen calls chosen by the current state. Playback events arrive through
 * the MediaPlayCallBack methods: onStateChanged sets the visibility of six controls for each
 * state, and onProgressChange fills the bars and time labels. A java.util.Timer hides the controls
 * three seconds after a UI refresh and posts that change back to the UI thread. The seek bar works
 * in percent of the duration, both when shown and when the user drags it.
 */
package het.com.clseepvideoplayersdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import het.com.clseepvideoplayersdk.util.VideoUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayController extends BaseMediaPlayController implements View.OnClickListener, MediaPlayCallBack, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "MediaPlayController";
    /**
     * A cancelled Timer cannot schedule again, so startControllTimerTask builds a new Timer and
     * task after cancelling the old pair.
     */
    private Timer viewControllTimer;
    private TimerTask viewControllTimerTask;
    private ImageView startButton, fullscreenButton, backButton, thumbImageView;
    private SeekBar progressBar;
    private TextView currentTimeTextView, totalTimeTextView, titleTextView;
    private ViewGroup topContainer, bottomContainer;
    private ProgressBar loadingProgressBar, bottomProgressBar;
    /**
     * True while the user drags the seek bar. onProgressChange skips updates during the drag so
     * playback does not move the thumb under the finger.
     */
    private boolean isSeeking;
    /**
     * Held apart from titleTextView so the full-screen copy can read it through getTitle.
     */
    private String titleString = "";

    public MediaPlayController(Context context) {
        this(context, null);
    }

    public MediaPlayController(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The base constructor has already inflated the layout, so init here can find its views.
     * titleString is already "" by the time init runs.
     */
    public MediaPlayController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_layout_standard;
    }

    /**
     * Cancelling an already cancelled Timer or task has no further effect, so calling this twice
     * changes nothing.
     */
    public void cancleControllTimerTask() {
        if (viewControllTimer != null) {
            viewControllTimer.cancel();
        }
        if (viewControllTimerTask != null) {
            viewControllTimerTask.cancel();
        }
    }

    /**
     * The bottom bar's visibility serves as the flag. When it is visible, the top bar, bottom bar
     * and start button are hidden and the thin bottom progress bar is shown; otherwise the
     * reverse. The spinner and thumbnail are hidden in both cases.
     */
    public void clickUiToggle() {
        if (bottomContainer.getVisibility() == View.VISIBLE) {
            setAllControlsVisible(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        } else {
            setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
        }
    }

    @Override
    public void exitWindowFullScreen() {
        super.exitWindowFullScreen();
    }

    public ImageView getThumbImageView() {
        return thumbImageView;
    }

    public String getTitle() {
        return titleString;
    }

    /**
     * Returns false, so the Wi-Fi check in onClick never opens a dialog here. A subclass can
     * override this together with showWifiDialog.
     */
    public boolean isShowWifiDialog() {
        return false;
    }

    @Override
    public void onBufferingUpdate(int percent) {
        super.onBufferingUpdate(percent);
        // percent is 0-100, the same scale onProgressChange uses for the primary progress.
        progressBar.setSecondaryProgress(percent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //开始
        if (id == R.id.img_start) {
            if (TextUtils.isEmpty(getUrl())) {
                //地址为空
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            // NORMAL and ERROR start a fresh prepare. A url starting with "file" skips both
            // network checks; any other url needs a network and, if isShowWifiDialog returns true,
            // Wi-Fi.
            if (getCurrentState() == MediaPlayManager.CURRENT_STATE_NORMAL || getCurrentState() == MediaPlayManager.CURRENT_STATE_ERROR) {
                if (!getUrl().startsWith("file") && !VideoUtils.isNetworkAvailable(mContext)) {
                    Toast.makeText(mContext, getResources().getString(R.string.no_network), 1).show();
                    return;
                }
                if (!getUrl().startsWith("file") && !VideoUtils.isWifiConnected(getContext()) && isShowWifiDialog()) {
                    showWifiDialog();
                    return;
                }
                prepareMediaPaly();
            } else if (getCurrentState() == MediaPlayManager.CURRENT_STATE_PLAYING) {
                pause();
                updateStartImage();
            } else if (getCurrentState() == MediaPlayManager.CURRENT_STATE_PAUSE) {
                start();
                updateStartImage();
            } else if (getCurrentState() == MediaPlayManager.CURRENT_STATE_AUTO_COMPLETE) {
                prepareMediaPaly();
            } else if (getCurrentState() == MediaPlayManager.CURRENT_STATE_ERROR) {
                prepareMediaPaly();
            }
            //全屏
        } else if (id == R.id.img_fullscreen) {
            // Full screen is ignored after completion or an error.
            if (getCurrentState() == MediaPlayManager.CURRENT_STATE_AUTO_COMPLETE || getCurrentState() == MediaPlayManager.CURRENT_STATE_ERROR) {
                return;
            }
            if (getCurrentScreen() == MediaPlayManager.SCREEN_FULL) {

                exitWindowFullScreen();
            } else {
                startWindowFullScreen();
            }
            //隐藏ui
        } else if (id == R.id.textureViewContainer) {
            // A tap on the video area starts playback from NORMAL or ERROR and otherwise toggles
            // the controls. In both cases the three-second hide timer restarts.
            if (getCurrentState() == MediaPlayManager.CURRENT_STATE_ERROR || (getCurrentState() == MediaPlayManager.CURRENT_STATE_NORMAL)) {
                prepareMediaPaly();
            } else {
                clickUiToggle();
            }
            startControllTimerTask();
            //返回键
        } else if (id == R.id.back) {
            // Back only acts in full screen.
            if (getCurrentScreen() == MediaPlayManager.SCREEN_FULL) {
                exitWindowFullScreen();
            }
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // Stopping the hide timer keeps the completed-state controls on screen.
        cancleControllTimerTask();
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
    }

    @Override
    public void onProgressChange(int currentPosition, int duration) {
        // A duration of 0 is skipped, so there is no division by zero. Example: position 45000 of
        // 180000 gives 45000 * 100 / 180000 = 25.
        if (!isSeeking && duration != 0) {
            int progress = currentPosition * 100 / duration;
            bottomProgressBar.setProgress(progress);
            progressBar.setProgress(progress);
            currentTimeTextView.setText(VideoUtils.stringForTime(currentPosition));
            totalTimeTextView.setText(VideoUtils.stringForTime(duration));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
    }

    @Override
    public void onStateChanged(int currentState) {
        super.onStateChanged(currentState);
        switch (currentState) {
            //未开始
            case MediaPlayManager.CURRENT_STATE_NORMAL:
                // Arguments follow setAllControlsVisible's order: top, bottom, start button,
                // loading spinner, thin bottom bar, thumbnail. In the idle state the top bar,
                // start button and thumbnail are shown.
                setAllControlsVisible(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
                updateStartImage();
                break;
            //准备中
            case MediaPlayManager.CURRENT_STATE_PREPARING:
                // Bars and times return to zero before the spinner shows, so values from an
                // earlier video are cleared.
                resetProgressAndTime();
                setAllControlsVisible(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                break;
            //播放中
            case MediaPlayManager.CURRENT_STATE_PLAYING:
                setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                updateStartImage();
                // Playing starts the hide timer; pausing cancels it so the controls stay visible.
                startControllTimerTask();
                break;
            //暂停
            case MediaPlayManager.CURRENT_STATE_PAUSE:
                setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                updateStartImage();
                cancleControllTimerTask();
                break;
            //缓冲中
            case MediaPlayManager.CURRENT_STATE_PLAYING_BUFFERING_START:
                // While buffering, the spinner replaces the start button and the bottom bar stays
                // visible.
                setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                break;
            //自动播放结束
            case MediaPlayManager.CURRENT_STATE_AUTO_COMPLETE:
                setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
                updateStartImage();
                //结束时进度可能未满，需立即设为100
                bottomProgressBar.setProgress(100);
                cancleControllTimerTask();
                break;
            //错误状态
            case MediaPlayManager.CURRENT_STATE_ERROR:
                setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                updateStartImage();
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeeking = false;
        // Turns the bar's 0-100 position back into a time. Progress 40 with duration 200000 gives
        // 40 * 200000 / 100 = 80000.
        seekTo(seekBar.getProgress() * getDuration() / 100);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
    }

    @Override
    public void prepareMediaPaly() {
        super.prepareMediaPaly();
    }

    /**
     * Called when a new prepare begins, so the secondary buffer progress is cleared as well.
     */
    public void resetProgressAndTime() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        bottomProgressBar.setProgress(0);
        currentTimeTextView.setText(VideoUtils.stringForTime(0));
        totalTimeTextView.setText(VideoUtils.stringForTime(0));
    }

    /**
     * The six arguments are always set together, so each state in onStateChanged fully defines the
     * layout.
     */
    public void setAllControlsVisible(int topCon, int bottomCon, int startBtn, int loadingPro,
                                      int bottomPro, int thumb) {
        topContainer.setVisibility(topCon);
        bottomContainer.setVisibility(bottomCon);
        startButton.setVisibility(startBtn);
        loadingProgressBar.setVisibility(loadingPro);
        bottomProgressBar.setVisibility(bottomPro);
        thumbImageView.setVisibility(thumb);
    }

    public void setTitle(String title) {
        // An empty or null title is ignored and the previous one is kept.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
        titleString = title;
    }

    public void showWifiDialog() {
    }

    /**
     * 每一次ui刷新时调用，当ui像需要一段时间之后才消失时，调用
     */
    public void startControllTimerTask() {
        // The old task is cancelled first, so only one hide is ever pending.
        cancleControllTimerTask();
        viewControllTimer = new Timer();
        viewControllTimerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's background thread. It hides the controls only if the
                // state is none of the five listed, such as PLAYING.
                if (getCurrentState() != MediaPlayManager.CURRENT_STATE_NORMAL
                        && getCurrentState() != MediaPlayManager.CURRENT_STATE_ERROR
                        && getCurrentState() != MediaPlayManager.CURRENT_STATE_AUTO_COMPLETE
                        && getCurrentState() != MediaPlayManager.CURRENT_STATE_PREPARING
                        && getCurrentState() != MediaPlayManager.CURRENT_STATE_PLAYING_BUFFERING_START) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bottomContainer.setVisibility(View.INVISIBLE);
                            topContainer.setVisibility(View.INVISIBLE);
                            startButton.setVisibility(View.INVISIBLE);
                            // The spinner uses GONE here, unlike the INVISIBLE used by
                            // setAllControlsVisible.
                            loadingProgressBar.setVisibility(View.GONE);
                            bottomProgressBar.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        };
        // Runs once, 3000 ms after scheduling.
        viewControllTimer.schedule(viewControllTimerTask, 3000);
    }

    /**
     * 全屏控制器由{@link BaseMediaPlayController#startWindowFullScreen()}通过本类的构造器反射创建，可直接转为该类
     */
    @Override
    public void startWindowFullScreen() {
        // super builds the full-screen controller first. After that, its back button is shown, its
        // fullscreen icon switches to shrink, and the title is copied from the small controller.
        super.startWindowFullScreen();
        ((MediaPlayController) MediaPlayManager.instance().mediaPlayController).backButton.setVisibility(View.VISIBLE);
        ((MediaPlayController) MediaPlayManager.instance().mediaPlayController).fullscreenButton.setImageResource(R.drawable.video_shrink);
        ((MediaPlayController) MediaPlayManager.instance().mediaPlayController).setTitle(((MediaPlayController) MediaPlayManager.instance().getSmallMediaPlayController()).getTitle());
    }

    /**
     * PLAYING shows the pause icon, ERROR shows the error icon, and every other state shows play.
     */
    public void updateStartImage() {
        if (getCurrentState() == MediaPlayManager.CURRENT_STATE_PLAYING) {
            startButton.setImageResource(R.drawable.video_click_pause_selector);
        } else if (getCurrentState() == MediaPlayManager.CURRENT_STATE_ERROR) {
            startButton.setImageResource(R.drawable.video_click_error_selector);
        } else {
            startButton.setImageResource(R.drawable.video_click_play_selector);
        }
    }

    /**
     * Binds the views from the layout inflated by the base class and registers this object as
     * listener for clicks and seek-bar changes.
     */
    private void init() {
        startButton = (ImageView) findViewById(R.id.img_start);
        fullscreenButton = (ImageView) findViewById(R.id.img_fullscreen);
        progressBar = (SeekBar) findViewById(R.id.bottom_seek_progress);
        currentTimeTextView = (TextView) findViewById(R.id.current_time);
        totalTimeTextView = (TextView) findViewById(R.id.total_time);
        bottomContainer = (ViewGroup) findViewById(R.id.layout_bottom);
        topContainer = (ViewGroup) findViewById(R.id.layout_top);
        bottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progress);
        titleTextView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading);
        thumbImageView = (ImageView) findViewById(R.id.thumb);

        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        // With a listener set, taps on the bottom bar are handled by the bar itself. onClick has
        // no branch for its id, so those taps do nothing.
        bottomContainer.setOnClickListener(this);
        textureViewContainer.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The back button stays hidden until startWindowFullScreen shows it on the full-screen
        // copy.
        backButton.setVisibility(View.INVISIBLE);
        titleTextView.setText(titleString);
    }
}
