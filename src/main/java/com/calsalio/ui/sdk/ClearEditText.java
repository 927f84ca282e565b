/*
 * Text field that shows a clear icon at its right end while it has focus and holds text, and
 * empties itself when that icon is tapped. It can also draw a fixed label inside its left padding.
 * It registers itself as its own text watcher and focus listener; the overridden add and set
 * methods keep at most one outside watcher and one outside focus listener, and forward every event
 * to them after updating the icon. The icon is the drawable given at the right or end position,
 * toggled by swapping it in and out of the right compound slot.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    private String leftText;
    /**
     * Overwritten in initAttributes, whose default is 10 dp converted to pixels.
     */
    private float leftTextMargin = 10f;
    private float leftTextSize;
    private int leftTextColor;
    private Paint leftTextPaint;

    private Drawable clearDrawable;
    private boolean focused;
    private TextWatcher externalTextWatcher;
    private OnFocusChangeListener externalFocusListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        init();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearEditTextAttr);

        this.leftText = typedArray.getString(R.styleable.ClearEditTextAttr_leftText);
        // Defaults to 17 sp in pixels; the value is used as a raw pixel size for the label paint.
        this.leftTextSize = typedArray.getDimension(R.styleable.ClearEditTextAttr_leftTextSize, spToPx(17));
        this.leftTextColor = typedArray.getColor(R.styleable.ClearEditTextAttr_leftTextColor, Color.BLACK);
        this.leftTextMargin = typedArray.getDimension(R.styleable.ClearEditTextAttr_leftTextLeftMargin, dpToPx(10f));


        typedArray.recycle();
    }

    private void init() {

        // Seeds the focus state that onTextChanged uses before any focus change arrives.
        focused = hasFocus();

        // 获取EditText右侧的Drawable,没有则取结束位置的Drawable,获取图片的顺序是左上右下（0,1,2,3,）
        clearDrawable = getCompoundDrawables()[2];

        if (clearDrawable == null) {
            clearDrawable = getCompoundDrawablesRelative()[2];
        }

        if (clearDrawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set once to
            // its natural size here.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());

        }
        setClearIconVisible(false);

        setOnFocusChangeListener(this);
        addTextChangedListener(this);

        leftTextPaint = new Paint();
        leftTextPaint.setTextSize(leftTextSize);
        leftTextPaint.setColor(leftTextColor);
        if (!TextUtils.isEmpty(leftText)) {
            // Left padding grows by label width plus margin so typed text starts after the label:
            // a 40 px label with a 10 px margin adds 50 px.
            float leftTextWith = leftTextPaint.measureText(leftText) + leftTextMargin;
            setPadding((int) (getPaddingLeft() + leftTextWith), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }


    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // Only a ClearEditText, such as this view registering itself in init, reaches the real
        // listener list; any other watcher replaces the single stored one, so a second outside
        // watcher drops the first.
        if (watcher instanceof ClearEditText) {
            super.addTextChangedListener(watcher);
        } else {
            this.externalTextWatcher = watcher;
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        if (l instanceof ClearEditText) {
            super.setOnFocusChangeListener(l);
        } else {
            this.externalFocusListener = l;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (externalTextWatcher != null) {
            externalTextWatcher.afterTextChanged(s);
        }
    }

    public int spToPx(float sp) {
        float scale = getResources().getDisplayMetrics().scaledDensity;
        // Adds 0.5 and then truncates: 17 sp at scale 2.0 gives 34.5, which becomes 34.
        return (int) (sp * scale + 0.5f);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (externalTextWatcher != null) {
            externalTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(leftText))
            canvas.drawText(leftText, leftTextMargin + getScrollX(), getBaseline(), leftTextPaint);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        setClearIconVisible(hasFocus && !TextUtils.isEmpty(getText()));
        if (externalFocusListener != null) {
            externalFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(focused && s.length() > 0);
        if (externalTextWatcher != null) {
            externalTextWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The tap counts only while the icon is showing, that is while it sits in the
                // right slot.
                if (clearDrawable != null && getCompoundDrawables()[2] == clearDrawable) {
                    // The hit area runs from the icon's left edge to the view's right edge: width
                    // 300, total right padding 60 and drawable padding 8 accept x between 232 and
                    // 300.
                    int clearDrawableStart = getWidth() - getTotalPaddingRight() - getCompoundDrawablePadding();
                    boolean isInnerWidth = (event.getX() > clearDrawableStart) && (event.getX() < getWidth());
                    if (isInnerWidth) {
                        // Clearing fires onTextChanged with empty text, which hides the icon; the
                        // event still goes on to the superclass.
                        setText("");
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        if (clearDrawable == null) {
            return;
        }
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
    }

    protected Drawable getClearDrawable() {
        return clearDrawable;
    }

    public int dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
