/*
 * Verification code input that shows each typed character in its own box. A single EditText with
 * its cursor hidden receives the text, and a TextWatcher copies it character by character into
 * codeLength TextViews built in the constructor. The latest text is kept in content, which
 * getEditContent returns and which stays null until the first edit or editor action. Completion
 * goes to one registered InputCompleteListener from two places, the watcher and the editor action
 * handler. Their length checks keep the same six characters from being reported by both.
 */
package com.calsalio.hetloginuisdk.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.hetloginuisdk.R;

/**
 * 验证码输入控件,用于输入验证码的View
 */
public class VerificationCodeView extends RelativeLayout {

    /**
     * 控件数量
     */
    private static int codeLength = 6;

    private InputCompleteListener inputCompleteListener;
    private String content;
    private TextView[] codeViews;
    private EditText editText;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_verification_code, this);
        editText = findViewById(R.id.edit_text_view);
        LinearLayout llRoot = findViewById(R.id.ll_root);

        // The boxes are created in code rather than in the layout. Width 0 with weight 1 gives
        // each box an equal share of the row, with 5dp converted to pixels as the margin on each
        // side.
        codeViews = new TextView[codeLength];
        for (int i = 0; i < codeViews.length; i++) {
            TextView textView = new TextView(context);
            textView.setTextSize(24);
            textView.setTextColor(ContextCompat.getColor(context, R.color.common_login_normal_text));
            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_code_text_line));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.width = 0;
            params.weight = 1;
            params.leftMargin = DensityUtils.dip2px(context, 5);
            params.rightMargin = DensityUtils.dip2px(context, 5);
            codeViews[i] = textView;
            llRoot.addView(codeViews[i], params);
        }

        editText.setCursorVisible(false);
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Accepts the done action, action id 4, or a hardware Enter key. Only the key-down
            // event counts, so one Enter press is handled once rather than again on key-up.
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == 4 ||
                    (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                content = editText.getText().toString();
                // Completion is reported here only when at least codeLength characters were
                // entered and the text watcher has not already reported it at exactly 6;
                // shorter input is ignored silently.
                if (inputCompleteListener != null && content.length() >= codeLength && content.length() != 6) {
                    inputCompleteListener.inputComplete();
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling for
            // it still runs.
            return false;
        });
        initTextWatcher();
    }

    /**
     * Returns the last text read by the watcher or the editor action handler, or null if neither
     * has run yet.
     */
    public String getEditContent() {
        return content;
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * Setting text from code passes through the text watcher, so the boxes update and a
     * six-character string fires inputComplete just as typing would.
     */
    public void setText(String text) {
        editText.setText(text);
    }

    private void initTextWatcher() {
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                content = editText.getText().toString();
                // Box i shows character i, or is cleared when the text is shorter. For example,
                // "123" fills boxes 0 to 2 and blanks boxes 3 to 5. Any characters past codeLength
                // remain in content but get no box.
                for (int i = 0; i < codeLength; i++) {
                    if (i < content.length()) {
                        codeViews[i].setText(String.valueOf(content.charAt(i)));
                    } else {
                        codeViews[i].setText("");
                    }
                }
                // Fires only at exactly 6 characters, a fixed number not tied to codeLength; this
                // can repeat after deleting and retyping, but the editor action does not fire
                // again for the same 6 characters.
                if (inputCompleteListener != null && content.length() == 6) {
                    inputCompleteListener.inputComplete();
                }
            }
        };

        editText.addTextChangedListener(mTextWatcher);
    }

    /**
     * The callback carries no arguments; listeners read the entered code through getEditContent.
     */
    public interface InputCompleteListener {
        void inputComplete();
    }

}
