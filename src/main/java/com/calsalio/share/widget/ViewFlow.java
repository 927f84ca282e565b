package com.calsalio.share.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 横向翻页视图：适配器的每一项是一页，手指滑动或快速拖动时翻到相邻页，并通知页码指示器
 */
public class ViewFlow extends AdapterView<Adapter> {
    private static final int SNAP_VELOCITY = 600;

    private Adapter adapter;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private FlowIndicator indicator;
    private int currentScreen;
    private float lastMotionX;
    private float downX;
    private boolean dragging;
    private final int touchSlop;
    private final int maximumVelocity;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetViews();
        }

        @Override
        public void onInvalidated() {
            resetViews();
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        currentScreen = 0;
        scrollTo(0, 0);
        resetViews();
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        indicator = flowIndicator;
        indicator.setViewFlow(this);
    }

    public int getViewsCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    @Override
    public View getSelectedView() {
        return currentScreen < getChildCount() ? getChildAt(currentScreen) : null;
    }

    @Override
    public void setSelection(int position) {
        if (getViewsCount() == 0) {
            return;
        }
        currentScreen = Math.max(0, Math.min(position, getViewsCount() - 1));
        scrollTo(currentScreen * getWidth(), 0);
        notifySwitched();
    }

    private void resetViews() {
        removeAllViewsInLayout();
        int count = getViewsCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            addViewInLayout(child, -1, params, true);
        }
        if (currentScreen >= count) {
            currentScreen = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
        notifySwitched();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeightSpec = heightMode == MeasureSpec.EXACTLY
                    ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
            childLeft += childWidth;
        }
        if (changed) {
            scrollTo(currentScreen * (right - left), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastMotionX = ev.getX();
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getViewsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (lastMotionX - x);
                lastMotionX = x;
                int maxScroll = (getViewsCount() - 1) * getWidth();
                int target = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
                scrollTo(target, 0);
                if (indicator != null) {
                    indicator.onScrolled(getScrollX(), 0, 0, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                int velocityX = (int) velocityTracker.getXVelocity();
                if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
                    snapToScreen(currentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && currentScreen < getViewsCount() - 1) {
                    snapToScreen(currentScreen + 1);
                } else {
                    snapToDestination();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void snapToDestination() {
        int width = getWidth();
        if (width == 0) {
            return;
        }
        snapToScreen((getScrollX() + width / 2) / width);
    }

    private void snapToScreen(int screen) {
        currentScreen = Math.max(0, Math.min(screen, getViewsCount() - 1));
        int delta = currentScreen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        invalidate();
        notifySwitched();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            if (indicator != null) {
                indicator.onScrolled(getScrollX(), 0, 0, 0);
            }
            postInvalidate();
        }
    }

    private void notifySwitched() {
        if (indicator != null) {
            indicator.onSwitched(getSelectedView(), currentScreen);
        }
    }

    /**
     * 页码指示器
     */
    public interface FlowIndicator {

        void onSwitched(View view, int position);

        void setViewFlow(ViewFlow view);

        void onScrolled(int h, int v, int oldh, int oldv);
    }
}
