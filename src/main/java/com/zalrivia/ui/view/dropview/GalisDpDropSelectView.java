/*
 * Custom ViewGroup that lays out three titles in a row. Tapping one slides down a coloured layer
 * holding that title's RecyclerView, while a black mask over the rest of the screen changes alpha.
 * A Handler animates by changing layout heights 20 px per frame and calling requestLayout.
 * onLayout then places every child from those heights, and a global layout listener copies
 * currentAlpha onto the mask. checkedState packs the open flag and the chosen index, and closing
 * runs the same animation toward height 0.
 */
package com.zalrivia.ui.view.dropview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.hetcsleepuisdk.R;

public class GalisDpDropSelectView extends ViewGroup {
    //标题
    private View[] titleViews = new View[3];
    //标题下拉的图层
    private View expandableView;
    private View placeholderView;
    //内容图层
    private View[] contentViews = new View[3];
    //半透遮罩图层
    private View maskView;
    //标题数组
    private String[] titles = new String[]{"AAA", "BBB", "CCC"};
    //选中某个标题的后展开的内容
    private View selectedContent;
    //标题个数
    private int titleCount;
    //外部宽度
    private int screenWidth;
    //外部高度
    private int screenHeight;
    //标题高度
    private int titleHeight;
    //标题每个item占据的宽度
    private int itemWidth;
    //标题的背景颜色
    private int titleBgColor;
    //下拉内容的背景颜色
    private int contentBgColor;
    //下拉内容展示的动画
    private int animStyle;
    //内容的显示形式，列表的形式或者挂格的形式
    private int contentShowType;

    /**
     * Also the snap tolerance: once within this many pixels of targetHeight, the animation jumps
     * to the target and stops.
     */
    private final static int STEP_PX = 20;//下拉每步动画位移像素
    private final static long FRAME_DELAY_MS = 15l;//每步动画间隔毫秒时间
    private final static int MSG_ANIMATE = 1001;
    private int targetHeight = 0;//下拉时的最终高度
    private float targetAlpha = 0f;//下拉时候的最终遮罩透明度
    private float currentAlpha = 0f;//当前遮罩透明度
    private float alphaStep = 0f;//遮罩每步透明度调整的比例
    //动画消息通知
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: opening title 0 from a layer still at its WRAP_CONTENT value of -2 steps
            // -2, 18, ... 298 in 15 frames. At 298 the gap to 300 is 2, so the height snaps to 300
            // and no further message is sent.
            if (Math.abs(targetHeight - expandableView.getLayoutParams().height) < STEP_PX) {
                //如果高度接近一定距离，认为已经下拉到位了，直接停止下拉，定格图层
                expandableView.getLayoutParams().height = targetHeight;
                requestLayout();
                return;
            }
            //非上述说的下拉到位状态，根据目标大小，动态修改标题图层和背景图层的大小
            if (targetHeight > expandableView.getLayoutParams().height) {
                int val = expandableView.getLayoutParams().height + STEP_PX;
                expandableView.getLayoutParams().height = val;
                // selectedContent must already be set by setCheck when a frame runs, since its
                // params change here too.
                selectedContent.getLayoutParams().height = val;
            } else {
                int val = expandableView.getLayoutParams().height - STEP_PX;
                expandableView.getLayoutParams().height -= STEP_PX;
                selectedContent.getLayoutParams().height = val;
            }
            // Only currentAlpha changes here; the global layout listener applies it to the mask
            // after the requestLayout below.
            currentAlpha = maskView.getAlpha() + alphaStep;//修改背景透明度

            requestLayout();
            // Re-posts itself every 15 ms until the snap branch above returns without posting.
            animHandler.sendEmptyMessageDelayed(MSG_ANIMATE, FRAME_DELAY_MS);
        }
    };

    //列表封装
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }

    //列表Adapter封装
    public static class ContentAdapter extends RecyclerView.Adapter<ContentViewHolder> {
        public ContentAdapter() {

        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a 300 px tall centred TextView labelled Hello plus the current time in
            // ms mod 10. The label is set once at creation because onBindViewHolder is empty.
            TextView textView = new TextView(parent.getContext());
            textView.setText("Hello" + System.currentTimeMillis() % 10);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
            textView.setGravity(Gravity.CENTER);
            return new ContentViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // Three rows of 300 px, matching the open heights of 300, 600 and 900 px chosen in the
            // title click listener.
            return 3;
        }
    }

    //是否自动隐藏展开的列表
    private boolean hideAuto;
    //是否背景自动铺满半透明
    private boolean bgHalfTransparent;

    private Context context;

    public GalisDpDropSelectView(Context context) {
        this(context, null);
    }

    public GalisDpDropSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GalisDpDropSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DpDropSelectView);
        // The fallback 48 is taken as raw pixels, not dp, because getDimension returns pixels.
        titleHeight = (int) typedArray.getDimension(R.styleable.DpDropSelectView_drop_title_height, 48);
        titleBgColor = typedArray.getColor(R.styleable.DpDropSelectView_drop_title_bg_color, context.getResources().getColor(R.color.colorPrimary));
        contentBgColor = typedArray.getColor(R.styleable.DpDropSelectView_drop_content_bg_color, Color.WHITE);
        contentShowType = typedArray.getInt(R.styleable.DpDropSelectView_drop_content_show_type, 0);
        hideAuto = typedArray.getBoolean(R.styleable.DpDropSelectView_drop_hide_auto, true);
        bgHalfTransparent = typedArray.getBoolean(R.styleable.DpDropSelectView_drop_bg_half_transparent, false);
        animStyle = typedArray.getResourceId(R.styleable.DpDropSelectView_drop_anim_style, R.style.anim_menu_bottombar);
        typedArray.recycle();

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Each title gets a third of the screen plus one pixel, e.g. 1080 / 3 + 1 = 361.
        itemWidth = screenWidth / titles.length + 1;
        titleCount = titles.length;

        initViews();
    }

    /**
     * 初始化控件（标题 和 背景图层 和 内容图层 ）
     */
    private void initViews() {
        int titleLength = titles.length;
        if (titles == null || titles.length == 0) {
            return;
        }
        // Each title stores its index as its tag, which the click listener casts back to int.
        for (int i = 0; i < titleLength; i++) {
            TextView textView = new TextView(context);
            textView.setLayoutParams(new LayoutParams(itemWidth, titleHeight));
            textView.setText(titles[i]);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xFF00FF00);
            textView.setBackgroundColor(0xFF000000);
            textView.setOnClickListener(titleClickListener);
            textView.setTag(i);
            titleViews[i] = textView;

            addView(textView);
        }

        // Added after the titles and before the mask and the content lists. Later children draw on
        // top, so the lists cover this yellow layer.
        expandableView = new View(context);
        expandableView.setBackgroundColor(0xFFFFFF00);
        // The WRAP_CONTENT height (-2) is the layer's starting height and is what the first
        // animation frame steps from.
        expandableView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(expandableView);

        maskView = new View(context);
        maskView.setBackgroundColor(0xFF000000);
        maskView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(maskView);


        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopup();
            }
        });

        // One RecyclerView per title, at the same index as its title view; setCheck picks from
        // this array.
        for (int i = 0; i < titleCount; i++) {
            contentViews[i] = createRecyclerView(context);
            addView(contentViews[i]);
        }

        // Runs after each layout pass, which is how the alpha computed in each animation frame
        // reaches the mask.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                maskView.setAlpha(currentAlpha);
            }
        });
    }

    public void closePopup() {
        // Clearing checkedState marks the popup closed, so the next tap on any title opens it
        // again. As in the open case, alphaStep spreads the alpha change over the number of 20 px
        // frames left plus one.
        checkedState = 0;
        targetHeight = 0;
        targetAlpha = 1f;
        alphaStep = (targetAlpha - maskView.getAlpha()) / (Math.abs(targetHeight - expandableView.getLayoutParams().height) / STEP_PX + 1);
        animHandler.removeMessages(MSG_ANIMATE);
        animHandler.sendEmptyMessage(MSG_ANIMATE);
    }

    /**
     * Example: setCheck(2) stores (2 << 1) | 1 = 5. Bit 0 says the popup is open, and 5 >> 1 = 2
     * gives the index.
     */
    private int checkedState = 0;//最低位表示是否展开，其余位为选中的标题下标

    private boolean isPopupOpen() {
        return (checkedState & 1) == 1;
    }

    private boolean isSelectedIndex(int index) {
        return isPopupOpen() && (checkedState >> 1) == index;
    }

    private void setCheck(int index) {
        checkedState = ((index << 1) | 1);
        selectedContent = contentViews[index];
    }

    private OnClickListener titleClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            // A second tap on the open title closes it. A tap on another title switches straight
            // to it from the current height.
            if (isSelectedIndex(index)) {
                closePopup();
            } else {
                setCheck(index);
                // Open height is 300 px per title position: 300, 600 and 900 for indices 0, 1 and
                // 2.
                targetHeight = 300 * (index) + 300;
                animHandler.removeMessages(MSG_ANIMATE);
                animHandler.sendEmptyMessage(MSG_ANIMATE);
                targetAlpha = 0.5f;
                // Example: with the mask at alpha 0 and the layer at -2, opening index 0 gives 0.5
                // / (302 / 20 + 1) = 0.5 / 16 = 0.03125 per frame.
                alphaStep = (targetAlpha - maskView.getAlpha()) / (Math.abs(targetHeight - expandableView.getLayoutParams().height) / STEP_PX + 1);
            }
        }
    };

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //布局标题
        int left = 0;
        // Titles sit side by side; with itemWidth 361 they span 0-360, 361-721 and 722-1082.
        int right = itemWidth - 1;
        int bottom = 0 + titleHeight;
        int titleLength = titleViews.length;
        for (int i = 0; i < titleLength; i++) {
            titleViews[i].layout(left, 0, right, bottom);
            left = right + 1;
            right += itemWidth;
        }
        //布局背景变化的图层
        int expandableViewTop = titleHeight;
        // The layer starts under the titles and is as tall as its current animated height.
        int expandableViewBottom = titleHeight + expandableView.getLayoutParams().height;
        expandableView.layout(0, expandableViewTop, screenWidth, expandableViewBottom);

        //布局遮罩图层
        maskView.layout(0, expandableViewBottom, screenWidth, screenHeight);

        if (selectedContent != null) {
            //设置内容可见，布局其他隐藏
            for (View contentView : contentViews) {
                if (contentView == selectedContent) {
                    contentView.layout(0, expandableViewTop, screenWidth, expandableViewBottom);
                } else {
                    // Unselected lists get a zero-size frame, so only the chosen one shows.
                    contentView.layout(0, 0, 0, 0);
                }
            }
        }
    }

    //创建内容列表
    public static View createRecyclerView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.setAdapter(new ContentAdapter());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        return recyclerView;
    }

    public static View createPlaceholderView() {
        return null;
    }
}
