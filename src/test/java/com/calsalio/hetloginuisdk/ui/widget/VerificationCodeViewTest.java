package com.calsalio.hetloginuisdk.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.hetloginuisdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The verification code input of the login and register screens: one box per digit, and the
 * screen is told once six digits are in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerificationCodeViewTest {

    @Test
    public void digitsFillTheBoxesAndSixCompleteTheCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerificationCodeView codeView = new VerificationCodeView(activity);
        final int[] completed = {0};
        codeView.setInputCompleteListener(() -> completed[0]++);
        LinearLayout boxes = codeView.findViewById(R.id.ll_root);

        codeView.setText("4071");

        assertEquals(6, boxes.getChildCount());
        assertEquals("4", ((TextView) boxes.getChildAt(0)).getText().toString());
        assertEquals("1", ((TextView) boxes.getChildAt(3)).getText().toString());
        assertEquals("", ((TextView) boxes.getChildAt(4)).getText().toString());
        assertEquals(0, completed[0]);

        codeView.setText("407193");

        assertEquals("3", ((TextView) boxes.getChildAt(5)).getText().toString());
        assertEquals("407193", codeView.getEditContent());
        assertEquals(1, completed[0]);
    }

    @Test
    public void sixDigitsThenTheDoneKeyCompleteTheCodeOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerificationCodeView codeView = new VerificationCodeView(activity);
        final int[] completed = {0};
        codeView.setInputCompleteListener(() -> completed[0]++);

        codeView.setText("407193");
        ((EditText) codeView.findViewById(R.id.edit_text_view)).onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals(1, completed[0]);
    }
}
