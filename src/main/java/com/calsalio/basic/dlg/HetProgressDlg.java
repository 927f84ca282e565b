package com.calsalio.basic.dlg;

import android.app.Activity;

import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;

/**
 * The loading dialog of the requests (the NetworkLoadingListener the app registers), and one
 * shared instance that screens show and hide themselves.
 */
public class HetProgressDlg implements NetworkLoadingListener {
    private static HetProgressDlg progressDlg;
    private HeTCustomNetWorkProgressDialog dialog;

    public static HetProgressDlg getProgressDlg() {
        if (progressDlg == null) {
            progressDlg = new HetProgressDlg();
        }
        return progressDlg;
    }

    public void show(Activity activity, String message) {
        hide();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new HeTCustomNetWorkProgressDialog(activity);
        dialog.showProgressDialog(message);
    }

    public void hide() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override
    public Object showLoading(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        HeTCustomNetWorkProgressDialog loading = new HeTCustomNetWorkProgressDialog(activity);
        loading.showProgressDialog(message);
        return loading;
    }

    @Override
    public void hideLoading(Object loading) {
        if (loading instanceof HeTCustomNetWorkProgressDialog) {
            HeTCustomNetWorkProgressDialog d = (HeTCustomNetWorkProgressDialog) loading;
            if (d.isShowing()) {
                d.dismiss();
            }
        }
    }
}
