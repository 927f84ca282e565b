/*
 * Email input that offers a dropdown of common mail domains. The part after '@' drives the adapter
 * filter, and a chosen domain is joined onto the local part. It also shows a clear icon in the
 * right compound-drawable slot while focused and non-empty. A tap inside that icon's horizontal
 * strip empties the text. Focus changes and text changes keep the icon in step through the shared
 * hasFocus and showClearIcon flags.
 */
package com.calsalio.hetloginuisdk.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calsalio.hetloginuisdk.R;

public class AutoCompleteEmailEdittext extends AutoCompleteTextView implements View.OnFocusChangeListener, TextWatcher {


    private static final String TAG = "AutoCompleteEmailEdittext";
    // 默认的后缀列表
    private String[] emailSuffixes = new String[]{
            "@qq.com", "@163.com", "@gmail.com", "@foxmail.com", "@sina.com",
            "@hotmail.com", "@yahoo.com", "@126.com", "@sogou.com", "@56.com"};

    // 清空按钮,输入框获取焦点并有内容时显示
    private Drawable clearIcon;
    /**
     * Mirrors the last state reported to onFocusChange; onTextChanged updates the clear icon only
     * while this is true.
     */
    private boolean hasFocus;
    /**
     * Read only in onTextChanged; onFocusChange shows the icon for non-empty text even when this
     * is false.
     */
    private boolean showClearIcon = true;
    /**
     * Loaded from the show_suffix attribute (default true); when false, filtering and replacement
     * fall back to plain AutoCompleteTextView behaviour.
     */
    private boolean showSuffix = true;

    public AutoCompleteEmailEdittext(Context context) {
        this(context, null);
    }

    public AutoCompleteEmailEdittext(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoCompleteEmailEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoCompleteEmailEdittext);
        showSuffix = a.getBoolean(R.styleable.AutoCompleteEmailEdittext_show_suffix, true);
        a.recycle();

        // 设置清空按钮
        clearIcon = getCompoundDrawables()[2];
        // Uses a right drawable set in XML if there is one, otherwise the bundled delete selector.
        if (clearIcon == null) {
            clearIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.common_selector_editext_delete, null);
        }
        // setCompoundDrawables draws with the drawable's existing bounds, so without this the icon
        // would have zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        // Converts 8dp to pixels for the left and right padding; at density 3.0 that is 24px each
        // side.
        int right = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(right, getPaddingTop(), right, getPaddingBottom());
        // Starts hidden because the right slot is set to null.
        setClearIconVisible(false);


        setupAdapter(context);


        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public boolean isShowClearIcon() {
        return showClearIcon;
    }

    /**
     * The CycleInterpolator swings the 0→10px horizontal shift back and forth counts times over
     * 1000ms, so 5 gives five 200ms cycles.
     */
    public static Animation createShakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    public void startShakeAnimation() {
        Animation shakeAnimation = createShakeAnimation(5);
        this.setAnimation(shakeAnimation);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (showSuffix == false) {
            super.performFiltering(text, keyCode);
            return;

        }

        // Filters on the text from '@' onward so the suffix list narrows: "tom@gm" filters on
        // "@gm" and leaves "@gmail.com". With no '@', a word like "tom" filters on "@", which
        // matches all ten suffixes. Text with any other character, such as "tom.", closes the
        // dropdown.
        String filterText = text.toString();
        int index = filterText.indexOf("@");
        if (index == -1) {
            if (filterText.matches("^[a-zA-Z0-9_]+$")) {
                super.performFiltering("@", keyCode);
            } else {
                dismissDropDown();
            }
        } else {
            super.performFiltering(filterText.substring(index), keyCode);
        }

    }

    @Override
    protected void replaceText(CharSequence text) {
        if (showSuffix == false) {
            super.replaceText(text);
            return;
        }
        String currentText = getText().toString();
        int index = currentText.indexOf("@");
        if (index != -1) {
            currentText = currentText.substring(0, index);
        }

        super.replaceText(currentText + text);

    }

    @TargetApi(21)
    public void setClearDrawableTint(int color) {
        clearIcon.setTint(color);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Re-reads the other three compound drawables so that only the right slot (index 2)
        // changes.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public void setmShowClearIcon(boolean showClearIcon) {
        this.showClearIcon = showClearIcon;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawableRight = getCompoundDrawables()[2];
            if (drawableRight != null) {
                // getTotalPaddingRight includes the drawable's width, so this is the icon's
                // horizontal strip, and y is not checked. For example, width 600, total right
                // padding 80 and plain right padding 24 accept x between 520 and 576.
                boolean inIconArea = event.getX() > getWidth() - getTotalPaddingRight() &&
                        event.getX() < getWidth() - getPaddingRight();
                if (inIconArea) {
                    setText("");
                }
            }
        }

        // The event still goes to the superclass after clearing, so normal cursor and focus
        // handling runs.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            String orignalText = getText().toString();
            // Re-filters the existing text on focus gain so that the suffix dropdown reappears.
            if (!"".equals(orignalText)) {
                this.performFiltering(orignalText, 0);
            }
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The icon is left unchanged for text changes made while unfocused.
        if (hasFocus) {
            if (!isShowClearIcon()) {
                setClearIconVisible(false);
            } else {
                setClearIconVisible(s.length() > 0);
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void setupAdapter(Context context) {
        setAdapter(new SuffixAdapter(context, android.R.layout.simple_dropdown_item_1line, emailSuffixes));
        // A threshold of 1 starts filtering after a single typed character.
        setThreshold(1);
    }

    private class SuffixAdapter extends ArrayAdapter<String> {

        public SuffixAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates a fresh row with no parent when there is no recycled view.
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_dropdown_item_1line, null);
            }
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);

            String text = AutoCompleteEmailEdittext.this.getText().toString();
            int index = text.indexOf("@");
            if (index != -1) {
                text = text.substring(0, index);
            }
            tv.setText(text + getItem(position));
            return convertView;
        }
    }

}
