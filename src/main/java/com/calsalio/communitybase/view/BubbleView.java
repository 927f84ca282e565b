/*
 * Draws a circular, gradient-filled text bubble that toggles a checked state on click, swapping
 * text color and background and notifying a listener. The longer constructors store size, text and
 * colors, then set the click listener and unchecked look. They next build a random drifting
 * animator and finally fill both GradientDrawables. Animations run only when a caller starts them
 * through startFloating, startFloatingFor or animateScaleAndMove, all of which reuse the single
 * animatorSet.
 */
package com.calsalio.communitybase.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.calsalio.communitybase.DensityUtils2;

import java.util.Random;

public class BubbleView extends AppCompatTextView {

    private Context context;

    /**
     * Size in dp; applyGradient converts it to pixels, while the animators use the raw number as a
     * pixel distance.
     */
    private int bubbleWidth;
    private int bubbleHeight;

    private String text;

    /**
     * False on creation and flipped only by clickListener.
     */
    private boolean checked;

    /**
     * Created by initFloatAnimator, so it exists only after one of the two longer constructors;
     * the start methods need it.
     */
    private AnimatorSet animatorSet;

    private ObjectAnimator translationXAnimator;   // 水平漂浮动画
    private ObjectAnimator translationYAnimator;

    //圆环外部颜色
    private int strokeColor = Color.parseColor("#593be1ff");


    //选中时的背景
    private GradientDrawable checkedBackground = new GradientDrawable();

    //未选中时的背景
    private GradientDrawable uncheckedBackground = new GradientDrawable();
    //选中时的文字颜色
    private int checkedTextColor = Color.WHITE;

    private int uncheckedTextColor = Color.WHITE;


    public BubbleView(Context context) {
        super(context);
    }

    /**
     * Uses one color for text in both states. The unchecked fill is transparent (both gradient
     * stops are 0), and the checked fill is solid because the same fixed color is given as both
     * stops.
     */
    public BubbleView(Context context, int bubbleWidth, int bubbleHeight, String text, int checkedTextColor,OnTagItemCheckedChangedListener listener) {
        this(context);
        this.context = context;
        this.bubbleWidth = bubbleWidth;
        this.bubbleHeight = bubbleHeight;
        this.text = text;
        this.checkedTextColor = checkedTextColor;
        this.uncheckedTextColor = checkedTextColor;
        checkedChangedListener = listener;
        // setupView installs uncheckedBackground before applyGradient configures it; this works
        // because the same drawable object is changed afterward. context must already be set,
        // since applyGradient uses it for dp conversion.
        setupView();  // 初始化 UI 和样式
        initFloatAnimator();  // 设置漂浮动画
        applyGradient(uncheckedBackground, 0, 0); // 设置未选中状态渐变
        applyGradient(checkedBackground, Color.parseColor("#FF3BE1FF"), Color.parseColor("#FF3BE1FF")); // 设置选中状态渐变
    }


    /**
     * Gives full control: separate text colors for each state, the ring color, and two gradient
     * stops for each state.
     */
    public BubbleView(Context context, int bubbleWidth, int bubbleHeight,
                      String text, int checkedTextColor, int uncheckedTextColor,int strokeColor,
                      int uncheckedBackgroundColor, int uncheckedBackgroundColor2,
                      int checkedBackgroundColor, int checkedBackgroundColor2, OnTagItemCheckedChangedListener listener) {
        this(context);
        this.context = context;
        this.bubbleWidth = bubbleWidth;
        this.bubbleHeight = bubbleHeight;
        this.text = text;
        this.checkedTextColor = checkedTextColor;
        this.uncheckedTextColor = uncheckedTextColor;
        checkedChangedListener = listener;
        // Set before the applyGradient calls below, which read strokeColor for the ring.
        this.strokeColor = strokeColor;
        setupView();  // 初始化 UI 和样式
        initFloatAnimator();  // 设置漂浮动画
        applyGradient(uncheckedBackground, uncheckedBackgroundColor, uncheckedBackgroundColor2); // 设置未选中状态渐变
        applyGradient(checkedBackground, checkedBackgroundColor, checkedBackgroundColor2); // 设置选中状态渐变
    }

    private void initFloatAnimator() {
        // For example, a bubble 76 wide gets an end X offset anywhere in [0, 76) px, and each axis
        // draws its own random end.
        int maxTranslationX = bubbleWidth; // 最大可漂浮的水平距离
        int maxTranslationY = bubbleHeight; // 最大可漂浮的垂直距离

        // 使用随机对象来生成随机位移范围
        Random random = new Random();

        // 随机位移设置
        float endTranslationX = random.nextFloat()*maxTranslationX;

        float endTranslationY = random.nextFloat()*maxTranslationY;

        // 创建平移动画（水平和垂直动画）
        translationXAnimator = new ObjectAnimator();
        translationXAnimator = ObjectAnimator.ofFloat(this, "translationX", 0.0F, endTranslationX);
        translationYAnimator = new ObjectAnimator();
        translationYAnimator = ObjectAnimator.ofFloat(this, "translationY", 0.0F, endTranslationY);

        // 设置动画重复模式和重复次数
        translationXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        translationYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        translationXAnimator.setRepeatMode(ObjectAnimator.REVERSE); // 反向运动
        translationYAnimator.setRepeatMode(ObjectAnimator.REVERSE); // 反向运动

        // 合并两个平移动画
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationXAnimator, translationYAnimator);
        // A duration set on the AnimatorSet applies to its child animators.
        animatorSet.setDuration(3000);  // 动画总时长
    }

    private void setupView() {
        // 初始化文本样式和点击事件
        setOnClickListener(clickListener);  // 设置点击事件
        setTextColor(uncheckedTextColor);  // 初始文字颜色
        setText(text);  // 设置初始文字
        setGravity(Gravity.CENTER);  // 文本居中对齐
        setBackground(uncheckedBackground);  // 设置默认背景
    }

    // 开始漂浮动画
    public void startFloating() {
        animatorSet.start();
    }

    public void applyGradient(GradientDrawable drawable, int startColor, int endColor) {
        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // The drawable's intrinsic size is the dp size converted to pixels, and the stroke is a 2
        // dp ring in strokeColor.
        drawable.setSize(DensityUtils2.dp2px(context, bubbleWidth), DensityUtils2.dp2px(context, bubbleHeight));  // 设置尺寸
        drawable.setColors(new int[]{startColor, endColor});  // 渐变颜色
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(DensityUtils2.dp2px(context, 2), strokeColor);
    }

    public View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is called after checked is updated, so a container that scans isChecked
            // sees the new state; the background is swapped afterward.
            if (checked) {
                checked = false;
                BubbleView.this.setTextColor(uncheckedTextColor);
                if (checkedChangedListener != null) {
                    checkedChangedListener.onTagItemCheckedChanged(v, checked);
                }
                BubbleView.this.setBackground(uncheckedBackground);
            } else {
                checked = true;
                BubbleView.this.setTextColor(checkedTextColor);
                if (checkedChangedListener != null) {
                    checkedChangedListener.onTagItemCheckedChanged(v, checked);
                }
                BubbleView.this.setBackground(checkedBackground);
            }
            invalidate();  // 触发重绘
        }
    };

    /**
     * Set by the longer constructors and may be null; clickListener checks it before each call.
     */
    private OnTagItemCheckedChangedListener checkedChangedListener;

    // 自定义接口，用于通知选中状态变化
    public interface OnTagItemCheckedChangedListener {
        void onTagItemCheckedChanged(View view, boolean isChecked);
    }

    /**
     * Replaces the set's duration for every animator in it, then starts the set again.
     */
    public void startFloatingFor(long duration) {
        // Change animation duration to make it speed up or slow down
        animatorSet.setDuration(duration); // Speed up or slow down the float animation
        animatorSet.start();  // Start the animation again
    }

    /**
     * Creates new scale and move animators and gives them to the same animatorSet. Each scale
     * animator has a single value, so it runs from the current scale to endScale. Translation
     * starts from half the size by integer division (69 gives 34) and runs to the given end,
     * repeating in reverse without end.
     */
    public void animateScaleAndMove(long translationDuation, long scaleDuration, float endTranslationX, float endTranslationY, float endScale) {
        // Scale and move animation
        ObjectAnimator scaleXAnimator = new ObjectAnimator();
        scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", endScale);  // Scale X
        ObjectAnimator scaleYAnimator = new ObjectAnimator();
        scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", endScale);  // Scale Y
        translationXAnimator = new ObjectAnimator();
        translationXAnimator = ObjectAnimator.ofFloat(this, "translationX", bubbleWidth / 2, endTranslationX);  // Move X
        translationYAnimator = new ObjectAnimator();
        translationYAnimator = ObjectAnimator.ofFloat(this, "translationY", bubbleHeight / 2, endTranslationY);  // Move Y

        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ObjectAnimator.REVERSE); // Reverse the movement
        scaleYAnimator.setRepeatMode(ObjectAnimator.REVERSE); // Reverse the movement

        translationXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        translationYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        translationXAnimator.setRepeatMode(ObjectAnimator.REVERSE); // Reverse the movement
        translationYAnimator.setRepeatMode(ObjectAnimator.REVERSE); // Reverse the movement

        translationXAnimator.setDuration(translationDuation);  // Move duration
        translationYAnimator.setDuration(translationDuation);  // Move duration

        scaleXAnimator.setDuration(scaleDuration);
        scaleYAnimator.setDuration(scaleDuration);

        // Combine scale and translation animations
        animatorSet.playTogether(translationXAnimator, translationYAnimator, scaleXAnimator, scaleYAnimator);
        animatorSet.start();
    }

    public boolean isChecked() {
        return checked;
    }
}
