/*
 * Shows and hides a loading indicator. Both calls go to the loading handler from CommunityService
 * when one is registered, and otherwise to the class's own LoadingDialog. The handler check runs
 * again on every call.
 */
package com.dev.bind.ui.view;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.communitybase.CommunityService;
import com.calsalio.library.view.IShowLoading;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.LoadingDialog;

public class ShowLoadingView implements IShowLoading {


    private LoadingDialog mCommonProgressDialog;
    private Activity activity;

    @Override
    public void hideLoading() {
        if (CommunityService.getInstance().getLoadingHandler() != null) {
            // Passes back the dialog the handler returned from showLoading, which is still null if
            // no show went through the handler.
            CommunityService.getInstance().getLoadingHandler().hideLoading(mCustomDialog);
        } else {
            // Skips dismiss when nothing was shown or when the activity stored by showLoading is
            // finishing.
            if (mCommonProgressDialog != null && activity != null && !activity.isFinishing()) {
                mCommonProgressDialog.dismiss();
            }
        }
    }

    private BaseDialog mCustomDialog = null;

    @Override
    public void showLoading(Activity activity, String msg) {
        this.activity = activity;
        if (CommunityService.getInstance().getLoadingHandler() != null) {
            // The handler's result must be a BaseDialog, or this cast throws ClassCastException.
            mCustomDialog = (BaseDialog) CommunityService.getInstance().getLoadingHandler().showLoading(activity,msg);
        } else {
            // Created once with the first activity passed, then reused on later calls.
            if (mCommonProgressDialog == null) {
                mCommonProgressDialog = new LoadingDialog(activity);
            }

            // A null or empty msg uses the no-argument show.
            if (TextUtils.isEmpty(msg)) {
                mCommonProgressDialog.show();
            } else {
                mCommonProgressDialog.show(msg);
            }
        }
    }
}
