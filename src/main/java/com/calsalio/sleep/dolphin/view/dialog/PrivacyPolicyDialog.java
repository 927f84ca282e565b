/*
 * Shows a privacy prompt through BaseCommonDialog's layout and setup hooks. Its tip text carries
 * two tappable ranges that open the user agreement and the privacy policy in WebViewActivity. The
 * disagree and agree buttons notify the optional listener and then dismiss the dialog.
 */
package com.calsalio.sleep.dolphin.view.dialog;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.view.activity.WebViewActivity;
import com.calsalio.sleep.dolphin.view.widget.NoLineClickSpan;

public class PrivacyPolicyDialog extends BaseCommonDialog {

    private static final String AGREEMENT_URL = "https://policy.example/privacypolicy/%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE%E5%92%8C%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html";

    private DialogClickListener clickListener;

    public void setDialogClickListener(DialogClickListener listener) {
        clickListener = listener;
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_check_privacy_policy;
    }

    @Override
    boolean shouldCancelOnTouchOutside() {
        return false;
    }

    @Override
    void setupViews() {

        TextView linkView = (TextView) getView().findViewById(R.id.tv_autolink);
        SpannableString spannableString = new SpannableString(getString(R.string.dialog_privacy_policy_tips));
        // Offsets 8–14 and 15–21 are character indices into the tip string resource, so they must
        // change if that text changes; SPAN_INCLUSIVE_EXCLUSIVE makes the first range cover
        // indices 8 through 13.
        spannableString.setSpan(new NoLineClickSpan(() -> {
            WebViewActivity.startSimple(getActivity(),
                    getString(R.string.dialog_user_agreement_title),
                    "https://policy.example/privacypolicy/user-agreement.html", true);
        }), 8, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new NoLineClickSpan(() -> {
            WebViewActivity.startSimple(getActivity(),
                    getString(R.string.dialog_privacy_policy_title),
                    "https://policy.example/privacypolicy/privacy.html", true);
        }), 15, 21, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // append keeps any text the layout already set ahead of the spanned tip.
        linkView.append(spannableString);
        // Without LinkMovementMethod the click spans would not receive taps.
        linkView.setMovementMethod(LinkMovementMethod.getInstance());

        getView().findViewById(R.id.tv_disagree).setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onCancelClick();
            }
            dismiss();
        });

        getView().findViewById(R.id.tv_agree).setOnClickListener(v -> {
            if (clickListener != null) {
                // onConfirmClick receives an empty string, since this dialog gathers no input.
                clickListener.onConfirmClick("");
            }
            dismiss();
        });
    }
}
