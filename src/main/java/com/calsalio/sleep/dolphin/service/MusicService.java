/*
 * Plays sleep audio as a bound service with three layers: a looping track, a second looping "A"
 * track and a spoken guide, plus a timer-driven asset playlist. Each looping layer holds two
 * MediaPlayer copies of one source. A handler tick every second calls syncPlayers, which starts
 * the idle copy when the playing one is within 1.5 seconds of its end, so the copies overlap
 * instead of leaving a gap. Clients bind, get the instance from LocalBinder, prepare sources with
 * prepareAPlayer, refreshAudioRes and prepareGuide, then drive playback with togglePlayback,
 * pausePlayback, resume and stop. Unbinding or destroying the service releases the five layer
 * players.
 */
package com.calsalio.sleep.dolphin.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.zalrivia.library.basecore.utils.HandlerUtil;
import com.calsalio.basic.base.RxManage;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MusicService extends Service {

    /**
     * Return codes of the prepare methods: 0 for success, -1 for failure.
     */
    public static final int SUCCESS_RESULT = 0;
    public static final int ERROR_RESULT = -1;
    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "com.calsalio.sleep.dolphin";
    /**
     * Both handler sync loops re-post at this interval. Because 1000 ms is shorter than the 1500
     * ms end window in syncPlayers, a tick normally lands inside that window on each pass. The
     * playlist timer also uses this value as its first delay and as its look-ahead before a track
     * ends.
     */
    private static final int PROGRESS_INTERVAL_MS = 1000;//进度回调的间隔时间(毫秒)
    /**
     * Separate what-codes let the looper and A-track sync loops be cancelled independently with
     * removeMessages.
     */
    private static final int LOOPER_PROGRESS_MSG = 110;
    private static final int A_PLAYER_PROGRESS_MSG = 112;

    /**
     * Built by the playlist timer task for the next asset track, then swapped into currentPlayer.
     */
    private MediaPlayer nextPlayer;
    /**
     * The playlist timer polls this player's position and duration, and nextPlayer replaces it
     * when a track nears its end.
     */
    private MediaPlayer currentPlayer = new MediaPlayer();
    /**
     * Two copies of the looper source that syncPlayers alternates; loopPlayerA is the copy started
     * first.
     */
    private MediaPlayer loopPlayerA;
    private MediaPlayer loopPlayerB;
    private MediaPlayer guidePlayer;//引导语音
    /**
     * The same two-copy scheme for the A track. Only aPlayerFirst is started directly; syncPlayers
     * starts aPlayerSecond.
     */
    private MediaPlayer aPlayerFirst;
    private MediaPlayer aPlayerSecond;

    /**
     * Asset handles kept so the looper and the A track can be re-prepared from them. They are used
     * only when the matching FromAsset flag is true; otherwise the path fields are used.
     */
    private AssetFileDescriptor loopDescriptor;
    private AssetFileDescriptor aPlayerDescriptor;
    private String looperPath;
    private String aPlayerPath;

    /**
     * Chooses an asset or a path source. guideFromAsset must be set through setGuideFromAsset
     * before prepareGuide reads it.
     */
    private boolean guideFromAsset;
    private boolean aPlayerFromAsset;
    private boolean looperFromAsset;

    public String[] musicNames;

    /**
     * Index into musicNames used by the playlist timer. onCreate resets it to 0, and
     * setCurrentIndex changes it.
     */
    public int currentIndex = 1;
    private Timer playbackTimer;
    private TimerTask playbackTask;
    private int loopDuration;//循环音频的时长
    /**
     * Duration of the A track. It is set when aPlayerFirst reports prepared, and syncPlayers uses
     * it for the A pair.
     */
    private int aDuration;
    /**
     * Becomes true once the guide has played to its end, after which resume won't restart it. It
     * is cleared when a new guide starts playing.
     */
    private boolean guideCompleted;
    /**
     * Set by setGuideEnabled. resume restarts an unfinished guide only when this is true.
     */
    private boolean guideEnabled;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 创建方法
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            currentIndex = 0;
            // If the array lookup throws, the error is only printed and musicNames stays null.
            musicNames = getResources().getStringArray(R.array.musics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayers();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Players are released as soon as the client unbinds, so a client that binds again must
        // prepare its sources again.
        releasePlayers();
        return super.onUnbind(intent);
    }

    private void releasePlayers() {
        // Sync ticks are removed first, because a tick after this point would call syncPlayers on
        // null players.
        handler.removeMessages(LOOPER_PROGRESS_MSG);
        handler.removeMessages(A_PLAYER_PROGRESS_MSG);
        // Each player is stopped only if it is playing, then released and set to null so the
        // prepare methods create fresh instances. An exception is only printed, and it skips the
        // players after it.
        try {
            if (loopPlayerA != null) {
                if (loopPlayerA.isPlaying()) {
                    loopPlayerA.stop();
                }
                loopPlayerA.release();
                loopPlayerA = null;
            }
            if (loopPlayerB != null) {
                if (loopPlayerB.isPlaying()) {
                    loopPlayerB.stop();
                }
                loopPlayerB.release();
                loopPlayerB = null;
            }

            if (aPlayerFirst != null) {
                if (aPlayerFirst.isPlaying()) {
                    aPlayerFirst.stop();
                }
                aPlayerFirst.release();
                aPlayerFirst = null;
            }

            if (aPlayerSecond != null) {
                if (aPlayerSecond.isPlaying()) {
                    aPlayerSecond.stop();
                }
                aPlayerSecond.release();
                aPlayerSecond = null;
            }

            if (guidePlayer != null) {
                if (guidePlayer.isPlaying()) {
                    guidePlayer.stop();
                }
                guidePlayer.release();
                guidePlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A播放器开始播放
     *
     * @param isStartPlay 是否先检查A播放器的音频资源
     */
    private void startAPlayer(boolean isStartPlay) {
        // When isStartPlay is true, the method returns without starting if no source was recorded:
        // a null descriptor for asset sources, or an empty path otherwise. The prepared callback
        // passes false because the source is already set by then.
        if (isStartPlay) {
            if (aPlayerFromAsset) {
                if (aPlayerDescriptor == null) {
                    Logc.d("startAPlayer failure preparePlay null!");
                    return;
                }
            } else {
                if (TextUtils.isEmpty(aPlayerPath)) {
                    Logc.d("startAPlayer failure preparePlay null!");
                    return;
                }
            }
        }

        if (aPlayerFirst != null) {
            // Only aPlayerFirst is started here; the immediate tick lets syncPlayers take over the
            // alternation. Removing pending ticks first keeps only one tick loop running.
            aPlayerFirst.start();
            handler.removeMessages(A_PLAYER_PROGRESS_MSG);
            handler.sendEmptyMessage(A_PLAYER_PROGRESS_MSG);
        }
    }

    /**
     * 轮询进度
     */
    private void startPlaybackTimer() {
        // Any previous timer is cancelled so that only one polling task exists.
        cancelPlaybackTimer();
        playbackTimer = new Timer();
        playbackTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the timer thread. Example: with duration 180000 and position 179200,
                    // 179200 + 1000 = 180200 is greater than 180000, so the next track is opened
                    // from the asset named musicNames[currentIndex] plus ".mp3", prepared
                    // synchronously and started.
                    int current = currentPlayer.getCurrentPosition();
                    int duration = currentPlayer.getDuration();

                    if (current + PROGRESS_INTERVAL_MS > duration) {
                        //这里是准备播放下一首
                        cancelPlaybackTimer();
                        // The timer was cancelled just above, so this task can't fire again while
                        // the next track prepares. A new timer starts once that track plays.
                        nextPlayer = new MediaPlayer();
                        loopDescriptor = getAssets().openFd(musicNames[currentIndex] + ".mp3");
                        prepareTrack(loopDescriptor, nextPlayer);
                        if (nextPlayer != null) {
                            currentPlayer = nextPlayer;
                            currentPlayer.start();
                            startPlaybackTimer();
                        }
                    }
                } catch (Exception e) {
                    // Errors are only printed. If the timer was already cancelled above, polling
                    // stops until startPlaybackTimer is called again.
                    e.printStackTrace();
                }
            }
        };
        if (playbackTimer != null && playbackTask != null) {
            // The first run comes after 1000 ms, then every 300 ms.
            playbackTimer.schedule(playbackTask, PROGRESS_INTERVAL_MS, 300);
        }
    }

    /**
     * 取消轮询计时器
     */
    private void cancelPlaybackTimer() {
        // This also drops pending looper sync ticks, so cancelling the timer halts looper
        // alternation too. Calling Timer.cancel from inside the running task is allowed.
        handler.removeMessages(LOOPER_PROGRESS_MSG);
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
        }

        if (playbackTask != null) {
            playbackTask.cancel();
            playbackTask = null;
        }
    }


    /**
     * A轨道播放器初始化
     */
    private void resetAPlayers() {
        // Existing players are reused after stop and reset. reset returns a player to the idle
        // state, where setDataSource is allowed again. New players are created if releasePlayers
        // set them to null.
        if (aPlayerFirst == null) {
            aPlayerFirst = new MediaPlayer();
        } else {
            if (aPlayerFirst.isPlaying()) {
                aPlayerFirst.stop();
            }
            aPlayerFirst.reset();
        }

        if (aPlayerSecond == null) {
            aPlayerSecond = new MediaPlayer();
        } else {
            if (aPlayerSecond.isPlaying()) {
                aPlayerSecond.stop();
            }
            aPlayerSecond.reset();
        }

        // Pending A ticks are dropped so that syncPlayers doesn't start a player that has no
        // source yet.
        handler.removeMessages(A_PLAYER_PROGRESS_MSG);
    }

    /**
     * Guide轨道播放器初始化
     */
    private void resetGuidePlayer() {
        // Follows the same reuse-or-create rule as resetAPlayers, but with no sync ticks to clear.
        if (guidePlayer == null) {
            guidePlayer = new MediaPlayer();
        } else {
            if (guidePlayer.isPlaying()) {
                guidePlayer.stop();
            }
            guidePlayer.reset();
        }
    }

    /**
     * 准备播放器
     *
     * @param fromAsset 音频是否来自assets
     * @param audioRes  音频资源
     * @return 成功返回0，失败返回-1
     */
    public int prepareAPlayer(boolean fromAsset, String audioRes) {
        // The source flag and path are stored before validation, so a later startAPlayer(true)
        // sees the same empty or set values. Both players get the same source and are prepared
        // synchronously, so this method returns after preparation ends.
        resetAPlayers();
        this.aPlayerFromAsset = fromAsset;
        aPlayerPath = audioRes;
        try {
            if (fromAsset) {
                if (TextUtils.isEmpty(audioRes)) {
                    Logc.d("setAPlayerRes failure preparePlay null!");
                    return ERROR_RESULT;
                }
                // openFd throws IOException for a missing asset; it is caught below and gives
                // ERROR_RESULT.
                aPlayerDescriptor = getAssets().openFd(audioRes);
                if (aPlayerDescriptor == null) {
                    Logc.d("setAPlayerRes failure preparePlay null!");
                    return ERROR_RESULT;
                }
                aPlayerFirst.setDataSource(aPlayerDescriptor.getFileDescriptor(), aPlayerDescriptor.getStartOffset(), aPlayerDescriptor.getLength());
                aPlayerSecond.setDataSource(aPlayerDescriptor.getFileDescriptor(), aPlayerDescriptor.getStartOffset(), aPlayerDescriptor.getLength());
            } else {
                if (TextUtils.isEmpty(audioRes)) {
                    Logc.d("setAPlayerRes failure preparePlay null!");
                    return ERROR_RESULT;
                }
                aPlayerFirst.setDataSource(audioRes);
                aPlayerSecond.setDataSource(audioRes);
            }

            aPlayerFirst.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // aDuration, which syncPlayers needs for the A pair, is set only here.
                    aDuration = mediaPlayer.getDuration();
                    startAPlayer(false);
                }
            });
            aPlayerFirst.prepare();

            aPlayerSecond.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {

                }
            });
            // The second copy only needs to be ready; syncPlayers starts it.
            aPlayerSecond.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return ERROR_RESULT;
        }
        return SUCCESS_RESULT;
    }


    public int prepareGuide(String guideRes, final boolean isPlayExternalGuide) {
        // Preparation is asynchronous. The guide starts in the prepared callback only when
        // isPlayExternalGuide is true, and the method returns SUCCESS_RESULT only in that case.
        resetGuidePlayer();
        try {
            if (guideFromAsset) {
                if (TextUtils.isEmpty(guideRes)) {
                    Logc.d("setGuidePlayerRes failure");
                    return ERROR_RESULT;
                }
                AssetFileDescriptor descriptor = getApplication().getAssets().openFd(guideRes);
                if (descriptor == null) {
                    Logc.d("setGuidePlayerRes failure preparePlay null!");
                    return ERROR_RESULT;
                }
                guidePlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            } else {
                if (TextUtils.isEmpty(guideRes)) {
                    Logc.d("setGuidePlayerRes failure");
                    return ERROR_RESULT;
                }
                guidePlayer.setDataSource(guideRes);
            }

            guidePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Posts a guidePlayComplete event with value 1 through RxManage, then marks
                    // the guide finished so resume won't replay it.
                    RxManage.getInstance().post("guidePlayComplete", 1);
                    guideCompleted = true;
                }
            });

            guidePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //播放外部引导语音
                    if (isPlayExternalGuide) {
                        guidePlayer.start();
                        guideCompleted = false;
                    }
                }
            });
            guidePlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            return ERROR_RESULT;
        }
        return isPlayExternalGuide ? SUCCESS_RESULT : ERROR_RESULT;
    }

    /**
     * A播放器播放可循环的声音片段
     */
    public void playAPlayer() {
        startAPlayer(true);
    }

    /**
     * 暂停/恢复播放
     */
    public void togglePlayback() {

        // Playlist polling is cancelled in both branches, which also drops looper ticks. resume
        // brings those ticks back through prepareLooper.
        cancelPlaybackTimer();
        if (isAnyPlaying()) {
            pausePlayback();
        } else {
            resume();
        }
    }

    /**
     * 刷新循环器的音频资源
     *
     * @param isStartPlay 准备完成后是否立即开始播放
     */
    public int refreshAudioRes(boolean fromAsset, String refreshRes, boolean isStartPlay) {
        // An empty refreshRes clears loopDescriptor. In path mode the previous descriptor is left
        // in place, but prepareLooper reads looperPath instead. An IOException from openFd is only
        // printed.
        looperPath = refreshRes;
        looperFromAsset = fromAsset;
        try {
            if (!TextUtils.isEmpty(refreshRes)) {
                if (fromAsset) {
                    if (TextUtils.isEmpty(refreshRes)) {
                        Logc.d("refreshAudioRes failure preparePlay null!");
                        return ERROR_RESULT;
                    }
                    loopDescriptor = getAssets().openFd(refreshRes);
                }
            } else {
                loopDescriptor = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Passes on prepareLooper's result, which is SUCCESS_RESULT only when isStartPlay is true.
        return prepareLooper(isStartPlay);
    }

    /**
     * 停止计时器
     */
    public void stopTimer() {
        cancelPlaybackTimer();
    }

    /**
     * The looper is re-prepared from its source rather than unpaused, so it restarts from the
     * beginning, and its ticks begin only after asynchronous preparation. The A track continues
     * from its paused position through startAPlayer(true).
     */
    public void resume() {
        //循环器重新播放
        prepareLooper(true);

        //恢复A轨道
        startAPlayer(true);

        //引导
        if (guidePlayer != null && !guideCompleted && guideEnabled) {
            guidePlayer.start();
        }
    }

    public void stop() {
        // All layer players are released, so sources must be prepared again before anything can
        // play.
        cancelPlaybackTimer();
        releasePlayers();
    }

    public void stopGuidePlayer() {
        if (guidePlayer != null) {
            if (guidePlayer.isPlaying()) {
                guidePlayer.stop();
            }
            // reset returns the guide to the idle state, so prepareGuide must run before it can
            // play again.
            guidePlayer.reset();
        }
    }

    public void setGuideFromAsset(boolean guideFromAsset) {
        this.guideFromAsset = guideFromAsset;
    }

    public void cancelTimer() {
        cancelPlaybackTimer();
    }

    /**
     * 准备循环器
     *
     * @param isStartPlay 准备完成后是否立即开始播放
     */
    private int prepareLooper(final boolean isStartPlay) {
        try {
            // Both copies are created or reset, because setDataSource is allowed only in the idle
            // state.
            if (loopPlayerA == null) {
                loopPlayerA = new MediaPlayer();
            } else {
                if (loopPlayerA.isPlaying()) {
                    loopPlayerA.stop();
                }
                loopPlayerA.reset();
            }
            if (loopPlayerB == null) {
                loopPlayerB = new MediaPlayer();
            } else {
                if (loopPlayerB.isPlaying()) {
                    loopPlayerB.stop();
                }
                loopPlayerB.reset();
            }

            // Asset mode needs a descriptor from refreshAudioRes; path mode needs looperPath.
            if (looperFromAsset) {
                if (loopDescriptor == null) {
                    Logc.d("start Looper Player failure preparePlay null!");
                    return ERROR_RESULT;
                }
                loopPlayerA.setDataSource(loopDescriptor.getFileDescriptor(), loopDescriptor.getStartOffset(), loopDescriptor.getLength());
                loopPlayerB.setDataSource(loopDescriptor.getFileDescriptor(), loopDescriptor.getStartOffset(), loopDescriptor.getLength());
            } else {
                if (TextUtils.isEmpty(looperPath)) {
                    Logc.d("start Looper Player  failure preparePlay null!");
                    return ERROR_RESULT;
                }
                loopPlayerA.setDataSource(looperPath);
                loopPlayerB.setDataSource(looperPath);
            }
            loopPlayerA.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // loopDuration feeds syncPlayers. With isStartPlay, copy A starts and one tick
                    // loop begins; without it, both copies stay prepared but idle.
                    loopDuration = mediaPlayer.getDuration();
                    if (isStartPlay) {
                        loopPlayerA.start();
                        handler.removeMessages(LOOPER_PROGRESS_MSG);
                        handler.sendEmptyMessage(LOOPER_PROGRESS_MSG);
                    }
                }
            });
            loopPlayerA.prepareAsync();

            loopPlayerB.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {

                }
            });
            loopPlayerB.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // For error code -32 with a player present, the copy is started and returning
                    // true marks the error as handled. Other codes return false.
                    if (what == -32 && mp != null) {
                        mp.start();
                        return true;
                    }
                    return false;
                }
            });
            loopPlayerB.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            return ERROR_RESULT;
        }
        // Returns SUCCESS_RESULT only when playback was requested. Setup errors and a missing
        // source also give ERROR_RESULT.
        return isStartPlay ? SUCCESS_RESULT : ERROR_RESULT;
    }

    public void setCurrentIndex(int positon) {
        this.currentIndex = positon;
    }

    public void setGuideEnabled(boolean isEnabled) {
        this.guideEnabled = isEnabled;
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        // Ticks are removed before pausing. Otherwise the next tick would see neither copy
        // playing, and syncPlayers would start loopPlayerA again.
        handler.removeMessages(LOOPER_PROGRESS_MSG);

        if (loopPlayerA != null && loopPlayerA.isPlaying()) {
            loopPlayerA.pause();
        }

        if (loopPlayerB != null && loopPlayerB.isPlaying()) {
            loopPlayerB.pause();
        }

        pauseAPlayers();

        if (guidePlayer != null && guidePlayer.isPlaying()) {
            guidePlayer.pause();
        }
    }

    public void pauseAPlayers() {
        // Ticks are removed for the same reason as in pausePlayback: an idle A pair would
        // otherwise be restarted by syncPlayers.
        handler.removeMessages(A_PLAYER_PROGRESS_MSG);

        if (aPlayerFirst != null && aPlayerFirst.isPlaying()) {
            aPlayerFirst.pause();
        }

        if (aPlayerSecond != null && aPlayerSecond.isPlaying()) {
            aPlayerSecond.pause();
        }
    }

    /**
     * 是否正在播放
     */
    public boolean isAnyPlaying() {
        // True if any of the five layer players is playing. togglePlayback uses this to choose
        // between pause and resume.
        return (loopPlayerA != null && loopPlayerA.isPlaying())
                || (loopPlayerB != null && loopPlayerB.isPlaying())
                || (aPlayerFirst != null && aPlayerFirst.isPlaying())
                || (aPlayerSecond != null && aPlayerSecond.isPlaying())
                || (guidePlayer != null && guidePlayer.isPlaying());
    }

    private void prepareTrack(AssetFileDescriptor fileDescriptor, MediaPlayer mediaPlayer) throws Exception {
        // Prepares synchronously from the asset descriptor. Listeners are attached after prepare,
        // and on completion the player releases itself.
        mediaPlayer.setLooping(false);
        mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
        mediaPlayer.prepare();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
    }

    /**
     * Called on each tick with one pair and its duration. If neither copy is playing, playerA
     * starts. Otherwise, when a playing copy has 1500 ms or less left, the other copy starts so
     * the two overlap across the loop point. Example: with duration 60000 and A playing at 58700,
     * 1300 ms are left, so B starts; at 58000, 2000 ms are left and nothing happens.
     */
    private void syncPlayers(MediaPlayer playerA, MediaPlayer playerB, int duration) {
        boolean playingA = playerA.isPlaying();
        boolean playingB = playerB.isPlaying();
        //都没播放
        if (!playingA && !playingB) {
            playerA.start();
        } else {
            //至少有一个在播放
            int currentA = playerA.getCurrentPosition();
            int currentB = playerB.getCurrentPosition();
            //A即将播放结束
            boolean needPlayB = false;
            //B即将播放结束
            boolean needPlayA = false;
            if ((playingB && duration - currentB <= 1500)) {
                needPlayA = true;
            }

            if (playingA && duration - currentA <= 1500) {
                needPlayB = true;
            }

            if (needPlayA || needPlayB) {
                // When A is playing, B is the copy started; A is started only when B alone is
                // playing.
                if (playingA) {
                    playerB.start();
                } else if (playingB) {
                    playerA.start();
                }
            }
        }
    }

    private HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOOPER_PROGRESS_MSG:
                    // Each tick re-posts itself after PROGRESS_INTERVAL_MS, so a single send
                    // starts a loop that runs until its message is removed.
                    syncPlayers(loopPlayerA, loopPlayerB, loopDuration);
                    handler.sendEmptyMessageDelayed(LOOPER_PROGRESS_MSG, PROGRESS_INTERVAL_MS);
                    break;

                case A_PLAYER_PROGRESS_MSG:
                    syncPlayers(aPlayerFirst, aPlayerSecond, aDuration);
                    handler.sendEmptyMessageDelayed(A_PLAYER_PROGRESS_MSG, PROGRESS_INTERVAL_MS);
                    break;

            }
        }
    };

    /**
     * Declared after messageListener because field initializers run in textual order; declared
     * earlier, the handler would receive a null listener.
     */
    private HandlerUtil.StaticHandler handler = new HandlerUtil.StaticHandler(messageListener);

    public class LocalBinder extends Binder {
        /**
         * Gives bound clients in the same process direct access to this instance.
         */
        public MusicService getService() {
            return MusicService.this;
        }
    }

    public final IBinder binder = new LocalBinder();

}
