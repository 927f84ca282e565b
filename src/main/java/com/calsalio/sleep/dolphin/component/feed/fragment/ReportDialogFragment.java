/*
 * Shows a bottom-anchored report sheet where the user picks one of five reasons and then submits
 * to a listener. The fifth reason also needs typed text. onCreateDialog loads the reason names and
 * collects each row's layout, label and check icon into three parallel lists indexed 0 to 4. Each
 * row is tagged with its index, which onClick reads to move the single visible check and to show
 * or hide the text area. Submit validates the choice and calls the listener once. The submitted
 * flag blocks repeat calls until resetSubmitted is called; setListener and setTarget supply the
 * callback and the reported item.
 */
package com.calsalio.sleep.dolphin.component.feed.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.calsalio.communitybase.ToastHelper;
import com.calsalio.sleep.dolphin.R;

import java.util.ArrayList;
import java.util.List;

public class ReportDialogFragment<T> extends DialogFragment implements View.OnClickListener {
    /**
     * The text watcher truncates input to this many characters, and the counter shows how many
     * remain out of it.
     */
    public static final int MAX_TEXT_LENGTH = 120;
    private List<RelativeLayout> typeLayouts; //包括5种类型
    private List<ImageView> typeIcons;
    private List<TextView> typeTexts;
    private RelativeLayout reportLayout;
    private Context context;
    private TextView countView;
    private EditText editText;
    private ReportDialogListener listener;
    private String[] reportNames;
    /**
     * -1 means nothing has been chosen yet. Otherwise the value is a row index from 0 to 4 into
     * the three lists and reportNames, where 4 is the free-text option.
     */
    private int selectedType = -1;

    private T target;
    /**
     * Becomes true on the first submit that reaches a listener, so double taps don't report twice.
     * It is cleared only by resetSubmitted.
     */
    private boolean submitted;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_report_1:
            case R.id.rl_report_2:
            case R.id.rl_report_3:
            case R.id.rl_report_4:
            case R.id.rl_report_5:
                // The tag is the Integer row index set in onCreateDialog, so it maps directly to
                // the list positions.
                selectedType = (int) v.getTag();
                //设置所有的icon都取消
                for (int i = 0; i < typeLayouts.size(); i++) {
                    typeIcons.get(i).setVisibility(View.GONE);
                }
                typeIcons.get(selectedType).setVisibility(View.VISIBLE);
                // Only index 4 shows the input area. Any other choice hides it and closes the soft
                // keyboard, so the keyboard isn't left open for a hidden field.
                if (selectedType == 4) {
                    reportLayout.setVisibility(View.VISIBLE);
                } else {
                    reportLayout.setVisibility(View.GONE);
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
                break;

            case R.id.tv_submit:
                if (selectedType == -1) {
                    ToastHelper.showMessage(context, "请选择举报类型");
                    return;
                }

                // trim makes whitespace-only text count as empty, but the untrimmed text is what
                // gets sent.
                if (selectedType == 4 && TextUtils.isEmpty(editText.getText().toString().trim())) {
                    ToastHelper.showMessage(context, "请填写举报原因");
                    return;
                }
                // If no listener has been set, nothing is sent and submitted stays false, so a
                // later submit can still go through.
                if (listener != null && !submitted) {
                    submitted = true;
                    if (selectedType == 4) {
                        // The free-text option sends an empty type string plus the text. Any other
                        // option sends its name and an empty content string, so picking the third
                        // row sends reportNames[2] and "".
                        listener.onReportMessage(target, "", editText.getText().toString());
                    } else {
                        listener.onReportMessage(target, reportNames[selectedType], "");
                    }
                }
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getContext();
        typeLayouts = new ArrayList<>();
        typeIcons = new ArrayList<>();
        typeTexts = new ArrayList<>();
        // The loop below reads reportNames[0] through [4], so this array must hold at least five
        // entries.
        reportNames = getResources().getStringArray(R.array.dp_feed_report_names);

        Dialog dialog = new Dialog(getActivity(), R.style.DpFeedReportDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dp_feed_report_dialog_layout);

        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity with full width makes the dialog sit along the bottom edge of the
            // screen like a sheet.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        editText = dialog.findViewById(R.id.et_report);
        countView = dialog.findViewById(R.id.tv_num);
        // The counter starts at the full remaining count, "120/120", before any typing.
        countView.setText(MAX_TEXT_LENGTH + "/" + MAX_TEXT_LENGTH);
        editText.addTextChangedListener(textWatcher);
        dialog.findViewById(R.id.tv_submit).setOnClickListener(this);

        // The order of these adds fixes the index of each row, and the layouts, labels and icons
        // must stay in the same order in their lists.
        typeLayouts.add((RelativeLayout) dialog.findViewById(R.id.rl_report_1));
        typeLayouts.add((RelativeLayout) dialog.findViewById(R.id.rl_report_2));
        typeLayouts.add((RelativeLayout) dialog.findViewById(R.id.rl_report_3));
        typeLayouts.add((RelativeLayout) dialog.findViewById(R.id.rl_report_4));
        typeLayouts.add((RelativeLayout) dialog.findViewById(R.id.rl_report_5));

        typeTexts.add((TextView) dialog.findViewById(R.id.tv_report_1));
        typeTexts.add((TextView) dialog.findViewById(R.id.tv_report_2));
        typeTexts.add((TextView) dialog.findViewById(R.id.tv_report_3));
        typeTexts.add((TextView) dialog.findViewById(R.id.tv_report_4));
        typeTexts.add((TextView) dialog.findViewById(R.id.tv_report_5));

        typeIcons.add((ImageView) dialog.findViewById(R.id.iv_report_1));
        typeIcons.add((ImageView) dialog.findViewById(R.id.iv_report_2));
        typeIcons.add((ImageView) dialog.findViewById(R.id.iv_report_3));
        typeIcons.add((ImageView) dialog.findViewById(R.id.iv_report_4));
        typeIcons.add((ImageView) dialog.findViewById(R.id.iv_report_5));

        for (int i = 0; i < typeLayouts.size(); i++) {
            typeIcons.get(i).setVisibility(View.GONE);
            typeTexts.get(i).setText(reportNames[i]);
            typeLayouts.get(i).setTag(i);
            typeLayouts.get(i).setOnClickListener(this);
        }

        reportLayout = (RelativeLayout) dialog.findViewById(R.id.rl_report);
        return dialog;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String etString = s.toString();
            // Pasting 130 characters sets the text to its first 120, moves the cursor to the end
            // and shows "0/120". That setText fires afterTextChanged again, and with 120
            // characters the else branch also yields "0/120".
            if (etString.length() > MAX_TEXT_LENGTH) {
                editText.setText(etString.substring(0, MAX_TEXT_LENGTH));
                editText.setSelection(MAX_TEXT_LENGTH);
                countView.setText("0/" + MAX_TEXT_LENGTH);
            } else {
                // With 45 characters typed, this shows 120 − 45 as "75/120".
                countView.setText((MAX_TEXT_LENGTH - etString.length()) + "/" + MAX_TEXT_LENGTH);
            }
        }
    };

    public interface ReportDialogListener<T> {
        void onReportMessage(T target, String typeString, String contentString);
    }

    /**
     * The parameter has the raw interface type, so the listener's own type argument isn't checked
     * against T.
     */
    public void setListener(ReportDialogListener listener) {
        this.listener = listener;
    }

    public void setTarget(T target) {
        this.target = target;
    }

    /**
     * Lets the same dialog instance submit again after the caller has handled a report.
     */
    public void resetSubmitted() {
        submitted = false;
    }
}
