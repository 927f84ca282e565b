/*
 * A dialog whose full-size content is a LoadingView. show starts the spinner after the dialog
 * shows, and dismiss hides and stops it before the dialog closes. It can be cancelled with back.
 */
package com.calsalio.basemodule.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.R;

public class LoadingDialog extends BaseDialog {

    private LoadingView loadingView;

    public LoadingDialog(Context context) {
        // Defaults to a theme from the UI SDK's own resources.
        this(context, R.style.HetUi_DialogFadeIn);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        loadingView = new LoadingView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(params);
        setContentView(loadingView);
        setCancelable(true);
    }

    @Override
    public void dismiss() {
        // Stopping the animator before super.dismiss means no rotation keeps running after the
        // window is gone.
        loadingView.hide();
        super.dismiss();
    }

    public void setContentViewBackground(int resId) {
        loadingView.setBackgroundResource(resId);
    }

    @Override
    public void show() {
        super.show();
        // The spinner starts only once the dialog window has been shown.
        loadingView.show();
    }
}
