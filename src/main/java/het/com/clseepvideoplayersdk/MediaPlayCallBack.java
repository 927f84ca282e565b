package het.com.clseepvideoplayersdk;

/**
 * Playback events forwarded from the shared MediaPlayManager to whichever controller currently
 * holds the callback.
 */
public interface MediaPlayCallBack {

    /**
     * 状态改变回调
     *
     * @param currentState
     */
    void onStateChanged(int currentState);

    /**
     * Called when the media file is ready for playback.
     */
    void onPrepared();

    /**
     * Called to update status in buffering a media stream received through
     * progressive HTTP download. The received buffering percentage
     * indicates how much of the content has been buffered or played.
     * For example a buffering update of 80 percent when half the content
     * has already been played indicates that the next 30 percent of the
     * content to play has been buffered.
     *
     * @param percent the percentage (0-100) of the content
     *                that has been buffered or played thus far
     */
    void onBufferingUpdate(int percent);

    /**
     * Called to indicate the video size
     *
     * The video size (width and height) could be 0 if there was no video,
     * no display surface was set, or the value was not determined yet.
     *
     * @param width the width of the video
     * @param height the height of the video
     */
    void onVideoSizeChanged(int width, int height);

    /**
     * Called when the current playback is complete.
     */
    void onCompletion();

    /**
     * Called to indicate seek complete.
     */
    void onSeekComplete();

    /**
     * Called to indicate an error.
     */
    void onError(int what, int extra);

    /**
     * Called to indicate an info or a warning.
     */
    void onInfo(int what, int extra);

    /**
     * Periodic position report. Both values are passed through unchanged, and duration may be 0
     * before it is known, so callers must guard any division by it.
     */
    void onProgressChange(int currentPostion, int duration);


}
