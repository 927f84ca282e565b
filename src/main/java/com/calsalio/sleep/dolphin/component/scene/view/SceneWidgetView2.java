/*
 * Drives a pull-up scene panel whose one piece of scroll state is contentLayout's top margin, from
 * 0 (list hidden) to -sceneListHeight (list fully shown). Drags on the scroll-up handle move that
 * margin within those bounds. Each move carries along a wave view's bottom margin, the control
 * panel's scale and Y, and the title's alpha. Lifting the finger settles to fully open or fully
 * closed through the openPage or closePage animations. A global layout listener recomputes all
 * sizes whenever the view's height changes, and a mode button cycles the stored scene mode and
 * notifies a listener.
 */
package com.calsalio.sleep.dolphin.component.scene.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.calsalio.communitybase.SceneModeUtil;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.scene.callback.IPageScrolled;
import com.calsalio.sleep.dolphin.component.scene.fragment.SelectSenceWrapFragment;
import com.calsalio.sleep.dolphin.view.fragment.OnBackKeyDownListener;

import java.util.ArrayList;
import java.util.List;

public class SceneWidgetView2 extends RelativeLayout implements View.OnTouchListener,
        IPageScrolled, OnBackKeyDownListener, SlidingUpLayout.SlideListener, View.OnClickListener {

    private static final String logTag = "SceneWidgetView2";
    private static final float minOffset = 0;
    /**
     * 展示情景列表时，控制面板缩放 系数
     */
    private static final float openScale = 0.75f;
    /**
     * 展示情景列表时，情景列表高度占视图高度的比例
     */
    private static final float listHeightRatio = 0.62f;
    private Context context;
    private View titleView;
    /**
     * 主内容布局
     */
    private ViewGroup contentLayout;
    private RelativeLayout controlPanelLayout;
    private RelativeLayout circleSeekbarLayout;
    private SelectSenceWrapFragment sceneFragment;
    private WaveLoadingView waveLoadingView;
    private View scrollUpView;
    private View waveLoadingView2;
    /**
     * Set only when a drag actually moved the margin. onActionUp settles the page only if it is
     * true, so a plain tap on the handle does nothing.
     */
    private boolean hasScrolled = false;
    public static final long animDuration = 500;
    /**
     * Receives each open and close call and, while the list is partly shown, the unclamped scroll
     * delta.
     */
    private IPageScrolled pageScrolledListener;
    /**
     * These views are made invisible while any part of the scene list shows, and faded back in
     * once the margin returns to 0.
     */
    private List<View> hideViews;
    /**
     * 最近滚动中的rawY
     */
    private int lastRawY = 0;
    /**
     * 手指按下时的原始Y坐标
     */
    private int downRawY = 0;
    /**
     * 圆形进度条布局在屏幕上的原始Y坐标
     */
    private int orgRawY;
    /**
     * 控制面板展示情景列表时的Y值。
     */
    private float controlPanelYOnSceneListIsShow;
    /**
     * 情景列表布局展示情景列表时的MarginTop值，除以2，为控制面板一屏之隔的偏移值。
     * 情景列表的高度值=屏幕高度-情景列表的marginTop。
     */
    private int sceneListMarginTop;
    /**
     * 情景列表高度
     */
    private int sceneListHeight;
    /**
     * 当前视图的高度。
     */
    private int viewHeight;
    private ImageView sceneModeView;
    private SceneModeChangeListener modeChangeListener;
    private static final int SCENE_MODE_SLEEP = 0;
    private static final int SCENE_MODE_MOONLIGHT = 1;
    private static final int SCENE_MODE_TRAVEL = 2;

    /**
     * Maps a mode to its button icon; any value other than sleep or moonlight shows the travel
     * icon.
     */
    private void setSceneMode(int sceneMode) {
        if (sceneMode == SCENE_MODE_SLEEP) {
            sceneModeView.setBackgroundResource(R.drawable.ic_scene_fragment_scene_mode_sleep);
        } else if (sceneMode == SCENE_MODE_MOONLIGHT) {
            sceneModeView.setBackgroundResource(R.drawable.ic_scene_fragment_scene_mode_moon);
        } else {
            sceneModeView.setBackgroundResource(R.drawable.ic_scene_fragment_scene_mode_travel);
        }
    }

    public interface SceneModeChangeListener {
        void onSceneModeChanged(int sceneMode);
    }

    public SceneWidgetView2(Context context) {
        super(context);
        setContext(context);
    }

    public SceneWidgetView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public SceneWidgetView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        setupListeners();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onPageScrolled(float offset) {
        // Scrolls forwarded from the fragment go through the same clamped path as finger drags.
        // The float is first truncated toward zero, so a delta of -0.7 is dropped.
        scrollByDelta((int) offset);
    }

    @Override
    public void openPage() {
        // Animates every scroll-driven property to its fully open end together, linearly over
        // animDuration. The margin goes to -sceneListHeight, the wave bottom margin to
        // sceneListHeight, the panel scale to openScale, the panel Y to
        // -controlPanelYOnSceneListIsShow and the title alpha to 1. These match the values a full
        // drag reaches through scrollByDelta, so a partial drag carries on from where it is.
        AnimatorSet animatorSet = new AnimatorSet();
        TopMarginWrapper mTopMarginWrapper = new TopMarginWrapper(contentLayout);
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mTopMarginWrapper, "topMargin", mTopMarginWrapper.getTopMargin(), -sceneListHeight);
        WaveLoadingViewWrapper waveMarginWorapper = isAndroidNOrAbove() ? new WaveLoadingViewWrapper(waveLoadingView) : new WaveLoadingViewWrapper(waveLoadingView2);
        // Given only one value, the animator reads its start value from the wrapper's getter; the
        // margin animator above passes its start value explicitly.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofInt(waveMarginWorapper, "bottomMargin", sceneListHeight);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(controlPanelLayout, "ScaleX", controlPanelLayout.getScaleX(), openScale);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(controlPanelLayout, "ScaleY", controlPanelLayout.getScaleY(), openScale);
        ObjectAnimator objectAnimator5 = ObjectAnimator.ofFloat(controlPanelLayout, "Y", -controlPanelYOnSceneListIsShow);
        ObjectAnimator objectAnimator6 = ObjectAnimator.ofFloat(titleView, "alpha", 1f);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(objectAnimator, objectAnimator2, objectAnimator3, objectAnimator4, objectAnimator5, objectAnimator6);
        animatorSet.setDuration(animDuration);
        animatorSet.start();
        // Runs 100 ms after the animation's length (600 ms in all) and sets waveLoadingView's
        // bottom margin to the open value once more.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new WaveLoadingViewWrapper(waveLoadingView).setBottomMargin(sceneListHeight);
            }
        }, animDuration + 100);

        if (pageScrolledListener != null) {
            pageScrolledListener.openPage();
        }
    }




    @Override
    public void closePage() {
        Logc.logMessage("AnimatorListenerAdapter closePage");
        // Mirrors openPage toward the closed state: margins go to 0, the panel to scale 1 and Y 0,
        // and the title to alpha 0. When the animation ends, the listener hides the wave view for
        // the current API level and calls updateViewVisibility; with a zero margin, that fades the
        // hidden views back in.
        AnimatorSet animatorSet = new AnimatorSet();
        //margintop做动画
        TopMarginWrapper mTopMarginWrapper = new TopMarginWrapper(contentLayout);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofInt(mTopMarginWrapper, "topMargin", mTopMarginWrapper.getTopMargin(), 0);
        WaveLoadingViewWrapper waveMarginWorapper = isAndroidNOrAbove() ? new WaveLoadingViewWrapper(waveLoadingView) : new WaveLoadingViewWrapper(waveLoadingView2);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofInt(waveMarginWorapper,
                "bottomMargin", waveMarginWorapper.getBottomMargin(), 0);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(controlPanelLayout, "ScaleX", controlPanelLayout.getScaleX(), 1);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(controlPanelLayout, "ScaleY", controlPanelLayout.getScaleY(), 1);
        ObjectAnimator objectAnimator5 = ObjectAnimator.ofFloat(controlPanelLayout, "Y", 0);

        ObjectAnimator objectAnimator6 = ObjectAnimator.ofFloat(titleView, "alpha", 0f);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(objectAnimator1, objectAnimator2, objectAnimator3, objectAnimator4, objectAnimator5,objectAnimator6);
        animatorSet.setDuration(animDuration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Only waveLoadingView has an animation to cancel; waveLoadingView2 is just hidden
                // at the end.
                if (isAndroidNOrAbove())
                    waveLoadingView.cancelAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isAndroidNOrAbove())
                    waveLoadingView.setVisibility(GONE);
                else
                    waveLoadingView2.setVisibility(GONE);
                updateViewVisibility();
            }
        });
        animatorSet.start();

        if (pageScrolledListener != null) {
            pageScrolledListener.closePage();
        }


        if (sceneFragment != null) {
            // The scene fragments are paused as soon as closing begins, not when the animation
            // ends.
            sceneFragment.pauseFragments();
        }


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the scroll-up handle is dealt with here. Returning true for every action on it
        // keeps the move and up events coming, while other actions such as cancel are consumed
        // without settling.
        if (v.getId() == R.id.scence_play_scrollup1) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    onActionDown(event);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    onActionMove(event);
                    return true;
                case MotionEvent.ACTION_UP:
                    onActionUp(event);
                    return true;
            }
            return true;
        }
        return false;

    }

    @Override
    public void onActionDown(MotionEvent event) {
        // Both positions start at the down point: move deltas are measured from lastRawY, and the
        // settle direction from downRawY.
        lastRawY = (int) event.getRawY();
        downRawY = lastRawY;
        hasScrolled = false;
    }

    @Override
    public void onActionMove(MotionEvent event) {
        int currentRawY = (int) (event.getRawY());
        // Screen-space delta since the previous event. It is negative when the finger moves up,
        // which makes the top margin more negative and opens the list.
        int offset = currentRawY - lastRawY;
        lastRawY = currentRawY;
        scrollByDelta(offset);
    }


    @Override
    public void onActionUp(MotionEvent event) {
        // The settle direction compares where the finger went down with where it lifted, not the
        // last move step.
        if (hasScrolled) {
            float endY = event.getRawY();
            settlePage(downRawY, endY);
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        // Consumes the back key and closes the page when contentLayout's Y is below viewHeight;
        // otherwise returns false so the caller handles it.
        if (contentLayout.getY() < viewHeight) {
            closePage();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_scene_mode_change) {
            // Cycles the stored mode from sleep to moonlight to travel and back to sleep; any
            // stored value other than sleep or moonlight goes to sleep. The new mode is saved
            // first, then the icon and the listener are updated.
            int sceneMode = SceneModeUtil.getSceneMode(context);
            int newSceneMode = SCENE_MODE_MOONLIGHT;
            if (sceneMode == SCENE_MODE_SLEEP) {
                newSceneMode = SCENE_MODE_MOONLIGHT;
            } else if (sceneMode == SCENE_MODE_MOONLIGHT) {
                newSceneMode = SCENE_MODE_TRAVEL;
            } else {
                newSceneMode = SCENE_MODE_SLEEP;
            }
            SceneModeUtil.setSceneMode(context, newSceneMode);
            setSceneMode(newSceneMode);
            if (modeChangeListener != null) {
                modeChangeListener.onSceneModeChanged(newSceneMode);
            }
        }
    }

    public void setSceneModeChangeListener(SceneModeChangeListener sceneModeChangeListener) {
        this.modeChangeListener = sceneModeChangeListener;
    }

    public void setiPageScrolled(IPageScrolled iPageScrolled) {
        this.pageScrolledListener = iPageScrolled;
    }


    private void setupListeners() {
        // Both wave views start hidden; scrollWaveView shows the one for the current API level on
        // the first drag.
        hideWaveViews();
        scrollUpView.setOnTouchListener(this);
        this.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Recomputes only when the height changes, since this callback fires on
                        // every layout pass. For example, a height of 1000 gives a sceneListHeight
                        // of 620 and a sceneListMarginTop of 380, and contentLayout is resized to
                        // 620 tall.
                        int height = getHeight();
                        if (viewHeight != height) {
                            viewHeight = height;//整个页面的大小
                            sceneListHeight = (int) (viewHeight * listHeightRatio);//列表的大小
                            sceneListMarginTop = viewHeight - sceneListHeight; //展示情景列表时列表的上边距
                            //重置布局高度
                            ViewGroup.LayoutParams recycleViewLayoutParams = contentLayout.getLayoutParams();
                            recycleViewLayoutParams.height = sceneListHeight;
                            contentLayout.requestLayout();
                            //计算控制面板Y值
                            computeControlPanelY();
                            // If the list was open, everything snaps to the open position for the
                            // new sizes.
                            resetPosition();
                        }
                    }
                });
    }

    private void hideWaveViews() {
        waveLoadingView.setVisibility(GONE);
        waveLoadingView2.setVisibility(GONE);
    }

    private void initViews() {
        // The context must be a FragmentActivity, because the scene fragment is added into
        // contentLayout through its support fragment manager.
        contentLayout = (ViewGroup) findViewById(R.id.scence_pay_content);
        scrollUpView = findViewById(R.id.scence_play_scrollup1);
        // Reuses an existing fragment, and registers this view for its scroll and slide callbacks.
        if (sceneFragment == null) {
            sceneFragment = new SelectSenceWrapFragment();
        }
        sceneFragment.setPageScrolledListener(this);
        sceneFragment.setSlideListener(this);
        //初始化waveLoadingView
        waveLoadingView = (WaveLoadingView) findViewById(R.id.waveLoadingView);
        waveLoadingView.setAnimDuration(5000);
        //初始化waveLoadingView2
        waveLoadingView2 = findViewById(R.id.waveloadingView2);

        circleSeekbarLayout = (RelativeLayout) findViewById(R.id.circle_seekbar_layout);
        controlPanelLayout = (RelativeLayout) findViewById(R.id.control_panel_layout);
        titleView = findViewById(R.id.tv_actionbar_scene_title);
        hideViews = new ArrayList<>();
        hideViews.add(findViewById(R.id.dp_title_bar));//原来的title
        hideViews.add(findViewById(R.id.sleeping_alarm_time_tv_wrap));//左侧定时关闭
        hideViews.add(findViewById(R.id.tv_sleeping_medianame));
        hideViews.add(findViewById(R.id.ll_sleep_guide_layout_wrap));
        hideViews.add(findViewById(R.id.ll_sleep_and_wakeup_layout));
        hideViews.add(findViewById(R.id.ll_sleep_tag_layout_wrap));

        ((FragmentActivity) context).getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.scence_pay_content, sceneFragment, "selectScenceFragment")
                .commit();

        sceneModeView = (ImageView) findViewById(R.id.iv_scene_mode_change);
        sceneModeView.setOnClickListener(this);
        setSceneMode(SceneModeUtil.getSceneMode(context));
        // The mode button is also hidden while the list is open.
        hideViews.add(sceneModeView);

    }

    public static boolean isAndroidNOrAbove() {
        // Android N (API 24) and up use the animated waveLoadingView; older versions use
        // waveLoadingView2.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void resetPosition() {
        TopMarginWrapper mTopMarginWrapper = new TopMarginWrapper(contentLayout);
        // A negative margin means the list was at least partly open. It is forced fully open, wave
        // and panel included, so a resize never leaves a half-open state.
        int topMargin = mTopMarginWrapper.getTopMargin();
        if (topMargin < 0) {
            mTopMarginWrapper.setTopMargin(-sceneListHeight);
            scrollWaveView(-sceneListHeight);
            controlPanelLayout.setY(-controlPanelYOnSceneListIsShow);
        }
    }

    private void computeControlPanelY() {
        // The on-screen Y of the circle seekbar layout is cached once it is nonzero and reused on
        // later resizes.
        if (orgRawY == 0) {
            int position[] = new int[2];
            circleSeekbarLayout.getLocationOnScreen(position);
            orgRawY = position[1];
        }
        int controlPanelWidth = context.getResources().getDimensionPixelOffset(R.dimen.scene_fragment_circle_seekbar_layout_width);
        // The 0.25 factor equals 1 - openScale. Worked through: a width of 400 and a
        // sceneListMarginTop of 380 give a shrunk height of 100 and an offset of 50. The list
        // offset is then 190 - (200 - 50) = 40, so the result is orgRawY + 10. openPage and
        // resetPosition use its negation.
        int controlPanelHeightOnSceneListIsShow = (int) (controlPanelWidth * 0.25f);//控制面板缩小的高度
        int controlPanelOffsetY = controlPanelHeightOnSceneListIsShow / 2;//控制面板高度缩减的偏移量
        int sceneListOffsetY = (sceneListMarginTop / 2) - (controlPanelWidth / 2 - controlPanelOffsetY); //情景列表的偏移量减去控制面板的偏移量
        controlPanelYOnSceneListIsShow = orgRawY + controlPanelOffsetY - sceneListOffsetY;
        Logc.log(logTag, "mControlPanelYOnSceneListIsShow:" + controlPanelYOnSceneListIsShow + ";orgRawY:" + orgRawY + ";mSceneListLayoutMarginTop:" + sceneListMarginTop);
    }


    /**
     * 给waveloadingview设置bottomMargin
     *
     * @param topMargin
     */
    private void scrollWaveView(float topMargin) {
        // bottomMargin is the negated top margin, so a margin of -300 lifts the wave by 300. On N
        // and above, the wave animation is resumed if paused, or started fresh, when the view
        // first becomes visible.
        if (isAndroidNOrAbove()) {

            if (waveLoadingView.getVisibility() == GONE) {
                waveLoadingView.setVisibility(VISIBLE);
                //控制动画效果
                if (waveLoadingView.isAnimationPaused()) {
                    waveLoadingView.resumeAnimation();
                } else {
                    waveLoadingView.startAnimation();
                }
            }
            Logc.log(logTag, "scrollWaveLoadingView:" + topMargin);
            WaveLoadingViewWrapper waveMarginWorapper = new WaveLoadingViewWrapper(waveLoadingView);
            waveMarginWorapper.setBottomMargin((int) -topMargin);
        } else {
            if (waveLoadingView2.getVisibility() == GONE) {
                waveLoadingView2.setVisibility(VISIBLE);
            }
            WaveLoadingViewWrapper waveMarginWorapper = new WaveLoadingViewWrapper(waveLoadingView2);
            waveMarginWorapper.setBottomMargin((int) -topMargin);
        }
    }

    private void scrollByDelta(float deltaY) {
        // The delta is clamped against the current margin before it is applied. Visual updates run
        // only while the new margin is negative, and the listener gets the unclamped deltaY.
        if (0 == deltaY) return;
        // 防止越界滑动，以边界为准
        float clampedDelta = clampScrollDelta(deltaY);
        if (0 == clampedDelta) return;
        // Marked only after a nonzero clamped delta, so a drag pressed against either bound does
        // not count as scrolling.
        hasScrolled = true;
        TopMarginWrapper mTopMarginWrapper = new TopMarginWrapper(contentLayout);
        int newTopMargin = (int) (mTopMarginWrapper.getTopMargin() + clampedDelta);
        mTopMarginWrapper.setTopMargin(newTopMargin);
        if (mTopMarginWrapper.getTopMargin() < 0) {
            scrollWaveView(mTopMarginWrapper.getTopMargin());
            scaleControlPanel(clampedDelta);
            updateViewVisibility();
            fadeTitleView(clampedDelta);

            if (pageScrolledListener != null) {
                pageScrolledListener.onPageScrolled(deltaY);
            }
        }
    }


    /**
     * 根据滑动距离，计算出控制面板的缩放和偏移值
     *
     * @param deltaY
     */
    private void scaleControlPanel(float deltaY) {
        // Scale and Y change in proportion to the drag. A full drag of -sceneListHeight gives a
        // scaleOffset of -1, which lowers the scale by 0.25 from 1 to openScale and moves Y by
        // -controlPanelYOnSceneListIsShow, the same end state openPage animates to.
        float scaleOffset = deltaY / sceneListHeight;
        float afterScaleX = controlPanelLayout.getScaleX() + scaleOffset * 0.25f;
        controlPanelLayout.setScaleX(afterScaleX);
        controlPanelLayout.setScaleY(afterScaleX);
        controlPanelLayout.setY(controlPanelLayout.getY() + scaleOffset * controlPanelYOnSceneListIsShow);

    }

    private float updateWaveForOffset(float offset) {
        float afterOffsetY = contentLayout.getY() + offset;
        if (afterOffsetY > viewHeight) {
            return viewHeight;
        } else if (afterOffsetY < sceneListMarginTop) {
            return sceneListMarginTop;
        }
        if (isAndroidNOrAbove()) {
            waveLoadingView.setVisibility(VISIBLE);
            waveLoadingView2.setVisibility(GONE);
            if (waveLoadingView.isAnimationPaused()) {
                waveLoadingView.resumeAnimation();
            } else {
                waveLoadingView.startAnimation();
            }
        } else {
            waveLoadingView.setVisibility(GONE);
            waveLoadingView2.setVisibility(VISIBLE);
        }
        return afterOffsetY;
    }


    /**
     * Limits the move so the margin stays within [-sceneListHeight, 0]. With a height of 620, a
     * margin of -100 and a delta of 150 give 100, landing at 0; a margin of -600 and a delta of
     * -50 give -20, landing at -620. contentLayout's params must be RelativeLayout params.
     */
    private float clampScrollDelta(float deltaY) {
        RelativeLayout.LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
        int topMargin = params.topMargin;
        float clampDelta = 0;
        float offset = topMargin + deltaY;
        if (offset > 0) {
            clampDelta = 0 - topMargin;
        } else if (offset < -sceneListHeight) {
            clampDelta = -sceneListHeight - topMargin;
        } else {
            clampDelta = deltaY;
        }
        return clampDelta;
    }

    private void updateViewVisibility() {
        // Any negative margin counts as open. Because this runs on each drag step, the listed
        // views vanish at once on the first upward move, and only fade back in at a margin of 0.
        TopMarginWrapper mTopMarginWrapper = new TopMarginWrapper(contentLayout);
        int topMargin = mTopMarginWrapper.getTopMargin();
        if (topMargin < 0) {
            titleView.setVisibility(VISIBLE);
            for (View view : hideViews) {
                view.setVisibility(INVISIBLE);
            }
        } else {
            titleView.setVisibility(INVISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            List<Animator> animators = new ArrayList<>();
            for (View view : hideViews) {
                view.setVisibility(VISIBLE);
                animators.add(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
            }
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.playTogether(animators);
            animatorSet.setDuration(animDuration);
            animatorSet.start();
        }
    }

    /**
     * 通过Y坐标来设置布局的绘制Y坐标。
     *
     * @param y
     */
    private void setContentY(float y) {
        contentLayout.setY(y);
    }

    /**
     * 根据手指初始位置和当前位置判断toOpen还是close.
     *
     * @param fromY the down y coordinate.
     * @param toY   the current y coordinate.
     */
    private void settlePage(float fromY, float toY) {
        // Opens only if more than half the list is revealed and the finger lifted higher than it
        // went down. With a height of 620, a margin of -400 after an upward drag opens, while the
        // same margin after an overall downward drag closes.
        TopMarginWrapper mTopMarginWrapper = new TopMarginWrapper(contentLayout);
        int topMargin = Math.abs(mTopMarginWrapper.getTopMargin());
        if (topMargin > sceneListHeight * 1 / 2 && fromY > toY) {
            openPage();
        } else {
            closePage();
        }
    }


    /**
     * An upward move (negative delta) raises alpha. With a height of 620, a delta of -62 adds 0.1,
     * so a full drag takes the title from 0 to 1.
     */
    private void fadeTitleView(float deltaY) {

        //alpha=deltaY/sceneListHeight即把sceneListHeight认为是动画的开始和结束
        float alpha = titleView.getAlpha() - deltaY / sceneListHeight;
        titleView.setAlpha(alpha);
    }
}
