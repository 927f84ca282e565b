/*
 * A floating radio control panel that mirrors PlayManager's state: a title and track name, a seek
 * bar with elapsed and total time, play, previous and next buttons, and a tip panel that asks
 * before playing over mobile data. setData supplies the album's models; when PlayManager has no
 * playlist yet, playModelList turns the models into Music entries and hands them to PlayManager.
 * PlayManager's UI callbacks, added by registerCallback, post their work to the view's Handler,
 * which updates the icon, the progress timer, the buffer bar and the loading spinner. showFor
 * makes the panel visible and schedules an auto-hide, and each button or drag restarts that
 * countdown. onDetachedFromWindow hides the view, stops polling and animation, and removes the
 * callback.
 */
package com.calsalio.sleep.dolphin.component.album.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.communitybase.GuideManager;
import com.calsalio.communitybase.MobileNetworkSetting;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.album.activity.AlbumListActivity;
import com.calsalio.sleep.dolphin.component.album.model.AlbumModel;
import com.calsalio.sleep.dolphin.event.CodeEvent;
import com.calsalio.sleep.dolphin.manager.notification.MessageDetailManager;
import com.calsalio.sleep.dolphin.model.AudioVideoModel;
import com.calsalio.sleep.dolphin.model.AudioVideoUrlModel;
import com.calsalio.sleep.dolphin.musicplay.bean.Music;
import com.calsalio.sleep.dolphin.musicplay.player.PlayManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

public class FMPlayerView extends FrameLayout implements View.OnClickListener {

    /**
     * The log tag is the fully qualified class name.
     */
    private String TAG = FMPlayerView.class.getName();

    private AlbumModel albumModel;
    private RelativeLayout mainLayout;
    /**
     * Album entries given by setData; initAnimator starts it as an empty list, and a non-append
     * setData keeps the caller's list object itself, so later changes the caller makes to it show
     * up here.
     */
    private List<AudioVideoModel> modelList;
    private AudioVideoModel currentModel;

    private ImageView loadingView;
    private TextView nameText;
    private ImageView playButton;
    private ImageView prevButton;
    private ImageView nextButton;

    private TextView titleText;
    private TextView progressText;
    private TextView totalProgressText;
    private SeekBar progressBar;

    private View menuView;


    /**
     * Records whether playback was running when a seek drag began, so onStopTrackingTouch resumes
     * only in that case.
     */
    private boolean wasPlaying;
    /**
     * Non-null while progress polling runs; startProgressTimer replaces it and stopProgressTimer
     * cancels it and sets it back to null.
     */
    private Timer progressTimer;

    private LinearLayout tipLayout;
    private TextView tipMsgText;
    private TextView resumeTipText;
    private TextView pauseTipText;

    /**
     * True from startLoading until stopLoading, that is, while the spinner is visible.
     */
    private boolean loading;


    /**
     * Stops registerCallback from adding uiCallBack twice; unregisterCallback clears only this
     * flag, and the callback itself is removed from PlayManager in onDetachedFromWindow.
     */
    private boolean callbackRegistered;

    /**
     * The last delay passed to showFor; user actions call showFor(hideDelay) to restart the
     * auto-hide with the same length. It is 0 until showFor first runs, so an action before then
     * schedules the hide with no delay.
     */
    private int hideDelay;

    public static final int ONE_MINUTE_MS = 60 * 1000;

    /**
     * Carries both the posted UI updates from callbacks and the timer, and the delayed auto-hide;
     * a Handler built with no arguments uses the looper of the thread that constructs the view.
     */
    private Handler handler = new Handler();

    public FMPlayerView(Context context) {
        this(context, null);
    }

    /**
     * Posted only by showFor, which first removes any pending copy, and removed by hideView, so at
     * most one auto-hide is pending at a time.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };


    public FMPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * initViews must run before initAnimator because the animator and its listener use
     * loadingView, which initViews looks up.
     */
    public FMPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initAnimator();

    }

    /**
     * Every callback does its view work inside handler.post rather than on the thread that calls
     * it; the thread-name logs show which thread that was.
     */
    private PlayManager.UICallBack uiCallBack=new PlayManager.UICallBack() {
        @Override
        public void onBufferingUpdate(int buffer) {
            Logc.debug(TAG,"checkthread onMetaChanged:"+Thread.currentThread().getName());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // buffer is a percentage scaled to the bar's maximum: with a max of 100 and a
                    // buffer of 45, percent is 0.45 and the secondary progress is 45.
                    float percent=buffer*1.0f/100;
                    int Second=(int) (progressBar.getMax()*percent);
                    progressBar.setSecondaryProgress(Second);
                }
            });

        }

        @Override
        public void onMetaChanged(final Music music) {
            Logc.debug(TAG,"checkthread onMetaChanged:"+Thread.currentThread().getName());
            Logc.debug(TAG,"FMPlayerView UICallBack onMetaChanged:"+music);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A change of track redraws the title, name, progress and play icon through
                    // refreshView.
                    refreshView();
                }
            });
        }

        @Override
        public void onPlayQueueChanged(String s) {
            Logc.debug(TAG,"checkthread onMetaChanged:"+Thread.currentThread().getName());
            Logc.debug(TAG,"FMPlayerView UICallBack onPlayQueueChanged:"+s);
        }

        @Override
        public void onPlayStateChanged(final boolean isPlaying, boolean b1) {
            Logc.debug(TAG,"checkthread onMetaChanged:"+Thread.currentThread().getName());
            Logc.debug(TAG,"FMPlayerView UICallBack onPlayStateChanged:"+isPlaying+";"+b1);
            handler.post(new Runnable() {
                             @Override
                             public void run() {
                                 // The posted code reads PlayManager.isPlaying() again instead of
                                 // using the isPlaying argument, so the icon and the timer follow
                                 // the state at the moment the post runs.
                                 Logc.debug(TAG,"FMPlayerView PlayManager.isPlaying():"+PlayManager.isPlaying());
                                 updatePlayIcon(PlayManager.isPlaying());
                                 if (PlayManager.isPlaying()) {
                                     //开始
                                     startProgressTimer();
                                 } else {
                                     stopProgressTimer();
                                 }
                             }
                         }
            );
        }

        @Override
        public void onSeekCompeleted() {
            Logc.debug(TAG,"checkthread onMetaChanged:"+Thread.currentThread().getName());
            Logc.debug(TAG,"FMPlayerView UICallBack onSeekCompeleted:");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A finished seek ends the spinner that onStopTrackingTouch started.
                    stopLoading();
                }
            });
        }
    };




    /**
     * Fades the panel out, then takes down the guide overlay if the guide has already been shown
     * once.
     */
    public void dismiss() {
        hideView(true);
        checkPlayGuide();
    }


    /**
     * Puts the texts and both bar values back to their defaults; the name text changes only when
     * PlayManager has a current track.
     */
    private void resetState() {
        titleText.setText(getContext().getString(R.string.dolphin_radio));
        Music music = PlayManager.getCurrentMusic();
        if (music != null) {
            nameText.setText(music.getTitle());
        }
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        progressText.setText("00:00");
        totalProgressText.setText("--:--");
        Logc.info(TAG, "----------- reset state --------------");
    }

    private void checkPlayGuide() {
        // The flag is set the first time showPlayGuide runs, so once it is set, dismissing the
        // panel also dismisses the guide overlay.
        if (SharePreferencesUtil.getBoolean(getContext(), "FmPlayGuide")) {
            GuideManager.getInstance().dismissGuide();
        }
    }

    private void showPlayGuide() {
        // The flag is written before the guide appears, so the guide anchored on the menu button
        // shows only once, however often showFor runs.
        if (!SharePreferencesUtil.getBoolean(getContext(), "FmPlayGuide")) {
            SharePreferencesUtil.putBoolean(getContext(), "FmPlayGuide", true);
            GuideManager.getInstance().showGoodnightFmGuide(getContext(), menuView);
        }
    }

    /**
     * Spins loadingView; it is created in initAnimator and restarted or cancelled by startLoading
     * and stopLoading.
     */
    ObjectAnimator loadingAnimator;

    private void startLoading() {
        loading = true;
        // Cancelling first makes a second startLoading restart the turn from 0 instead of being
        // ignored by a running animator.
        loadingAnimator.cancel();
        loadingAnimator.start();
        loadingView.setVisibility(VISIBLE);
    }

    private void stopLoading() {
        loading = false;
        loadingView.setVisibility(GONE);
        loadingAnimator.cancel();
    }

    /**
     * Used when there is neither a PlayManager playlist nor any model; the progress still shows
     * whatever position PlayManager reports.
     */
    private void showBrokenState() {
        titleText.setText(getResources().getString(R.string.tip_fm_broken));
        nameText.setText(getResources().getString(R.string.tip_fm_fixing));

        updateProgress();
    }


    private void hideTipLayout() {
        // Clearing the listener makes later taps on the tip texts do nothing, because onClick
        // checks it for null.
        tipListener = null;
        mainLayout.setVisibility(VISIBLE);
        tipLayout.setVisibility(GONE);
    }

    private void showTipLayout() {
        mainLayout.setVisibility(GONE);
        tipLayout.setVisibility(VISIBLE);
    }

    private IPlayerTipListener tipListener;

    private void startProgressTimer() {
        // Stopping first means repeated starts never leave two timers running. The TimerTask runs
        // on the Timer's own thread every 300 ms starting at once, so it posts updateProgress to
        // the handler instead of touching views itself.
        stopProgressTimer();
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                    }
                });
            }
        }, 0, 300);
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Prefers PlayManager's current track, falls back to the first model's name, and shows the
     * broken state otherwise. The buffer bar is cleared here, and the next onBufferingUpdate sets
     * it again.
     */
    private void refreshView() {
        if (hasPlayList()) {
            titleText.setText(getContext().getString(R.string.dolphin_radio));
            Music music = PlayManager.getCurrentMusic();
            if (music != null) {
                nameText.setText(music.getTitle());
            }
            updateProgress();
        } else if (modelList != null && modelList.size() > 0) {
            titleText.setText(getContext().getString(R.string.dolphin_radio));
            AudioVideoModel model = modelList.get(0);
            nameText.setText(model.getMediaName());
            updateProgress();
        } else {
            showBrokenState();
        }
        progressBar.setSecondaryProgress(0);
        updatePlayIcon(PlayManager.isPlaying());
    }

    private void updateProgress() {
        // The bar is in percent of total. Example: current 90000 and total 240000 give 90000 × 100
        // / 240000 = 37.5, stored as 37, with texts "01:30" and "04:00". A total of 0 or less, an
        // unknown duration, skips the division and shows the placeholders.
        int current = PlayManager.getCurrentPosition();
        int total = PlayManager.getDuration();
        if (total > 0) {
            progressBar.setProgress((int) (current * 100f / total));
            progressText.setText(formatTime(current));
            totalProgressText.setText(formatTime(total));
        } else {
            progressBar.setProgress(0);

            progressText.setText("00:00");
            totalProgressText.setText("--:--");
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private void initAnimator() {
        modelList = new ArrayList<>();
        loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotate", 0f, 360f);
        loadingAnimator.setDuration(500);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                loadingView.setRotation((float) valueAnimator.getAnimatedValue());
            }
        });

    }

    private void initViews() {

        // Inflates the layout into this FrameLayout, so the lookups below search its children.
        View.inflate(getContext(), R.layout.widget_radio_player, this);

        mainLayout = (RelativeLayout) findViewById(R.id.rl_main_layout);
        loadingView = (ImageView) findViewById(R.id.iv_loading);
        nameText = (TextView) findViewById(R.id.tv_fm_name);
        playButton = (ImageView) findViewById(R.id.iv_fm_play);
        prevButton = (ImageView) findViewById(R.id.iv_fm_prev);
        nextButton = (ImageView) findViewById(R.id.iv_fm_next);


        titleText = (TextView) findViewById(R.id.tv_fm_title);
        progressText = (TextView) findViewById(R.id.tv_progress);
        progressBar = (SeekBar) findViewById(R.id.fm_loading_bar);
        totalProgressText = (TextView) findViewById(R.id.tv_total_progress);

        tipLayout = (LinearLayout) findViewById(R.id.ll_tip_layout);
        resumeTipText = (TextView) findViewById(R.id.tv_tip_resume);
        pauseTipText = (TextView) findViewById(R.id.tv_tip_pause);
        tipMsgText = (TextView) findViewById(R.id.tv_tip_msg);

        menuView = findViewById(R.id.iv_fm_menu);
        menuView.setOnClickListener(this);
        pauseTipText.setOnClickListener(this);
        resumeTipText.setOnClickListener(this);
        // 播放列表为空时拦截拖动
        progressBar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch so the SeekBar never sees the drag; a null
                // list counts as empty, and false lets the bar handle the touch as usual.
                return (PlayManager.getPlayList() == null || PlayManager
                        .getPlayList().size() == 0);
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logc.debug(TAG,"OnSeekBarChangeListener onProgressChanged:"+progress+";"+fromUser);
                if (fromUser) {
                    showFor(hideDelay);
                }
                // Moves the spinner along the bar: at a width of 1000 px, 34 dp at density 3 is
                // 102 px, and progress 50 gives (1000 − 102) × 0.5 = 449 px.
                float percent = seekBar.getProgress() / 100f;
                int translation = (int) ((getWidth() - DensityUtil.dip2px(getContext(), 34.0F)) * percent);
                loadingView.setTranslationX(translation);
                if (fromUser) {
                    // While dragging, shows the target time: progress 25 on a duration of 200000
                    // ms gives 50000 ms, shown as "00:50".
                    int position = (int) (percent * PlayManager.getDuration());
                    progressText.setText(formatTime(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logc.debug(TAG,"OnSeekBarChangeListener onStartTrackingTouch:");
                showFor(hideDelay);
                // Pauses playback for the drag and records whether it was playing.
                wasPlaying = PlayManager.isPlaying();
                if (wasPlaying) {
                    PlayManager.playOrPause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logc.debug(TAG,"OnSeekBarChangeListener onStopTrackingTouch:");
                // The spinner stays up until onSeekCompeleted. Playback resumes before the seek,
                // which goes to the position derived from the bar's percent.
                startLoading();
                if (wasPlaying) {
                    PlayManager.playOrPause();
                }
                int position = (int) (seekBar.getProgress() / 100f * PlayManager.getDuration());
                PlayManager.seekTo(position);
            }
        });
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);

    }


    private boolean hasPlayList() {
        // A null playlist counts as empty.
        return PlayManager.getPlayList() != null && PlayManager.getPlayList().size() > 0;
    }

    public static String formatTime(int millis) {
        // Shows mm:ss under an hour and hh:mm:ss from an hour up, dropping leftover milliseconds.
        // Example: 65000 gives "01:05", and 3725000 gives 3725 s, 62 min and 1 h, so "01:02:05".
        int second = millis / 1000;
        StringBuilder builder = new StringBuilder();
        int minuter = second / 60;
        int hours = minuter / 60;
        if (hours > 0) {
            builder.append(twoDigit(hours));
            builder.append(":" + twoDigit(minuter % 60));
        } else {
            builder.append(twoDigit(minuter));
        }
        builder.append(":" + twoDigit(second % 60));
        return builder.toString();
    }

    public static String twoDigit(int t) {
        // Pads single digits: 7 gives "07" and 12 gives "12"; values of 100 or more keep all their
        // digits.
        if (t < 10) {
            return "0" + t;
        } else return "" + t;
    }

    private void updatePlayIcon(boolean playing) {
        if (playing) {
            playButton.setImageResource(R.drawable.ic_radio_pause);
        } else {
            playButton.setImageResource(R.drawable.ic_radio_play);
        }
    }

    private void playNext() {
        // With a PlayManager playlist, it moves to the next track. Without one, playIndex(1)
        // builds the list from the models and starts at the second playable entry. With no network
        // it shows a toast; on mobile data that is not yet allowed, the tip's positive choice
        // allows it and continues. The toast and the tip appear only if the view is shown;
        // otherwise nothing happens.
        showFor(hideDelay);
        if (hasPlayList()) {
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                if (isShown()) {
                    ToastHelper.showShortMessage(getContext(), getResources().getString(R.string.fm_tip_none_network));
                }
            } else if (!NetworkUtil.isWifi(getContext()) && !MobileNetworkSetting.isMobilePlayAllowed()) {
                if (isShown()) {
                    showTip(new IPlayerTipListener() {
                        @Override
                        public void onPositiveClicked() {
                            MobileNetworkSetting.allowMobilePlay();
                            hideTipLayout();
                            PlayManager.next();
                        }

                        @Override
                        public void onNagativeClicked() {
                            hideTipLayout();
                        }
                    });
                }
            } else {
                PlayManager.next();
            }
        } else {
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                if (isShown()) {
                    ToastHelper.showShortMessage(getContext(), getResources().getString(R.string.fm_tip_none_network));
                }
            } else if (!NetworkUtil.isWifi(getContext()) && !MobileNetworkSetting.isMobilePlayAllowed()) {
                if (isShown()) {
                    showTip(new IPlayerTipListener() {
                        @Override
                        public void onPositiveClicked() {
                            MobileNetworkSetting.allowMobilePlay();
                            hideTipLayout();
                            playIndex(1);
                        }

                        @Override
                        public void onNagativeClicked() {
                            hideTipLayout();
                        }
                    });
                }
            } else {
                playIndex(1);
            }
        }
    }

    private void togglePlay() {
        showFor(hideDelay);
        if (hasPlayList()) {
            // The network checks apply only while PlayManager reports paused, that is, on resume;
            // in any other state playOrPause runs at once. Without a playlist, playIndex(0) starts
            // from the first playable model.
            if (PlayManager.isPaused() && (!NetworkUtil.isNetworkAvailable(getContext()))) {
                if (isShown()) {
                    ToastHelper.showShortMessage(getContext(), getResources().getString(R.string.fm_tip_none_network));
                }
            } else if (PlayManager.isPaused() && !NetworkUtil.isWifi(getContext()) && !MobileNetworkSetting.isMobilePlayAllowed()) {
                if (isShown()) {
                    showTip(new IPlayerTipListener() {
                        @Override
                        public void onPositiveClicked() {
                            MobileNetworkSetting.allowMobilePlay();
                            hideTipLayout();
                            PlayManager.playOrPause();
                        }

                        @Override
                        public void onNagativeClicked() {
                            hideTipLayout();
                        }
                    });
                }
            } else {
                PlayManager.playOrPause();
            }
        } else {
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                if (isShown()) {
                    ToastHelper.showShortMessage(getContext(), getResources().getString(R.string.fm_tip_none_network));
                }
            } else if (!NetworkUtil.isWifi(getContext()) && !MobileNetworkSetting.isMobilePlayAllowed()) {
                if (isShown()) {
                    showTip(new IPlayerTipListener() {
                        @Override
                        public void onPositiveClicked() {
                            MobileNetworkSetting.allowMobilePlay();
                            hideTipLayout();
                            playIndex(0);
                        }

                        @Override
                        public void onNagativeClicked() {
                            hideTipLayout();
                        }
                    });
                }
            } else {
                playIndex(0);
            }
        }
    }

    private void playPrevious() {
        // Mirrors playNext, but without a playlist playIndex(-1) starts at the last playable
        // entry.
        showFor(hideDelay);
        if (hasPlayList()) {
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                if (isShown()) {
                    ToastHelper.showShortMessage(getContext(), getResources().getString(R.string.fm_tip_none_network));
                }
            } else if (!NetworkUtil.isWifi(getContext()) && !MobileNetworkSetting.isMobilePlayAllowed()) {
                if (isShown()) {
                    showTip(new IPlayerTipListener() {
                        @Override
                        public void onPositiveClicked() {
                            MobileNetworkSetting.allowMobilePlay();
                            hideTipLayout();
                            PlayManager.previous();
                        }

                        @Override
                        public void onNagativeClicked() {
                            hideTipLayout();
                        }
                    });
                }
            } else {
                PlayManager.previous();
            }
        } else {
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                if (isShown()) {
                    ToastHelper.showShortMessage(getContext(), getResources().getString(R.string.fm_tip_none_network));
                }
            } else if (!NetworkUtil.isWifi(getContext()) && !MobileNetworkSetting.isMobilePlayAllowed()) {
                if (isShown()) {
                    showTip(new IPlayerTipListener() {
                        @Override
                        public void onPositiveClicked() {
                            MobileNetworkSetting.allowMobilePlay();
                            hideTipLayout();
                            playIndex(-1);
                        }

                        @Override
                        public void onNagativeClicked() {
                            hideTipLayout();
                        }
                    });
                }
            } else {
                playIndex(-1);
            }
        }
    }

    private void playIndex(int i) {
        // Builds the list and starts playing it; playAt builds it and passes it to
        // PlayManager.setPlayList instead.
        playModelList(i, true);
    }

    private void playAt(int i) {
        playModelList(i, false);
    }

    private void playModelList(int i, boolean play) {

        // With no models this returns before the album and media reporting below.
        if (modelList == null || modelList.size() == 0) {
            return;
        }

        // The index chosen from i: 1 picks the second entry, or the first if there is only one; -1
        // picks the last; any other value keeps 0. Example: with 3 playable entries, i = -1 gives
        // index 2.
        List list = new ArrayList<>();
        int len = modelList.size();
        // Collects one Music per model whose first URL entry has a non-empty media URL; models
        // with a null list or empty URL are skipped, so the built list can be shorter than
        // modelList and its indices need not match modelList's. firstPlayable keeps the first
        // playable model for reporting.
        AudioVideoModel firstPlayable = null;
        int index = 0;
        for (int n = 0; n < len; n++) {
            AudioVideoModel mode = modelList.get(n);
            if (mode.getList() != null && !TextUtils.isEmpty(((AudioVideoUrlModel) mode.getList().get(0)).getMediaUrl())) {
                Music music = new Music();
                // Requires albumModel to be set, which setData does before any call to this
                // method.
                music.setAlbumId("" + albumModel.getAlbumsId());
                music.setId(((AudioVideoUrlModel) mode.getList().get(0)).getId());
                music.setUrl(((AudioVideoUrlModel) mode.getList().get(0)).getMediaUrl());
                music.setCoverUrl(((AudioVideoUrlModel) mode.getList().get(0)).getBackgroundImgUrl());
                music.setTitle(mode.getMediaName());
                // Integer.parseInt throws NumberFormatException for a media id that is not a
                // number, which ends the whole build.
                music.setMediaId(Integer.parseInt(((AudioVideoUrlModel) mode.getList().get(0)).getMediaId()));
                list.add(music);
                if (firstPlayable == null) {
                    firstPlayable = mode;
                }
            }
        }

        if (list.size() > 0) {
            if (i == 1) {
                if (list.size() == 1) {
                    index = 0;
                } else {
                    index = 1;
                }
            } else if (i == -1) {
                index = list.size() - 1;
            }
            if (play) {
                // The same list and album id go to playList to start playback, or to setPlayList
                // to only queue it.
                PlayManager.playList(index, (List<Music>) list, "" + albumModel.getAlbumsId());
            } else {
                PlayManager.setPlayList(index, (List<Music>) list, "" + albumModel.getAlbumsId());
            }
        }
        // Reporting runs even when no entry was playable, in which case firstPlayable is still
        // null.
        PlayManager.reportAlbum(getContext(), albumModel);
        PlayManager.reportMedia(getContext(), firstPlayable);
        Logc.debug("FmPlayerStatistcsReceiver", "temp:" + firstPlayable);
    }

    private void showTip(IPlayerTipListener listener) {
        // Fills the mobile-data message, with pause as the negative text and resume as the
        // positive one, then swaps the main layout for the tip layout; the listener decides what
        // each choice does.
        setTipText(getContext().getString(R.string.fm_tip_is_use_4g), getContext().getString(R.string.pause_play),
                getContext().getString(R.string.resume_play))
                .setTipListener(listener)
                .showTipLayout();
    }

    private FMPlayerView setTipText(String tip, String nagative, String positive) {
        tipMsgText.setText(tip);
        pauseTipText.setText(nagative);
        resumeTipText.setText(positive);
        // Returns this so showTip can chain the setters.
        return this;
    }

    private FMPlayerView setTipListener(IPlayerTipListener listener) {
        this.tipListener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // The two tip texts go to tipListener only when one is set.
        switch (view.getId()) {
            case R.id.iv_fm_menu:
                openAlbumList();
                break;
            case R.id.iv_fm_play:
                togglePlay();
                break;
            case R.id.iv_fm_next:
                playNext();
                break;
            case R.id.iv_fm_prev:
                playPrevious();
                break;
            case R.id.tv_tip_pause:
                if (tipListener != null) {
                    tipListener.onNagativeClicked();
                }
                break;
            case R.id.tv_tip_resume:
                if (tipListener != null) {
                    tipListener.onPositiveClicked();
                }
                break;
        }
    }

    private void openAlbumList() {
        Intent intent = new Intent(getContext(), AlbumListActivity.class);
        getContext().startActivity(intent);
        // Dismisses the panel after starting the album list screen.
        dismiss();
    }

    @Override
    protected void onDetachedFromWindow() {
        // unregisterCallback hides the panel at once and clears the flag. The timer and the
        // animator stop so no posted update runs against a detached view, and then the callback is
        // removed from PlayManager.
        unregisterCallback();
        stopProgressTimer();
        loadingAnimator.cancel();
        super.onDetachedFromWindow();
        PlayManager.removeUICallBack(uiCallBack);
    }

    /**
     * 注册UI回调
     */
    public void registerCallback() {
        // Repeated calls add uiCallBack only once. A detach resets the flag, so calling this again
        // after the view is reattached adds the callback again.
        if (callbackRegistered) {
            return;
        }
        callbackRegistered = true;
        PlayManager.addUICallBack(uiCallBack);
    }

    /**
     * 隐藏视图并清除回调注册标记
     */
    public void unregisterCallback() {
        // Hides the panel at once even when no callback was registered; the flag is cleared only
        // when it was set.
        hideView(false);
        if (!callbackRegistered) {
            return;
        }
        callbackRegistered = false;
        Logc.info(TAG, " 注销所有内容");
    }

    /**
     * onClick maps tv_tip_resume to onPositiveClicked and tv_tip_pause to onNagativeClicked.
     */
    interface IPlayerTipListener {
        void onPositiveClicked();

        void onNagativeClicked();
    }


    public void setData(List<AudioVideoModel> list, boolean isAdd, AlbumModel mall) {
        // When isAdd is true the models are appended, otherwise the list replaces them. mall
        // becomes albumModel, which playModelList needs. An empty result marks the main view as
        // not shown.
        this.albumModel = mall;
        if (isAdd) {
            if (modelList == null) {
                modelList = new ArrayList<>();
            }
            modelList.addAll(list);
        } else {
            modelList = list;
        }
        refreshView();

        if (modelList != null && modelList.size() > 0) {
            hideTipLayout();
            MessageDetailManager.getInstance(getContext()).setMainShown(true);
            // When PlayManager has no playlist and the network is Wi-Fi, or mobile play is
            // allowed, playAt(0) queues the models without starting playback.
            if (!hasPlayList() && NetworkUtil.isNetworkAvailable(getContext())) {
                if (NetworkUtil.isWifi(getContext())) {
                    playAt(0);
                } else if (MobileNetworkSetting.isMobilePlayAllowed()) {
                    playAt(0);
                }
            }
        } else {
            MessageDetailManager.getInstance(getContext()).setMainShown(false);
        }

    }

    public void showFor(int ms) {
        // Shows the guide the first time, fades in only when the view is not already shown, and
        // restarts the auto-hide. Example: showFor(5000) and then a tap 3 s later, which calls
        // showFor(hideDelay), hide the panel at 8 s.
        showPlayGuide();
        clearAnimation();
        if (!isShown()) {
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(300);
            startAnimation(animation);
        }
        setVisibility(VISIBLE);

        hideDelay = ms;
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, ms);

    }

    public void hideView(boolean immediate) {
        // Cancels any pending auto-hide and any running fade. When immediate is true, a 300 ms
        // fade runs and onAnimationEnd sets the view to GONE; when it is false, the view becomes
        // GONE at once.
        handler.removeCallbacks(hideRunnable);
        clearAnimation();
        if (immediate) {
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(animation);
        } else {
            setVisibility(GONE);
        }
    }


    @Subscribe
    public void onEventMainThread(CodeEvent event) {
        // An event with code 31 opens the album list, which also dismisses the panel; any other
        // code is ignored.
        if (event.code == 31) {
            openAlbumList();
        }
    }
}
