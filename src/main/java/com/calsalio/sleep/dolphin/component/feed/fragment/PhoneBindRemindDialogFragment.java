/*
 * Shows a dialog that asks the user to bind a phone number before posting comments, with the
 * bracketed regulation title in its message made tappable. onCreateDialog inflates the layout,
 * finds contentView and wires both buttons to this fragment's onClick, then calls setupLinkText,
 * which needs contentView already set. The bind button opens the phone-binding screen and
 * dismisses the dialog. The cancel button only dismisses it. Tapping the title goes through
 * PolicyLinkSpan to an in-app web page.
 */
package com.calsalio.sleep.dolphin.component.feed.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.feed.activity.PhoneBindRemindWebViewActivity;
import com.calsalio.sleep.dolphin.view.activity.BindPhoneActivity;

public class PhoneBindRemindDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "PhoneBindRemindDialogFragment";
    private TextView contentView;

    private void setupLinkText() {
        String text = "根据《互联网跟帖评论服务管理规定》发言评论需要先绑定手机";
        SpannableString sString = new SpannableString(text);
        // LinkMovementMethod is what routes touches on the text to ClickableSpan.onClick; without
        // it the title would look like a link but do nothing.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // Both brackets appear in the literal above, so both indices are valid; if the text
        // changed and lost a bracket, indexOf would return -1 and setSpan would reject the range.
        int etStartIndex = sString.toString().indexOf("《");
        int etendIndex = sString.toString().indexOf("》");
        // setSpan's end is exclusive, so adding 1 to the closing bracket's index keeps that
        // bracket inside the clickable range.
        sString.setSpan(new PolicyLinkSpan(), etStartIndex, etendIndex + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // A zero highlight color is fully transparent, so pressing the link shows no highlight box
        // behind it.
        contentView.setHighlightColor(0);
        contentView.setText(sString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind:
                Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
                intent.putExtra("back", true);
                startActivity(intent);
                dismiss();
                break;

            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dp_fragment_phone_number_bind_dialog, null);
        builder.setView(view);
        // Cancelable is turned off on the builder and again on the built dialog, and outside
        // touches are disabled as well, so only the buttons are meant to close it.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        contentView = view.findViewById(R.id.tv_content);
        view.findViewById(R.id.btn_bind).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        setupLinkText();

        return alertDialog;
    }

    /**
     * This is an inner class, so it uses the fragment's getContext and getResources; it should
     * only fire while the fragment is attached.
     */
    private class PolicyLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            PhoneBindRemindWebViewActivity.startSimple(getContext(), "互联网跟帖评论服务管理规定", "http://www.cac.gov.cn/2017-08/25/c_1121541842.htm", true);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link styling first; the two lines below then replace its
            // color and remove the underline.
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.dp_feed_comment_phone_number_bind_dialog_linktext_color));
            ds.setUnderlineText(false);
        }
    }
}
