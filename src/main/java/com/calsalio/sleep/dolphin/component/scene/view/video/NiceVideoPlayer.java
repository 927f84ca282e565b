package com.calsalio.sleep.dolphin.component.scene.view.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.calsalio.log.Logc;

import java.io.IOException;
import java.util.Map;

/**
 * Video player view: a TextureView fed by a MediaPlayer. setUp gives the source, start opens it
 * (prepared asynchronously) or resumes it. A prepared listener decides itself whether to call
 * start again; without one the video starts as soon as it is prepared. The position is saved on
 * release and playback continues from it the next time the same url is prepared.
 */
public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = "NiceVideoPlayer";

    public static final int TYPE_IJK = 111;
    public static final int TYPE_NATIVE = 222;

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 7;

    private final Context context;
    private int playerType = TYPE_NATIVE;
    private int currentState = STATE_IDLE;
    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private String url;
    private Map<String, String> headers;
    private String title;

    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnInfoListener onInfoListener;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Only the native MediaPlayer (TYPE_NATIVE) is built in; other types play through it too.
     */
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        setUpWithTitle(url, headers, null);
    }

    public void setUpWithTitle(String url, Map<String, String> headers, String title) {
        if (mediaPlayer != null) {
            releasePlayer();
        }
        this.url = url;
        this.headers = headers;
        this.title = title;
        currentState = STATE_IDLE;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public int getCurrentState() {
        return currentState;
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    /**
     * Opens the source when idle; plays it when prepared or paused.
     */
    public void start() {
        if (currentState == STATE_IDLE || currentState == STATE_ERROR) {
            if (url == null) {
                return;
            }
            if (currentState == STATE_ERROR) {
                releasePlayer();
            }
            initMediaPlayer();
            initTextureView();
        } else if (currentState == STATE_PREPARED || currentState == STATE_PAUSED || currentState == STATE_COMPLETED) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
    }

    /**
     * Plays again after a pause, a completion or an error.
     */
    public void restart() {
        if (currentState == STATE_PAUSED || currentState == STATE_COMPLETED || currentState == STATE_PREPARED) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        } else if (currentState == STATE_ERROR) {
            releasePlayer();
            start();
        }
    }

    public void pause() {
        if (currentState == STATE_PLAYING) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
    }

    /**
     * Saves the position, then frees the player and the surface.
     */
    public void release() {
        if (mediaPlayer != null && (currentState == STATE_PLAYING || currentState == STATE_PAUSED)) {
            VideoUtils2.savePlayPosition(context, url, mediaPlayer.getCurrentPosition());
        } else if (currentState == STATE_COMPLETED) {
            VideoUtils2.savePlayPosition(context, url, 0);
        }
        releasePlayer();
        Logc.log(TAG, "release:" + title);
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null) {
            removeView(textureView);
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        currentState = STATE_IDLE;
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                currentState = STATE_PREPARED;
                long position = VideoUtils2.getSavedPlayPosition(context, url);
                if (position > 0) {
                    mp.seekTo((int) position);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                } else {
                    start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                currentState = STATE_COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                currentState = STATE_ERROR;
                Logc.log(TAG, "onError what:" + what + ";extra:" + extra);
                return onErrorListener == null || onErrorListener.onError(mp, what, extra);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
            }
        });
    }

    private void initTextureView() {
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void openMediaPlayer() {
        try {
            mediaPlayer.setDataSource(context.getApplicationContext(), Uri.parse(url), headers);
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (IOException | RuntimeException e) {
            currentState = STATE_ERROR;
            Logc.log(TAG, "open failed:" + e.getMessage());
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (surfaceTexture == null) {
            surfaceTexture = texture;
            if (mediaPlayer != null && currentState == STATE_IDLE) {
                openMediaPlayer();
            }
        } else {
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Kept so the video goes on when the view is attached again.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
