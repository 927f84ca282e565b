/*
 * Bottom dialog that lists up to eight text rows and an optional cancel row, and reports which row
 * was tapped. setItems rebuilds the rows and tags each with its position. setCancelText shows the
 * cancel row with a reserved tag, or hides it when the text is empty. All rows share onClick,
 * which reads the tag, calls onItemClick with the position or onCancelClick for the reserved tag,
 * and then closes the dialog.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * [底部sheet弹出对话框]
 */
public class CommonSheetDialog extends CommonBottomDialog implements View.OnClickListener {

    private LayoutInflater inflater;

    private LinearLayout contentLayout;

    private OnSheetItemClick itemClickListener;

    private View rootView;

    /**
     * Besides bounding the list, this keeps item positions in 0 to 7, well below cancelTag, so no
     * item can be taken for cancel.
     */
    private final int maxItems = 8;

    /**
     * Reserved tag for the cancel row; onClick compares against it to choose between the two
     * callbacks.
     */
    private final int cancelTag = 999;

    public interface OnSheetItemClick {
        public void onItemClick(int position);

        public void onCancelClick();
    }

    public CommonSheetDialog(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.common_dialog_sheet, null, false);
        setContent(rootView);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.common_dialog_sheet_content);
    }

    public void setSheetItemClickListener(OnSheetItemClick listener) {
        setOnSheetItemClickListener(listener);
    }

    public void setOnSheetItemClickListener(OnSheetItemClick listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only item rows and the cancel row register this listener, and each is given an Integer
        // tag first, so the cast has a value to unbox.
        int posi = (Integer) v.getTag();
        if (itemClickListener != null) {
            if (cancelTag == posi) {
                itemClickListener.onCancelClick();
            } else {
                itemClickListener.onItemClick(posi);
            }
        }
        // Dismisses after any row, even when no listener is set.
        dismiss();
    }

    public void setItems(String... items) {
        addItems(items);
    }

    private void addItems(String... items) {
        // Old rows are removed first, so null, empty or oversized input leaves an empty list
        // rather than the previous rows; nine items give an empty sheet.
        contentLayout.removeAllViews();
        if (items == null || items.length == 0 || items.length > maxItems)
            return;

        for (int i = 0; i < items.length; i++) {
            View itemView = inflater.inflate(R.layout.common_dialog_sheet_item, null, false);
            itemView.setTag(i);
            itemView.setOnClickListener(this);
            TextView textView = (TextView) itemView.findViewById(R.id.common_dialog_sheet_text);
            textView.setText(items[i]);
            contentLayout.addView(itemView, i);
        }
    }

    public void setCancelText(String cancelStr) {
        updateCancelButton(cancelStr);
    }

    private void updateCancelButton(String cancelStr) {
        TextView cancelView = (TextView) rootView.findViewById(R.id.common_dialog_sheet_cancel);
        View cancleLineView = rootView.findViewById(R.id.common_dialog_sheet_cancel_line);
        // TextUtils.isEmpty treats null and "" alike, and either one hides both the cancel row and
        // its divider line.
        if (TextUtils.isEmpty(cancelStr)) {
            cancelView.setVisibility(View.GONE);
            cancleLineView.setVisibility(View.GONE);
            return;
        } else {
            cancelView.setVisibility(View.VISIBLE);
            cancleLineView.setVisibility(View.VISIBLE);
            cancelView.setText(cancelStr);
            // The tag and listener are attached only here, so the cancel row reports clicks only
            // after it has been given non-empty text.
            cancelView.setTag(cancelTag);
            cancelView.setOnClickListener(this);
        }
    }

}
