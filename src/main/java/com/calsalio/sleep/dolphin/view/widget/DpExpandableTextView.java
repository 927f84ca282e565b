/*
 * Shows a block of text in a vertical layout, with a trigger label below it that appears only when
 * the laid-out text runs past maxLineCount lines. init reads the XML attributes and builds both
 * child TextViews once, so the style setters afterwards change only the fields. setText fills the
 * content. A later setFolded call stores the state and schedules applyFoldState, which waits for
 * the next pre-draw pass so the line count is measured before it caps the lines and picks the
 * trigger text. A trigger tap only reports the current folded flag to TriggerClickListener;
 * switching the state is left to the listener calling setFolded.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calsalio.sleep.dolphin.R;

public class DpExpandableTextView extends LinearLayout {

    private static final int DEFAULT_MAX_LINES = 3;     //默认最大行数

    private Context context;
    private boolean folded = true;  //是否折叠
    private int maxLineCount = DEFAULT_MAX_LINES;

    private TextView contentTextView;
    private int contentTextColor;   //内容文本的颜色
    private float contentTextSize;  //内容字体大小
    private float contentLineSpacingExtra;  //行间距

    private TriggerClickListener triggerClickListener;
    private TextView triggerTextView;
    private String triggerFoldStr;          //折叠按钮的文字
    private String triggerUnFoldStr;        //展开按钮的文字
    private int triggerTextColor;           //触发按钮文字的颜色
    private float triggerTextSize;

    /**
     * Index assigned by the caller, -1 until setPosition is called; nothing in this class reads
     * it.
     */
    private int position = -1;

    /**
     * Every constructor runs init, so the child views exist before setText, getLineCount or
     * setFolded are called.
     */
    public DpExpandableTextView(Context context) {
        super(context);

        init(context, null);
    }

    public DpExpandableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public DpExpandableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    public float getContentLineSpacingExtra() {
        return contentLineSpacingExtra;
    }

    public int getContentTextColor() {
        return contentTextColor;
    }

    public float getContentTextSize() {
        return contentTextSize;
    }

    /**
     * Reads the content TextView directly, so before its first layout this reports 0.
     */
    public int getLineCount() {
        return contentTextView.getLineCount();
    }

    public int getMaxLineCount() {
        return maxLineCount;
    }

    public int getPosition() {
        return position;
    }

    public String getTriggerFoldStr() {
        return triggerFoldStr;
    }

    public int getTriggerTextColor() {
        return triggerTextColor;
    }

    public float getTriggerTextSize() {
        return triggerTextSize;
    }

    public String getTriggerUnFoldStr() {
        return triggerUnFoldStr;
    }

    /**
     * Like the other style setters here, only the field changes; the child views keep the values
     * init applied.
     */
    public void setContentLineSpacingExtra(float contentLineSpacingExtra) {
        this.contentLineSpacingExtra = contentLineSpacingExtra;
    }

    public void setContentTextColor(int contentTextColor) {
        this.contentTextColor = contentTextColor;
    }

    public void setContentTextSize(float contentTextSize) {
        this.contentTextSize = contentTextSize;
    }

    /**
     * requestLayout ensures a traversal follows, and with it the pre-draw callback that
     * applyFoldState registers.
     */
    public void setFolded(boolean folded) {
        this.folded = folded;
        applyFoldState();
        requestLayout();
    }

    /**
     * Takes effect at the next setFolded call, whose pre-draw check compares the line count
     * against this value.
     */
    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Does not re-check folding; call setFolded afterwards so the trigger visibility and line cap
     * match the new text.
     */
    public void setText(CharSequence text) {
        contentTextView.setText(text);
    }

    public void setTriggerClickListener(TriggerClickListener triggerClickListener) {
        this.triggerClickListener = triggerClickListener;
    }

    /**
     * Read only when applyFoldState runs, so a new label shows after the next setFolded call.
     */
    public void setTriggerFoldStr(String triggerFoldStr) {
        this.triggerFoldStr = triggerFoldStr;
    }

    public void setTriggerTextColor(int triggerTextColor) {
        this.triggerTextColor = triggerTextColor;
    }

    public void setTriggerTextSize(float triggerTextSize) {
        this.triggerTextSize = triggerTextSize;
    }

    public void setTriggerUnFoldStr(String triggerUnFoldStr) {
        this.triggerUnFoldStr = triggerUnFoldStr;
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        //获取自定义属性
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DpExpandableTextView, 0, 0);
        // Fallbacks apply when an attribute is absent; dimensions arrive in pixels, which is why
        // sizes are applied with COMPLEX_UNIT_PX, so the 16.0f default means 16 px.
        maxLineCount = typedArray.getInt(R.styleable.DpExpandableTextView_maxLineCount, DEFAULT_MAX_LINES);
        contentTextColor = typedArray.getColor(R.styleable.DpExpandableTextView_contentTextColor, Color.RED);
        contentTextSize = typedArray.getDimension(R.styleable.DpExpandableTextView_contentTextSize, 16.0f);
        contentLineSpacingExtra = typedArray.getDimension(R.styleable.DpExpandableTextView_contentLineSpacingExtra, 5.0f);
        triggerTextColor = typedArray.getColor(R.styleable.DpExpandableTextView_triggerTextColor, Color.BLUE);
        triggerTextSize = typedArray.getDimension(R.styleable.DpExpandableTextView_triggerTextSize, 18.0f);
        // An absent or empty attribute falls back to the string resource; when it is present, the
        // attribute is read a second time.
        triggerFoldStr = TextUtils.isEmpty(typedArray.getString(R.styleable.DpExpandableTextView_triggerFoldStr)) ? context.getResources().getString(R.string.dp_expandable_textview_hold_title) : typedArray.getString(R.styleable.DpExpandableTextView_triggerFoldStr);
        triggerUnFoldStr = TextUtils.isEmpty(typedArray.getString(R.styleable.DpExpandableTextView_triggerUnFoldStr)) ? context.getResources().getString(R.string.dp_expandable_textview_unhold_title) : typedArray.getString(R.styleable.DpExpandableTextView_triggerUnFoldStr);

        //控件初始化处理
        setOrientation(VERTICAL);

        contentTextView = new TextView(context);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        contentTextView.setLineSpacing(contentLineSpacingExtra, 1.0f);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentTextView.setLayoutParams(layoutParams);
        contentTextView.setTextColor(contentTextColor);
        addView(contentTextView);

        triggerTextView = new TextView(context);
        triggerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, triggerTextSize);
        triggerTextView.setTextColor(triggerTextColor);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        triggerTextView.setLayoutParams(layoutParams1);
        addView(triggerTextView);

        triggerTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the state as it is now, for example true while collapsed; this view never
                // flips folded by itself.
                if (triggerClickListener != null) {
                    triggerClickListener.onTriggerClick(DpExpandableTextView.this, folded);
                }
            }
        });
    }

    private void applyFoldState() {
        // The check waits for a pre-draw callback because getLineCount is only meaningful once the
        // current text has been laid out.
        contentTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first, so the check runs once per setFolded call rather than before
                // every frame.
                contentTextView.getViewTreeObserver().removeOnPreDrawListener(this);

                // Example: maxLineCount 3 and text wrapping to 5 lines shows the trigger; 3 or
                // fewer lines hides it with GONE and leaves any earlier line cap in place.
                if (contentTextView.getLineCount() > maxLineCount) {
                    triggerTextView.setVisibility(View.VISIBLE);

                    if (folded) {
                        contentTextView.setMaxLines(maxLineCount);
                        triggerTextView.setText(triggerFoldStr);
                    } else {
                        // The expanded state raises the cap to 1000 lines.
                        contentTextView.setMaxLines(1000);
                        triggerTextView.setText(triggerUnFoldStr);
                    }
                } else {
                    triggerTextView.setVisibility(View.GONE);
                }

                // Returning true lets the current frame go ahead and draw.
                return true;
            }
        });
    }

    /**
     * Implemented by the owner to react to trigger taps; folded is the state at the moment of the
     * tap.
     */
    public interface TriggerClickListener {
        void onTriggerClick(DpExpandableTextView expandableTextView, boolean folded);
    }
}
