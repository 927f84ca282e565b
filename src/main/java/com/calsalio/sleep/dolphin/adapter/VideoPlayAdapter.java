/*
 * Binds a list of VideoModel items, in practice a single item, into RecyclerView rows that show a
 * cover image and then either a looping video or a slowly panning still image. One
 * DolphinVideoView is created in the constructor and moved into whichever row is bound last. The
 * fields currentImage, movingImageView and contentLayout also point at that last bound row, so the
 * public playback methods act on it. The cover becomes transparent once video rendering starts, or
 * 500 ms after a show or refresh call. The show and refresh methods make it opaque again.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrivia.library.basecore.utils.WeakHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.communitybase.FileSizeUtil;
import com.calsalio.communitybase.ImageUtil;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.VideoModel;
import com.calsalio.sleep.dolphin.view.widget.DolphinVideoView;
import com.calsalio.sleep.dolphin.view.widget.imageview.MoveImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * description： 视频适配器
 **/
public class VideoPlayAdapter extends RecyclerView.Adapter<VideoPlayAdapter.VideoViewHolder> {

    /**
     * Must be an Activity, because onCreateViewHolder and decodeScaledFile cast it to one.
     */
    private Context context;
    /**
     * One video view is shared by the whole adapter. Each bind detaches it from its old parent and
     * adds it to the bound row's content layout.
     */
    private DolphinVideoView videoView;
    /**
     * Cover image of the most recently bound row. The show, hide and refresh methods change its
     * alpha.
     */
    private SimpleDraweeView currentImage;
    /**
     * Panning image of the most recently bound row, used by pauseVideo, stopMovingAnimator,
     * hideMovingView and refreshPlaybackState.
     */
    private MoveImageView movingImageView;
    private FrameLayout contentLayout;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Stays null until setVideoModel or refreshVideoData creates it, and getItemCount reports 0
     * while it is null.
     */
    private List<VideoModel> videoModels;

    /**
     * 此标记为true时，视频准备完成后不自动播放
     */
    private boolean dontPlayVideo;


    /**
     * Starts with no items.
     */
    public VideoPlayAdapter(Context context) {
        this(context, null);
    }

    /**
     * The list reference is kept as given, so setVideoModel and refreshVideoData later clear and
     * refill the caller's own list.
     */
    public VideoPlayAdapter(Context context, List<VideoModel> videoModels) {
        this.context = context;
        this.videoModels = videoModels;
        videoView = new DolphinVideoView(context);
        // Reused for every addView of the video view, so the video always fills the row's content
        // layout.
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Replaces the contents with exactly this one model. A null list is created, and a non-empty
     * list is cleared first, so the adapter always ends with one row. A null model leaves
     * everything unchanged and triggers no refresh.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setVideoModel(VideoModel videoModel) {
        if (videoModel == null) {
            return;
        }

        if (null == videoModels) {
            videoModels = new ArrayList<>();
            videoModels.add(videoModel);
        } else if (videoModels.size() == 0) {
            videoModels.add(videoModel);
        } else {
            videoModels.clear();
            videoModels.add(videoModel);
        }
        notifyDataSetChanged();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Throws ClassCastException if the adapter was built with a non-Activity context.
        View inflate = ((Activity) context).getLayoutInflater().inflate(R.layout.dp_adapter_videopaly_layout, parent, false);
        return new VideoViewHolder(inflate);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Loads the cover into imageView and makes this row the current one. Then it either prepares
     * the video path in the shared video view or, when there is no path, shows and pans a still
     * image. The listeners are set again on every bind, so they refer to the latest holder and
     * model.
     */
    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        VideoModel videoModel = videoModels.get(position);
        if (null == videoModel) {
            return;
        }
        String imgUrl = videoModel.getImgUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            // Removes the file URI prefix so imgUrl can be parsed as a resource id or opened as a
            // File.
            if (imgUrl.contains("file:///")) {
                imgUrl = imgUrl.replace("file:///", "");
            }
            // Default models hold a drawable id as a decimal string. A positive parsed id loads
            // from the resource URI. A parse failure leaves resId at 0, so the value is then
            // treated as a path for the compressed loader.
            if (videoModel.isDefault()) {
                int resId = 0;

                try {
                    resId = Integer.parseInt(imgUrl);
                } catch (NumberFormatException exception) {
                    exception.printStackTrace();
                }
                if (resId > 0) {
                    holder.imageView.setImageURI(Uri.parse("res://drawable/" + resId));
                } else {
                    ImageUtil.loadCompressedImage(context, imgUrl, holder.imageView);
                }
            } else {
                // For non-default images the file size decides the loader. Oversized files go
                // through the compressed loader, and smaller ones are shown straight from a file
                // URI with the prefix added back.
                File file = new File(imgUrl);
                long length = file.length();
                if (FileSizeUtil.isOversized(length)) {
                    ImageUtil.loadCompressedImage(context, imgUrl, holder.imageView);
                } else {
                    holder.imageView.setImageURI(Uri.parse("file:///" + imgUrl));
                }
            }
        }
        // Makes the cover opaque again so it shows until the new video renders, even if an earlier
        // playback hid it.
        holder.imageView.setAlpha(1.0f);
        // From here on the adapter-wide fields refer to this row.
        currentImage = holder.imageView;
        movingImageView = holder.movingImageView;
        contentLayout = holder.contentLayout;
        // A view can have only one parent, so the shared video view is removed from its old row
        // first. Adding it while still attached would throw IllegalStateException.
        if (null != videoView && videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }

        if (!TextUtils.isEmpty(videoModel.getPath())) {
            holder.movingImageView.setVisibility(View.GONE);
            holder.contentLayout.addView(videoView, layoutParams);
            // Restarting on completion makes the video loop.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (null != videoView) {
                        videoView.start();
                    }

                }
            });
            // On a playback error the cover is made transparent, and returning true reports the
            // error as handled.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    if (!TextUtils.isEmpty(videoModel.getPath())) {
                        holder.imageView.setAlpha(0f);

                    }
                    return true;
                }
            });
            // From API 17 the video view takes an info listener directly. Older levels attach it
            // to the MediaPlayer inside onPrepared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Logc.d("videoView.setOnInfoListener onPrepared mDontPlayVideo = " + (dontPlayVideo ? "true" : "false"));
                        // Auto-start is skipped while setDontPlayVideo(true) is in effect. The
                        // flag is read when preparation finishes, not when the listener is set.
                        if (null != videoView && !dontPlayVideo) {
                            videoView.start();
                        }

                    }
                });

                videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        Logc.d("videoView.setOnInfoListener onInfo what = " + what);
                        // The cover stays until the first video frame is drawn, then becomes fully
                        // transparent.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            if (holder.imageView.getAlpha() != 0f) {
                                holder.imageView.setAlpha(0f);
                            }
                        }
                        return true;
                    }
                });

            } else {
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (null != videoView && !dontPlayVideo) {
                            videoView.start();
                        }
                        if (mp != null) {
                            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                @Override
                                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                        if (holder.imageView.getAlpha() != 0f) {
                                            holder.imageView.setAlpha(0f);
                                        }
                                    }
                                    return true;
                                }
                            });
                        }
                    }
                });
            }

            // Setting the URI starts preparation, which later fires onPrepared.
            videoView.setVideoURI(Uri.parse(videoModel.getPath()));

        } else {
            // With no video path, the panning image fills the row instead.
            holder.movingImageView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            holder.movingImageView.setLayoutParams(params);
            if (!TextUtils.isEmpty(imgUrl)) {
                // The static cover is hidden at once because the panning view shows the same
                // imgUrl.
                holder.imageView.setAlpha(0f);
                if (imgUrl.contains("file:///")) {
                    imgUrl = imgUrl.replace("file:///", "");
                }
                // Uses the same choice between resource id and path as the cover, but the path is
                // decoded into a bitmap through decodeScaledFile.
                if (videoModels.get(position).isDefault()) {
                    int resId = 0;

                    try {
                        resId = Integer.parseInt(imgUrl);
                    } catch (NumberFormatException exception) {
                        exception.printStackTrace();
                    }

                    if (resId > 0) {
                        holder.movingImageView.setImageResource(Integer.parseInt(imgUrl));
                    } else {
                        holder.movingImageView.setImageBitmap(ImageUtil.decodeScaledFile((Activity) context, imgUrl));
                    }

                } else {
                    holder.movingImageView.setImageBitmap(ImageUtil.decodeScaledFile((Activity) context, imgUrl));
                }
                // Panning starts only when there is an image to show.
                holder.movingImageView.getMovingAnimator().setSpeed(15);
                holder.movingImageView.getMovingAnimator().start();
            }
        }
    }

    /**
     * 停止动图显示
     */
    public void hideMovingView() {
        // Stops panning and hides the panning view of the last bound row. Does nothing before the
        // first bind.
        if (null != movingImageView && null != movingImageView.getMovingAnimator()) {
            movingImageView.getMovingAnimator().stop();
            movingImageView.setVisibility(View.GONE);

        }
    }

    /**
     * Pauses the shared video when it allows pausing, and also pauses panning. resumePlayback or
     * startPlayback continue both.
     */
    public void pauseVideo() {
        if (null != videoView && videoView.canPause()) {
            videoView.pause();
        }
        stopMovingAnimator();
    }

    /**
     * Pauses the animator rather than stopping it, and only while the panning view is visible, so
     * refreshPlaybackState can resume it.
     */
    public void stopMovingAnimator() {
        if (null != movingImageView && movingImageView.getVisibility() == View.VISIBLE && null != movingImageView.getMovingAnimator()) {
            movingImageView.getMovingAnimator().pause();
        }
    }

    /**
     * Stops playback and drops the shared video view. The methods that null-check videoView then
     * leave video alone.
     */
    public void releaseVideo() {
        if (null != videoView) {
            videoView.stopPlayback();
            videoView = null;
        }

    }

    @Override
    public int getItemCount() {
        if (null == videoModels) {
            return 0;
        } else {
            return videoModels.size();
        }
    }

    public boolean isVideoPlaying() {
        return null != videoView && videoView.isPlaying();
    }

    /**
     * Starts the video if it is not playing. Then it makes the cover opaque and schedules it to
     * become transparent after 500 ms, resuming panning if the panning view is visible.
     */
    public void resumePlayback() {
        if (null != videoView && !videoView.isPlaying()) {
            videoView.start();
        }
        refreshPlaybackState(false, true);
    }

    /**
     * 显示封面图，有视频地址时开始播放
     */
    public void showAndPlay() {
        if (null == videoView) {
            return;
        }
        if (null != currentImage) {
            currentImage.setAlpha(1.0F);
        }
        // Only the first model is checked, matching the single-item list. Without a video path the
        // cover simply stays visible.
        if (null == videoModels || videoModels.size() < 1 || TextUtils.isEmpty(videoModels.get(0).getPath())) {
            return;
        }
        hideImageDelayed();
        videoView.start();
    }

    /**
     * Performs the same steps as resumePlayback.
     */
    public void startPlayback() {
        if (null != videoView && !videoView.isPlaying()) {
            videoView.start();
        }
        refreshPlaybackState(false, true);
    }


    /**
     * Holds the three views of dp_adapter_videopaly_layout: the container for the shared video
     * view, the cover image and the panning image.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout contentLayout;
        private SimpleDraweeView imageView;
        private MoveImageView movingImageView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            contentLayout = (FrameLayout) itemView.findViewById(R.id.video_content);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.imageView);
            movingImageView = (MoveImageView) itemView.findViewById(R.id.move_imageview);
        }
    }


    /**
     * Each call posts its own task, which makes the current cover transparent after 500 ms.
     */
    private void hideImageDelayed() {
        new WeakHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideCurrentImage();
            }
        }, 500L);
    }

    public void hideCurrentImage() {
        if (null != currentImage) {
            currentImage.setAlpha(0f);
        }
    }

    /**
     * position is not used, and every row is rebound.
     */
    public void refreshAll(int position) {
        notifyDataSetChanged();
    }

    /**
     * Performs the same single-item replacement as setVideoModel, but logs a null model instead of
     * ignoring it silently.
     */
    public void refreshVideoData(VideoModel videoModel) {
        if (null != videoModel) {
            if (null == videoModels) {
                videoModels = new ArrayList<>();
            } else if (videoModels.size() > 0) {
                videoModels.clear();
            }
            videoModels.add(videoModel);
            notifyDataSetChanged();
        } else {
            Logc.d("refreshVideoData videoModel is null.");
        }
    }


    /**
     * With clearImage false the cover is made opaque first. If the panning view is visible, its
     * animator resumes and the cover is hidden after 500 ms whatever delay is. Otherwise delay
     * alone decides whether the cover is hidden later. For example, (false, false) with no panning
     * leaves the cover showing.
     */
    public void refreshPlaybackState(boolean clearImage, boolean delay) {
        if (null != currentImage) {
            if (!clearImage) {
                currentImage.setAlpha(1.0F);
            }
        }
        if (null != movingImageView && movingImageView.getVisibility() == View.VISIBLE && null != movingImageView.getMovingAnimator()) {
            hideImageDelayed();
            movingImageView.getMovingAnimator().resume();
            return;
        }
        if (null != currentImage) {
            if (delay) {
                hideImageDelayed();
            }

        }
    }


    public void showFirstImage() {
        Logc.d("VideoPlayAdapter showFirstImg currentImg = " + currentImage);
        if (null != currentImage) {
            currentImage.setAlpha(1.0F);
        }
    }

    /**
     * Read in onPrepared, so it must be set before preparation finishes to keep the video from
     * auto-starting.
     */
    public void setDontPlayVideo(boolean dontPlayVideo) {
        this.dontPlayVideo = dontPlayVideo;
    }
}
