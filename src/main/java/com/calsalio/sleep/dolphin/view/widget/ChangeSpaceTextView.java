/*
 * Displays text with a narrow gap between every pair of characters. Each stored string is rebuilt
 * with a no-break space after every character but the last, and those spaces are shrunk
 * horizontally with ScaleXSpan. setText and setSpacing both store their input and rebuild the
 * displayed text, while getText hands back the unspaced original.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;

public class ChangeSpaceTextView extends AppCompatTextView {

    private float spacing = SpacingConstants.NONE;
    private CharSequence sourceText;

    public ChangeSpaceTextView(Context context) {
        super(context);
    }

    public ChangeSpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangeSpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float letterSpacing) {
        this.spacing = letterSpacing;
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
            builder.append(sourceText.charAt(i));
            if (i + 1 < sourceText.length()) {
                builder.append("\u00A0");
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());
        if (builder.toString().length() > 1) {
            for (int i = 1; i < builder.toString().length(); i += 2) {
                // Separators sit exactly at the odd indices, so "abc" becomes a, space, b, space,
                // c with spans on 1 and 3. The width factor is (spacing + 1) / 10, so the default
                // 0 gives 0.1 and a spacing of 1 gives 0.2.
                finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(finalText, BufferType.SPANNABLE);
    }


    public class SpacingConstants {
        public static final float NONE = 0;
    }
}
