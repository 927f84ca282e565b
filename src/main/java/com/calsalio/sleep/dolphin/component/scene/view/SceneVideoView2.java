/*
 * Stacks a video player and a cover image in one full-size layout and switches between them: the
 * cover shows while the video is not drawing or has failed, and is hidden once the player reports
 * it is drawing. startPlay, playUrl and showCoverAndPlay each set a source and start the player at
 * once. When preparation finishes, the player starts only if the ScenePlayingListener from
 * setParentView reports the scene playing; otherwise the cover stays up. Playback loops by
 * restarting on completion.
 */
package com.calsalio.sleep.dolphin.component.scene.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.component.scene.view.video.NiceVideoPlayer;

import java.io.File;

public class SceneVideoView2 extends RelativeLayout {

    private Context context;
    private NiceVideoPlayer videoPlayer;
    private SimpleDraweeView coverView;
    private String videoTitle;
    /**
     * Checked on each prepare; when null the view acts as if the scene is not playing and keeps
     * the cover showing.
     */
    private ScenePlayingListener playingListener;
    public SceneVideoView2(Context context) {
        this(context, null);
    }

    public SceneVideoView2(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public void setParentView(ScenePlayingListener scenePlayingListener) {
        this.playingListener = scenePlayingListener;
    }

    public interface ScenePlayingListener {
        boolean isScenePlaying();
    }

    /**
     * The title is kept only for the log line in releaseVideo.
     */
    public void startPlay(String videoUrl, String videoTitle) {
        this.videoTitle = videoTitle;
        videoPlayer.setUpWithTitle(videoUrl, null, videoTitle);
        videoPlayer.start();
    }

    public void showCoverAndPlay(boolean isRes, String coverPath, String videoUrl) {
        Uri res = isRes ? Uri.parse("res://drawable/" + coverPath) : Uri.parse("file:///" + coverPath);

        coverView.setImageURI(res);
        coverView.setVisibility(View.VISIBLE);
        videoPlayer.setUp(videoUrl, null);


        videoPlayer.start();
    }

    public void restartVideo(){
        if(videoPlayer != null)
            videoPlayer.restart();
    }

    public SceneVideoView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews();


    }

    private void initViews() {
        videoPlayer = new NiceVideoPlayer(context);
        videoPlayer.setPlayerType(222);

        coverView = new SimpleDraweeView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Both children fill the layout (-1 is MATCH_PARENT). The cover is added second so it
        // draws above the player, and it starts hidden.
        addView(videoPlayer,-1,-1);
        addView(coverView,-1,-1);
        coverView.setVisibility(View.GONE);

        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if(videoPlayer != null)
                    videoPlayer.restart();
            }
        });
        videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Falls back to the cover image on any playback error, and returns true to report
                // the error as handled.
                if(coverView != null && coverView.getVisibility() != View.VISIBLE){
                    coverView.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The player has prepared, but no listener is set or the scene is not marked
                // playing, so the cover is shown instead of starting.
                if(playingListener == null || !playingListener.isScenePlaying()) {
                    if (coverView != null && coverView.getVisibility() != View.VISIBLE) {
                        coverView.setVisibility(View.VISIBLE);
                    }
                }else {
                    if (videoPlayer != null) {
                        videoPlayer.start();
                    }
                }
            }
        });
        videoPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                // Info code 3 is the only code acted on, and it hides the cover so the video shows
                // through. Other codes are ignored but still returned as handled.
                if (i == 3) {
                    if (coverView != null ) {
                        if(coverView.getVisibility() != View.GONE)
                            coverView.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });
    }

    public void showCover(boolean isRes, String coverPath){
        Uri res = isRes ? Uri.parse("res://drawable/" + coverPath) : Uri.parse("file:///" + coverPath);

        coverView.setImageURI(res);
        coverView.setVisibility(View.VISIBLE);

    }
    public void playUrl(String videoUrl){
        videoPlayer.setUp(videoUrl, null);

        videoPlayer.start();
    }

    /**
     * Prefers the first frame of a local video as the cover. If the file is missing or no frame is
     * decoded, it falls back to the cover path.
     */
    public void showCoverFrame(boolean isRes, String coverPath, String videoPath){
        Bitmap frame = extractFrame(videoPath);
        if(frame != null){
            coverView.setImageBitmap(frame);
            coverView.setVisibility(View.VISIBLE);
        }else {
            showCover(isRes, coverPath);
        }
    }

    public void pauseVideo() {
        if(videoPlayer != null)
            videoPlayer.pause();
    }

    /**
     * Returns the frame at time 0 of a file on disk, or null when the file does not exist, no
     * frame is found or the retriever throws. The finally block releases the retriever on every
     * path, including the early return.
     */
    public Bitmap extractFrame(String videoPath){
        Bitmap frame = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            File videoFile = new File(videoPath);
            if(videoFile.exists()) {
                retriever.setDataSource(videoFile.getAbsolutePath());
                frame = retriever.getFrameAtTime(0);
                if (frame != null) {
                    return frame;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return frame;
    }


    /**
     * Releases the player but keeps its reference. coverView is hidden and then set to null, so
     * the cover methods must not be called after this; the null checks in the listeners let late
     * callbacks pass without effect.
     */
    public void releaseVideo() {
        if(videoPlayer != null) {
            Logc.log("NiceVideoPlayertest","destroy releasePlayer:;mTitle:"+videoTitle);
            videoPlayer.release();
        }


        if(coverView != null) {
            coverView.setVisibility(View.GONE);
            coverView = null;
        }
    }
}
