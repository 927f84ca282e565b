/*
 * Plays one video through an Android MediaPlayer that renders into a TextureView's SurfaceTexture,
 * and reports state, progress and player events to a registered MediaPlayCallBack. A single
 * instance is shared through instance(). Creating and releasing the player run as messages on a
 * private HandlerThread. MediaPlayer listener events update currentState and post callback calls
 * to uiHandler. The first SurfaceTexture to arrive is saved and triggers the build; onPrepared
 * starts playback; a Timer task then polls position and duration every 500 ms while the state is
 * playing.
 */
package het.com.clseepvideoplayersdk;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * mediaPlayer管理类
 */
public class MediaPlayManager implements  TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,MediaPlayer.OnVideoSizeChangedListener {
    /**
     * TAG is also the name given to the media HandlerThread.
     */
    private final static String TAG = "MediaPlayManager";

    /**
     * Message codes understood by mMediaHandler: PREPARE rebuilds the player, RELEASE frees it.
     */
    public static final int HANDLER_PREPARE = 0;
    public static final int HANDLER_RELEASE = 1;
    /**
     * State codes kept in currentState and passed to onStateChanged; the progress timer only
     * reports while the state is PLAYING.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    /**
     * Screen modes kept in currentScreen; in SCREEN_FULL, completion exits full screen and
     * progress also goes to smallMediaPlayController.
     */
    public static final int SCREEN_SMALL =0;
    public static final int SCREEN_FULL =1;

    /**
     * Replaced by each prepare message and set to null by each release message, both on the media
     * thread; the getters and controls read it from the caller's thread.
     */
    protected MediaPlayer mediaPlayer;
    private HandlerThread mMediaHandlerThread;//媒体Handler线程
    private Handler mMediaHandler;//媒体Handler
    private Handler uiHandler;
    protected BaseMediaPlayController mediaPlayController;
    private BaseMediaPlayController smallMediaPlayController;
    /**
     * Set only by the first available SurfaceTexture; while it is non-null,
     * onSurfaceTextureDestroyed returns false, so the texture stays alive and can be attached to a
     * later TextureView.
     */
    protected   SurfaceTexture savedSurfaceTexture;
    private String url ="";
    /**
     * Used on the media thread for the setDataSource context and on the UI thread to receive the
     * video size.
     */
    protected   ZalriViaTextureView textureView;

    private int currentState;
    private int currentScreen = SCREEN_SMALL;
    /**
     * Passed as request headers to setDataSource.
     */
    private Map<String,String> headData;
    private boolean  fullToSmall;
    private Timer progressChangeTimer;
    private TimerTask progressChangeTimerTask;
    /**
     * Created lazily by instance().
     */
    private  static  MediaPlayManager instance = null;

    // 视频默认大小
    protected int currentVideoWidth = 0;
    /**
     * Both size fields are zeroed at each prepare and are not otherwise written in this class.
     */
    protected int currentVideoHeight = 0;
    private MediaPlayCallBack mCallBack;


    /**
     * new Handler() binds uiHandler to the constructing thread's Looper, so posted callbacks run
     * on that thread; the constructor throws on a thread without a Looper.
     */
    public MediaPlayManager() {
        mMediaHandlerThread=new HandlerThread(TAG);
        mMediaHandlerThread.start();
        uiHandler = new Handler();
        initMediaHandler();
    }

    /**
     * 取消消息
     */
    private void cancleProgressTimer() {
        // A cancelled Timer cannot schedule again, which is why startProgressTimer builds a new
        // one each time.
        if (progressChangeTimer != null) {
            progressChangeTimer.cancel();
        }
        if (progressChangeTimerTask != null) {
            progressChangeTimerTask.cancel();
        }
    }

    /**
     * 初始化handler
     */
    private void initMediaHandler() {
        // Messages run one at a time on the media thread's Looper, so a release queued after a
        // prepare runs after it. MediaPlayer listeners fire on the Looper of the thread that
        // created the player, which here is this thread.
        mMediaHandler = new Handler(mMediaHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case HANDLER_PREPARE:
                        try {
                            currentVideoWidth = 0;
                            currentVideoHeight = 0;

                            // The previous player, if any, is released before the field is
                            // replaced.
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }

                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(textureView.getContext(), Uri.parse(url), headData);
                            mediaPlayer.setLooping(false);
                            mediaPlayer.setOnPreparedListener(MediaPlayManager.this);
                            mediaPlayer.setOnCompletionListener(MediaPlayManager.this);
                            mediaPlayer.setOnBufferingUpdateListener(MediaPlayManager.this);
                            mediaPlayer.setScreenOnWhilePlaying(true);
                            mediaPlayer.setOnSeekCompleteListener(MediaPlayManager.this);
                            mediaPlayer.setOnErrorListener(MediaPlayManager.this);
                            mediaPlayer.setOnInfoListener(MediaPlayManager.this);
                            mediaPlayer.setOnVideoSizeChangedListener(MediaPlayManager.this);
                            // prepareAsync returns at once and onPrepared fires later. Each
                            // prepare wraps the saved texture in a new Surface.
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setSurface(new Surface(savedSurfaceTexture));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case HANDLER_RELEASE:
                        // Setting the field to null makes a second release message do nothing.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        break;
                }
            }
        };
    }

    /**
     * 获取视频当前播放位置
     *
     * @return 视频当前播放位置
     */
    public int getCurrentPosition() {
        // Returns 0 when no player exists, for example before the first prepare message or after a
        // release.
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    protected   int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * 获取当前播放器播放状态
     *
     * @return 当前播放器播放状态
     */
    protected   int getCurrentState() {
        return currentState;
    }

    /**
     * 获取播放视频总长度
     *
     * @return 播放视频总长度
     */
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    protected   Map<String, String> getHeadData() {
        return headData;
    }

    protected    BaseMediaPlayController getMediaPlayController() {
        return mediaPlayController;
    }

    protected    MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }


    protected BaseMediaPlayController getSmallMediaPlayController() {
        return smallMediaPlayController;
    }

    protected   String getUrl() {
        return url;
    }

    protected boolean isFullToSmall() {
        return fullToSmall;
    }

    /**
     * MediaPlayer 缓冲更新
     * @param mp
     * @param percent
     */
    @Override
    public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
        // Percent is forwarded on the UI thread; it does not change currentState.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mCallBack!=null){
                    mCallBack.onBufferingUpdate(percent);
                }
            }
        });
    }

    /**
     *MediaPlayer 完成播放
     * @param mp
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // MediaPlayer calls onCompletion after onError returns false, so this check keeps the
        // ERROR state from being overwritten by AUTO_COMPLETE.
        if (currentState == CURRENT_STATE_ERROR) {
            return;
        }
        currentState = CURRENT_STATE_AUTO_COMPLETE;
        cancleProgressTimer();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Full screen is left before the callback hears about completion.
                if (currentScreen == SCREEN_FULL) {
                    if (mediaPlayController != null) {
                        mediaPlayController.exitWindowFullScreen();
                    }
                }
                fullToSmall = false;
                if(mCallBack!=null){
                    mCallBack.onStateChanged(currentState);
                    mCallBack.onCompletion();
                }
            }
        });
    }


    /**
     * MediaPlayer 发生错误
     * @param mp
     * @param what
     * @param extra
     * @return
     */
    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        // Returning false below means MediaPlayer then calls onCompletion, which returns early
        // because of the ERROR state set here.
        currentState = CURRENT_STATE_ERROR;
        cancleProgressTimer();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mCallBack!=null){
                    mCallBack.onStateChanged(currentState);
                    mCallBack.onError(what, extra);
                }
            }
        });
        return false;
    }


    /**
     * MediaPlayer 信息通知
     * @param mp
     * @param what
     * @param extra
     * @return
     */
    @Override
    public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
        // Buffering start stops progress reports, and buffering end or the first rendered frame
        // restarts them. Any other info code leaves the state as it was but is still forwarded
        // along with it.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            currentState = CURRENT_STATE_PLAYING_BUFFERING_START;
            cancleProgressTimer();
            Log.d(TAG, "MEDIA_INFO_BUFFERING_START");
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            currentState = CURRENT_STATE_PLAYING;
            startProgressTimer();
            Log.d(TAG, "MEDIA_INFO_BUFFERING_END");
        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            currentState = CURRENT_STATE_PLAYING;
            startProgressTimer();
            Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mCallBack!=null){
                    mCallBack.onStateChanged(currentState);
                    mCallBack.onInfo(what,extra);
                }
            }
        });
        // Returning true tells MediaPlayer the info event was handled.
        return true;
    }



    /**
     * MediaPlayer 准备完成
     * @param mp
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as the player is prepared, whatever currentState holds; the
        // state becomes PLAYING later, on MEDIA_INFO_VIDEO_RENDERING_START.
        mp.start();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mCallBack!=null){
                    mCallBack.onPrepared();
                }
            }
        });
    }



    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Every finished seek reports PLAYING; the progress timer is left as it was.
        currentState = CURRENT_STATE_PLAYING;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mCallBack!=null){
                    mCallBack.onStateChanged(currentState);
                    mCallBack.onSeekComplete();
                }
            }
        });
    }


    /**
     * surfaceTexture创建
     * @param surfaceTexture
     * @param width
     * @param height
     */
    @TargetApi(16)
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Only the first texture queues a prepare. A later TextureView gets the saved texture
        // instead, so the running player keeps drawing into the same surface. setSurfaceTexture
        // needs API 16, hence the annotation.
        if (savedSurfaceTexture == null) {
            savedSurfaceTexture = surfaceTexture;
           Message message = new Message();
            message.what = HANDLER_PREPARE;
            mMediaHandler.sendMessage(message);
        } else {
          textureView.setSurfaceTexture(savedSurfaceTexture);
        }
    }


    /**
     * surfaceTexture尺寸改变
     * @param surface
     * @param width
     * @param height
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.i(TAG, "onSurfaceTextureSizeChanged [" + this.hashCode() + "] ");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The result tells the view whether to release the texture; false while one is saved keeps
        // it usable.
        return savedSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * 回调Video尺寸大小
     * @param mp
     * @param width
     * @param height
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, final int width, final int height) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The view receives the new size before the callback does.
                textureView.setVideoSize(new Point(width, height));
                if(mCallBack!=null){
                    mCallBack.onVideoSizeChanged(width,height);
                }
            }
        });
    }

    /**
     * 开启进度条
     */
    private void startProgressTimer() {
        // Cancelling first keeps at most one progress timer running.
        cancleProgressTimer();
        progressChangeTimer = new Timer();
        progressChangeTimerTask = new TimerTask() {
            @Override
            public void run() {
                // A local copy guards against the field being swapped or set to null on the media
                // thread during this tick.
                MediaPlayer player = mediaPlayer;
                if (currentState == MediaPlayManager.CURRENT_STATE_PLAYING && player != null) {
                    final int position;
                    final int duration;
                    try {
                        position = player.getCurrentPosition();
                        duration = player.getDuration();
                    } catch (IllegalStateException e) {
                        return;
                    }
                    uiHandler.post(new Runnable() {
                                               @Override
                                               public void run() {
                                                   if(mCallBack!=null){
                                                       mCallBack.onProgressChange(position, duration);
                                                   }

                                                   // In full screen, the small controller also receives
                                                   // progress.
                                                   if (smallMediaPlayController != null && currentScreen == SCREEN_FULL) {
                                                       smallMediaPlayController.onProgressChange(position, duration);
                                                   }
                                               }
                                           }
                    );
                }
            }

        };
        // The first tick runs at once, then one every 500 ms on the Timer's own thread; for
        // example, a minute of playback gives about 120 reports.
        progressChangeTimer.schedule(progressChangeTimerTask, 0, 500);
    }


    /**
     * 暂停播放
     */
    public void pause() {
        // The state is set and reported even when no player exists.
        currentState = CURRENT_STATE_PAUSE;
        cancleProgressTimer();

        // The isPlaying check avoids calling pause on a player that is not playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Unlike the listener events, control methods call the callback directly on the caller's
        // thread.
        if(mCallBack!=null){
            mCallBack.onStateChanged(currentState);
        }
    }

    /**
     * 准备播放
     */
    public void prepare() {
        // Queues a release and reports PREPARING; a new player is built only when a
        // HANDLER_PREPARE message is sent from onSurfaceTextureAvailable.
        release();
        currentState = CURRENT_STATE_PREPARING;
        if (mCallBack !=null){
            mCallBack.onStateChanged(CURRENT_STATE_PREPARING);
        }
    }

    /**
     * 释放MediaPlayer
     */
    public void release() {
        // The release is asynchronous: mediaPlayer stays non-null until the media thread handles
        // the message.
        cancleProgressTimer();
        Message message = new Message();
        message.what = MediaPlayManager.HANDLER_RELEASE;
        mMediaHandler.sendMessage(message);
    }
    public void reset(){
        currentState = CURRENT_STATE_NORMAL;
        if (mCallBack!=null){
            mCallBack.onStateChanged(CURRENT_STATE_NORMAL);
        }
    }
    /**
     * The first call constructs the manager, so it decides which thread's Looper uiHandler uses.
     */
    public   static MediaPlayManager instance() {
        if (instance == null) {
            synchronized (MediaPlayManager.class) {
                if (instance == null) {
                    instance =  new MediaPlayManager();
                }
            }
        }
        return instance;
    }

    public void seekTo(int time) {
        // Does nothing without a player; completion arrives through onSeekComplete.
        if (mediaPlayer != null)
            mediaPlayer.seekTo(time);
    }

    protected void setCallBack(MediaPlayCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    protected void setCurrentScreen(int currentScreen) {
        this.currentScreen = currentScreen;
    }

    /**
     * Stores the state and notifies the callback synchronously on the caller's thread.
     */
    protected void setCurrentState(int currentState) {
        this.currentState = currentState;
        if (mCallBack!=null){
            mCallBack.onStateChanged(currentState);
        }
    }

    protected void setFullToSmall(boolean fullToSmall) {
        this.fullToSmall = fullToSmall;
    }

    protected void setHeadData(Map<String, String> headData) {
        this.headData = headData;
    }

    protected void setSmallMediaPlayController(BaseMediaPlayController smallMediaPlayController) {
        this.smallMediaPlayController = smallMediaPlayController;
    }



    protected void setUrl(String url) {
        this.url = url;
    }



    /**
     * 开始播放
     */
    public void start() {
        // The state is set before the timer starts because each tick only reports while the state
        // is PLAYING.
        currentState = CURRENT_STATE_PLAYING;
        startProgressTimer();

        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        if(mCallBack!=null){
            mCallBack.onStateChanged(currentState);
        }
    }

    /**
     * 停止播放
     */
    public void stop(){
        // stop() releases the player on the media thread, as release() does, and notifies.
        currentState = CURRENT_STATE_NORMAL;
        release();
        if(mCallBack!=null){
            mCallBack.onStateChanged(currentState);
        }
    }

}
