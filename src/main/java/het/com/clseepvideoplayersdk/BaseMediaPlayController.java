/*
 * A FrameLayout base for video player views that inflates a layout chosen by the subclass and
 * passes every playback command and query to the MediaPlayManager object returned by instance().
 * The player, its TextureView and the active callback are held there, not in the view.
 * prepareMediaPaly resets the player, registers this view as callback with its url and headers,
 * builds a new TextureView, attaches it to textureViewContainer and then calls prepare. Full
 * screen reflectively builds a second controller of the same subclass, adds it to the activity's
 * content view and moves the TextureView and callback to it. Exiting moves them back to the
 * remembered small controller.
 */
package het.com.clseepvideoplayersdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import het.com.clseepvideoplayersdk.util.VideoUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Map;

public abstract class BaseMediaPlayController extends FrameLayout implements MediaPlayCallBack {
    private static final String TAG = "BaseMediaPlayController";
    /**
     * Context passed to the constructor. startWindowFullScreen and exitWindowFullScreen cast
     * getContext() to Activity, so those methods need an Activity context.
     */
    public Context mContext;
    //存放当前视频播放View的容器
    public ViewGroup textureViewContainer;
    /**
     * Display size in pixels, read once in init when the view is constructed.
     */
    protected int mScreenHeight, mScreenWidth;
    private String url;
    /**
     * Local copy of the player state, written by setCurrentState and by onStateChanged when this
     * view is the registered callback; getCurrentState reads this copy, not the manager's.
     */
    private int currentState;
    private Map<String, String> headData;

    public BaseMediaPlayController(Context context) {
        this(context, null);
    }

    public BaseMediaPlayController(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The one- and two-argument constructors chain here with defStyleAttr -1. init calls the
     * abstract getLayoutId before any subclass field initializer or constructor body has run, so
     * an override must not depend on subclass fields.
     */
    public BaseMediaPlayController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }


    /**
     * The layout inflated into this view. It must contain a ViewGroup with id
     * textureViewContainer, or init throws.
     */
    protected abstract int getLayoutId();

    private void init() {
        // Inflating with this view as root makes the layout's views children of this FrameLayout,
        // so the findViewById calls below can reach them.
        View.inflate(mContext, getLayoutId(), this);
        textureViewContainer = (ViewGroup) findViewById(R.id.textureViewContainer);
        if (textureViewContainer == null) {
            throw new NullPointerException("id设置不对，请确认布局有Id为textureViewContainer的viewgroup");
        }
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 开始播放
     */
    public void prepareMediaPaly() {
        // Any earlier playback, including one started by another controller, is released and its
        // TextureView detached before this view takes over the manager.
        reset();
        // Callback, url and headers are set before prepare, so prepare uses this view's source and
        // reports its events to this view.
        MediaPlayManager.instance().setCallBack(this);
        MediaPlayManager.instance().setUrl(url);
        MediaPlayManager.instance().setHeadData(headData);
        // The TextureView is created and attached before prepare; the manager itself listens for
        // its surface.
        initTextureView();
        //将textureView加到容器
        addTextureView();
        MediaPlayManager.instance().prepare();
    }

    /**
     * 开始
     */
    public void start() {
        MediaPlayManager.instance().start();
    }

    /**
     * 停止
     */
    public void stop() {
        MediaPlayManager.instance().stop();
    }

    /**
     * 暂停
     */
    public void pause() {
        MediaPlayManager.instance().pause();
    }

    /**
     * 释放MediaPlayer、移除TextureView并重置
     */
    public void reset() {
        // Releases the player first, then detaches the view, then resets the manager.
        releaseMediaPlayer();
        removeTextureView();
        MediaPlayManager.instance().reset();
    }

    public void seekTo(int time) {
        MediaPlayManager.instance().seekTo(time);
    }

    /**
     * 释放MediaPlayer
     */
    public void releaseMediaPlayer() {
        MediaPlayManager.instance().release();
    }

    /**
     * 去除TextureView
     */
    private void removeTextureView() {
        MediaPlayManager.instance().savedSurfaceTexture = null;
        //从父容器中移除TextureView
        if (MediaPlayManager.instance().textureView != null && MediaPlayManager.instance().textureView.getParent() != null) {
            ((ViewGroup) MediaPlayManager.instance().textureView.getParent()).removeView(MediaPlayManager.instance().textureView);
        }
    }

    /**
     * A new ZalriViaTextureView is built for every prepare, with the manager registered as its
     * SurfaceTextureListener.
     */
    private void initTextureView() {
        removeTextureView();
        //每次都新建TextureView
        MediaPlayManager.instance().textureView = new ZalriViaTextureView(mContext);
        MediaPlayManager.instance().textureView.setSurfaceTextureListener(MediaPlayManager.instance());
    }

    /**
     * 将TextureView加入容器
     */
    private void addTextureView() {
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
        // Any exception while moving the view is only printed, and the method then returns
        // normally.
        try {
            if (MediaPlayManager.instance().textureView != null) {
                //要提前清空原父容器中的View
                ViewGroup parent = (ViewGroup) MediaPlayManager.instance().textureView.getParent();
                if (parent != null) {
                    // This clears every child of the old parent, not only the TextureView. addView
                    // below throws if the view still has a parent.
                    parent.removeAllViews();
                }
                textureViewContainer.addView(MediaPlayManager.instance().textureView, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏。按下全屏按钮时
     */
    public void startWindowFullScreen() {
        VideoUtils.hideSupportActionBar(getContext());
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        ViewGroup vp = (ViewGroup) (VideoUtils.scanForActivity(getContext())).findViewById(Window.ID_ANDROID_CONTENT);
        // A previous full-screen controller tagged with full_screen_id is removed first, so only
        // one copy is ever added.
        final View old = vp.findViewById(R.id.full_screen_id);
        if (old != null) {
            vp.removeView(old);
        }
        // Detached from this small container so the new controller's addTextureView can attach it.
        textureViewContainer.removeView(MediaPlayManager.instance().textureView);
        try {
            // The concrete subclass needs a public constructor that takes only a Context. If it
            // has none, getConstructor throws and the catch below only prints the exception.
            Constructor<BaseMediaPlayController> constructor = (Constructor<BaseMediaPlayController>) BaseMediaPlayController.this.getClass().getConstructor(Context.class);
            // Built with the same context, so the copy inflates the same layout through the same
            // getLayoutId.
            MediaPlayManager.instance().mediaPlayController = constructor.newInstance(BaseMediaPlayController.this.getContext());
            MediaPlayManager.instance().mediaPlayController.setId(R.id.full_screen_id);
            LayoutParams lp =
                    //ViewGroup.LayoutParams 不行
                    new LayoutParams
                            (LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT);
            vp.addView(MediaPlayManager.instance().mediaPlayController, lp);
            MediaPlayManager.instance().mediaPlayController.setUrl(url);
            MediaPlayManager.instance().mediaPlayController.setHeadData(headData);
            MediaPlayManager.instance().setCallBack(MediaPlayManager.instance().mediaPlayController);
            MediaPlayManager.instance().setCurrentScreen(MediaPlayManager.SCREEN_FULL);
            MediaPlayManager.instance().setCurrentState(MediaPlayManager.instance().getCurrentState());
            MediaPlayManager.instance().mediaPlayController.addTextureView();
            // Remembered so exitWindowFullScreen can hand the TextureView and callback back to it.
            MediaPlayManager.instance().setSmallMediaPlayController(BaseMediaPlayController.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出全屏。按下back按钮时、按下全屏按钮时
     */
    public void exitWindowFullScreen() {
        // Nothing to undo when no full-screen controller is recorded, for example on a back press
        // while already small.
        if (MediaPlayManager.instance().mediaPlayController == null) {
            return;
        }
        VideoUtils.showSupportActionBar(getContext());
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The TextureView leaves the full-screen container first, then that controller leaves the
        // content view.
        MediaPlayManager.instance().mediaPlayController.textureViewContainer.removeView(MediaPlayManager.instance().textureView);
        ((ViewGroup) (VideoUtils.scanForActivity(getContext()))
                .findViewById(Window.ID_ANDROID_CONTENT)).
                removeView(MediaPlayManager.instance().mediaPlayController);
        // Cleared so getCurrentFullScreenMediaPlayController returns null once back in small mode.
        MediaPlayManager.instance().mediaPlayController = null;
        //加入小的Controller、Callback
        MediaPlayManager.instance().getSmallMediaPlayController().addTextureView();
        MediaPlayManager.instance().setCallBack(MediaPlayManager.instance().getSmallMediaPlayController());
        MediaPlayManager.instance().setCurrentState(MediaPlayManager.instance().getCurrentState());
        MediaPlayManager.instance().setSmallMediaPlayController(null);
        MediaPlayManager.instance().setFullToSmall(true);
        MediaPlayManager.instance().setCurrentScreen(MediaPlayManager.SCREEN_SMALL);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public Map<String, String> getHeadData() {
        return headData;
    }

    public void setHeadData(Map<String, String> headData) {
        this.headData = headData;
    }

    /**
     * Unlike getHeadData, this returns the headers the manager holds, which come from whichever
     * controller last ran prepareMediaPaly. getCurrentUrl works the same way for the url.
     */
    public Map<String, String> getCurrentHeadData() {
        return MediaPlayManager.instance().getHeadData();
    }


    /**
     * Registers the callback on the manager, not on this view.
     */
    public void setCallBack(MediaPlayCallBack statechanged) {
        MediaPlayManager.instance().setCallBack(statechanged);
    }

    public boolean isFullToSmall() {
        return MediaPlayManager.instance().isFullToSmall();
    }

    public void setFullToSmall(boolean fullToSmall) {
        MediaPlayManager.instance().setFullToSmall(fullToSmall);
    }

    public void setCurrentScreen(int screen) {
        MediaPlayManager.instance().setCurrentScreen(screen);
    }

    public int getCurrentScreen() {
        return MediaPlayManager.instance().getCurrentScreen();
    }

    public BaseMediaPlayController getCurrentSmallMediaPlayController() {
        return MediaPlayManager.instance().getSmallMediaPlayController();
    }

    public BaseMediaPlayController getCurrentFullScreenMediaPlayController() {
        return MediaPlayManager.instance().getMediaPlayController();
    }

    public int getCurrentPosition() {
        return MediaPlayManager.instance().getCurrentPosition();
    }

    public int getDuration() {
        return MediaPlayManager.instance().getDuration();
    }

    public String getCurrentUrl() {
        return MediaPlayManager.instance().getUrl();
    }

    public MediaPlayer getMediaPlayer() {
        return MediaPlayManager.instance().getMediaPlayer();
    }

    /**
     * Updates both the local copy and the manager, so getCurrentState and the manager agree
     * afterwards.
     */
    public void setCurrentState(int currentState) {
        this.currentState = currentState;
        MediaPlayManager.instance().setCurrentState(currentState);
    }

    public int getCurrentState() {
        return this.currentState;
    }

    @Override
    public void onStateChanged(int currentState) {
        this.currentState = currentState;
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onCompletion() {
        // After playback ends, the player is reset and given the same url and headers again, so a
        // later prepare can replay it. A failed setDataSource is only printed.
        MediaPlayManager.instance().getMediaPlayer().reset();
        try {
            MediaPlayManager.instance().getMediaPlayer().setDataSource(mContext, Uri.parse(url), headData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onError(int what, int extra) {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onInfo(int what, int extra) {

    }

    @Override
    public void onProgressChange(int currentPostion, int duration) {

    }
}
