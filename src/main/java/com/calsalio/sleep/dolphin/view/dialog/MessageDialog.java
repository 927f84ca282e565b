/*
 * Shows an alert with one message and one button that dismisses it. setMessageText stores the text
 * so onCreate can apply it, and also writes it straight to the view once that view exists.
 */
package com.calsalio.sleep.dolphin.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsalio.sleep.dolphin.R;

/**
 * A dialog that shows a message and a sure button which dismisses it.
 */

public class MessageDialog extends AlertDialog {
    private TextView messageView, sureButton;
    /**
     * Defaults to empty so onCreate has text to apply when setMessageText was never called.
     */
    private String message = "";

    public void setMessageText(String message) {
        this.message = message;
        // messageView stays null until onCreate runs, so earlier calls only store the text.
        if (messageView != null) messageView.setText(message);
    }

    public MessageDialog(Context context) {
        super(context);
    }

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public MessageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener
            cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_alarm_dialog_layout);
        messageView = (TextView) findViewById(R.id.message);
        sureButton = (TextView) findViewById(R.id.sure_btn);
        messageView.setText(message);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
