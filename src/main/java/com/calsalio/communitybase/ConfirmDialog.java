package com.calsalio.communitybase;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a message and Cancel / OK buttons; OK runs the confirm listener, and either
 * button closes the dialog.
 */
public class ConfirmDialog extends Dialog {
    private final TextView contentText;
    private View.OnClickListener confirmListener;

    public ConfirmDialog(Context context) {
        super(context);
        int padding = DensityUtil.dip2px(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding / 2);

        contentText = new TextView(context);
        contentText.setTextColor(0xFF333333);
        contentText.setTextSize(15);
        root.addView(contentText);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, padding, 0, 0);
        TextView cancel = button(context, android.R.string.cancel);
        TextView confirm = button(context, android.R.string.ok);
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        setContentView(root);
    }

    private static TextView button(Context context, int textRes) {
        TextView button = new TextView(context);
        int padding = DensityUtil.dip2px(context, 12);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        button.setText(textRes);
        button.setTextColor(0xFF3A7BFF);
        button.setTextSize(15);
        return button;
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }
}
