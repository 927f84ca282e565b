package com.calsalio.ui.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Title bar: a back button on the left (with an optional red dot), the title in the middle and
 * text or icon options on the right.
 */
public class CommonTopBar extends RelativeLayout {

    private static final int DEFAULT_BACKGROUND = Color.WHITE;
    private static final int DEFAULT_TITLE_COLOR = 0xFF333333;

    private ImageView leftImage;
    private View leftRedDot;
    private TextView titleView;
    private LinearLayout rightLayout;
    private int titleColor = DEFAULT_TITLE_COLOR;
    private boolean isTint;

    public CommonTopBar(Context context) {
        this(context, null);
    }

    public CommonTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void initView(Context context) {
        setMinimumHeight(dp(48));

        leftImage = new ImageView(context);
        leftImage.setId(View.generateViewId());
        leftImage.setScaleType(ImageView.ScaleType.CENTER);
        leftImage.setImageResource(R.drawable.common_icon_arrow_back_black);
        LayoutParams leftParams = new LayoutParams(dp(48), dp(48));
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftImage, leftParams);

        leftRedDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        leftRedDot.setBackground(dot);
        LayoutParams dotParams = new LayoutParams(dp(6), dp(6));
        dotParams.addRule(ALIGN_TOP, leftImage.getId());
        dotParams.addRule(ALIGN_RIGHT, leftImage.getId());
        dotParams.topMargin = dp(12);
        dotParams.rightMargin = dp(10);
        leftRedDot.setVisibility(GONE);
        addView(leftRedDot, dotParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        titleParams.leftMargin = dp(56);
        titleParams.rightMargin = dp(56);
        addView(titleView, titleParams);

        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        // as high as the bar: MATCH_PARENT would stretch a wrap_content bar over its whole parent
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightLayout, rightParams);

        applyDefaultStyle();
        setUpBackNavigation();
    }

    /**
     * 默认样式：白底深色标题
     */
    public void applyDefaultStyle() {
        setBackgroundColor(DEFAULT_BACKGROUND);
        setTitleColor(DEFAULT_TITLE_COLOR);
    }

    public void initDefaultStyle() {
        applyDefaultStyle();
    }

    public void setDefaultStyle() {
        applyDefaultStyle();
    }

    /**
     * 背景颜色
     */
    public void setBackground(int color) {
        setBackgroundColor(color);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitleColor(int color) {
        titleColor = color;
        titleView.setTextColor(color);
        for (int i = 0; i < rightLayout.getChildCount(); i++) {
            View child = rightLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
        applyTint();
    }

    /**
     * 图标是否着色为标题颜色
     */
    public void setIsTint(boolean tint) {
        isTint = tint;
        applyTint();
    }

    private void applyTint() {
        if (isTint) {
            leftImage.setColorFilter(titleColor, PorterDuff.Mode.SRC_IN);
        } else {
            leftImage.clearColorFilter();
        }
        for (int i = 0; i < rightLayout.getChildCount(); i++) {
            View child = rightLayout.getChildAt(i);
            if (child instanceof ImageView) {
                if (isTint) {
                    ((ImageView) child).setColorFilter(titleColor, PorterDuff.Mode.SRC_IN);
                } else {
                    ((ImageView) child).clearColorFilter();
                }
            }
        }
    }

    public void setLeftClick(OnClickListener listener) {
        leftImage.setVisibility(VISIBLE);
        leftImage.setOnClickListener(listener);
    }

    public void setLeftIcon(int resId, OnClickListener listener) {
        leftImage.setImageResource(resId);
        setLeftClick(listener);
    }

    public void setLeftButton(int resId, OnClickListener listener) {
        setLeftIcon(resId, listener);
    }

    public void hideLeft() {
        leftImage.setVisibility(GONE);
        leftRedDot.setVisibility(GONE);
    }

    public void setLeftRedDot(boolean show) {
        leftRedDot.setVisibility(show && leftImage.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }

    /**
     * 返回键关闭所在的Activity
     */
    public void setUpBackNavigation() {
        setLeftClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setupNavigation() {
        setUpBackNavigation();
    }

    /**
     * 右侧只显示这一个图标
     */
    public void setRightIcon(int resId, OnClickListener listener) {
        rightLayout.removeAllViews();
        addImageOption(resId, listener);
    }

    public void setRightImage(int resId, OnClickListener listener) {
        setRightIcon(resId, listener);
    }

    /**
     * 右侧只显示这一个文字
     */
    public void setRightText(String text, OnClickListener listener) {
        rightLayout.removeAllViews();
        addTextOption(text, listener);
    }

    /**
     * 右侧追加一个文字选项
     */
    public void addTextOption(String text, OnClickListener listener) {
        TextView option = new TextView(getContext());
        option.setId(R.id.right_text);
        option.setText(text);
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        option.setTextColor(titleColor);
        option.setGravity(Gravity.CENTER);
        option.setPadding(dp(12), 0, dp(12), 0);
        option.setOnClickListener(listener);
        rightLayout.addView(option, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 右侧追加一个图标选项
     */
    public void addImageOption(int resId, OnClickListener listener) {
        ImageView option = new ImageView(getContext());
        option.setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
        option.setScaleType(ImageView.ScaleType.CENTER);
        option.setOnClickListener(listener);
        rightLayout.addView(option, new LinearLayout.LayoutParams(dp(44), LinearLayout.LayoutParams.MATCH_PARENT));
        applyTint();
    }

    public ImageView getLeftImage() {
        return leftImage;
    }

    /**
     * 隐藏标题、左右两边的内容，标题栏本身保留
     */
    public void hideContent() {
        leftImage.setVisibility(GONE);
        leftRedDot.setVisibility(GONE);
        titleView.setVisibility(GONE);
        rightLayout.setVisibility(GONE);
    }

    /**
     * 恢复初始状态：显示返回键，去掉红点和右侧选项
     */
    public void reset() {
        leftImage.setVisibility(VISIBLE);
        titleView.setVisibility(VISIBLE);
        rightLayout.setVisibility(VISIBLE);
        leftRedDot.setVisibility(GONE);
        rightLayout.removeAllViews();
    }
}
