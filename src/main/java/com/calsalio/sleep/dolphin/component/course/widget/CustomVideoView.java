/*
 * Combines a MVidoView for video and a MediaPlayer for audio behind one set of controls: a
 * play/pause button, a 0–1000 seek bar, time labels and a full-screen toggle. The audioMode flag
 * decides which engine each call talks to. Playback state lives in shared flags (playing,
 * playCompleted, seeking, reloadOnPlay, startOnPrepared) that the click, touch, seek, completion
 * and error callbacks all read and update. A Handler drives a progress tick about once a second
 * and the delayed hiding of the controls. For audio, setAudio(true) must run before play, since
 * that is where the MediaPlayer is created; release frees it and abandons audio focus.
 */
package com.calsalio.sleep.dolphin.component.course.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.album.widget.FMView;

import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

/**
 * 自定义播放器
 */

public class CustomVideoView extends RelativeLayout implements View.OnClickListener,
        MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    private static final int MSG_HIDE_CONTROLS = 1;
    private static final int MSG_UPDATE_PROGRESS = 2;
    /**
     * Delay in ms before the controls hide again; showActionBar applies a hide delay only outside
     * audio mode.
     */
    private static final int HIDE_DELAY_MS = 3000;

    private RelativeLayout shadowLayout;
    private boolean shadowEnabled;
    private SimpleDraweeView videoCover;
    private LinearLayout controlPanel;
    private ImageView playButton;
    private ImageView fullScreenButton;
    private MVidoView videoView;
    private TextView currentTimeText, endTimeText;
    private SeekBar seekBar;
    private ProgressBar audioProgressBar;
    private FMView loadingView;

    private LinearLayout audioTipLayout;
    private TextView fmTipText;

    private Formatter formatter;
    private StringBuilder formatBuilder;

    private int portraitHeight;
    //audio---------------
    private boolean audioMode;
    /**
     * Position in ms captured by pausePlayback; resumePlayback seeks back to it in video mode
     * only.
     */
    private int savedPosition;
    /**
     * When true, the audio onPrepared callback starts playback itself and clears the flag;
     * togglePlayPause skips its direct start while it is set.
     */
    private boolean startOnPrepared;
    private boolean actionBarShowing;
    private boolean playCompleted;
    /**
     * Set by either error callback so the next play press reloads videoUri through
     * restartPlayback; setDataSource clears it.
     */
    private boolean reloadOnPlay;
    /**
     * True while the user drags the seek bar; progress updates are suspended so the thumb is not
     * moved under the finger.
     */
    private boolean seeking;
    private boolean playing;
    /**
     * Whether the engine was playing when pausePlayback ran; resumePlayback restarts playback only
     * if it was.
     */
    private boolean wasPlaying;
    private boolean fullScreen;
    /**
     * When true, applyFullScreen only swaps the icon and leaves this view's height unchanged.
     */
    private boolean disableFullScreenClick;
    private MediaPlayer audioPlayer;
    private Uri videoUri;
    private VideoPlayerLisener listener;

    AudioManager audioManager = null;
    AudioManager.OnAudioFocusChangeListener audioFocusListener;

    public CustomVideoView(Context context) {
        this(context, null);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        audioManager = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Only a transient focus loss is handled; permanent loss and regained focus fall to the
        // default case and do nothing.
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        //暂时失去焦点，暂停播放
                        playing = true;
                        togglePlayPause();
                        break;
                    default:
                        break;
                }
            }
        };
        initViews();
        initVideoListeners();
    }

    /**
     * Runs on every setAudio(true). onPrepared starts playback only when play or a reload set
     * startOnPrepared; otherwise it just reports the duration.
     */
    private void initAudioPlayerListeners() {
        audioPlayer.setOnCompletionListener(this);
        audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Logc.i("mAudioPlayer onPrepared ," + startOnPrepared);
                if (startOnPrepared) {
                    startOnPrepared = false;
                    mp.start();
                    playing = true;
                    // Starts the progress tick, which reschedules itself while the controls are
                    // showing and playing is true.
                    handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                }
                if (listener != null) {
                    listener.onPrepared();
                }
                updateDuration();
            }
        });

        audioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logc.i("mAudioPlayer onError what = " + what + ",extra = " + extra);
                handler.removeMessages(MSG_UPDATE_PROGRESS);
                playing = false;
                playCompleted = false;
                // On error the player is only reset and the tick stopped; the saved URI is reloaded
                // on the user's next play, so a source that keeps failing is not reloaded endlessly.
                resetAudioPlayer();
                reloadOnPlay = true;
                if (listener != null) {
                    // The listener's return value is passed back to MediaPlayer as its handled
                    // flag.
                    return listener.onError(what, extra);
                }
                // Returning false makes MediaPlayer go on to call the completion listener, so
                // onCompletion also runs after an unhandled error.
                return false;
            }
        });
    }

    /**
     * Unlike the audio path, video onPrepared never starts playback: play and togglePlayPause call
     * start directly, and VideoView holds a start requested before it is prepared.
     */
    private void initVideoListeners() {
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (listener != null) {
                    listener.onPrepared();
                }
                updateDuration();
            }
        });

        // Fired by MVidoView.onSizeChanged with the view's new size, so the shadow overlay is
        // resized to follow the video view.
        videoView.setSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                updateShadowLayout();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The video player is not reset here; on the next play, restartPlayback stops the
                // video view if needed and sets the URI again.
                handler.removeMessages(MSG_UPDATE_PROGRESS);
                playing = false;
                playCompleted = false;
                reloadOnPlay = true;
                if (listener != null) {
                    return listener.onError(what, extra);
                }
                return false;
            }
        });
    }

    /**
     * Any earlier request made with the same listener is abandoned first, then full focus on the
     * music stream is requested; the result of the request is not checked.
     */
    private void requestAudioFocus() {
        if (audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Audio passes uri.getPath() to MediaPlayer, so only the path part is used, and preparation
     * finishes asynchronously in onPrepared; video hands the full URI to VideoView. An IOException
     * is only printed, and reloadOnPlay stays false.
     */
    private void setDataSource(Uri uri) {
        videoUri = uri;
        reloadOnPlay = false;
        if (isAudioMode()) {
            try {
                audioPlayer.setDataSource(uri.getPath());
                audioPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            videoView.setVideoURI(uri);
        }
    }

    /**
     * Reloads the last URI and does nothing before the first play. Audio is reset first because
     * MediaPlayer accepts a new data source only in its idle state; video is stopped if it is
     * playing.
     */
    private void restartPlayback() {
        if (videoUri != null) {
            if (isAudioMode()) {
                resetAudioPlayer();
            } else {
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
            }
            setDataSource(videoUri);
        }
    }

    /**
     * Sets the end label, and in audio mode also shows the duration in the tip text; for example,
     * 3723000 ms reads 1:02:03.
     */
    private void updateDuration() {
        int duration = isAudioMode() ? audioPlayer.getDuration() : videoView.getDuration();
        String timeFormat = formatTime(duration);
        endTimeText.setText(timeFormat);
        if (isAudioMode()) {
            fmTipText.setVisibility(VISIBLE);
            fmTipText.setText(timeFormat);
        }
    }

    /**
     * Maps position onto the 0–1000 bars: at 45000 of 180000 ms, 1000*45000/180000 = 250. The
     * 1000L factor keeps the product in long range. Returns the position in ms for tick
     * scheduling, or 0 while seeking or after completion, in which case nothing on screen changes.
     */
    private int updateProgress() {
        if (!seeking && !playCompleted) {
            int position = isAudioMode() ? (audioPlayer != null ? audioPlayer.getCurrentPosition() : 0) :
                    videoView.getCurrentPosition();
            int duration = isAudioMode() ? (audioPlayer != null ? audioPlayer.getDuration() : 0) :
                    videoView.getDuration();
            Logc.i("audio.duration=" + duration + ",position=" + position);
            if (seekBar != null) {
                if (duration > 0) {
                    long pos = 1000L * position / duration;
                    Logc.i("audio.progress=" + pos);
                    seekBar.setProgress((int) pos);
                    audioProgressBar.setProgress((int) pos);
                }
                // The buffer percentage (0–100) is multiplied by 10 to fit the bar's 0–1000 range.
                int percent = videoView.getBufferPercentage();
                seekBar.setSecondaryProgress(percent * 10);
            }
            updateDuration();
            if (isAudioMode() && playing) {
                loadingView.startAnimation();
            }
            currentTimeText.setText(formatTime(position));
            return position;
        }
        return 0;
    }

    private void updatePlayIcon() {
        if (playing) {
            playButton.setImageResource(R.drawable.icon_video_pause);
        } else {
            playButton.setImageResource(R.drawable.icon_video_play);
        }
    }

    /**
     * The work is posted, even with zero delay, so the video view's size is read on a later
     * main-loop turn rather than inside the current callback. In audio mode the shadow spans the
     * full width; otherwise it matches the video view's width. Its height always follows the video
     * view.
     */
    private void updateShadowLayout() {
        if (!shadowEnabled) {
            return;
        }
        videoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shadowLayout.getLayoutParams();
                params.height = videoView.getHeight();
                if (audioMode) {
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                } else {
                    params.width = videoView.getWidth();
                }
                params.addRule(CENTER_IN_PARENT);
                shadowLayout.setLayoutParams(params);
            }
        }, 0);
    }

    /**
     * Handler() with no Looper binds to the thread that constructs this view, so both messages are
     * handled on that thread.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROLS:
                    hideActionBar();
                    break;
                case MSG_UPDATE_PROGRESS:
                    // The tick stops itself when any of these conditions holds; showActionBar,
                    // onStopTrackingTouch, togglePlayPause and resumePlayback each send a fresh
                    // one.
                    if (seeking || !actionBarShowing || !playing) return;
                    int pos = updateProgress();
                    Message msg2 = obtainMessage(MSG_UPDATE_PROGRESS);
                    // Lines the next tick up with the next whole second of media time: at pos
                    // 12340 the delay is 1000 - 340 = 660 ms. When updateProgress returns 0, the
                    // delay is a full second.
                    sendMessageDelayed(msg2, 1000 - (pos % 1000));
                    break;
            }
        }
    };

    public int getPosition() {
        return isAudioMode() ? audioPlayer.getCurrentPosition() : videoView.getCurrentPosition();
    }

    public SimpleDraweeView getmVideoCoverImg() {
        return videoCover;
    }

    @Override
    public void onClick(View v) {
        // Only the full-screen and play buttons register this listener, in initViews.
        switch (v.getId()) {
            case R.id.iv_full_screen:
                setScreenState(!fullScreen);
                break;
            case R.id.iv_video_play:
                togglePlayPause();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playCompleted = true;
        playing = false;
        updatePlayIcon();
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        currentTimeText.setText(endTimeText.getText());
        seekBar.setProgress(seekBar.getMax());
        audioProgressBar.setProgress(audioProgressBar.getMax());
        if (isAudioMode()) {
            loadingView.stopAnimation();
        }
        if (listener != null) {
            listener.onPlayComplete(mp);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        long duration = isAudioMode() ? audioPlayer.getDuration() : videoView.getDuration();
        long newposition = (duration * progress) / 1000L;
        if (isAudioMode()) {
            audioPlayer.seekTo((int) newposition);
        } else {
            videoView.seekTo((int) newposition);
        }
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime((int) newposition));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!fullScreen) {
            portraitHeight = h;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A one-hour timeout keeps the controls up during the drag; onStopTrackingTouch replaces
        // it with HIDE_DELAY_MS, because showActionBar removes the pending hide before posting a
        // new one.
        showActionBar(3600000);
        seeking = true;
        handler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        updateProgress();
        updatePlayIcon();
        showActionBar(HIDE_DELAY_MS);
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isAudioMode()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (actionBarShowing) {
                    hideActionBar();
                } else {
                    showActionBar(0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (actionBarShowing) {
                    showActionBar(HIDE_DELAY_MS);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                hideActionBar();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Creates or resets the MediaPlayer and attaches its listeners when audio mode is turned on.
     * Turning audio mode off leaves an existing audio player allocated.
     */
    public void setAudio(boolean isAudio) {
        this.audioMode = isAudio;
        audioTipLayout.setVisibility(isAudio ? VISIBLE : GONE);

        if (this.audioMode) {
            resetAudioPlayer();
            initAudioPlayerListeners();
        }
    }

    public void setDisableFullScreenClickHandler(boolean disable) {
        disableFullScreenClick = disable;
    }

    public void setEnableFullscreenClick(boolean enable) {
        fullScreenButton.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * 拖动进度条
     *
     * @param enable 是否允许拖动
     */
    public void setMoveProgressbarEnable(boolean enable) {
        // A touch listener that returns true swallows all touches, so the seek bar cannot be
        // dragged; null restores normal handling.
        if (enable) {
            seekBar.setOnTouchListener(null);
        } else {
            seekBar.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    /**
     * Unlike applyFullScreen, also notifies the listener of the new state.
     */
    public void setScreenState(boolean full) {
        applyFullScreen(full);
        if (listener != null) {
            listener.onFullScreenStateChanged(full);
        }
    }

    public void setShadowEnabled(boolean enable) {
        shadowEnabled = enable;
    }

    /**
     * @param videoCover the videoCover to set
     */
    public void setmVideoCoverImg(SimpleDraweeView videoCover) {
        this.videoCover = videoCover;
    }

    /**
     * @param listener the listener to set
     */
    public void setmVideoPlayerLisener(VideoPlayerLisener listener) {
        this.listener = listener;
    }

    /**
     * Pausing keeps the current position; playing clears playCompleted so progress updates resume.
     * Audio focus is requested only when starting.
     */
    private void togglePlayPause() {
        if (playing) {
            playing = false;
            if (isAudioMode()) {
                loadingView.stopAnimation();
                if (audioPlayer != null) {
                    audioPlayer.pause();
                }
            } else {
                videoView.pause();
            }
        } else {
            playCompleted = false;
            playing = true;
            if (reloadOnPlay) {
                // The source failed last time, so it is loaded again; audio starts once prepared.
                startOnPrepared = isAudioMode();
                restartPlayback();
            }
            if (isAudioMode()) {
                loadingView.startAnimation();
                // Skipped while a reload is pending, because MediaPlayer does not allow start()
                // before prepareAsync completes; onPrepared starts playback instead.
                if (audioPlayer != null && !startOnPrepared) {
                    audioPlayer.start();
                }
            } else {
                videoView.start();
                // The cover image is hidden once video starts; audio mode keeps it visible.
                videoCover.setVisibility(GONE);
            }
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            requestAudioFocus();
        }
        updatePlayIcon();
    }

    /**
     * The layout comes from getLayoutId and must contain every id looked up here, since the
     * results are used without null checks.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        controlPanel = findViewById(R.id.ll_control_panel);
        playButton = findViewById(R.id.iv_video_play);
        fullScreenButton = findViewById(R.id.iv_full_screen);
        videoView = findViewById(R.id.video_view);
        currentTimeText = findViewById(R.id.tv_current_time);
        endTimeText = findViewById(R.id.tv_end_time);
        seekBar = findViewById(R.id.progress_bar);
        videoCover = findViewById(R.id.video_cover);

        audioProgressBar = findViewById(R.id.pb_audio);

        // Both bars use 0–1000, so positions map to them at a resolution of a tenth of a percent.
        seekBar.setMax(1000);
        audioProgressBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(this);

        loadingView = findViewById(R.id.fm_loading_view);
        loadingView.setColor(Color.WHITE);

        fmTipText = findViewById(R.id.tv_fm_tip);
        audioTipLayout = findViewById(R.id.ll_audio_tip);

        findViewById(R.id.iv_full_screen).setOnClickListener(this);
        playButton.setOnClickListener(this);

        shadowLayout = findViewById(R.id.rl_video_shadow);

        formatBuilder = new StringBuilder();
        // The formatter writes into formatBuilder, which formatTime clears before each use.
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    public boolean isFullScreenClickDisabled() {
        return disableFullScreenClick;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isPlaying() {
        // True only when the playing flag is set and either the audio player (in audio mode) or
        // the video view reports that it is playing.
        return (isAudioMode() && audioPlayer.isPlaying() || videoView.isPlaying()) && playing;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public boolean isControlPanelVisible() {
        return controlPanel.getVisibility() == VISIBLE;
    }

    /**
     * Saves whether the engine was playing and its position in ms; the video branch also pauses
     * the view, clears playing and updates the icon.
     */
    public void pausePlayback() {
        if (isAudioMode()) {
            wasPlaying = audioPlayer.isPlaying();
            savedPosition = audioPlayer.getCurrentPosition();
            playing = true;
            loadingView.stopAnimation();
        } else {
            wasPlaying = videoView.isPlaying();
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
            playing = false;
            updatePlayIcon();
        }
    }

    /**
     * Creates the player on first use; after that, stops it if it is playing and resets it to the
     * idle state, ready for setDataSource.
     */
    private void resetAudioPlayer() {
        if (audioPlayer == null) {
            audioPlayer = new MediaPlayer();
        } else {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.reset();
        }
    }

    public void resumePlayback() {
        if (isAudioMode()) {
            // The assignment copies wasPlaying into playing, then branches on it; audio continues
            // from where the player stopped, without seeking.
            if (playing = wasPlaying) {
                if (!audioPlayer.isPlaying()) {
                    audioPlayer.start();
                }
                playCompleted = false;
                loadingView.startAnimation();
                handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                updatePlayIcon();
            }
        } else {
            // savedPosition starts at 0, so before any pausePlayback this seeks to the start.
            if (savedPosition >= 0) {
                videoView.seekTo(savedPosition);
            }
            if (playing = wasPlaying) {
                videoView.start();
                playCompleted = false;
                if (isAudioMode()) {
                    loadingView.startAnimation();
                }
                handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
            updatePlayIcon();
        }
    }

    public void showControlsWithDelay() {
        showActionBar(HIDE_DELAY_MS);
    }

    /**
     * Stops playback without releasing anything and keeps audio focus; the progress tick is
     * cancelled.
     */
    public void stopPlayback() {
        if (isAudioMode()) {
            loadingView.stopAnimation();
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
        } else {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
        }
        playing = false;
        handler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    /**
     * @param timeMs 毫秒
     * @return 00:00 或 0:00:00
     * */
    private String formatTime(int timeMs) {
        // Integer division drops the milliseconds: 3723999 ms gives 3723 s, shown as 1:02:03, and
        // 65000 ms shows as 01:05. A duration of -1 gives 0 in every field, shown as 00:00.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Clears the shared buffer; without this, each format call would append to the previous
        // result.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public boolean isAudioMode() {
        return audioMode;
    }

    /**
     * Sets this view's height to the screen height, or back to the last normal height recorded in
     * onSizeChanged, and leaves the width alone. It casts to RelativeLayout.LayoutParams, so the
     * parent must supply that type.
     */
    public void applyFullScreen(boolean full) {
        fullScreen = full;
        fullScreenButton.setImageResource(full ? R.drawable.icon_video_normal_screen : R.drawable.icon_video_full_screen);
        if (!disableFullScreenClick) {
            LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            layoutParams.height = full ? ScreenUtils.getScreenHeight(getContext()) : portraitHeight;
            setLayoutParams(layoutParams);
        }
    }

    /**
     * Audio mode shows the thin progress bar instead of the control panel and reports the toolbar
     * as hidden. A timeout of 0 shows the controls without scheduling a hide; any other value
     * replaces the pending hide, outside audio mode only. A progress tick is sent on every call,
     * even when the controls are already showing.
     */
    public void showActionBar(int timeout) {
        Logc.i("audio.showActionBar().mActionBarShowing=" + actionBarShowing + ",isPlaying");
        if (!actionBarShowing) {
            if (playing)
                updateProgress();
            if (audioMode) {
                controlPanel.setVisibility(GONE);
                audioProgressBar.setVisibility(VISIBLE);
            } else {
                controlPanel.setVisibility(VISIBLE);
                audioProgressBar.setVisibility(GONE);
            }
            if (listener != null) {
                listener.onToolbarStateChanged(!audioMode);
            }
            playButton.setVisibility(VISIBLE);
            actionBarShowing = true;
        }
        updatePlayIcon();
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        if (timeout != 0 && !isAudioMode()) {
            handler.removeMessages(MSG_HIDE_CONTROLS);
            Message msg = handler.obtainMessage(MSG_HIDE_CONTROLS);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * In audio mode only the play button is hidden and the tick is not cancelled, but with
     * actionBarShowing false the tick stops at its next run.
     */
    public void hideActionBar() {
        if (actionBarShowing) {
            if (!isAudioMode()) {
                handler.removeMessages(MSG_UPDATE_PROGRESS);
                controlPanel.setVisibility(GONE);
                if (listener != null) {
                    listener.onToolbarStateChanged(false);
                }
            }
            playButton.setVisibility(GONE);
            actionBarShowing = false;
        }
    }

    /**
     * The work is posted to the video view's queue, so it runs after this call returns. Audio sets
     * startOnPrepared so onPrepared starts playback; video calls start at once, which VideoView
     * holds until it is prepared. A null uri only shows a toast.
     */
    public void play(final Uri uri) {
        if (uri != null) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }

            videoView.post(new Runnable() {
                @Override
                public void run() {
                    startOnPrepared = isAudioMode();
                    setDataSource(uri);
                    if (!isAudioMode()) {
                        videoView.start();
                        videoCover.setVisibility(GONE);
                    }
                    playing = true;
                    showControlsWithDelay();
                    playCompleted = false;
                    requestAudioFocus();
                }
            });
        } else {
            Toast.makeText(getContext(), "您还未设置资源路径", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Frees the audio player and drops the reference, so setAudio(true) is needed before any
     * further audio playback.
     */
    public void release() {
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        if (isAudioMode() && audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        if (audioManager != null && audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Callbacks to the hosting screen; onError receives MediaPlayer's what and extra codes in that
     * order, and its return value becomes the player's handled flag.
     */
    public interface VideoPlayerLisener {
        void onFullScreenStateChanged(boolean full);

        void onToolbarStateChanged(boolean shown);

        void onPlayComplete(MediaPlayer mp);

        void onPrepared();

        boolean onError(int errorCode, int what);
    }

    /**
     * Subclasses may override this to supply another layout, which must define every id initViews
     * looks up.
     */
    protected int getLayoutId() {
        return R.layout.widget_video_layout;
    }
}
