/*
 * Video background for a scene, made of a looping DolphinVideoView under a Fresco SimpleDraweeView
 * cover, both filling the layout. The cover is shown on errors and when the video is prepared
 * while the ScenePlayingListener says the scene is not playing. It is hidden when the player
 * reports that video rendering has started. Callers set the media through setCoverAndVideo or
 * setVideoPath, control playback with pauseVideo and resumeVideo, and finish with releaseVideo,
 * after which both children are dropped.
 */
package com.calsalio.sleep.dolphin.component.scene.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.sleep.dolphin.view.widget.DolphinVideoView;

import java.io.File;

public class SceneVideoView extends RelativeLayout {
    private DolphinVideoView videoView;
    private SimpleDraweeView coverImage;
    private Context context;
    /**
     * Queried when the video is prepared on SDK 17 and above; when it is null, the video is not
     * started and the cover is shown.
     */
    private ScenePlayingListener playingListener;

    public interface ScenePlayingListener {
        boolean isScenePlaying();
    }

    public void setParentView(ScenePlayingListener playingListener) {
        this.playingListener = playingListener;
    }

    public SceneVideoView(Context context) {
        this(context, null);
    }

    public SceneVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SceneVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {

        videoView = new DolphinVideoView(context);

        coverImage = new SimpleDraweeView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // -1 is MATCH_PARENT for both sizes, and the cover is added second so it draws over the
        // video.
        addView(videoView, -1, -1);
        addView(coverImage, -1, -1);
        coverImage.setVisibility(GONE);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion loops the video. The null checks here and below let
                // callbacks that arrive after releaseVideo do nothing.
                if (videoView != null) {
                    videoView.start();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (coverImage != null && coverImage.getVisibility() != View.VISIBLE) {
                    coverImage.setVisibility(VISIBLE);
                }
                // Returning true reports the error to the player as handled.
                return true;
            }
        });

        // API >=17
        if (Build.VERSION.SDK_INT >= 17) {
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts only when a listener exists and reports the scene as playing;
                    // otherwise the cover stays up over the prepared video.
                    if (playingListener != null && playingListener.isScenePlaying()) {
                        if (videoView != null) {
                            videoView.start();
                        }
                    } else {
                        if (coverImage != null && coverImage.getVisibility() != View.VISIBLE) {
                            coverImage.setVisibility(VISIBLE);
                        }
                    }
                }
            });
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        if (coverImage != null && coverImage.getVisibility() != GONE) {
                            coverImage.setVisibility(GONE);
                        }
                    }
                    return true;
                }
            });
        } else {
            // Below SDK 17, the video starts on prepare whatever the playing listener says. The
            // info listener is set on the MediaPlayer passed in, because the view-level
            // setOnInfoListener is used only on the newer branch.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    if (videoView != null) {
                        videoView.start();
                    }
                    if (null != mp) {
                        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    if (coverImage != null && coverImage.getVisibility() != GONE) {
                                        coverImage.setVisibility(GONE);
                                    }
                                }
                                return true;
                            }
                        });
                    }
                }
            });
        }
    }

    //显示封面
    public void showCoverFromVideo(boolean isAssets, String coverPath, String videoPath) {
        // Prefers the video's first frame as the cover. When the file is missing or no frame can
        // be read, it falls back to the cover image path.
        Bitmap bitmap = getVideoFrame(videoPath);
        if (bitmap != null) {
            coverImage.setImageBitmap(bitmap);
            coverImage.setVisibility(VISIBLE);
        } else {
            showCover(isAssets, coverPath);
        }
    }

    public void showCover(boolean isAssets, String coverPath) {
        Uri uri =
                isAssets ? Uri.parse("res://drawable/" + coverPath) : Uri.parse("file:///" + coverPath);

        coverImage.setImageURI(uri);
        coverImage.setVisibility(VISIBLE);
    }

    public void setCoverAndVideo(boolean isAssets, String coverPath, String videoUrl) {
        Uri uri =
                isAssets ? Uri.parse("res://drawable/" + coverPath) : Uri.parse("file:///" + coverPath);

        // The cover is shown before the video URI is set and stays up until the rendering-start
        // info hides it.
        coverImage.setImageURI(uri);
        coverImage.setVisibility(VISIBLE);
        videoView.setVideoURI(Uri.parse(videoUrl));
    }


    public void setVideoPath(String videoUrl) {
        // Only swaps the source; the cover's visibility is left as it is.
        videoView.setVideoURI(Uri.parse(videoUrl));
    }

    /**
     * 获取指定文件中的一帧图片
     */
    public Bitmap getVideoFrame(String filePath) {
        // Any exception, such as one from an unreadable file, is printed and turned into null, as
        // are a missing file and a null frame. The frame is taken at time 0.
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            File file = new File(filePath);
            if (file.exists()) {
                retriever.setDataSource(file.getAbsolutePath());
                Bitmap bitmap = retriever.getFrameAtTime(0);
                if (bitmap != null) {
                    return bitmap;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void resumeVideo() {
        if (videoView != null) {
            videoView.resume();
        }
    }

    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * After this call, pauseVideo and resumeVideo become no-ops, while the cover and video setters
     * need these fields and must not be called.
     */
    public void releaseVideo() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        if (coverImage != null) {

            coverImage.setVisibility(GONE);
            coverImage = null;
        }
    }

}
