/*
 * Static helpers for input screens: one switches a button's enabled state together with a matching
 * background, and one attaches a TextWatcher that rejects multi-character insertions containing
 * emoji and can cut text that passes a length limit. The watcher's state is held in static fields,
 * so every EditText given a filter shares lastText, selectionEnd and ignoreChange.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextInputUtil {

    /**
     * Text and cursor end captured before each change, used to restore the field when an insertion
     * is rejected.
     */
    private static String lastText;
    private static int selectionEnd = 0;
    /**
     * Set just before the watcher calls setText itself, so the callbacks that call triggers skip
     * capture and checking; onTextChanged then resets it to false.
     */
    private static boolean ignoreChange = false;

    /**
     * Acts only on Button instances; any other view is left unchanged.
     */
    public static void setButtonState(View button, int resId, boolean isEnable) {
        if (button instanceof Button) {
            ((Button) button).setEnabled(isEnable);
            ((Button) button).setBackgroundResource(resId);
        }
    }

    /**
     * A length of at least minLen enables the button with btn_1_bg. For example, with minLen 6,
     * six characters enable it and five disable it with btn_5_bg. The context argument is unused.
     */
    public static void updateButtonState(CharSequence charSequence, int minLen, Button button, Context context) {
        if (charSequence.length() >= minLen) {
            setButtonState(button, com.calsalio.ui.sdk.R.drawable.btn_1_bg, true);
        } else {
            setButtonState(button, com.calsalio.ui.sdk.R.drawable.btn_5_bg, false);
        }
    }

    public static void addExpressionFilter(@Nullable final Context context, @NonNull final EditText textView, final boolean needLimitMaxNum, final int maxNum, final String tips) {
        if (textView == null) {
            throw new IllegalArgumentException("the editText cannot be null");
        }

        if (context == null) {
            throw new IllegalArgumentException("you must provide the context");
        }

        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (!ignoreChange) {
                    selectionEnd = textView.getSelectionEnd();
                    lastText = charSequence.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!ignoreChange) {
                    // Only pure insertions of two or more characters are checked. Replacements and
                    // deletions (before not 0) and single-character inserts pass through.
                    if (before != 0) {
                        return;
                    }
                    if (count < 2) {
                        return;
                    }

                    // The inserted span starts at the cursor end saved before the change; for
                    // example, cursor 3 and count 2 gives characters 3 to 5. If it contains emoji,
                    // the earlier text is restored, the cursor is put at its end, and a toast is
                    // shown.
                    CharSequence c = charSequence.subSequence(selectionEnd, selectionEnd + count);
                    if (EmojiUtil.containsEmoji(c.toString())) {
                        ignoreChange = true;
                        textView.setText(lastText);
                        textView.setSelection(lastText.length());
                        textView.invalidate();

                        com.calsalio.ui.sdk.ToastUtil.showToast(context, context.getString(com.calsalio.hetloginuisdk.R.string.het_not_support_expression));
                    }
                } else {
                    ignoreChange = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!needLimitMaxNum) {
                    return;
                }
                // The length is measured on trimmed text, but each pass deletes the last character
                // of the untrimmed text. That delete fires the watcher again, so passes repeat
                // until the trimmed length is within maxNum. For example, pasting 12 characters
                // with maxNum 10 takes two deletions, each showing tips.
                String s = editable.toString().trim();
                if (s.length() > maxNum) {
                    int selEndIndex = editable.length() - 1;
                    //删除最后一位
                    editable.delete(selEndIndex, selEndIndex + 1);
                    com.calsalio.ui.sdk.ToastUtil.showToast(context, tips);
                }
            }
        });
    }

}
