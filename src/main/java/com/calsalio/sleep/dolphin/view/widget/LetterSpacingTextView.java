/*
 * Lower-cases its text and spreads the letters by inserting a no-break space after every character
 * but the last, each space narrowed with ScaleXSpan. setText and setLetterSpacing store their
 * value and rebuild the displayed text. getText and getLetterSpacing return the stored values, not
 * the spaced copy or the platform's letter spacing.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;

public class LetterSpacingTextView extends AppCompatTextView {

    private float letterSpacingValue = SpacingConstants.LARGE;
    private CharSequence sourceText;

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any setText made by the super constructor runs before the field initializer sets LARGE,
        // so the text is rebuilt here with the real default: (0.2 + 1) / 10 scales each space to
        // 0.12 of its width.
        sourceText = getText();

        applySpacing();
        invalidate();
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public float getLetterSpacing() {
        return letterSpacingValue;
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacingValue = letterSpacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        sourceText = text;
        applySpacing();
    }

    @Override
    public CharSequence getText() {
        return sourceText;
    }

    private void applySpacing() {

        if (this == null || this.sourceText == null) return;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < sourceText.length(); i++) {
            // Each character is lower-cased on its own, so "AB" is shown as "a b" while getText
            // still returns "AB".
            builder.append(String.valueOf(sourceText.charAt(i)).toLowerCase() + "");
            if (i + 1 < sourceText.length()) {
                builder.append("\u00A0");
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());
        if (builder.toString().length() > 1) {
            for (int i = 1; i < builder.toString().length(); i += 2) {
                finalText.setSpan(new ScaleXSpan((letterSpacingValue + 1) / 10), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(finalText, BufferType.SPANNABLE);
    }


    public class SpacingConstants {
        public static final float NONE = 0;
        public static final float SMALL = 0.025f;
        public static final float MEDIUM = 0.05f;
        public static final float LARGE = 0.2f;
    }
}
