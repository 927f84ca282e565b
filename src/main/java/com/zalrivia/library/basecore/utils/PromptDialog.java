/*
 * Builds and shows a centred custom alert from the dialog_common_layout resource, filling its
 * title, message and one or two buttons from the arguments. The five shorter overloads each
 * forward to the thirteen-parameter version, with defaults for whatever they omit. The
 * twelve-parameter overload at the end repeats the same steps itself, on the default dialog theme
 * and without setting cancelability. The OK button reports through ICallback.onSuccess and the
 * cancel button through onFailure, each after dismissing the dialog. Colours are strings read by
 * Color.parseColor, and null keeps the layout's own colour.
 */
package com.zalrivia.library.basecore.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.R;
import com.zalrivia.library.basecore.callback.ICallback;
import com.calsalio.basic.utils.ScreenUtils;

public class PromptDialog {

    /**
     * Shortest form: title shown, dialog cancelable by the back key and by an outside touch, and
     * no colour overrides.
     */
    public static void showDailog(Context mContext, String title, String reason, String cancel, String ok, boolean isCancelGone, ICallback<String> listener) {

        showDailog(mContext, title, reason, cancel, ok, isCancelGone, false, true, true, null, null, null, listener);
    }

    /**
     * Same defaults as above, except that the caller chooses whether the title row is hidden.
     */
    public static void showDailog(Context mContext, String title, String reason, String cancel, String ok, boolean isCancelGone, boolean isHideTitle, ICallback<String> listener) {

        showDailog(mContext, title, reason, cancel, ok, isCancelGone, isHideTitle, true, true, null, null, null, listener);
    }

    /**
     * Passes null for all three colours, so every setTextColor call is skipped and the layout's
     * colours stay.
     */
    public static void showDailog(Context mContext, String title, String reason, String cancel, String ok, boolean isCancelGone, boolean isHideTitle, boolean isCancelable, boolean isCanceledOnTouchOutside, ICallback<String> listener) {

        showDailog(mContext, title, reason, cancel, ok, isCancelGone, isHideTitle, isCancelable, isCanceledOnTouchOutside, null, null, null, listener);
    }

    /**
     * Colour variant with the title shown and both kinds of cancel enabled; any colour may be null
     * to keep that text's layout colour.
     */
    public static void showDailog(Context mContext, String title, String reason, String cancel, String ok, boolean isCancelGone, String titleColor, String messageColor, String btnColor, ICallback<String> listener) {

        showDailog(mContext, title, reason, cancel, ok, isCancelGone, false, true, true, titleColor, messageColor, btnColor, listener);
    }

    /**
     * Colours with a hidden title option; back key and outside touch cancel.
     */
    public static void showDailog(Context mContext, String title, String reason, String cancel, String ok, boolean isCancelGone, boolean isHideTitle, String titleColor, String messageColor, String btnColor, ICallback<String> listener) {

        showDailog(mContext, title, reason, cancel, ok, isCancelGone, isHideTitle, true, true, titleColor, messageColor, btnColor, listener);
    }

    /**
     * Shows the dialog before returning and returns nothing, so the caller learns which button was
     * pressed only through listener.
     */
    public static void showDailog(Context mContext, String title, String reason, String cancel, String ok, boolean isCancelGone, boolean isHideTitle, boolean isCancelable, boolean isCanceledOnTouchOutside, String titleColor, String messageColor, String btnColor, ICallback<String> listener) {

        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.MyDialog).create();
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_layout, null);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        dialog.setCancelable(isCancelable);
        dialog.setView(new EditText(mContext)); // 让软键盘显示出来
        // Showing first lets AlertDialog install its own layout, so the setContentView call that
        // follows replaces that layout with dialogView instead of being overwritten by it.
        dialog.show();
        dialog.setContentView(dialogView);

        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView dialogMessage = (TextView) dialogView.findViewById(R.id.tv_message);
        LinearLayout titlell = (LinearLayout) dialogView.findViewById(R.id.ll_dialog_title);
        TextView btnCancel = (TextView) dialogView.findViewById(R.id.btn_negative);
        TextView btnOk = (TextView) dialogView.findViewById(R.id.btn_positive);
        View line = dialogView.findViewById(R.id.line);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so a bad
        // colour fails here, after the dialog is already shown but before any text or button
        // listener is set.
        if (titleColor != null)
            dialogTitle.setTextColor(Color.parseColor(titleColor));
        if (messageColor != null)
            dialogMessage.setTextColor(Color.parseColor(messageColor));
        if (btnColor != null) {
            btnCancel.setTextColor(Color.parseColor(btnColor));
            btnOk.setTextColor(Color.parseColor(btnColor));
        }

        // Only the title container is hidden; the title text is still set below.
        if (isHideTitle) {
            titlell.setVisibility(View.GONE);
        }
        dialogTitle.setText(title);
        dialogMessage.setText(reason);
        btnCancel.setText(cancel);
        btnOk.setText(ok);
        // Dismisses first, then reports onSuccess with an empty string and -1, which carry no
        // data; with a null listener the click only closes the dialog.
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSuccess("", -1);
                }
            }
        });
        // Hiding the cancel button also hides the divider line beside it, and no click listener is
        // attached, leaving OK as the single action.
        if (isCancelGone) {
            line.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            // Closing by the back key or an outside touch calls neither onSuccess nor onFailure,
            // because only the two button clicks reach the listener.
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onFailure(0, "", -1);
                    }
                }
            });
        }
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Clearing the decor view's padding lets dialogView fill the width that is set below.
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Four fifths of the screen width in whole pixels, multiplied before dividing: 1080 gives
        // 864, and 1001 gives 4004 / 5 = 800.
        lp.width = ScreenUtils.getScreenWidth(mContext) * 4 / 5;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Builds on the default dialog theme rather than R.style.MyDialog and never calls
     * setCancelable, so back-key cancelling keeps the dialog's default; isCanceledOnTouchOutside
     * is applied as given.
     */
    public static void showDailog(Context mContext, String title, String reason, String cancel, String ok, boolean isCancelGone, boolean isHideTitle, boolean isCanceledOnTouchOutside, String titleColor, String messageColor, String btnColor, ICallback<String> listener) {

        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_layout, null);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        dialog.setView(new EditText(mContext)); // 让软键盘显示出来
        dialog.show();
        dialog.setContentView(dialogView);

        // From here on the steps match the thirteen-parameter overload: colours, texts, button
        // listeners, then a centred window four fifths of the screen wide.
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView dialogMessage = (TextView) dialogView.findViewById(R.id.tv_message);
        LinearLayout titlell = (LinearLayout) dialogView.findViewById(R.id.ll_dialog_title);
        TextView btnCancel = (TextView) dialogView.findViewById(R.id.btn_negative);
        TextView btnOk = (TextView) dialogView.findViewById(R.id.btn_positive);
        View line = dialogView.findViewById(R.id.line);
        if (titleColor != null)
            dialogTitle.setTextColor(Color.parseColor(titleColor));
        if (messageColor != null)
            dialogMessage.setTextColor(Color.parseColor(messageColor));
        if (btnColor != null) {
            btnCancel.setTextColor(Color.parseColor(btnColor));
            btnOk.setTextColor(Color.parseColor(btnColor));
        }

        if (isHideTitle) {
            titlell.setVisibility(View.GONE);
        }
        dialogTitle.setText(title);
        dialogMessage.setText(reason);
        btnCancel.setText(cancel);
        btnOk.setText(ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSuccess("", -1);
                }
            }
        });
        if (isCancelGone) {
            line.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onFailure(0, "", -1);
                    }
                }
            });
        }
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = ScreenUtils.getScreenWidth(mContext) * 4 / 5;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
    }
}
