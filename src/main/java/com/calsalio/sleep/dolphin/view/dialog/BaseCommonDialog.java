/*
 * Provides a DialogFragment base where subclasses supply a layout, view setup and an outside-touch
 * rule. onCreateDialog builds a titleless Dialog with that layout. onCreateView inflates the
 * layout again and binds ButterKnife fields to it, then onViewCreated calls setupViews, so
 * subclasses work on the views from onCreateView. onStart centres the window at 85% of the screen
 * width with content height.
 */
package com.calsalio.sleep.dolphin.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.calsalio.sleep.dolphin.R;

/**
 * 类描述：通用dialog封装
 */
public abstract class BaseCommonDialog extends DialogFragment {

    /**
     * The abstract methods are package-private, so only subclasses in this package can implement
     * them.
     */
    abstract @LayoutRes
    int getLayoutId();

    abstract void setupViews();

    abstract boolean shouldCancelOnTouchOutside();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.common_dialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutId());
        dialog.setCanceledOnTouchOutside(shouldCancelOnTouchOutside());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = getDialog().getWindow();
            window.getAttributes().gravity = Gravity.CENTER;
            // For example, a 1080-pixel-wide screen gives a dialog 918 pixels wide.
            window.setLayout((int) (dm.widthPixels * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * Callback pair for cancel and confirm, with confirm receiving the text the user entered.
     */
    public interface DialogClickListener {

        void onCancelClick();

        void onConfirmClick(String inputText);
    }
}
