/*
 * Abstract base for the version screens. onCreate fixes portrait orientation with no title,
 * inflates getLayoutId, registers with ActivityManager, creates an RxManage, binds ButterKnife,
 * sets context and finally calls initView. Subclasses override initView and call super to get the
 * status bar setup. The loading dialog helpers use CommunityService's loading handler when one is
 * set, else a lazily created LoadingDialog. The common dialog is created once and reused until
 * dismissDialog clears it.
 */
package com.calsalio.version.lib.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import butterknife.ButterKnife;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.communitybase.CommunityService;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.LoadingDialog;

public abstract class HetVersionBaseActivity extends HetBaseActivity {

    public RxManage rxManage;
    public Context context;

    private LoadingDialog loadingDialog;
    private CommonDialog commonDialog;
    private BaseDialog loadingDialogHandle;

    /**
     * Read in onCreate before initView, so the views subclasses look up in initView already exist.
     */
    public abstract int getLayoutId();

    //----------------------------------生命周期------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android only accepts window features before content is set, so this must precede
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtils.setScreenOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ActivityManager.getInstance().addActivity(this);
        // The screen's own instance, so clear in onDestroy drops only this screen's subscriptions.
        rxManage = new RxManage();
        ButterKnife.bind(this);
        // Assigned before initView because subclasses use context there, for titles and the
        // service intent.
        context = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the subscriptions registered by subclasses, such as the download event
        // listener.
        rxManage.clear();
        ButterKnife.unbind(this);
    }


    //----------------------------------初始化操作------------------------------------------

    public void initView() {

        // From Android M up, the Lollipop variant is used; older versions take the plain
        // transparent status bar call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ScreenUtils.initStatusBarColorTransparentLollipop(this, false);
        } else {
            ScreenUtils.initStatusBarColorTransparent(this, false);
        }

    }

    @Override
    protected void closeActivity() {
        // Finishes through ActivityManager, which matches the addActivity made in onCreate.
        ActivityManager.getInstance().finishActivity(this);
    }


    //--------------------------------Dialog操作--------------------------------------------

    /**
     * 显示通用对话框
     *
     * @param title
     * @param message
     * @param confirm
     * @param commonDialogCallBack
     */
    public void showCommonDialog(String title, String message, String confirm, BaseAbstractDialog.CommonDialogCallBack commonDialogCallBack) {
        // Created once per screen; each call overwrites type, texts and callback, so only the
        // latest settings show.
        if (commonDialog == null) {
            commonDialog = new CommonDialog(context);
        }
        commonDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        commonDialog.setConfirmText(confirm);
        commonDialog.setTitle(title);
        commonDialog.setMessage(message);
        commonDialog.setCommonDialogCallBack(commonDialogCallBack);
        commonDialog.show();
    }

    /**
     * 显示加载对话框
     *
     * @param str
     */
    public void showLoadingDialog(String str) {
        // With a handler set, the returned dialog is kept so hideLoadingDialog can pass it back; a
        // second show overwrites it, so only the latest one gets hidden.
        if (CommunityService.getInstance().getLoadingHandler() != null) {
            loadingDialogHandle = (BaseDialog) CommunityService.getInstance().getLoadingHandler().showLoading((Activity) context, str);
        } else {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            }
            loadingDialog.show(str);
        }
    }

    /**
     * 关闭加载对话框
     */
    public void hideLoadingDialog() {
        if (CommunityService.getInstance().getLoadingHandler() != null) {
            CommunityService.getInstance().getLoadingHandler().hideLoading(loadingDialogHandle);
        } else {
            // Skips dismissing while the activity is finishing.
            if (loadingDialog != null && !isFinishing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        if (commonDialog != null && !isFinishing()) {
            commonDialog.dismiss();
            // Cleared so the next showCommonDialog builds a fresh dialog.
            commonDialog = null;
        }
    }


}
