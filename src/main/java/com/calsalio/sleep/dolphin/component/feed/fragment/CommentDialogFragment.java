package com.calsalio.sleep.dolphin.component.feed.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.communitybase.bean.UserBean;
import com.calsalio.sleep.dolphin.R;

/**
 * Bottom input dialog for a comment or a reply. Send hands the text to onCommentContent and
 * blocks further sends until resetSendState; closing hands the target and the draft back through
 * onCommentDialogDataCallBack.
 */
public class CommentDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface DataCallBack {
        void onCommentContent(CharSequence content);

        void onCommentDialogDataCallBack(CommentBean bean, CharSequence content);
    }

    private DataCallBack dataCallBack;
    private CommentBean commentBean;
    private CharSequence content = "";
    private EditText editText;
    private TextView sendView;
    private boolean sending;

    public void setDataCallBack(DataCallBack dataCallBack) {
        this.dataCallBack = dataCallBack;
    }

    /**
     * @param bean    the comment replied to, null for a new comment on the feed
     * @param content the draft to start with
     */
    public void setCommentData(CommentBean bean, CharSequence content) {
        this.commentBean = bean;
        this.content = content == null ? "" : content;
        if (editText != null) {
            editText.setText(this.content);
            editText.setHint(hintFor(bean));
        }
    }

    /**
     * Lets the user send again once the last request has ended.
     */
    public void resetSendState() {
        sending = false;
        if (sendView != null) {
            sendView.setEnabled(true);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), R.style.DpFeedReportDialog);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        editText = new EditText(getActivity());
        editText.setId(R.id.et_comment);
        editText.setMaxLines(4);
        editText.setText(content);
        editText.setHint(hintFor(commentBean));
        root.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        sendView = new TextView(getActivity());
        sendView.setId(R.id.tv_send);
        sendView.setText(R.string.dp_comment_dialog_send);
        sendView.setPadding(padding, 0, 0, 0);
        sendView.setOnClickListener(this);
        sendView.setEnabled(!sending);
        root.addView(sendView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        editText.requestFocus();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_send || sending) {
            return;
        }
        CharSequence text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        sending = true;
        sendView.setEnabled(false);
        if (dataCallBack != null) {
            dataCallBack.onCommentContent(text);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (editText != null) {
            content = editText.getText();
        }
        super.onDismiss(dialog);
        if (dataCallBack != null) {
            dataCallBack.onCommentDialogDataCallBack(commentBean, content);
        }
    }

    private CharSequence hintFor(CommentBean bean) {
        UserBean user = bean == null ? null : bean.getUserInfo();
        if (user != null && !TextUtils.isEmpty(user.getUserName())) {
            return getString(R.string.dp_comment_dialog_reply_hint, user.getUserName());
        }
        return getString(R.string.dp_comment_dialog_hint);
    }
}
