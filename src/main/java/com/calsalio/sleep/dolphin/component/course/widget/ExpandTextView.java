/*
 * Collapses long text to the view's maximum line count, ending the last line with "..." and a
 * coloured suffix. setExpandText lays the text out with StaticLayout at availableWidth minus
 * padding and cuts it at the end of the last allowed line. It then drops one character at a time
 * until text, dots and suffix fit. availableWidth is 0 until setAvailableWidth is called. The
 * suffix span is built with a null listener, so tapping it does nothing.
 */
package com.calsalio.sleep.dolphin.component.course.widget;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.calsalio.sleep.dolphin.R;

public class ExpandTextView extends AppCompatTextView {
    private String text;
    private int availableWidth = 0;
    private int collapsedMaxLines = 6;
    private SpannableString suffixText = null;

    public void setExpandText(CharSequence text) {
        if (suffixText == null) {
            resetSuffix();
        }
        this.text = text.toString();

        // From API 16, getMaxLines is read; before that, the value recorded by the setMaxLines
        // override is used.
        int mCollapsedMaxLines;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mCollapsedMaxLines = getMaxLines();
        } else {
            mCollapsedMaxLines = collapsedMaxLines;
        }


        // see if the text fits
        String newText = new StringBuilder(this.text).toString();

        boolean addEllipses = false;
        // getMaxLines reports -1 when no line limit is set, and in that case the text is shown
        // whole.
        if (mCollapsedMaxLines != -1) {
            Layout layout = buildLayout(newText);
            if (layout.getLineCount() > mCollapsedMaxLines) { //文本超过最大行数，需要折叠
                addEllipses = true;
                // Keeps everything up to the end of the last allowed line (index 5 for 6 lines)
                // and trims whitespace at both ends.
                String s = this.text.substring(0, layout.getLineEnd(mCollapsedMaxLines - 1)).trim();
                newText = s + "..." + suffixText;
                layout = buildLayout(newText);
                // Drops one trailing character per pass until text, dots and suffix fit; if s
                // becomes empty, the loop stops.
                while (layout.getLineCount() > mCollapsedMaxLines) {
                    int lastSpace = s.length() - 1;
                    if (lastSpace == -1) {
                        break;
                    }
                    s = s.substring(0, lastSpace);
                    newText = s + "..." + suffixText;
                    layout = buildLayout(newText);
                }
                // The suffix is left out here and appended after setText, because string
                // concatenation turns the SpannableString into plain text and loses its span.
                newText = s + "...";
            }
        }
        setText(newText);
        if (addEllipses) {
            append(suffixText);
            // LinkMovementMethod is what routes taps in the text to the ClickableSpan.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private Layout buildLayout(String newText) {
        float mLineSpacingExtra = 0;
        float mLineSpacingMultiplier = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mLineSpacingExtra = getLineSpacingExtra();
            mLineSpacingMultiplier = getLineSpacingMultiplier();
        }
        // Uses the view's own paint and line spacing, so the line count matches what the TextView
        // will draw.
        return new StaticLayout(newText, 0, newText.length(), getPaint(), availableWidth - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, mLineSpacingMultiplier, mLineSpacingExtra, true);
    }

    /**
     * 重写setMaxLines使代码在Android4.1之前起效果
     *
     * @param maxLines 最大的显示行
     */
    @Override
    public void setMaxLines(int maxLines) {
        collapsedMaxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    /**
     * 清除之前设置的后缀
     */
    private void resetSuffix() {
        setSubffixText("");
    }

    /**
     * 设置后缀的文字
     *
     * @param text 后缀文字
     */
    public void setSubffixText(String text) {
        // The span covers the whole suffix and gets a null listener, so it only colours the text.
        suffixText = new SpannableString(text);
        ColorClickableSpan temp = new ColorClickableSpan(getContext(), null, R.color.course_desc_text_color);
        suffixText.setSpan(temp, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setAvailableWidth(int workingWidth) {
        this.availableWidth = workingWidth;
    }

    public ExpandTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetSuffix();
    }

    /**
     * 可点击并带颜色的文字
     */
    public static class ColorClickableSpan extends ClickableSpan {
        OnClickListener clickListener;
        private Context mContext;
        private int mColorResId;

        public ColorClickableSpan(Context context, OnClickListener clickListener, int color) {
            this.clickListener = clickListener;
            this.mContext = context;
            this.mColorResId = color;
        }

        @Override
        public void onClick(View widget) {
            if (clickListener != null) {
                clickListener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Resolves the colour resource each time the span is drawn and removes the default
            // link underline.
            ds.setColor(mContext.getResources().getColor(mColorResId));
            ds.setUnderlineText(false);
        }
    }
}
