/*
 * Shows a modal two-button alert whose title, body, button labels, body gravity and title
 * visibility come from the nested builder. build() copies the builder's values straight into the
 * fragment's fields. onCreateDialog then inflates the layout, binds the four views and applies
 * those values. Either button reports to the optional OnDialogClickListener and then dismisses.
 * The back key and outside touches do not close it, so the buttons are the user's way out.
 */
package com.calsalio.sleep.dolphin.component.invitation.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calsalio.sleep.dolphin.R;

public class AlertDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "PhoneBindRemindDialogFragment";

    /**
     * 标题
     */
    private String title;

    /**
     * 内容
     */
    private String content;

    /**
     * 取消按钮的文本
     */
    private String cancelText;

    /**
     * 确认按钮的文本
     */
    private String confirmText;

    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;
    private Button confirmButton;
    private OnDialogClickListener listener;

    /**
     * Applied to the body text only; LEFT unless the builder passes another Gravity value.
     */
    private int gravity = Gravity.LEFT;

    /**
     * Passed to the title view's setVisibility. The builder defaults it to VISIBLE, and a fragment
     * made without the builder keeps 0, which is also View.VISIBLE.
     */
    private int visibility;

    /**
     * The listener runs before dismiss(), so its callback fires while the dialog is still showing;
     * with a null listener the button just dismisses. Clicks from any other view id fall through
     * and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (null != listener) {
                    listener.onCancelClick();
                }
                dismiss();
                break;
            case R.id.btn_confirm:
                if (null != listener) {
                    listener.onConfirmClick();
                }
                dismiss();
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_alert_dialog, null);
        builder.setView(view);
        // Cancelable is switched off on both the builder and the created dialog, and outside
        // touches are ignored, so back presses and taps outside never close it.
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Views must be bound first, because updateViews writes to them.
        bindViews(view);

        updateViews();

        return dialog;
    }

    private void bindViews(View v) {

        titleView = v.findViewById(R.id.tv_title);
        contentView = v.findViewById(R.id.tv_content);
        cancelButton = v.findViewById(R.id.btn_cancel);
        confirmButton = v.findViewById(R.id.btn_confirm);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Null or empty strings keep the text already set in the layout; for example, a null
     * confirmText leaves the layout's own label. Gravity and title visibility are always applied.
     */
    private void updateViews() {

        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        if (!TextUtils.isEmpty(content))
            contentView.setText(content);
        contentView.setGravity(gravity);
        if (!TextUtils.isEmpty(cancelText))
            cancelButton.setText(cancelText);
        if (!TextUtils.isEmpty(confirmText))
            confirmButton.setText(confirmText);
        titleView.setVisibility(visibility);
    }

    public interface OnDialogClickListener {
        void onCancelClick();

        void onConfirmClick();
    }

    /**
     * Each build() call returns a new fragment with the same values, and every fragment from this
     * builder shares the same listener reference.
     */
    public static class AlertDialogFragmentBuilder {
        private String title;
        private String content;
        private String cancelText;
        private String confirmText;
        private OnDialogClickListener listener;
        private int gravity = Gravity.LEFT;
        private int visibility = View.VISIBLE;

        public AlertDialogFragmentBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public AlertDialogFragmentBuilder setVisibility(int visibility){
            this.visibility = visibility;
            return this;
        }

        public AlertDialogFragmentBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public AlertDialogFragmentBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AlertDialogFragmentBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public AlertDialogFragmentBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public AlertDialogFragmentBuilder setListener(OnDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public AlertDialogFragment build() {
            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.title = title;
            fragment.content = content;
            fragment.gravity = gravity;
            fragment.cancelText = cancelText;
            fragment.confirmText = confirmText;
            fragment.listener = listener;
            fragment.visibility = visibility;
            return fragment;
        }

    }
}
