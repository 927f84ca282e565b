/*
 * Shows a set of tappable bubble tags that users can check, reports the checked set to a listener,
 * and caps how many may be checked at once. The two-argument constructor fetches labels through
 * CommunityProxy. On network success it stores them and calls the subclass's layoutBubbles, which
 * adds one BubbleView per label. Each bubble reports its toggles to itemCheckedListener, which
 * works out the checked set again by scanning the children. onInterceptTouchEvent hit-tests
 * touches against the children in screen coordinates and swallows taps on unchecked bubbles once
 * the cap is reached.
 */
package com.calsalio.communitybase.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calsalio.communitybase.CommunityProxy;
import com.calsalio.communitybase.IFeedCallback;
import com.calsalio.communitybase.bean.LabelBean;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseContainerView extends FrameLayout {


    /**
     * Set only by the two-argument constructor; subclasses pass it to BubbleView and to the
     * dp-to-pixel conversion.
     */
    public Context context;

    /**
     * Cap enforced in onInterceptTouchEvent: a tap on an unchecked bubble is blocked once
     * getCheckedView().size() reaches this value.
     */
    public int maxCheckedItemNum = 3;

    public String tagIds;

    /**
     * Called after labels is filled from the network; implementations add bubbles sized and placed
     * by index from bubbleSizes and bubblePositions.
     */
    public abstract void layoutBubbles();

    /**
     * Assigned only in onNetworkSuccess; it stays null until then.
     */
    public List<LabelBean> labels;

    /**
     * Top-left offsets in dp, paired by index with bubbleSizes; the eight entries cap how many
     * labels get a bubble.
     */
    public Point[] bubblePositions = {
            new Point(85, 66),
            new Point(183, 60),
            new Point(277, 106),
            new Point(19, 193),
            new Point(138, 153),
            new Point(267, 183),
            new Point(89, 274),
            new Point(218, 268)
    };

    /**
     * Diameters in dp, one for each entry of bubblePositions.
     */
    public int[] bubbleSizes = {76, 69, 48, 62, 102, 76, 88, 78};


    /**
     * Shared by every bubble. BubbleView flips its checked flag before calling this, so the scans
     * below already see the new state.
     */
    public BubbleView.OnTagItemCheckedChangedListener itemCheckedListener = new BubbleView.OnTagItemCheckedChangedListener() {
        @Override
        public void onTagItemCheckedChanged(View view, boolean isChecked) {

            String tags = getCheckTagIds();

            OnTagItemsStatusChangedListener listener = statusListener;

            if (listener != null) {
                listener.onTagItemsStatusChanged(tags);
            }
            // onOneItemChecked fires only when the count is exactly 1 (true) or 0 (false). For
            // example, checking the first bubble sends true, unchecking the last sends false, and
            // going from 3 to 2 sends nothing.
            if (statusListener != null) {
                int size = getCheckedView().size();
                if (size == 1) {
                    statusListener.onOneItemChecked(true);
                } else if (size == 0) {
                    statusListener.onOneItemChecked(false);
                }
            }
        }
    };


    private void loadLabels() {
        Log.d("BaseContainerView", "inData()");

        // Only the network result is kept; the local result and failures are only logged, so no
        // bubbles appear unless the network call succeeds.
        CommunityProxy.getInstance().queryLabels(new IFeedCallback<List<LabelBean>>() {
            @Override
            public void onLocalSuccess(List<LabelBean> result) {
                Log.d("BaseContainerView", "queryLabels =" + result);
            }

            @Override
            public void onNetworkSuccess(List<LabelBean> result) {
                Log.d("BaseContainerView", "onNetworkSuccess =" + result);
                labels = result;
                layoutBubbles();
            }

            @Override
            public void onFail(int errorNo, String errorMsg) {
                Log.d("BaseContainerView", "onFail =" + errorMsg);
            }
        });

    }

    // 获取选中气泡的tag，以逗号分隔
    public String getCheckTagIds() {
        // Tags are joined in child order with commas and no trailing separator; checked bubbles
        // tagged "3" and "7" give "3,7", and none checked gives an empty string.
        StringBuffer tags = new StringBuffer("");
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child instanceof BubbleView) {
                if (((BubbleView) child).isChecked()) {
                    if (tags.length()<=0){
                        // The cast means each checked bubble's tag must be a String or null, or a
                        // ClassCastException is thrown.
                        tags.append((String) child.getTag());
                    }else tags.append(","+(String) child.getTag());
                }
            }
        }
        return tags.toString();
    }

    /**
     * Collects each checked bubble's displayed text rather than its tag; the callers here use only
     * its size, as the checked count.
     */
    public ArrayList<String> getCheckedView() {
        ArrayList<String> tags = new ArrayList<String>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child instanceof BubbleView) {
                if (((BubbleView) child).isChecked()) {
                    tags.add(((BubbleView) child).getText().toString());
                }
            }
        }
        return tags;
    }

    /**
     * 判断指定坐标点是否在给定的视图范围内
     *
     * @param view 目标视图
     * @param x    x坐标
     * @param y    y坐标
     * @return 如果在范围内返回true，否则返回false
     */
    private boolean isPointInView(View view, int x, int y) {
        if (view == null) return false;

        // 获取视图在屏幕上的绝对坐标位置
        int[] location = new int[2];
        // Screen coordinates match the getRawX/getRawY values that onInterceptTouchEvent passes
        // in.
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];

        // 计算视图的右边界和下边界位置
        int right = left + view.getMeasuredWidth();
        // Uses the measured size, and the edges are inclusive, so a point on the right or bottom
        // border still counts as inside.
        int bottom = top + view.getMeasuredHeight();

        // 判断坐标是否在视图范围内
        return y >= top && y <= bottom && x >= left && x <= right;
    }


    private View findBubbleAt(int x, int y) {
        // Returns the first touchable view whose box contains the point, so where bubbles overlap,
        // the one earlier in getTouchables wins.
        for (View v : getTouchables()) {
            // 检查坐标是否在该视图范围内
            if (isPointInView(v, x, y)) {
                return v;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Raw screen coordinates are used because isPointInView compares against
        // getLocationOnScreen.
        View bubbleView = findBubbleAt((int) event.getRawX(), (int) event.getRawY());

        if (bubbleView != null && bubbleView instanceof BubbleView) {
            // Checked bubbles always pass through, so they can be unchecked even at the cap. With
            // a cap of 3 and three bubbles checked, tapping a fourth unchecked one is intercepted
            // and onOverThreeItemsChecked fires, while tapping one of the three lets it toggle
            // off.
            if (!isBubbleChecked(bubbleView)) {
                if (getCheckedView().size() >= maxCheckedItemNum) {
                    // 如果气泡未被选中，并且选中的气泡数量达到最大值，则拦截事件
                    OnTagItemsStatusChangedListener listener = statusListener;
                    if (listener!=null){
                        listener.onOverThreeItemsChecked();
                    }
                    // Returning true takes the touch away from the bubble, so its click listener
                    // does not run and its state stays unchanged.
                    return true;
                }else {
                    return super.onInterceptTouchEvent(event);
                }
            } else {
                // 如果气泡已被选中，则允许事件向下分发
                return super.onInterceptTouchEvent(event);
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    private boolean isBubbleChecked(View v) {
        if (v instanceof BubbleView) {
            return ((BubbleView) v).isChecked();
        }
        return false;  // 默认认为未被选中
    }


    public BaseContainerView(@NonNull Context context) {
        super(context);
    }

    public BaseContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Only this constructor stores context and starts the label query; layoutBubbles later
        // runs from the query's network callback.
        loadLabels();
    }

    public BaseContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxCheckedItemNum(int maxCheckedItemNum) {
        this.maxCheckedItemNum = maxCheckedItemNum;
    }

    public void setOnTagItemsStatusChangedListener(OnTagItemsStatusChangedListener listener) {
        this.statusListener = listener;
    }

    /**
     * Null until set; each use above checks for null first.
     */
    public OnTagItemsStatusChangedListener statusListener;


    // 监听气泡选中状态变化
    public interface OnTagItemsStatusChangedListener {
        void onTagItemsStatusChanged(String tags);

        void onOneItemChecked(boolean isChecked);

        /**
         * Called when a tap on an unchecked bubble is blocked by maxCheckedItemNum, whatever that
         * value is.
         */
        void onOverThreeItemsChecked();
    }

}
