/*
 * Shows a network progress dialog for the life of a request. The dialog is created in the
 * constructor, shown in onStart after the base connectivity check, and dismissed and dropped on
 * completion or error. Whether cancelling the dialog unsubscribes the request depends on
 * isDisCanel, which is false unless set through the two-argument constructor or setDisCanel.
 */
package com.zalrivia.library.basecore.http.subscriber;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import com.zalrivia.library.basecore.R;
import com.calsalio.basic.dlg.HeTCustomNetWorkProgressDialog;

public abstract class ProgressSubsriber<T> extends BaseSubscriber<T> {
    private HeTCustomNetWorkProgressDialog dialog;
    private Context activity;
    private boolean isDisCanel;

    public ProgressSubsriber(Context activity) {
        super(activity);
        this.activity = activity;
        dialog = new HeTCustomNetWorkProgressDialog(activity, R.style.common_dialog_style);
        initPorgress();
    }

    /**
     * Unlike the one-argument constructor, this builds the dialog without the common dialog style.
     */
    public ProgressSubsriber(Context activity, boolean isDisCanel) {
        super(activity);
        this.activity = activity;
        this.isDisCanel = isDisCanel;
        dialog = new HeTCustomNetWorkProgressDialog(activity);
        initPorgress();
    }

    private void initPorgress() {
        if (dialog == null) {
            dialog = new HeTCustomNetWorkProgressDialog(activity);
        }
        // Cancelling the dialog cancels the request only while isDisCanel is true; otherwise the
        // dialog closes and the request keeps running.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (isDisCanel) {
                    cancel();
                }
            }
        });
    }

    private void showProgress() {
        if (dialog == null) {
            dialog = new HeTCustomNetWorkProgressDialog(activity, R.style.common_dialog_style);
        }
        dialog.show();
    }

    /**
     * Skips dismiss only when the dialog is showing inside an Activity that is finishing. dialog
     * becomes null in every case, so a later show builds a fresh dialog with the common style.
     */
    private void dismissProgress() {
        if (dialog != null) {
            Context context;
            if (dialog.isShowing()) {
                context = ((ContextWrapper) dialog.getContext()).getBaseContext();
                if (context != null && context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            } else {
                dialog.dismiss();
            }
            dialog = null;

        }
    }

    public void cancel() {
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        dismissProgress();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        dismissProgress();
    }

    @Override
    public void onNext(T t) {
        super.onNext(t);
    }

    @Override
    public void onStart() {
        super.onStart();
        showProgress();
    }

    public void setDisCanel(boolean disCanel) {
        isDisCanel = disCanel;
    }
}
